/*
 * Routes push-service broadcasts by their action. For a custom message, the title, content and
 * extra fields are logged, and non-empty content is re-sent as an in-process local broadcast. For
 * a received notification, a sound plays depending on a stored preference. The registration-ID and
 * notification-opened actions are matched but do nothing. The private helpers parse a JSON payment
 * result into a local broadcast, check the overlay permission, and post a system notification
 * built from a bundle.
 */
package com.albeza.albeza_shop.receiver;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.utils.SoundUtils;
import com.albeza.shop_library.R;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.json.JSONObject;

/**
 * Handles JPush broadcasts. A custom message with non-empty content is forwarded in-app as
 * "com.albeza.albeza_shop.CodeModel". A received notification plays a sound unless "voice_flag" is
 * false, which defaults to true.
 */
public class MsgBroadcastReceiver extends BroadcastReceiver {
	CustomDialog mCustomDialog;
	public MsgBroadcastReceiver() {
	 }
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
			// Each check calls equals on the library constant, so an intent with a null action
			// falls through every branch without throwing.
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				LogUtils.d("收到推送消息");
				String title = bundle.getString(JPushInterface.EXTRA_TITLE);//标题内容
				String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);//消息内容
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);//消息extra字段
				LogUtils.d("收到了自定义消息@@标题内容是:" + title);
				LogUtils.d("收到了自定义消息@@消息内容是:" + content);
				LogUtils.d("收到了自定义消息@@消息extra是:" + extra);
				// TextUtils.isEmpty treats null and "" alike, so a message with no content sends
				// no in-app broadcast.
				if (!TextUtils.isEmpty(content)) {
					Intent codeIntent = new Intent("com.albeza.albeza_shop.CodeModel");
					codeIntent.putExtra("content", content);
					// The local broadcast is sent through the application instance, not the
					// receiver's context, and is only delivered to receivers registered with
					// LocalBroadcastManager in this process.
					LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(codeIntent);
				}
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				//接收到通知
				if(PreferenceUtils.getBooleanParam("voice_flag",true)){
					//播放提示音
					SoundUtils.play();
				}
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			}
	}

	/**
	 * Reads the string fields "amount" and "successCode" and re-sends them under "amountK" and
	 * "codeK". For example, {"amount":"12.50","successCode":"0"} gives amountK=12.50 and codeK=0.
	 * If the input is not valid JSON or either key is absent, JSONObject throws, the trace is
	 * printed and nothing is sent.
	 */
	private void showNetPayResultAct(String msg) {
		LogUtils.d("msg = "+msg);
		try {
			JSONObject jsonObject = new JSONObject(msg);
			String amount = jsonObject.getString("amount");
			String successCode = jsonObject.getString("successCode");
			Intent intent = new Intent("com.albeza.albeza_shop.WxPayResultActivity");
			intent.putExtra("amountK", amount);
			intent.putExtra("codeK", successCode);
			LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	//请求可以在其他 APP 上层显示
	private boolean reqAlertPermission(Context context){
		// Below API 23 this returns true without any check. On 23 and above it returns false,
		// after a long toast, whenever the permission is not granted.
		if(Build.VERSION.SDK_INT>=23) {
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(context,"请到应用管理处开启悬浮窗权限", Toast.LENGTH_LONG).show();
				return false;
			}else {
				return true;
			}
		}else {
			return true;
		}
	}

	/**
	 * Builds a notification whose text is the bundle's message, with a fixed small icon and the
	 * default sound.
	 */
	private void receivingNotification(Context context, Bundle bundle) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		bundle.getString(JPushInterface.EXTRA_EXTRA);
		NotificationCompat.Builder b = new NotificationCompat.Builder(context);
		b.setContentText(message)
				.setSmallIcon(R.mipmap.icon)
				.setContentTitle(JPushInterface.EXTRA_TITLE);
		b.setDefaults(android.app.Notification.DEFAULT_SOUND);
		// A fixed id of 1 means each post replaces the previous notification with that id rather
		// than stacking.
		nm.notify(1, b.build());
	}
}
