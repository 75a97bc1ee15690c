/*
 * A card reader entry with its type name, SN and bp_name, all read-only strings.
 */
package com.albeza.albeza_shop.model;

/**
 * 刷卡器
 */
public class SwipeDeviceInfo {

    private String type_name;
    private String SN;
    private String bp_name;

    public String getType_name() {
        return type_name;
    }

    public String getSN() {
        return SN;
    }

    public String getBp_name() {
        return bp_name;
    }
}
