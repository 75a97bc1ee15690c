/*
 * Shop home screen. The title is the stored merchant name, or a fallback when that name is empty.
 * Both button groups are hidden when AllUtils.merStatus holds and the user's manage value is "2".
 * Each onResume requests the banner list and shows the banner area only when the list is
 * non-empty. Tile taps open their screens only while merStatus holds. onDestroy cancels the banner
 * request by the tag it was posted with.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.CodeModelActivity;
import com.albeza.albeza_shop.activity.GatherCodeManageActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.StoreActivity;
import com.albeza.albeza_shop.activity.StoreDataActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.activity.WechatDebitActivity;
import com.albeza.albeza_shop.adapter.SaleAdvAdapter;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商店
 */
public class ShopFragment extends BaseFragment implements View.OnClickListener {

	private TitleBar titleBar;
	private RelativeLayout rl_banner, bannerView;
	private CustomDisplayView displayView;
	private SaleAdvAdapter adapter;
	private LinearLayout btnGroupLL1, btnGroupLL2;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_shop;
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) getViewById(R.id.titleBar);
		rl_banner = (RelativeLayout) getViewById(R.id.shop_rl_banner);
		btnGroupLL1 = (LinearLayout) getViewById(R.id.ll_btn_group_1);
		btnGroupLL2 = (LinearLayout) getViewById(R.id.ll_btn_group_2);
		bannerView = (RelativeLayout) getViewById(R.id.rl_banner);

		// An empty or null stored name falls back to the fixed shop title.
		if(TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantName())) {
			titleBar.setTitleText("店铺");
		} else {
			titleBar.setTitleText(UserData.getUserDataInSP().getMerchantName());
		}
		if (AllUtils.merStatus(mContext)
				&& "2".equals(UserData.getUserDataInSP().getManage())) {
			btnGroupLL1.setVisibility(View.GONE);
			btnGroupLL2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void eventOnClick() {
		setViewOnclickListener(R.id.shop_code_tv, this);
		setViewOnclickListener(R.id.shop_bill_tv, this);
		setViewOnclickListener(R.id.tv_cashier, this);
		setViewOnclickListener(R.id.tv_cashier_desk, this);
		setViewOnclickListener(R.id.tv_data_stat, this);
		setViewOnclickListener(R.id.tv_store, this);
		setViewOnclickListener(R.id.tv_store_data, this);
	}

	/**
	 * Each call builds a new adapter and display view and puts it in rl_banner in place of the
	 * previous one.
	 */
	private void initBanner(List<BannerInfo> bannerDatas) {
		adapter = new SaleAdvAdapter(getContext());
		adapter.setDatas(bannerDatas);
		displayView = new CustomDisplayView(getContext());
		displayView.setAdapter(adapter);
		// Without removeAllViews, each resume would stack another banner view in the container.
		rl_banner.removeAllViews();
		rl_banner.addView(displayView);
	}

	private void shopBannerApi() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("appNo", ConfigPorperties.getInstance().getAppNo());
		params.put("bannerPosition", "6");
		// The URL is also passed as the request tag, which onDestroy uses to cancel it.
		OkHttpClientManager.postAsyn(ApiUtil.shop_banner_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						showToast(mContext.getResources().getString(R.string.network_err));
					}
					@Override
					public void onResponse(String response) {
						LogUtils.d("shopBannerApi response = " + response);
						try {
							JsonHeader model = new Gson().fromJson(response,JsonHeader.class);
							JsonHeader.HeaderEntity header = model.getHeader();
							if (!header.getSucceed()) {
								showToast(header.getErrMsg());
							} else {
								JSONObject result = new JSONObject(response);
								JSONObject body = result.getJSONObject("body");
								String array = body.getJSONArray("bannerList").toString();
								Type type = new TypeToken<ArrayList<BannerInfo>>() {}.getType();
								List<BannerInfo> bannerDatas = new Gson().fromJson(array, type);
								// A null or empty list hides the whole banner container instead of
								// showing an empty carousel.
								if (bannerDatas != null && bannerDatas.size() > 0) {
									bannerView.setVisibility(View.VISIBLE);
									initBanner(bannerDatas);
								} else {
									bannerView.setVisibility(View.GONE);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							showToast(getString(R.string.exception_getdata));
						}
					}
				}, ApiUtil.shop_banner_url);
	}

	@Override
	public void onClick(View v) {
		// When merStatus is false, every tile tap is ignored with no message.
		if (AllUtils.merStatus(mContext)) {
			switch (v.getId()) {
			case R.id.tv_store:
				bundle = new Bundle();
				bundle.putString("intent_flag", getString(R.string.store));
				goActivity(StoreActivity.class, bundle);
				break;
			case R.id.shop_code_tv: // 支付码生成页面
				goActivity(CodeModelActivity.class, bundle);
				 break;
			case R.id.shop_bill_tv: // 账单查询页面
				goActivity(RecordActivity.class);
				 break;
			case R.id.tv_cashier: // 收银员管理
				goActivity(ClerkManageActivity.class);
				break;
			case R.id.tv_cashier_desk: // 收银台
				// The cashier desk needs a non-empty BkyBpid; otherwise the user only gets a
				// toast.
				if(TextUtils.isEmpty(UserData.getUserDataInSP().getBkyBpid())){  
					showToast("没有倍客赢业务产品");
				}else{
					goActivity(GatherCodeManageActivity.class);   
				}
				
				break;
			case R.id.tv_data_stat: // 数据统计
				bundle = new Bundle();
				// The URL is auto_pos_statis followed by the merchant number.
				StringBuffer url = new StringBuffer(ApiUtil.auto_pos_statis);
				url.append(UserData.getUserDataInSP().getMerchantNo());
				String coreUrl = PreferenceUtils.getStringParam("core_url");
				if (!TextUtils.isEmpty(coreUrl)) {
					// Replaces the first API_HOST_URL.length() characters with the stored
					// core_url. Example: with host H and a URL H + path + merchant, the result is
					// core_url + path + merchant. This holds only when auto_pos_statis begins with
					// API_HOST_URL.
					url.replace(0, ApiUtil.API_HOST_URL.length(), coreUrl);
				}
				bundle.putString("url", url.toString());
				bundle.putString("title", getString(R.string.data_stat));
				goActivity(WebViewActivity.class, bundle);
				 break;
			case R.id.tv_store_data: // 门店数据 
				goActivity(StoreDataActivity.class); 
				 break;

			default:
				break;
			}
		}
	}

	/**
	 * Only source "3" acts on a successful response, opening WechatDebitActivity with settleMent,
	 * gatherCode and ip taken from the body. Other sources only close the progress dialog.
	 */
	private void getGatherCodeApi(final String source, final String t0orT1) {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("source", source);
		OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
					}
					@Override
					public void onResponse(String response) {
						LogUtils.d("getGatherCodeApi response = " + response);
						dismissProgressDialog();
						// The header is parsed outside any try block, so only the body fields read
						// below are guarded.
						JsonHeader model = new Gson().fromJson(response, JsonHeader.class);
						JsonHeader.HeaderEntity header = model.getHeader();
						if (!header.getSucceed()) {
							showToast(header.getErrMsg());
						} else {
							if ("3".equals(source)) {
								try {
									JSONObject result = new JSONObject(response);
									JSONObject body = result.getJSONObject("body");
									bundle = new Bundle();
									bundle.putString("settleMent", body.getString("settleMent"));
									bundle.putString("gatherCode", body.getString("gatherCode"));
									bundle.putString("ip", body.getString("ip"));
									goActivity(WechatDebitActivity.class, bundle);
								} catch (Exception e) {
									e.printStackTrace(); 
								}
							}
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Running on every resume keeps the banner current after returning from the screens this
		// fragment opens.
		shopBannerApi();
		if(!AllUtils.merStatus(mContext)){
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels only the banner request. The gather-code request is posted without a tag.
		OkHttpClientManager.cancel(ApiUtil.shop_banner_url);
	}
}
