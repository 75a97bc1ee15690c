/*
 * Edits a free-text remark: it prefills the field from the "remark" bundle extra and returns
 * non-empty text to the caller as the "remark" extra with RESULT_OK when the title bar's right
 * button is tapped.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

public class RemarkActivity extends BaseActivity {
	private TitleBar titleBar;
	private EditText remarkEt;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_remark;
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) getViewById(R.id.titleBar);
		remarkEt = (EditText) getViewById(R.id.et_remark);
		if (bundle != null) {
			remarkEt.setText(bundle.getString("remark"));
		}
	}

	@Override
	protected void eventOnClick() {
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
			@Override
			public void onClick(View v) {
				String remark = remarkEt.getText().toString();
				// Empty text keeps the screen open, so this button never returns an empty remark;
				// leaving by back sets no result.
				if (TextUtils.isEmpty(remark)) {
					showToast("请输入备注");
				} else {
					Intent intent = new Intent();
					intent.putExtra("remark", remark);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}
}
