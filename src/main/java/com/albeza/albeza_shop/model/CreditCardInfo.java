/*
 * Models one saved credit card with its bank, account, repayment and reminder settings. All of
 * these are strings except the int id and the boolean warn_status. compareTo orders cards by
 * warn_status alone, so sorting a list moves flagged cards ahead of the rest and ignores every
 * other field.
 */
package com.albeza.albeza_shop.model;

public class CreditCardInfo implements Comparable<CreditCardInfo>{
	private int id;
	private String merchant_no;
	private String bank_name;
	private String bank_code;
	private String account_no;
	private String repayment_date;
	/**
	 * warn_day and the date and switch fields below are raw strings; nothing here parses or checks
	 * them.
	 */
	private String warn_day; //提前几天
	private String remove_warn_date;//还款日前至完成日期
	private String warn_switch;//信用卡提醒开关
	private String effective_date;//生效起始日期
	private boolean warn_status;//到期提醒
	private String mobile;

	/**
	 * There are three outcomes: 0 when both or neither card is flagged, -1 when only this card is
	 * flagged, and 1 when only another is flagged. For example, Collections.sort, which is stable,
	 * turns [A false, B true, C false] into [B, A, C]. another must be non-null, or the call to
	 * isWarn_status throws NullPointerException.
	 */
	@Override
	public int compareTo(CreditCardInfo another) {
		//按信用卡的到期状态排序，到期的放置最上面
		//如果信用卡到期，返回-1
		if(isWarn_status() && another.isWarn_status()) {
			return 0;
		}else if(isWarn_status() && !another.isWarn_status()){
			return -1;
		}else if(!isWarn_status() && another.isWarn_status()){
			return 1;
		}
		// This return is reached only when neither card is flagged, so the two rank equal.
		return 0;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMerchant_no() {
		return merchant_no;
	}
	public void setMerchant_no(String merchant_no) {
		this.merchant_no = merchant_no;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getBank_code() {
		return bank_code;
	}
	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}
	public String getAccount_no() {
		return account_no;
	}

	public void setAccount_no(String account_no) {
		this.account_no = account_no;
	}

	public String getRepayment_date() {
		return repayment_date;
	}

	public void setRepayment_date(String repayment_date) {
		this.repayment_date = repayment_date;
	}

	public String getWarn_day() {
		return warn_day;
	}

	public void setWarn_day(String warn_day) {
		this.warn_day = warn_day;
	}

	public String getRemove_warn_date() {
		return remove_warn_date;
	}

	public void setRemove_warn_date(String remove_warn_date) {
		this.remove_warn_date = remove_warn_date;
	}

	public String getWarn_switch() {
		return warn_switch;
	}

	public void setWarn_switch(String warn_switch) {
		this.warn_switch = warn_switch;
	}

	public String getEffective_date() {
		return effective_date;
	}

	public void setEffective_date(String effective_date) {
		this.effective_date = effective_date;
	}

	public boolean isWarn_status() {
		return warn_status;
	}

	public void setWarn_status(boolean warn_status) {
		this.warn_status = warn_status;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	

}
