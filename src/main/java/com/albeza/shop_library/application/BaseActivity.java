/*
 * Gives every screen a fixed startup order, helpers for launching other screens, a lazily built
 * progress dialog and a way to be closed from anywhere. onCreate sets the layout, stores this and
 * the Intent extras, and registers for the local exit broadcast. It then calls initView and
 * eventOnClick, so subclasses can use mContext and bundle in both. onDestroy dismisses the
 * progress dialog and unregisters the receiver, pairing with the registration in onCreate.
 */
package com.albeza.shop_library.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.shop_library.R;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;

/**
 * Activity基类。onCreate中依次：设置布局（getLayoutId()为0时不设置），
 * mContext = this，bundle = Intent的extras，然后initView()，再eventOnClick()。
 * 收到本地广播 {@link #ACTION_EXIT_APP} 时关闭自己。
 */
public abstract class BaseActivity extends FragmentActivity {
	/** 退出应用的本地广播，所有界面收到后关闭 */
	private static final String ACTION_EXIT_APP = "com.cn.albeza.exit_app";

	protected Context mContext;
	/**
	 * Null when the Intent carries no extras, so subclasses must check it before reading from it.
	 */
	protected Bundle bundle;
	/**
	 * Created on the first showProgressDialog call and reused after that.
	 */
	private CustomDialog progressDialog;

	private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	protected abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void eventOnClick();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A subclass that returns 0 must set its own content view, for example inside initView.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		mContext = this;
		bundle = getIntent().getExtras();
		// Any local broadcast with ACTION_EXIT_APP finishes this activity. The registration is
		// undone in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT_APP));
		initView();
		eventOnClick();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(int id) {
		// Unchecked cast: the caller's target type must match the view, and an id that is not
		// found yields null.
		return (T) findViewById(id);
	}

	public void setViewOnclickListener(int id, View.OnClickListener listener) {
		// Throws NullPointerException if the id is not in the current layout.
		findViewById(id).setOnClickListener(listener);
	}

	public void goActivity(Class<?> cls) {
		goActivity(cls, null);
	}

	/** bundle放入Intent的extras */
	public void goActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void goActivityForResult(Class<?> cls, int requestCode) {
		goActivityForResult(cls, null, requestCode);
	}

	/** bundle放入Intent的extras；requestCode为负数时不返回结果 */
	public void goActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// The result comes back to this activity's onActivityResult with the same requestCode.
		startActivityForResult(intent, requestCode);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		showProgressDialog("加载中...");
	}

	public void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = DialogUtil.getHorizontalProgressDialog(this);
		}
		((TextView) progressDialog.findViewById(R.id.lib_progress_text)).setText(msg);
		// The text is updated even when the dialog is already showing. show itself is skipped
		// while the dialog is visible, and once the activity is finishing.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	/** 设置加载框能否取消，在showProgressDialog之后调用 */
	public void setCancelable(boolean flag) {
		// Before the first showProgressDialog there is no dialog, so the call is ignored.
		if (progressDialog != null) {
			progressDialog.setCancelable(flag);
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 请求码0的权限结果交给CheckPermissionUtil的监听（如ChooseImageActivity）；
	 * 使用其它请求码的子类自己处理。
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 0) {
			// verifyPermissions receives only the grant results; the permission names are not
			// passed on.
			CheckPermissionUtil.verifyPermissions(grantResults);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destruction keeps the dialog from outliving its window.
		dismissProgressDialog();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
		super.onDestroy();
	}
}
