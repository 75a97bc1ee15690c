/*
 * Builds a prompt dialog from one layout. The constructor looks up the title, the message, the
 * custom content area and both buttons, so every setter works before or after show. Setters return
 * the dialog for chaining. Each button setter installs a wrapper that runs the caller's listener
 * and then dismisses.
 */
package com.albeza.shop_library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

/**
 * 通用提示对话框：标题、内容、自定义View和最多两个按钮。
 * 各部分在设置后才显示，可在show()之后再设置。点击按钮先执行其监听（可为null），再关闭对话框。
 */
public class CustomDialog extends Dialog {
	private TextView titleTv, messageTv;
	private FrameLayout contentLayout;
	private Button positiveBtn, negativeBtn;

	public CustomDialog(Context context) {
		// Theme 0 lets Dialog use the context's default dialog theme.
		this(context, 0);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lib_custom_dialog);
		titleTv = (TextView) findViewById(R.id.lib_dialog_title);
		messageTv = (TextView) findViewById(R.id.lib_dialog_message);
		contentLayout = (FrameLayout) findViewById(R.id.lib_dialog_content);
		positiveBtn = (Button) findViewById(R.id.lib_dialog_positive);
		negativeBtn = (Button) findViewById(R.id.lib_dialog_negative);
	}

	public CustomDialog setTitles(String title) {
		titleTv.setText(title);
		// An empty or null title hides the row; for example, setTitles("") collapses it with GONE.
		titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		return this;
	}

	public CustomDialog setMessage(String message) {
		messageTv.setText(message);
		messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		return this;
	}

	/** 在内容下方显示自定义View */
	public CustomDialog setView(View view) {
		// Any earlier custom view is removed first, so the area holds only the last view passed
		// in.
		contentLayout.removeAllViews();
		contentLayout.addView(view);
		contentLayout.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(positiveBtn, text, listener);
		return this;
	}

	public CustomDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(negativeBtn, text, listener);
		return this;
	}

	/** 只显示一个按钮 */
	public CustomDialog setOneButton(String text, View.OnClickListener listener) {
		// This only hides the negative button; a later setNegativeButton makes it visible again.
		negativeBtn.setVisibility(View.GONE);
		setButton(positiveBtn, text, listener);
		return this;
	}

	/** 确定按钮的背景 */
	public CustomDialog setPositionBg(int resId) {
		positiveBtn.setBackgroundResource(resId);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// Each call replaces the previous click listener on that button rather than adding another
		// one.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismiss runs after the listener, so the listener still sees the dialog open and
				// cannot keep it open.
				dismiss();
			}
		});
	}
}
