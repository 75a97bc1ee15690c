/*
 * Provides a menu screen that opens the feedback and update-check screens, offers a call to
 * customer support, and logs out. For contact support, no stored merchant number means the dialog
 * shows the library's default phone right away. Otherwise the help endpoint is queried first, and
 * its body's Information field becomes the number offered. Logout asks for confirmation, sends a
 * local exit broadcast, starts the login screen in a new task and finishes this one.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Built on the first exit tap and reused afterwards.
	 */
	private CustomDialog exitDialog;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_more;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void eventOnClick() {
		getViewById(R.id.hv_feedback).setOnClickListener(this);
		getViewById(R.id.hv_update_version).setOnClickListener(this);
		getViewById(R.id.hv_contact_we).setOnClickListener(this);
		setViewOnclickListener(R.id.btn_exit, this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_exit:
			showExitDialog();
			break;
		case R.id.hv_feedback:
			goActivity(FeedBackActivity.class);
			break;
		case R.id.hv_update_version:
			goActivity(CheckUpdateActivity.class);
			break;
		case R.id.hv_contact_we:
			// A null or empty merchant number skips the network request entirely.
			if(TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())){
				showHelpDialog(null);
			}else{
				getHelpApi();
			}
			break;
		}
	}
	/** 
	 * @Description 显示拨打帮助电话对话框
	 * @param information 为空时使用默认客服电话，否则使用指定电话
	*/
	private void showHelpDialog(String information){
		CustomDialog customDialog = new CustomDialog(mContext);
		// A null or empty argument falls back to the library phone string; any other value is
		// dialed as given.
		final String phone = TextUtils.isEmpty(information)? getString(com.albeza.shop_library.R.string.lib_phone): information;
		customDialog.setTitles("温馨提示").setMessage("是否拨打客服电话:\n" + phone).setPositiveButton("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CALL_PHONE permission is only checked here, never requested; without it the
				// user just gets a toast.
				if (ActivityCompat.checkSelfPermission(mContext,
						Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					showToast("请检查是否有拨打电话权限");
				} else {
					// ACTION_CALL places the call directly instead of opening the dialer with the
					// number filled in.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					mContext.startActivity(intent);
				}
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}
	/**
	 * 显示退出对话框
	 */
	private void showExitDialog(){
		if(exitDialog == null) {
			exitDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提醒", "您确定要退出吗？",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//发送退出app的广播
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.exit_app"));
					Intent intent = new Intent(mContext, LoginActivity.class);
					// The login screen is started in a new task before this screen finishes
					// itself.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			});
		}
		// Repeated taps do not show the dialog a second time while it is already on screen.
		if(!exitDialog.isShowing()){
			exitDialog.show();
		}
	}
	/** 
	 * @Description 获取帮助电话
	*/
	private void getHelpApi(){
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		// The phone number stored for the signed-in user is sent to look up the help number.
		params.put("mobilephone", UserData.getUserDataInSP().getPhone());
		OkHttpClientManager.postAsyn(ApiUtil.get_help_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				try {
					// Gson reads only the header here; the body is then read separately with
					// org.json.
					JsonHeader head = new Gson().fromJson(response, JsonHeader.class);
					if(head.getHeader().getSucceed()){
						JSONObject json = new JSONObject(response).getJSONObject("body");
						// A missing Information key makes getString throw, so the catch shows the
						// data-error toast and no dialog appears.
						String information = json.getString("Information");
						showHelpDialog(information);
					}else{
						// A failed lookup still offers a call, using the default number.
						showHelpDialog(null);
					}
				} catch (Exception e) {
					showToast(getString(R.string.data_exception));
				}
			}
		});
	}
	
}
