/*
 * The reply listing bound terminals. HeaderInfo gives the success flag and message, and body holds
 * terList, where each entry has an image URL, a type name and an sn. Unlike the paged replies, it
 * carries no page flags.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

/**
 * 已绑定的机具
 */
public class TerListInfo {

    private HeaderInfo header;
    private BodyBean body;

    public HeaderInfo getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        private List<TerListBean> terList;

        public List<TerListBean> getTerList() {
            return terList;
        }

        public static class TerListBean {

            private String image_url;
            private String type_name;
            private String sn;

            public String getImage_url() {
                return image_url;
            }

            public String getType_name() {
                return type_name;
            }

            public String getSn() {
                return sn;
            }
        }
    }
}
