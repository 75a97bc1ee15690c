/*
 * Full-screen splash that waits 1.5 seconds, then opens either the guide or the login screen and
 * closes itself, while any saved log files upload in the background. The back key is swallowed, so
 * the splash cannot be left early. For one package name, the guide is shown whenever the stored
 * "is_use" value differs from the current app version.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {

	private Context mContext;
	private RelativeLayout layout_main;
	private static final String PERMISSIONS[] = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.SYSTEM_ALERT_WINDOW,
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// requestWindowFeature has to be called before setContentView, which is why the title and
		// full-screen settings come first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getLayoutId());
		initView();
		eventOnClick();
	}

	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	protected void initView() {
		layout_main = (RelativeLayout) this.findViewById(R.id.layout_main);
		// postDelayed runs the routing on the UI thread after 1500 ms; the finish() call then
		// drops the splash from the back stack, so pressing back from the next screen does not
		// return here.
		layout_main.postDelayed(new Runnable() {

			@Override
			public void run() {
				if ("com.albeza.albeza_shop_ylst".equals(getPackageName())) {//特定包名：新版本首次使用时显示引导页
					// A missing "is_use" value reads as "1.0". For example, app version "2.0" with
					// nothing stored compares "2.0" with "1.0", which differ, so the guide opens.
					if(!ABAppUtil.getAppVersion(mContext).equals(PreferenceUtils.getStringParam("is_use","1.0"))){
						Intent in = new Intent(MainActivity.this,
							GuideActivity.class);
						startActivity(in);
					}else{
						Intent in = new Intent(MainActivity.this,
								LoginActivity.class);
						startActivity(in);
					}
				} else {
					Intent in = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivity(in);
				}
				finish();
			}
		}, 1500);

		//最后面调用
		this.sendException();
	}


	protected void eventOnClick() {

	}

	private void setPermission() {
		try {

			CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onFailure() {
					finish();
					Toast.makeText(MainActivity.this, "\u60a8\u62d2\u7edd\u83b7\u53d6\u7535\u8bdd\u6743\u9650\uff0c\u8bf7\u5230\u5e94\u7528\u7ba1\u7406\u5904\u5f00\u542f\u7535\u8bdd\u6743\u9650", Toast.LENGTH_SHORT).show();
				}
			};
			CheckPermissionUtil.checkPermission(this, PERMISSIONS,null, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are consumed and never reach the default handler, so back cannot close the
		// splash.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 100) {
			CheckPermissionUtil.verifyPermissions(grantResults);
		}
	}
	/**
	 * 提交错误日志
	 */
	private void sendException() {

		Map<String, String> params = ApiUtil.getParams();
		params.put("source", "android");//android
		params.put("appType", mContext.getString(com.albeza.shop_library.R.string.app_type));

		// Log files are read from log/albeza_shop_bky under external storage. If that directory is
		// absent, listFiles returns null and the resulting NullPointerException is caught below,
		// so nothing is sent.
		String logPath= Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/log/albeza_shop_bky/" ;
		try {
			final File file=new File(logPath);
			File[] files=file.listFiles();
			if(files.length>0){
				String[] fromPaths=file.list();

				// All files in the directory are posted with their names from file.list, plus the
				// source and appType parameters.
				OkHttpClientManager.postAsyn(ApiUtil.app_log_url, files,fromPaths,params,new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtils.d("TAG", e+"");
					}
					@Override
					public void onResponse(String response) {
						LogUtils.d("TAG", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Files are deleted only when the JSON response has success=true, and
							// the directory is listed again at that point. Any parse error is
							// ignored, which leaves the files for the next launch.
							boolean success = jsonObject.getBoolean("success");
							if(success){
								File[] files = file.listFiles();
								for (File f : files) {
									f.delete();
								}
							}
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
