/*
 * One type serves two replies, the store list and the per-store trade statistics. Body holds a
 * page (flags and content), a separate shopList page and a totalMap with the overall amount and
 * count, so which fields are set depends on the reply. Content rows can also be built locally from
 * a shop id and name, with the count and amount set afterwards.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

/**
 * 门店列表 / 门店交易统计
 */
public class StoreInfo extends JsonHeader {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {

        private boolean firstPage;
        private boolean lastPage;
        private List<Content> content;
        /**
         * Has lastPage but no firstPage, unlike Body.
         */
        private ShopList shopList;
        private TotalMap totalMap;

        public boolean isFirstPage() {
            return firstPage;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public List<Content> getContent() {
            return content;
        }

        public ShopList getShopList() {
            return shopList;
        }

        public TotalMap getTotalMap() {
            return totalMap;
        }
    }

    public static class ShopList {

        private boolean lastPage;
        private List<Content> content;

        public boolean isLastPage() {
            return lastPage;
        }

        public List<Content> getContent() {
            return content;
        }
    }

    public static class TotalMap {

        /**
         * The totals are strings, so they must be parsed before they can be summed or compared.
         */
        private String totalAmount;
        private String totalCount;

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getTotalCount() {
            return totalCount;
        }
    }

    public static class Content {

        private String shopId;
        private String shopName;
        private String countNumer;//交易笔数
        private String amount;//交易金额

        /**
         * This is the only constructor and it takes only the id and the name, so countNumer and
         * amount stay null until their setters run.
         */
        public Content(String shopId, String shopName) {
            this.shopId = shopId;
            this.shopName = shopName;
        }

        public String getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getCountNumer() {
            return countNumer;
        }

        public void setCountNumer(String countNumer) {
            this.countNumer = countNumer;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
