/*
 * Holds one settlement entry: create_time as a long, settle_amount and settle_status as strings
 * and settle_order as an int, each stored and returned unchanged by its getter and setter.
 */
package com.albeza.albeza_shop.model;

public class TXInfo {

    /**
     * The unit of create_time is not fixed by this class; it reads 0 until set.
     */
    private long create_time;
    private String settle_amount;
    private String settle_status;
    private int settle_order;

    public int getSettle_order() {
        return settle_order;
    }

    public void setSettle_order(int settle_order) {
        this.settle_order = settle_order;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getSettle_amount() {
        return settle_amount;
    }

    public void setSettle_amount(String settle_amount) {
        this.settle_amount = settle_amount;
    }

    public String getSettle_status() {
        return settle_status;
    }

    public void setSettle_status(String settle_status) {
        this.settle_status = settle_status;
    }
}
