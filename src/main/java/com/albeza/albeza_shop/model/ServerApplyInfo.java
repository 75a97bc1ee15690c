package com.albeza.albeza_shop.model;

import java.util.List;

/**
 * 可申请的服务产品
 */
public class ServerApplyInfo {

    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class HeaderBean {

        private boolean succeed;
        private String errMsg;

        public boolean isSucceed() {
            return succeed;
        }

        public String getErrMsg() {
            return errMsg;
        }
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
