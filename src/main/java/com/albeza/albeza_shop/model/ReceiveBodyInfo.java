/*
 * One received-payment record with transaction type, date, order number and amount, all kept as
 * strings and read only through getters. The class implements Serializable.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class ReceiveBodyInfo implements Serializable {

    private String transType;
    private String transDate;
    private String orderNo;
    private String amout;//金额

    public String getTransType() {
        return transType;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAmout() {
        return amout;
    }
}
