/*
 * Shows the merchant's balance and starts a withdrawal. onResume calls shopIndexApi each time the
 * screen comes to the front, so the balance is reloaded after returning from the withdrawal
 * screen. Tapping the withdraw row calls txSettleMoneyApi, which opens TXActivity only when the
 * server header reports success. Both requests show a progress dialog first and dismiss it in
 * either callback, parse the JSON with Gson, and show the header's error message on failure or a
 * generic toast when parsing throws.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShopIndexModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class WalletActivity extends BaseActivity{
	private TitleBar titleBar;
	private HorizontalItemView hv_tixian;
	private TextView tv_balance;
	/**
	 * Last serviceNum string from the index response; an empty value leaves the previous balance
	 * text in place.
	 */
	private String moneySum;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wallet;
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) getViewById(R.id.title_bar);
		hv_tixian = (HorizontalItemView) getViewById(R.id.hv_tixian);
		tv_balance = (TextView) getViewById(R.id.tv_balance);
		
	}

	@Override
	protected void eventOnClick() {
		hv_tixian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txSettleMoneyApi();
			}
		});
	}
	
	private void shopIndexApi() {
		showProgressDialog();

		Map<String, String> params = ApiUtil.getParams();
		// Apart from appNo, the fixed account values match those sent by txSettleMoneyApi, and
		// userId and merchantNo both carry the stored merchant number.
		params.put("appNo", ConfigPorperties.getInstance().getAppNo());
		params.put("userId", UserData.getUserDataInSP().getMerchantNo());
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("accountType", "M");
		params.put("selectType", "2");
		params.put("accountNo", "");
		params.put("accountOwner", "000001");
		params.put("cardNo", "");
		params.put("subjectNo", "224101001");
		params.put("currencyNo", "1");

		OkHttpClientManager.postAsyn(ApiUtil.shop_index_url, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("shopIndexApi response = " + response);
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					ShopIndexModel model = gson.fromJson(response, ShopIndexModel.class);
					JsonHeader.HeaderEntity header = model.getHeader();
					// A false succeed flag stops here with the server's message, leaving the
					// balance text unchanged.
					if (!header.getSucceed()) {
						showToast(header.getErrMsg());
						return;
					}
					ShopIndexModel.BodyEntity body = model.getBody();
					// serviceNum is shown as the balance, e.g. "12.50" displays as 12.50元.
					moneySum = body.getServiceNum();
					if (!TextUtils.isEmpty(moneySum)) {
						tv_balance.setText(moneySum + "元");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}

			}

		});
	}
	
	private void txSettleMoneyApi() {
		showProgressDialog("请求数据中");

		Map<String, String> params = ApiUtil.getParams();
		params.put("userId", UserData.getUserDataInSP().getMerchantNo());
		params.put("accountType", "M");
		params.put("selectType", "2");
		params.put("accountNo", "");
		params.put("accountOwner", "000001");
		params.put("cardNo", "");
		params.put("subjectNo", "224101001");
		params.put("currencyNo", "1");
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		// Unlike shopIndexApi this request omits appNo and adds the stored phone number as mobile.
		params.put("mobile", UserData.getUserDataInSP().getPhone());

		OkHttpClientManager.postAsyn(ApiUtil.tx_settle_money_url, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("wallet : response = " + response);
				try {
					Gson gson = new Gson();
					JsonHeader header = gson.fromJson(response, JsonHeader.class);
					if (!header.getHeader().getSucceed()) {
						showToast(header.getHeader().getErrMsg());
						return;
					}
					// Reached only on success; the inherited bundle is passed on as is.
					goActivity(TXActivity.class, bundle);
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}

			}
		}, ApiUtil.tx_settle_money_url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		shopIndexApi();
	}
}
