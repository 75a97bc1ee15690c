/*
 * Lets the user key in an amount on a custom number pad, then starts collecting it by scanning a
 * payment code. The pad is given resultTv and expressionTv, and a watcher copies resultTv, minus
 * its first character, into the real-pay field. The collect button refuses a zero amount. If the
 * camera permission is already granted it opens ScanReceiveActivity directly; otherwise it
 * requests the permission and opens the screen from onRequestPermissionsResult once granted. A
 * remark is picked on RemarkActivity and comes back through onActivityResult.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.view.Numpad;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;

/**
 * 收款-输入金额 Activity
 * 
 * 
 */
public class InputMoneyActivity extends BaseActivity {

	/**
	 * Bundle key under which ScanReceiveActivity receives the amount text.
	 */
	private final String AMOUNT = "amount";

	private Numpad numpad;

	private TextView resultTv, expressionTv, remarkTv;
	private String remarkStr;
	private Button goReceiveBtn;
	private TextView mTvRealpay;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_input_money;
	}

	@Override
	protected void initView() {
		resultTv = (TextView) getViewById(R.id.tv_result);
		expressionTv = (TextView) getViewById(R.id.tv_expression);
		remarkTv = (TextView) getViewById(R.id.tv_remark);
		this.mTvRealpay = (TextView) this.getViewById(R.id.tv_real_pay);
		numpad = (Numpad) getViewById(R.id.num_pad);
		goReceiveBtn = (Button) getViewById(R.id.btn_go_receive);
	}

	@Override
	protected void eventOnClick() {
		DisplayMetrics metric = new DisplayMetrics();// 屏幕对象
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The pad height is width * 140 / 186 in whole pixels, e.g. a 1080-pixel-wide screen gives
		// 151200 / 186 = 812.
		int numpadHeight = metric.widthPixels * 140 / 186;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, numpadHeight);
		numpad.setLayoutParams(params);
		numpad.setTextView(resultTv, expressionTv);
		// 收款
		goReceiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String s = resultTv.getText().toString();
				// Compares the displayed text, currency sign included, with "￥0.00", so only that
				// exact string counts as zero.
				if ("￥0.00".equals(s)) {
					showToast("金额不能为0");
				} else {
					// With the camera already granted the scan screen opens at once; otherwise the
					// request is made and goScanActivity runs from onRequestPermissionsResult.
					if (ActivityCompat.checkSelfPermission(InputMoneyActivity.this,
							PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED){
						setPermission(PERMISSION_CAMERA);
					}else{
						goScanActivity();
					}
					
				}
			}
		});

		// 选择备注
		remarkTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When no remark is held, the inherited bundle field is passed on unchanged
				// instead of a new one.
				if (!TextUtils.isEmpty(remarkStr)) {
					bundle = new Bundle();
					bundle.putString("remark", remarkStr);
				}
				goActivityForResult(RemarkActivity.class, bundle, 1);

			}
		});

		this.resultTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String amount = InputMoneyActivity.this.resultTv.getText()
						.toString();
				// Drops the first character, e.g. "￥12.50" becomes "12.50".
				InputMoneyActivity.this.mTvRealpay.setText(amount.substring(1,
						amount.length()));
			}
		});
	}

	/**
	 * 当前页面跳转
	 * @document #goScanActivity()
	 * @return void
	 */
	private void goScanActivity() {
		// The amount is passed on as displayed, currency sign included.
		String s = resultTv.getText().toString();
		Bundle bundle = new Bundle();
		bundle.putString(AMOUNT, s);
		goActivity(ScanReceiveActivity.class, bundle);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.FragmentActivity#onActivityResult(int,
	 * int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result carrying data sets the remark, whatever its request code; in this file
		// only the remark screen is started for a result.
		if (resultCode == RESULT_OK && null != data) {
			remarkStr = data.getStringExtra("remark");
			remarkTv.setText(remarkStr);
		}
	}

	/**
	 * Request code used by setPermission and matched in onRequestPermissionsResult to recognise
	 * the camera request.
	 */
	private final int PERMISSION_CAMERA = 1;
	private final String[] PERMISSIONS = new String[] { Manifest.permission.CAMERA
	};

	/**
	 * 设置权限
	 * 
	 * @document #setPermission()
	 */
	private void setPermission(final int requestCode) {
		try {
			// listener is a static field of CheckPermissionUtil, so this replaces any listener set
			// before; its success branch does nothing for the camera code.
			CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
				@Override
				public void onSuccess() {
					switch (requestCode) {
					case PERMISSION_CAMERA:
						break;
					}
				}

				@Override
				public void onFailure() {
					showToast("获取权限失败!");
					return;

				}
			};
			// Requests everything in PERMISSIONS under the PERMISSION_CAMERA code, which
			// onRequestPermissionsResult matches.
			CheckPermissionUtil.checkPermission(this, PERMISSIONS, null, PERMISSION_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_CAMERA:
			// The scan screen opens only when the grant results pass verifyPermissions; a refusal
			// leaves the user on this screen.
			if (CheckPermissionUtil.verifyPermissions(grantResults)) {
				// 扫描付款码
				goScanActivity();
			}
			break;
		default:
			break;
		}
	}
}
