/*
 * A merchant business category: a display name, a category code in mcc, and a list of sub-industry
 * name/value pairs. The outer fields are set one by one by whatever builds the object, while
 * InduType has only getters.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

/**
 * 商户经营类别, mcc为类别编号. 由JsonUtils.getMerType生成
 */
public class MerType {

    private String sysName;
    private String mcc;
    private List<InduType> induType;

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public List<InduType> getInduType() {
        return induType;
    }

    public void setInduType(List<InduType> induType) {
        this.induType = induType;
    }

    public static class InduType {

        private String sys_name;
        private String sys_value;

        /**
         * The getter keeps the field's lowercase spelling, getsys_name, rather than getSys_name.
         */
        public String getsys_name() {
            return sys_name;
        }

        public String getsys_value() {
            return sys_value;
        }
    }
}
