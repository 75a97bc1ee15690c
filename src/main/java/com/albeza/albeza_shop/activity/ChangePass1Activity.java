/*
 * First step of changing the password: the user enters the current password, which EncRSA encrypts
 * before it is posted with the stored phone number for checking. Only a reply whose header reports
 * success opens ChangePass2Activity. A failed check shows the server message, and a reply that
 * cannot be parsed shows a generic error toast.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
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
 * 修改密码——输入原密码
 */
public class ChangePass1Activity extends BaseActivity implements View.OnClickListener {
	private String pwd, encPwd;
	EditText et_pwd;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_pass1;
	}

	@Override
	protected void initView() {
		et_pwd = getViewById(R.id.et_pwd);
	}

	@Override
	protected void eventOnClick() {
		getViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			pwd = et_pwd.getText().toString();
			// An empty field shows a toast and sends no request.
			if(!TextUtils.isEmpty(pwd)){
				reqValidationPwd();
			}else{
				showToast("请输入原密码");
			}
			break;
		}

	}
	
	/**
	 * 验证旧密码是否正确
	 */
	private void reqValidationPwd() {
		// If encryption throws, the exception is only printed and the request is still built with
		// encPwd's current value.
		try {
			encPwd = EncRSA.EncPass(pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> params = ApiUtil.getParams();
		// The phone comes from UserData.getUserDataInSP(), not from anything the user types here.
		params.put("mobile", UserData.getUserDataInSP().getPhone());
		params.put("password", encPwd);

		showProgressDialog();
		OkHttpClientManager.ResultCallback<String> mStringCallback = new OkHttpClientManager.ResultCallback<String>(){

							@Override
							public void onError(Request request, Exception e) {
								dismissProgressDialog();
								showToast(getString(R.string.network_err));
							}

							@Override
							public void onResponse(String response) {
								LogUtils.d("reqValidationPwd : onResponse = " + response);
								dismissProgressDialog();
								try {
									JsonHeader p;
									Gson gson = new Gson();
									// A reply Gson cannot parse, or one without a header, ends in
									// the catch below and shows the exception_getdata message.
									p = gson.fromJson(response, JsonHeader.class);
									if (!p.getHeader().getSucceed()) {
										showToast(p.getHeader().getErrMsg());
									} else {
										goActivity(ChangePass2Activity.class);
									}

								} catch (Exception e) {
									e.printStackTrace();
									showToast(getString(R.string.exception_getdata));
								}
							}
						};
		OkHttpClientManager.postAsyn(ApiUtil.my_validation_pwd_url,params,mStringCallback,ApiUtil.my_update_pwd_url);
                }
		
		

}
