/*
 * Keeps the signed-in user as one lazily created object mirrored in SharedPreferences through
 * PreferenceUtils. getInstance fills the object from the stored keys on first use. Setters change
 * only memory, and nothing reaches storage until saveUserInfo writes every field back.
 * removeUserInfo swaps in a blank object and saves it, which overwrites each stored key with an
 * empty string. A caller must therefore set the fields and then call saveUserInfo for the values
 * to survive a restart.
 */
package com.albeza.albeza_shop.model;

import com.albeza.shop_library.utils.PreferenceUtils;

/**
 * 当前登录用户. 内存中只有一份, 由saveUserInfo()存入SharedPreferences(每个字段一个key)
 */
public class UserData {

    /**
     * Each key stores one field, so renaming a key leaves the value saved under the old key
     * unread.
     */
    private static final String KEY_USER_ID = "user_user_id";
    private static final String KEY_USER_NAME = "user_user_name";
    private static final String KEY_MERCHANT_NAME = "user_merchant_name";
    private static final String KEY_PHONE = "user_phone";
    private static final String KEY_MER_STATUS = "user_mer_status";
    private static final String KEY_PWD = "user_pwd";
    private static final String KEY_DEC_PWD = "user_dec_pwd";
    private static final String KEY_MERCHANT_NO = "user_merchant_no";
    private static final String KEY_MANAGE = "user_manage";
    private static final String KEY_BP_TYPE = "user_bp_type";
    private static final String KEY_BKY_BPID = "user_bky_bpid";

    /**
     * The one shared instance, null until getInstance first runs.
     */
    private static UserData userData;

    private String userId;
    private String userName;
    private String merchantName;
    private String phone;          //手机号
    private String merStatus;      //商户状态, "4"为审核通过
    private String pwd;            //RSA加密后的登录密码
    private String decPwd;         //登录密码原文
    private String merchantNo;     //商户号
    private String manage;         //"2"为店员
    private String bp_type;
    private String bkyBpid;

    /**
     * 内存中的用户, 为空时从SP读取
     */
    public static UserData getInstance() {
        // Storage is read only while this field is null. After removeUserInfo it holds a blank
        // object, so getInstance returns that object without reading storage again.
        if (userData == null) {
            userData = new UserData();
            userData.userId = PreferenceUtils.getStringParam(KEY_USER_ID);
            userData.userName = PreferenceUtils.getStringParam(KEY_USER_NAME);
            userData.merchantName = PreferenceUtils.getStringParam(KEY_MERCHANT_NAME);
            userData.phone = PreferenceUtils.getStringParam(KEY_PHONE);
            userData.merStatus = PreferenceUtils.getStringParam(KEY_MER_STATUS);
            userData.pwd = PreferenceUtils.getStringParam(KEY_PWD);
            userData.decPwd = PreferenceUtils.getStringParam(KEY_DEC_PWD);
            userData.merchantNo = PreferenceUtils.getStringParam(KEY_MERCHANT_NO);
            userData.manage = PreferenceUtils.getStringParam(KEY_MANAGE);
            userData.bp_type = PreferenceUtils.getStringParam(KEY_BP_TYPE);
            userData.bkyBpid = PreferenceUtils.getStringParam(KEY_BKY_BPID);
        }
        return userData;
    }

    /**
     * 与getInstance()是同一个对象
     */
    public static UserData getUserDataInSP() {
        // Does not read storage again; it returns whatever object is already in memory.
        return getInstance();
    }

    /**
     * Writes all eleven fields, with null ones saved as empty strings by save, so even a partial
     * change rewrites every key. Saving from an instance other than the held one overwrites
     * storage while getInstance keeps returning the old fields.
     */
    public void saveUserInfo() {
        save(KEY_USER_ID, userId);
        save(KEY_USER_NAME, userName);
        save(KEY_MERCHANT_NAME, merchantName);
        save(KEY_PHONE, phone);
        save(KEY_MER_STATUS, merStatus);
        save(KEY_PWD, pwd);
        save(KEY_DEC_PWD, decPwd);
        save(KEY_MERCHANT_NO, merchantNo);
        save(KEY_MANAGE, manage);
        save(KEY_BP_TYPE, bp_type);
        save(KEY_BKY_BPID, bkyBpid);
    }

    /**
     * 清空内存和SP中的用户信息
     */
    public static void removeUserInfo() {
        // The new object's fields are all null, so the save below stores an empty string under
        // each key.
        userData = new UserData();
        userData.saveUserInfo();
    }

    private static void save(String key, String value) {
        // Null is stored as an empty string, so every key is written even for a field that was
        // never set.
        PreferenceUtils.saveParam(key, value == null ? "" : value);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMerStatus() {
        return merStatus;
    }

    public void setMerStatus(String merStatus) {
        this.merStatus = merStatus;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getDecPwd() {
        return decPwd;
    }

    public void setDecPwd(String decPwd) {
        this.decPwd = decPwd;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getManage() {
        return manage;
    }

    public void setManage(String manage) {
        this.manage = manage;
    }

    public void setBp_type(String bp_type) {
        this.bp_type = bp_type;
    }

    public String getBkyBpid() {
        return bkyBpid;
    }

    public void setBkyBpid(String bkyBpid) {
        this.bkyBpid = bkyBpid;
    }
}
