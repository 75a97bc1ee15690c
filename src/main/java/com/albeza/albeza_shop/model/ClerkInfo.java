/*
 * Paged response for the clerk list: the body carries the server's paging state and the current
 * page's clerks as Content entries.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

/**
 * 店员列表
 */
public class ClerkInfo extends JsonHeader {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {

        /**
         * Paging values exactly as the server sent them; nothing here computes them.
         */
        private int totalPages;
        private boolean firstPage;
        private boolean lastPage;
        private List<Content> content;

        public int getTotalPages() {
            return totalPages;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public List<Content> getContent() {
            return content;
        }
    }

    /**
     * One clerk with a user name, login phone and a shop name and id.
     */
    public static class Content {

        private String user_id;
        private String user_name;
        private String mobilephone;//登录名
        private String shop_name;
        private String shop_id;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_id() {
            return shop_id;
        }
    }
}
