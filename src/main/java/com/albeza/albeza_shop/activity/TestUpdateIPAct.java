/*
 * Shows the two saved server addresses, or ApiUtil's built-in values when none are saved, and on
 * Save writes the edited text back under the same two preference keys and closes.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

/**
 * 服务器地址设置（登录密码输入#*apptype*#打开）。保存为preference core_url（接口地址，以/结尾）
 * 和 log_url（日志上传地址），OkHttpClientManager按它们转发请求。
 */
public class TestUpdateIPAct extends BaseActivity {
	private EditText coreUrlEt, logUrlEt;
	private Button btnSave;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_test_update_ip;
	}

	@Override
	protected void initView() {
		coreUrlEt = getViewById(R.id.et_core_url);
		logUrlEt = getViewById(R.id.et_log_url);
		btnSave = getViewById(R.id.btn_save);
		String coreUrl = PreferenceUtils.getStringParam("core_url");
		String logUrl = PreferenceUtils.getStringParam("log_url");
		// An empty or missing preference shows the built-in default in the field instead.
		coreUrlEt.setText(TextUtils.isEmpty(coreUrl) ? ApiUtil.API_HOST_URL : coreUrl);
		logUrlEt.setText(TextUtils.isEmpty(logUrl) ? ApiUtil.app_log_url : logUrl);
	}

	@Override
	protected void eventOnClick() {
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String coreUrl = coreUrlEt.getText().toString().trim();
				String logUrl = logUrlEt.getText().toString().trim();
				// 与API_HOST_URL一样以/结尾
				if (!TextUtils.isEmpty(coreUrl) && !coreUrl.endsWith("/")) {
					// For example "host:8080/api" is saved as "host:8080/api/"; an empty field is
					// saved empty, and the log address gets no such change.
					coreUrl += "/";
				}
				LogUtils.d("TestUpdateIPAct : core_url = " + coreUrl + ", log_url = " + logUrl);
				PreferenceUtils.saveParam("core_url", coreUrl);
				PreferenceUtils.saveParam("log_url", logUrl);
				showToast("已保存");
				finish();
			}
		});
	}
}
