/*
 * Lets the merchant switch two alerts on and off: voice alerts and push messages, each shown by
 * its icon's selected state. The voice switch is stored only on the device, under "voice_flag",
 * and is on by default. The push switch is read from the server when the screen opens. Each tap on
 * it posts the new state together with this device's JPush registration ID.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 消息提醒
 */
public class NewsHintActivity extends BaseActivity {
	private ImageView voiceIv;
	private ImageView pushIv;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_news_hint;
	}

	@Override
	protected void initView() {
		voiceIv = getViewById(R.id.iv_voice);
		pushIv = getViewById(R.id.iv_news_push);
		// The query is asynchronous, so the push icon stays unselected until the reply arrives.
		getPushFlag();
		boolean voiceFlag = PreferenceUtils.getBooleanParam("voice_flag", true);
		voiceIv.setSelected(voiceFlag);
	}

	@Override
	protected void eventOnClick() {
		voiceIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voiceIv.setSelected(!voiceIv.isSelected());
				// The new state is saved at once, so it is what initView reads the next time the
				// screen opens.
				PreferenceUtils.saveParam("voice_flag", voiceIv.isSelected());
			}
		});
		pushIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushIv.setSelected(!pushIv.isSelected());
				// The server codes push as "1" for on and "2" for off.
				updatePushFlag(pushIv.isSelected() ? "1" : "2");
			}
		});
	}
	
	//更改推送开关状态
	public void updatePushFlag(String pushType) {
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchant_no", UserData.getUserDataInSP().getMerchantNo());
		params.put("voice_flag", "1");
		// Sends this device's registration ID, so the server can tie the switch to the device.
		params.put("pushId", JPushInterface.getRegistrationID(mContext));
		params.put("push_flag", pushType); // 1 开 2 关
		// Both callbacks are empty, so the icon keeps its toggled state whatever the server
		// replies.
		OkHttpClientManager.postAsyn(ApiUtil.update_push_flag_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
					}
				});

	}

	// 查询推送开关状态
	public void getPushFlag() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchant_no", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.get_push_flag_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						LogUtils.d(response);
						try {
							JSONObject obj = new JSONObject(response);
							JSONObject header = obj.getJSONObject("header");
							// A failed header shows its message but still goes on to read the
							// body; if the body is missing, the catch adds the data-error toast.
							if (!header.getBoolean("succeed")) {
								showToast(header.getString("errMsg"));
							}
							JSONObject body = obj.getJSONObject("body");
							// Any push_flag other than "1", including "2", shows the switch as
							// off.
							pushIv.setSelected("1".equals(body.getString("push_flag")));
						} catch (Exception e) {
							e.printStackTrace();
							showToast(getString(R.string.data_exception));
						}
					}
				});
	}

}
