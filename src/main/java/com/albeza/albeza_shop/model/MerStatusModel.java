/*
 * The JsonHeader fields plus a body holding the merchant's status as a string, so checks compare
 * text, not numbers.
 */
package com.albeza.albeza_shop.model;

/**
 * 商户状态查询返回
 */
public class MerStatusModel extends JsonHeader {

    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {

        private String status;//商户状态, "4"为审核通过

        public String getStatus() {
            return status;
        }
    }
}
