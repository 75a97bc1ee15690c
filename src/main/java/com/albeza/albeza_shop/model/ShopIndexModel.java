/*
 * Models a reply whose header comes from JsonHeader and whose body holds four summary values:
 * dealNum, serviceNum and storeNum as strings and money as a double.
 */
package com.albeza.albeza_shop.model;

public class ShopIndexModel extends JsonHeader {

    /**
     * Null until setBody is called; once a body exists, money reads 0.0 and the three strings read
     * null if they were never set.
     */
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    public static class BodyEntity {
        private String dealNum;
        private double money;
        private String serviceNum;
        private String storeNum;

        public String getDealNum() {
            return dealNum;
        }

        public void setDealNum(String dealNum) {
            this.dealNum = dealNum;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getServiceNum() {
            return serviceNum;
        }

        public void setServiceNum(String serviceNum) {
            this.serviceNum = serviceNum;
        }

        public String getStoreNum() {
            return storeNum;
        }

        public void setStoreNum(String storeNum) {
            this.storeNum = storeNum;
        }
    }
}
