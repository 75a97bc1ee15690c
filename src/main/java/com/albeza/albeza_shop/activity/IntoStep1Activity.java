/*
 * Starts a new merchant registration: it discards any saved draft, records in a fresh IntoInfo
 * whether the settlement account is private (对私) or public (对公), saves it through SPUtils, then
 * opens CaptureActivity with a business_license value of "2" or "3" and finishes itself.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;

import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;

public class IntoStep1Activity extends BaseActivity implements View.OnClickListener {

	private IntoInfo intoInfo;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_into_step1;
	}

	@Override
	protected void initView() {
		SPUtils.removeHistory("intoInfo");
		intoInfo = new IntoInfo();
	}

	@Override
	protected void eventOnClick() {
		setViewOnclickListener(R.id.btn_yes,this);
		setViewOnclickListener(R.id.btn_no,this);
		// Created here so onClick can add business_license to it before starting CaptureActivity.
		bundle = new Bundle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_yes: //对私
				intoInfo.setAccountType("对私");
				SPUtils.saveIntoInfo(intoInfo);
				bundle.putString("business_license","2");
				goActivity(CaptureActivity.class, bundle);
				finish();
				break;
			case R.id.btn_no: //对公
				intoInfo.setAccountType("对公");
				SPUtils.saveIntoInfo(intoInfo);
				bundle.putString("business_license","3");
				goActivity(CaptureActivity.class, bundle);
				finish();
				break;
		}
	}
}
