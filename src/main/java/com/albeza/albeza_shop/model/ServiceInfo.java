/*
 * The service product reply: the JsonHeader fields plus a body carrying agentNo, parentNode and
 * one res page. That page holds its content as an array with first and last page flags, and each
 * entry has bp_id, bp_type, bp_name, a remark and a link. isApply is the only field with a setter,
 * so it is the one value changed on the device after the reply is read.
 */
package com.albeza.albeza_shop.model;

/**
 * 服务产品
 */
public class ServiceInfo extends JsonHeader {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {

        private Res res;
        private String agentNo;
        private String parentNode;

        public Res getRes() {
            return res;
        }

        public String getAgentNo() {
            return agentNo;
        }

        public String getParentNode() {
            return parentNode;
        }

        public static class Res {

            /**
             * Being an array, its length is fixed, and getContent() returns this same array, so
             * changes made through it show up here.
             */
            private Content[] content;
            private boolean firstPage;
            private boolean lastPage;

            public Content[] getContent() {
                return content;
            }

            public boolean getFirstPage() {
                return firstPage;
            }

            public boolean getLastPage() {
                return lastPage;
            }

            public static class Content {

                private String bp_id;
                private String bp_type;
                private String bp_name;
                private String remark;
                private String link;
                /**
                 * A boolean field defaults to false until setIsApply changes it.
                 */
                private boolean isApply;//本地: 是否选中

                public String getBp_id() {
                    return bp_id;
                }

                public String getBp_type() {
                    return bp_type;
                }

                public String getBp_name() {
                    return bp_name;
                }

                public String getRemark() {
                    return remark;
                }

                public String getLink() {
                    return link;
                }

                public boolean getIsApply() {
                    return isApply;
                }

                public void setIsApply(boolean isApply) {
                    this.isApply = isApply;
                }
            }
        }
    }
}
