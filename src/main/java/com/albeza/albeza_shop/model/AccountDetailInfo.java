/*
 * Response model for one settlement's details: the common header from JsonHeader plus a body of
 * card, bank, order, time, settlement and amount fields. There are no setters, so the values come
 * only from deserialising a response.
 */
package com.albeza.albeza_shop.model;

/**
 * 到账详情
 */
public class AccountDetailInfo extends JsonHeader {

    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    /**
     * Static so the body can be created without an outer instance.
     */
    public static class BodyEntity {

        private String in_acc_no;//结算卡号
        private String bank_name;
        private String order_no;
        /**
         * The only non-text field; it stays 0 if the response does not set it.
         */
        private long create_time;
        private String settle_type_n;
        private String settle_status;
        private String settle_type;
        /**
         * Amounts are text, so callers parse them before any arithmetic.
         */
        private String amount;
        private String fee_amount;
        private String out_amount;

        public String getIn_acc_no() {
            return in_acc_no;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getOrder_no() {
            return order_no;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getSettle_type_n() {
            return settle_type_n;
        }

        public String getSettle_status() {
            return settle_status;
        }

        public String getSettle_type() {
            return settle_type;
        }

        public String getAmount() {
            return amount;
        }

        public String getFee_amount() {
            return fee_amount;
        }

        public String getOut_amount() {
            return out_amount;
        }
    }
}
