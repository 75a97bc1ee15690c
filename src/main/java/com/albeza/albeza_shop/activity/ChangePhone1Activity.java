/*
 * First step of changing the phone number. It checks the current login password with the server
 * before a new number can be entered. The password is RSA-encrypted and posted with the saved
 * phone number. On success the same encrypted value is passed under the Bundle key "encPwd" to
 * ChangePhone2Activity, which sends it again with the phone change.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 修改手机号1：验证原登录密码
 */
public class ChangePhone1Activity extends BaseActivity implements View.OnClickListener {
	EditText et_pwd;
	Button  btnConfirm;
	private String pwd;
	/**
	 * Kept after validation so that the next step reuses exactly the ciphertext the server
	 * accepted.
	 */
	private String encPwd;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_changephone1;
	}

	protected void initView() {
		et_pwd=(EditText) getViewById(R.id.et_pwd);
	}

	protected void eventOnClick() {
		getViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				// Not trimmed, unlike the other password screens, so spaces count as part of the
				// password. Only an empty field is rejected locally.
				pwd=et_pwd.getText().toString();
				if(TextUtils.isEmpty(pwd)){
					showToast("请输入原密码");
					return;
				}
				reqValidationPwd();
				break;
		}
	}

	/**
	 * 验证原密码
	 */
	private void reqValidationPwd(){
		try {
			encPwd = EncRSA.EncPass(pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> params = ApiUtil.getParams();
		params.put("mobile", UserData.getUserDataInSP().getPhone());//手机号
		params.put("password",encPwd);//密码
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.my_validation_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("reqValidationPwd : onResponse = "+response);
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					JsonHeader data = gson.fromJson(response, JsonHeader.class);
					if(!data.getHeader().getSucceed()){
						showToast(data.getHeader().getErrMsg());
					}else {
						// A fresh Bundle replaces the inherited field, so only encPwd is
						// forwarded. This screen is not finished, so Back returns here.
						bundle = new Bundle();
						bundle.putString("encPwd",encPwd);
						goActivity(ChangePhone2Activity.class,bundle);
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		},ApiUtil.my_update_pwd_url);
	}
}
