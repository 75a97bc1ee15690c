/*
 * The login reply: the JsonHeader fields plus one body object describing the signed-in user and
 * merchant. Its fields match UserData's one for one (entity_id to merchantNo, mobilephone to
 * phone), except that the password fields and bkyBpid are missing.
 */
package com.albeza.albeza_shop.model;

/**
 * 登录返回
 */
public class LoginModel extends JsonHeader {

    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {

        private String user_id;
        private String user_name;
        private String merchantName;//商户名称
        private String mobilephone;
        /**
         * Kept as a string, so it is checked by text, for example against "4" as UserData notes.
         */
        private String merStatus;//商户状态
        private String entity_id;//商户号
        private String manage;//"2"为店员
        private String bp_type;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public String getMerStatus() {
            return merStatus;
        }

        public String getEntity_id() {
            return entity_id;
        }

        public String getManage() {
            return manage;
        }

        public String getBp_type() {
            return bp_type;
        }
    }
}
