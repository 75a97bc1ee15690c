/*
 * The body of a withdrawal detail reply: order number, amounts, fee, settle and correction status,
 * receiving account and creation time, all read-only.
 */
package com.albeza.albeza_shop.model;

/**
 * 提现详情(报文体)
 */
public class TXDetailInfo {

    private String settle_order;//提现流水号
    private String amount;
    private String fee_amount;
    private String out_amount;
    private String settle_status;
    private String correction;//冲正状态
    private String in_acc_no;
    /**
     * A long, unlike the string fields, so showing it as a date needs a conversion.
     */
    private long create_time;

    public String getSettle_order() {
        return settle_order;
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

    public String getSettle_status() {
        return settle_status;
    }

    public String getCorrection() {
        return correction;
    }

    public String getIn_acc_no() {
        return in_acc_no;
    }

    public long getCreate_time() {
        return create_time;
    }
}
