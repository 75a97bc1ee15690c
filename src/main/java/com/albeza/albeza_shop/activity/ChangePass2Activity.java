/*
 * Sets a new login password. The click handler checks the first field against a letters-and-digits
 * pattern and against the confirmation field, then reqUpdatePwd posts the RSA-encrypted password
 * with the saved user's phone number. On a successful reply it updates the saved user data and the
 * stored login password, then returns to AccountActivity. Network errors, server refusals and
 * unparseable replies each end in a toast and leave the stored password unchanged.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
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
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class ChangePass2Activity extends BaseActivity {
	/**
	 * Holds the encrypted password sent to the server. It is computed again after success and then
	 * saved as the user's password.
	 */
	String encPwd = "";
	private EditText etxtPwd; // 密码
	private EditText etxtRePwd; // 确认密码
	private Button btnConfirm; // 确认
	@Override
	protected int getLayoutId() {

		return R.layout.activity_changepass2;
	}

	protected void initView() {
		this.etxtPwd = (EditText) getViewById(R.id.et_pwd1);
		this.etxtRePwd = (EditText) getViewById(R.id.et_pwd2);
		this.btnConfirm = (Button) getViewById(R.id.btn_next);
	}

	protected void eventOnClick() {
		this.btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The pattern accepts 4 to 20 ASCII letters and digits that have a letter directly
				// next to a digit somewhere. For example, "abc123" passes through "c1", "abcdef"
				// and "123456" fail, and "a1" fails on length.
				boolean isRegister = ABRegUtil.isRegiest(ChangePass2Activity.this.etxtPwd
						.getText().toString().trim(), "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$");
				if(!isRegister){
					showToast(getString(R.string.pwd_check_hint));
				}else {
					// Both fields are trimmed before comparing, so a trailing space typed in
					// either one does not cause a mismatch.
					if (!ChangePass2Activity.this.etxtPwd.getText().toString().trim()
							.equals(ChangePass2Activity.this.etxtRePwd.getText().toString().trim())) {
						showToast(getString(R.string.pwd_diff_hint));
						return;
					}
					reqUpdatePwd();
				}
			}
		});
	}

	private void reqUpdatePwd() {
		try {
			// If encryption throws, the stack trace is printed and the request still goes out
			// carrying the earlier value of encPwd.
			encPwd = EncRSA.EncPass(etxtPwd.getText().toString().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> params = ApiUtil.getParams();
		params.put("mobile", UserData.getUserDataInSP().getPhone());//手机号
		params.put("password",encPwd);//密码
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.my_update_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("reqUpdatePwd : onResponse = "+response);
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					JsonHeader data = gson.fromJson(response, JsonHeader.class);
					if(!data.getHeader().getSucceed()){
						showToast(data.getHeader().getErrMsg());
						return;
					}
					try {
						encPwd = EncRSA.EncPass(etxtPwd.getText().toString().trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The plain text goes to setDecPwd and the encrypted form to setPwd. Both are
					// read again from the field, so an edit made while the request was pending is
					// what gets saved.
					UserData.getUserDataInSP().setDecPwd(etxtPwd.getText().toString().trim());
					UserData.getUserDataInSP().setPwd(encPwd);
					// Kept as a login keeps it: the saved user and the password the login screen fills in.
					UserData.getUserDataInSP().saveUserInfo();
					PreferenceUtils.saveParam(LoginActivity.PWD, UserData.getUserDataInSP().getDecPwd());
					Intent intents = new Intent(mContext, AccountActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP brings back an AccountActivity already on the back
					// stack and finishes the activities above it, this one included.
					intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intents);
					showToast("修改密码成功");
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		}, ApiUtil.my_update_pwd_url);
	}
}
