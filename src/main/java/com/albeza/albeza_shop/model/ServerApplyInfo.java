/*
 * The reply listing service products that can be applied for. HeaderInfo gives the success flag
 * and message, and body wraps one page in res with content items plus first and last page flags.
 * It declares its own header field instead of extending JsonHeader.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

/**
 * 可申请的服务产品
 */
public class ServerApplyInfo {

    private HeaderInfo header;
    private BodyBean body;

    public HeaderInfo getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        private ResBean res;

        public ResBean getRes() {
            return res;
        }

        public static class ResBean {

            private List<ContentBean> content;
            private boolean firstPage;
            private boolean lastPage;

            public List<ContentBean> getContent() {
                return content;
            }

            public boolean isFirstPage() {
                return firstPage;
            }

            public boolean isLastPage() {
                return lastPage;
            }
        }
    }
}
