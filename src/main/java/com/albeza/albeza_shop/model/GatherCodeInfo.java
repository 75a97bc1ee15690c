/*
 * Wraps the payment-code list reply. JsonHeader supplies the success flag and message, and body
 * holds one entry per code with its name, sn, and the name and id of its shop.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

/**
 * 收款码列表
 */
public class GatherCodeInfo extends JsonHeader {

    /**
     * No setter exists, so the list stays null until the object is filled from outside this class.
     */
    private List<BodyEntity> body;

    public List<BodyEntity> getBody() {
        return body;
    }

    public static class BodyEntity {

        private String gather_code;//收款码编号
        private String gather_name;
        private String sn;
        private String shop_name;
        private String shop_id;

        public String getGather_code() {
            return gather_code;
        }

        public String getGather_name() {
            return gather_name;
        }

        public String getSn() {
            return sn;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_id() {
            return shop_id;
        }
    }
}
