/*
 * One row of the settlement list, where flag selects between a date header and a record. Only
 * flag, trans_date and money have setters, so those are the values code can fill in after
 * construction; the rest arrive only from parsed data.
 */
package com.albeza.albeza_shop.model;

/**
 * 到账记录的一行. flag: 1 日期标题, 2 到账记录
 */
public class AccountInfo {

    private int flag;
    private String trans_date;
    private double money;
    private String id;
    private String pay_method;
    private String settle_type;
    private long create_time;
    private String out_amount;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTrans_date() {
        return trans_date;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getId() {
        return id;
    }

    public String getPay_method() {
        return pay_method;
    }

    public String getSettle_type() {
        return settle_type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getOut_amount() {
        return out_amount;
    }
}
