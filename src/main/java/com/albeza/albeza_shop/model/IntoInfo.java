/*
 * Collects the data gathered for one merchant application (进件): agent and merchant identifiers,
 * owner and bank-account details, industry, address, device numbers and a list of document file
 * paths. Almost every member is a plain getter and setter. The exception is the device number,
 * where setSnOrPasmNo writes regType and the matching field together. toString gives a one-line
 * log view of a subset of the fields. The class is Serializable, so Java serialization of an
 * instance also needs its field values, including the filePaths list, to be serializable.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

/**
 * 进件
 */
public class IntoInfo implements Serializable {


    private String bpId;
    private String agentNo;
    private String parentNode;
    private String merchantNo;
    private String oneAgentNo;//是否一级代理

    // 商户详情
    private String merchantName;   // 商户名称
    private String merchantType;
    private String id_card_no;     // 身份证号
    private String accoun_no;      // 银行卡号
    /**
     * cardAccountNo and accoun_no carry the same 银行卡号 comment but are separate fields. Setting one
     * leaves the other unchanged, and toString prints only accoun_no.
     */
    private String cardAccountNo;      // 银行卡号
    private String account_name;   // 开户人
    private String mobilephone;    // 手机号码
    private String business_type;  // 业务类型
    private String industryType;   // 行业类型

    private String teamId;
    private String sn;             // sn号
    private String pasmNo;         // pasmNo号
    /**
     * regType has no plain setter; only setSnOrPasmNo writes it. A new instance starts at 0 even
     * when neither sn nor pasmNo has been set.
     */
    private int regType;          //0=sn号  1=pasmNo号

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * area, zh_city, address, zh_address, industryStr, accountType, referee and lawyer are
     * declared next to their accessors rather than in the field block above; where they are
     * declared has no effect on behaviour.
     */
    private String area;

    public String getZh_city() {
        return zh_city;
    }

    public void setZh_city(String zh_city) {
        this.zh_city = zh_city;
    }

    private String zh_city;// 开户行所在地区
    private String address;//公司地址
    private String bank_name;//开户行支行名称
    private String zh_name;//开户行所在省份

    /**
     * getFilePaths returns the same list reference that setFilePaths stored, so changes a caller
     * makes to that list show up in this object.
     */
    private List<String> filePaths;//证件照
    private String cnaps_no;//银行编号

    public String getZh_address() {
        return zh_address;
    }

    public void setZh_address(String zh_address) {
        this.zh_address = zh_address;
    }

    private String zh_address;//开户行所在地区/地址


    public String getIndustryStr() {
        return industryStr;
    }

    public void setIndustryStr(String industryStr) {
        this.industryStr = industryStr;
    }

    private String industryStr;//商户经营类别名字

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    private String accountType;//商户类型

    public String getReferee() {
        return referee;
    }

    public void setReferee(String referee) {
        this.referee = referee;
    }

    public String getLawyer() {
        return lawyer;
    }

    public void setLawyer(String lawyer) {
        this.lawyer = lawyer;
    }

    private String referee;//营业执照/商户注册证
    private String lawyer; //法人姓名


    public String getBpId() {
        return bpId;
    }

    public void setBpId(String bpId) {
        this.bpId = bpId;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getParentNode() {
        return parentNode;
    }

    public void setParentNode(String parentNode) {
        this.parentNode = parentNode;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getOneAgentNo() {
        return oneAgentNo;
    }

    public void setOneAgentNo(String oneAgentNo) {
        this.oneAgentNo = oneAgentNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public String getId_card_no() {
        return id_card_no;
    }

    public void setId_card_no(String id_card_no) {
        this.id_card_no = id_card_no;
    }

    public String getAccoun_no() {
        return accoun_no;
    }

    public void setAccoun_no(String accoun_no) {
        this.accoun_no = accoun_no;
    }

    public String getCardAccountNo() {
        return cardAccountNo;
    }

    public void setCardAccountNo(String cardAccountNo) {
        this.cardAccountNo = cardAccountNo;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public String getIndustryType() {
        return industryType;
    }

    public void setIndustryType(String industryType) {
        this.industryType = industryType;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPasmNo() {
        return pasmNo;
    }

    /**
     * setSn and setPasmNo change the number directly without touching regType, so regType can
     * disagree with which field holds a value.
     */
    public void setPasmNo(String pasmNo) {
        this.pasmNo = pasmNo;
    }

    /**
     * Stores regType first, then routes no by it: 0 writes sn, 1 writes pasmNo, and any other
     * value writes neither while regType still keeps that value. The other device field is not
     * cleared, so calling (0, "A") and then (1, "B") leaves sn "A", pasmNo "B" and regType 1.
     */
    public void setSnOrPasmNo(int regType,String no){
        this.regType = regType;
        switch (regType){
            case 0:
                this.sn = no;
                break;
            case 1:
                this.pasmNo = no;
                break;
            // Unknown types are ignored silently; no exception is thrown.
            default:
                break;
        }
    }

    /**
     * Reports the type passed to the most recent setSnOrPasmNo call, or 0 if it was never called.
     */
    public int getRegType() {
        return regType;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getZh_name() {
        return zh_name;
    }

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }


    public List<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public String getCnaps_no() {
        return cnaps_no;
    }

    public void setCnaps_no(String cnaps_no) {
        this.cnaps_no = cnaps_no;
    }

    /**
     * Prints fifteen fields separated by " | ", ending with sn. It leaves out cardAccountNo,
     * pasmNo, regType, area, zh_city, address, zh_address, bank_name, zh_name, cnaps_no,
     * industryStr, accountType, referee, lawyer and filePaths. Null fields print as the text null.
     */
    @Override
    public String toString() {
        return "IntoInfo [ "
                + "bpId→" + bpId + " | "
                + "agentNo→" + agentNo + " | "
                + "parentNode→" + parentNode + " | "
                + "merchantNo→" + merchantNo + " | "
                + "oneAgentNo→" + oneAgentNo + " | "
                + "merchantName→" + merchantName + " | "
                + "merchantType→" + merchantType + " | "
                + "id_card_no→" + id_card_no + " | "
                + "accoun_no→" + accoun_no + " | "
                + "account_name→" + account_name + " | "
                + "mobilephone→" + mobilephone + " | "
                + "business_type→" + business_type + " | "
                + "industryType→" + industryType + " | "
                + "teamId→" + teamId + " | "
                + "sn→" + sn + " ] ";
    }
}
