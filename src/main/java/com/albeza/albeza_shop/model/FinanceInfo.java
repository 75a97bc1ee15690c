/*
 * Carries a single integer id that has no setter, so this class only reads it.
 */
package com.albeza.albeza_shop.model;

public class FinanceInfo {

    private int id;

    public int getId() {
        return id;
    }
}
