/*
 * Read-only model of a pushed payment message: pay method code, gatherName, transaction time,
 * amount and the confirmation string.
 */
package com.albeza.albeza_shop.model;

/**
 * 推送来的收款消息
 */
public class CodeModelInfo {

    private String payMethod;//2 支付宝 3 微信
    private String gatherName;
    private long transTime;
    /**
     * The amount is kept as text, as received.
     */
    private String transAmount;
    private String nonceStr;//确认码

    public String getPayMethod() {
        return payMethod;
    }

    public String getGatherName() {
        return gatherName;
    }

    public long getTransTime() {
        return transTime;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getNonceStr() {
        return nonceStr;
    }
}
