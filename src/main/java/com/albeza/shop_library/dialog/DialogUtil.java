/*
 * Assembles two preset CustomDialog setups: a cancel-and-confirm prompt, and a loading dialog
 * whose text BaseActivity fills in.
 */
package com.albeza.shop_library.dialog;

import android.content.Context;
import android.view.View;

import com.albeza.shop_library.R;

/** 常用对话框 */
public class DialogUtil {

	/** 带"取消"和"确定"两个按钮的对话框，确定时执行onConfirm */
	public static CustomDialog getDoubleCustomDialog(Context context, String title, String msg, View.OnClickListener onConfirm) {
		// Cancel gets a null listener, so it only dismisses. Confirm runs onConfirm and then
		// dismisses.
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitles(title)
				.setMessage(msg)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", onConfirm);
		return dialog;
	}

	/** 加载中对话框：横排的圆形进度条和文字（id lib_progress_text） */
	public static CustomDialog getHorizontalProgressDialog(Context context) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setView(View.inflate(context, R.layout.lib_progress_dialog, null));
		// Touches outside do not close it, but the back key still can unless setCancelable(false)
		// is called.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
