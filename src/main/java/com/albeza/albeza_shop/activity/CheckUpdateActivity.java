/*
 * Runs a manual update check from a screen that shows the installed version name. Pressing the
 * next button posts to the pub-data endpoint with a progress dialog open, and the dialog is closed
 * in both the error and response callbacks. A successful reply stores the download flag, URL and
 * description in AppUpdateUtil's static fields, and the login public key in MyApplication.
 * isUpDataApp then either starts the download or shows a toast saying the app is already the
 * latest version.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 检测更新
 */

public class CheckUpdateActivity extends BaseActivity {

	private Button btn_next;
	TextView tv_version;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_check_update;
	}
	
	@Override
	protected void initView() {
		
		tv_version = (TextView) getViewById(R.id.tv_version);
		// The version name from ConfigPorperties is inserted into the version_text format string.
		tv_version.setText(String.format(getString(R.string.version_text), ConfigPorperties.getInstance().getVersionName()));

		
		btn_next = getViewById(R.id.btn_next);
	} 

	@Override
	protected void eventOnClick() {
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getPubDataApi();
			}
		});	
	
	}	
	
	/**
	 * 手动检测新版本
	 */
	private void getPubDataApi() {
		Map<String, String> params = ApiUtil.getParams();
		showProgressDialog();
		// appType carries the app number from ConfigPorperties alongside the common parameters
		// from ApiUtil.
		params.put("manual","1");//1 手动
		params.put("appType", ConfigPorperties.getInstance().getAppNo());

		OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				LogUtils.d("getPubData  onError : ");
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("response  : " + response);
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject header = jsonObject.getJSONObject("header");
					if (header.getBoolean("succeed")) {
						// The fields are read in order, and getString throws when a key is absent.
						// If one is missing, the fields after it and the update check are skipped,
						// and the exception is only printed.
						AppUpdateUtil.downFlag = jsonObject.getString("downFlag");
						AppUpdateUtil.downloadUrl = jsonObject.getString("downloadUrl");
						AppUpdateUtil.verDesc = jsonObject.getString("verDesc");
						// 只校验字段存在，缺失时抛出 JSONException
						jsonObject.getString("hsmMerKeyGroup");
						MyApplication.publicKey=jsonObject.getString("loginPubkey");
						jsonObject.getString("lowestVersion");
						jsonObject.getString("version");
						// The "already latest" toast appears only when no update was started.
						if(isUpDataApp()){
							dismissProgressDialog();
						}else{
							showToast("已经是最新版本");
						}
					}else{
						// When the header reports failure, the server's errMsg is shown instead.
						showToast(header.getString("errMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, ApiUtil.get_pub_data);
	}

	/**
	 * 判断是否是要更新app
	 */

	private boolean isUpDataApp() {
		// An empty or "0" downFlag means no update. For example, "1" calls doNewVersionUpdate and
		// returns true, while "0" returns false without side effects.
		if (	TextUtils.isEmpty(AppUpdateUtil.downFlag)  || "0".equals(AppUpdateUtil.downFlag)) {
			return false;
		} else {
			//启动下载
			AppUpdateUtil.doNewVersionUpdate(mContext);
			return true;
		}
	}
}
