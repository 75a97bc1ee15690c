/*
 * One service product entry: the server fields are read-only, while use_ing, localKsn and
 * localScanCode have setters and hold state the app adds on the device. status and the other flags
 * are text codes, so comparisons must use strings such as "4" rather than numbers.
 */
package com.albeza.albeza_shop.model;

/**
 * 服务产品(收款服务 / 申请服务列表的一项)
 */
public class ContentBean {

    private String bp_id;
    private String bp_name;
    private String status;//1,2 审核中 3 审核失败 4 审核成功
    private String link;
    private String remark;
    private String up_flag;
    private String jh_code;//激活码
    private String using_flag;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean use_ing;//本地: 正在使用
    private String localKsn;//本地: 刷卡器ksn
    private String localScanCode;//本地: 扫码结果

    public String getBp_id() {
        return bp_id;
    }

    public String getBp_name() {
        return bp_name;
    }

    public String getStatus() {
        return status;
    }

    public String getLink() {
        return link;
    }

    public String getRemark() {
        return remark;
    }

    public String getUp_flag() {
        return up_flag;
    }

    public String getJh_code() {
        return jh_code;
    }

    public String getUsing_flag() {
        return using_flag;
    }

    public void setUse_ing(boolean use_ing) {
        this.use_ing = use_ing;
    }

    public String getLocalKsn() {
        return localKsn;
    }

    public void setLocalKsn(String localKsn) {
        this.localKsn = localKsn;
    }

    public String getLocalScanCode() {
        return localScanCode;
    }

    public void setLocalScanCode(String localScanCode) {
        this.localScanCode = localScanCode;
    }
}
