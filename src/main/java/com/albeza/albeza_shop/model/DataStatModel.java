/*
 * Response model for payment statistics: an overall amount and count, plus one list summed per day
 * and one summed per pay method. All totals are text, so callers parse them before computing.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

/**
 * 收款数据统计
 */
public class DataStatModel extends JsonHeader {

    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {

        private String amountTotal;
        private String cntTotal;
        private List<DateResListEntity> dateResList;
        private List<MethodResListEntity> methodResList;

        public String getAmountTotal() {
            return amountTotal;
        }

        public String getCntTotal() {
            return cntTotal;
        }

        public List<DateResListEntity> getDateResList() {
            return dateResList;
        }

        public List<MethodResListEntity> getMethodResList() {
            return methodResList;
        }

        /**
         * The nested classes are static so each list element can be created on its own.
         */
        public static class DateResListEntity {

            private String trans_date;//yyyy-MM-dd
            private String sum_amount;

            public String getTrans_date() {
                return trans_date;
            }

            public String getSum_amount() {
                return sum_amount;
            }
        }

        public static class MethodResListEntity {

            private String pay_method;
            private String sum_amount;

            public String getPay_method() {
                return pay_method;
            }

            public String getSum_amount() {
                return sum_amount;
            }
        }
    }
}
