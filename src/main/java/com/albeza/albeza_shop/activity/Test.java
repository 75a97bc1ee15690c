/*
 * Screen that, as soon as its view is set up, opens ClerkActivity with an empty bundle; the
 * private helpers open the WeChat debit screen, with or without a fixed gatherCode, or the login
 * screen.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.dialog.CustomDialog;

public class Test extends BaseActivity {
	private CustomDialog mCustomDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_test;
	}

	@Override
	protected void initView() {
		bundle = new Bundle();
		goActivity(ClerkActivity.class, bundle);
	}

	@Override
	protected void eventOnClick() {

	}

	private void wechantPayTest() {
		bundle = new Bundle();
		bundle.putString("gatherCode", "121331121");
		goActivity(WechatDebitActivity.class, bundle);
	}

	private void loginTest() {
		goActivity(LoginActivity.class);
	}

	private void qrcodeTest() {
		goActivity(WechatDebitActivity.class);
	}
}
