/*
 * One row in the payment records list, either a date header or a transaction, as set by flag.
 * Header rows use date, totalMoney and count, which have setters. Transaction rows use the other
 * fields, which have only getters and so are filled from outside this class. Because both kinds
 * share one type, a single list can hold headers and transactions in order.
 */
package com.albeza.albeza_shop.model;

/**
 * 收款记录的一行. flag: 1 日期标题, 2 交易
 */
public class RecordInfo {

    /**
     * Defaults to 0, which is neither 1 nor 2, so a row left without setFlag is neither kind.
     */
    private int flag;
    private String date;
    private String totalMoney;
    private String count;
    private String auth_code;//不为空表示主扫
    private String pay_method;
    private String trans_amount;
    private String trans_status;
    private String nonce_str;//确认码
    private String name;
    private String trans_time;
    private String order_no;
    private String trans_remark;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public String getPay_method() {
        return pay_method;
    }

    public String getTrans_amount() {
        return trans_amount;
    }

    public String getTrans_status() {
        return trans_status;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getName() {
        return name;
    }

    public String getTrans_time() {
        return trans_time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getTrans_remark() {
        return trans_remark;
    }
}
