/*
 * Second step of changing the phone number. The user enters a new number, requests an SMS code for
 * it, then submits the code and number together. The number is stored in phone when the code is
 * requested, and submission goes ahead only if the field still holds that number, so the code was
 * requested for the number being sent. The update carries the encrypted password from
 * ChangePhone1Activity. On success the saved phone is replaced, other screens are told to close
 * and the login screen opens. A 60-second countdown disables the code button between requests.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号2：验证新手机号
 */
public class ChangePhone2Activity extends BaseActivity implements View.OnClickListener {
	EditText ed_code,et_phone;
	Button btnMsgCode;
	/**
	 * Created once in eventOnClick and restarted for each code request. It re-enables the button
	 * when it finishes.
	 */
	private CountDownTimer mCountDownTimer;
	String phone;
	/**
	 * Encrypted login password accepted in the previous step, sent unchanged as "pwd".
	 */
	String encPwd;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_changephone2;
	}

	protected void initView() {
		encPwd = bundle.getString("encPwd");
		et_phone=(EditText) getViewById(R.id.et_phone);
		this.ed_code = (EditText) getViewById(R.id.et_msgcode);
		this.btnMsgCode = (Button) getViewById(R.id.btn_msg);
	}

	protected void eventOnClick() {
		btnMsgCode.setOnClickListener(this);
		getViewById(R.id.btn_next).setOnClickListener(this);
		this.mCountDownTimer = new CountDownTimer(60000L, 1000L) {
			public void onTick(long millisUntilFinished) {
				// Integer division drops the remainder, so 42500 ms left shows 42.
				ChangePhone2Activity.this.btnMsgCode.setText("获取验证码(" + millisUntilFinished / 1000L + ")");
			}

			public void onFinish() {
				ChangePhone2Activity.this.btnMsgCode.setTextColor(ChangePhone2Activity.this.getResources().getColor(R.color.white));
				ChangePhone2Activity.this.btnMsgCode.setText("获取验证码");
				ChangePhone2Activity.this.btnMsgCode.setEnabled(true);
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				// This checks phone, the number from the last code request, rather than the field.
				// The pattern expects a leading 1, then one or more digits from 3 to 8, then nine
				// digits: 13800138000 fits as 1, 3, then 800138000.
				if(ABRegUtil.isRegiest(phone, "^[1][3-8]+\\d{9}")) {
					if(phone.equals(et_phone.getText().toString().trim())){
						reqUpdatePhone();
					}else{
						// When the number was edited after the code was requested, the typed code
						// is cleared and the user must request a new code for the new number.
						ed_code.setText("");
						showToast("请获取验证码");
					}
				}else {
					showToast("不是正确的手机号");
				}
				break;
			case R.id.btn_msg:
				phone=et_phone.getText().toString().trim();
				if(!ABRegUtil.isRegiest(phone, "^[1][3-8]+\\d{9}")){
					showToast("不是正确的手机号");
					return;
				}
				getMsgCode();
				// Greyed out and disabled until the timer's onFinish restores it. The result of
				// the code request does not change this.
				btnMsgCode.setTextColor(getResources().getColor(R.color.gray_text_color));
				btnMsgCode.setEnabled(false);//防止频繁点击发送验证码
				mCountDownTimer.start();
				break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getMsgCode() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("type", "100030");
		params.put("mobile",phone);
		OkHttpClientManager.postAsyn(ApiUtil.get_captcha_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// A failed code request is only logged. The countdown already running keeps the
				// button disabled.
				LogUtils.d("onError : ");
			}
			@Override
			public void onResponse(String response) {
				LogUtils.d("getCaptcha : response = "+response);
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject header=obj.getJSONObject("header");
					if (header.getBoolean("succeed")) {
						showToast("获取验证码成功");
					} else {
						showToast("获取验证码失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},ApiUtil.get_captcha_url);
	}

	/**
	 * 修改手机号
	 */
	private void reqUpdatePhone(){
		Map<String, String> params = ApiUtil.getParams();
		params.put("code",ed_code.getText().toString().trim());//验证码
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());//	商户号
		// mobile is the number currently saved for the user, the one being replaced.
		params.put("mobile",UserData.getUserDataInSP().getPhone());//原手机号
		// newMobile is read from the field, which the check in onClick matched to phone.
		params.put("newMobile",et_phone.getText().toString().trim());//	新手机号
		params.put("pwd",encPwd);//	加密的密码
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.my_update_phone_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("reqUpdatePhone : onResponse = "+response);
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					JsonHeader data = gson.fromJson(response, JsonHeader.class);
					if(!data.getHeader().getSucceed()){
						showToast(data.getHeader().getErrMsg());
						return;
					}
					// Both the saved user and the "phone" preference take the new number. This
					// activity itself is not finished here.
					UserData.getUserDataInSP().setPhone(et_phone.getText().toString().trim());
					PreferenceUtils.saveParam("phone", UserData.getUserDataInSP().getPhone());
					// The "com.cn.albeza.exit_app" broadcast asks listening activities to close.
					// LoginActivity is then started in a new task.
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.exit_app")); // 发送全局退出通知
					Intent intent=new Intent(mContext, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					showToast("修改手机号成功");
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		},ApiUtil.my_update_pwd_url);
	}
}
