/*
 * Shows the application-submitted screen, whose button asks the server for the merchant's current
 * status. On a successful reply the status is saved into the stored user data. The app then moves
 * to HomeActivity and closes the screens handled by AllUtils.finishActivity and this one. A failed
 * header shows the server's error message, and a network error shows a generic one. Back sends the
 * same request before finishing.
 */
package com.albeza.albeza_shop.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class IntoCommitActivity extends BaseActivity implements View.OnClickListener{
	private Button nextBtn;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_commit_succ;
	}

	@Override
	protected void initView() {
		nextBtn=(Button) getViewById(R.id.btn_into_next);
	}

	@Override
	protected void eventOnClick() {
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		showProgressDialog();
		Map<String, String> params=ApiUtil.getParams();
		// The merchant number comes from the stored user data.
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				try {
					MerStatusModel msModel = new Gson().fromJson(response, MerStatusModel.class);
					// A false succeed flag shows the server's errMsg and leaves the user on this
					// screen.
					if (!msModel.getHeader().getSucceed()) {
						Toast.makeText(
								mContext,
								msModel.getHeader().getErrMsg(),
								Toast.LENGTH_SHORT).show();

					} else {
						// The status is written onto a freshly loaded copy of the stored user and
						// saved before leaving.
						UserData userData = UserData.getUserDataInSP();
						userData.setMerStatus(msModel.getBody().getStatus());
						userData.saveUserInfo();
						goActivity(HomeActivity.class);
						AllUtils.finishActivity();
						finish();
					}

				} catch (Exception e) {
					// Parse or missing-field failures are only logged; the user sees no message.
					LogUtils.d("IntoCommitActivity execption : = " + e);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// onClick does not read its View argument, so null is accepted; the request is sent
			// and this screen finishes right away, without waiting for the reply.
			onClick(null);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
