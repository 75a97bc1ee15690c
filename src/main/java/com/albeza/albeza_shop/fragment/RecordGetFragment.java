/*
 * Shows a paged list of settlement records grouped by day. selectSettleRecord posts the merchant,
 * settle type, time range and page number, then flattens each day of the response into a date
 * header row (flag 1) followed by that day's entry rows (flag 2). Page 1 replaces the adapter's
 * list and later pages are appended to it. Pull-to-refresh resets the page and the carried-over
 * date, while load-more advances the page and rolls it back when a request fails. Tapping a row
 * fetches its settlement detail and opens DZDetailActivity with a label-to-value map plus an
 * ordered list of labels.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.activity.DZDetailActivity;
import com.albeza.albeza_shop.adapter.DZRecordAdapter;
import com.albeza.albeza_shop.model.AccountDetailInfo;
import com.albeza.albeza_shop.model.AccountInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordGetFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener,
		AdapterView.OnItemClickListener {

	/** 列表 */
	protected DZRecordAdapter listAdapter;
	/** 刷新条 */
	protected SwipeRefreshLayout mSwipeLayout;
	/** 列表 */
	protected ListView listView;

	List<RecordInfo> tradeInfos = new ArrayList<RecordInfo>();

	private TextView allCountTv, purAmountTv;
	private int mPostioin = 0;
	/**
	 * Set only from the filter result in onActivityResult, so they stay null until the user has
	 * picked a range.
	 */
	private String mStrStartTime, mStrEndTime;
	/**
	 * 1-based page number sent as "p". It is raised before each load-more and lowered again when a
	 * later page fails, so the next attempt asks for the same page.
	 */
	private int currPage = 1;
	private String tempOrderId = "";
	boolean lastPage = false;

	@Override
	protected int getLayoutId() {
		return R.layout.refresh_fragment_listview;
	}

	@Override
	protected void initView() {
		mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
		listView = (ListView) getViewById(R.id.listView);
		listAdapter = new DZRecordAdapter(mContext);
		listView.setAdapter(listAdapter);
		listView.setDividerHeight(1);
		listView.setDivider(getResources().getDrawable(
				R.color.gray_text_color_3));

	}

	@Override
	protected void eventOnClick() {
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// 上拉加载
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
		// true--底部充满了，false没充满
		mSwipeLayout.setLoadNoFull(false);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Called through onLoad. When lastPage is set, it only ends the loading indicator and makes no
	 * request.
	 */
	public void onLoadMore() {
		if (lastPage) {
			showToast("暂无数据");
			checkoutRefreshIsOver();
		} else {
			currPage++;
			selectSettleRecord();
		}

	}

	/**
	 * Clearing date makes sure the first day of a fresh page 1 always gets its header row.
	 */
	public void onMyRefresh() {
		currPage = 1;
		date = "";
		selectSettleRecord();

	}

	/**
	 * 结束刷新或加载状态
	 */
	public void checkoutRefreshIsOver() {
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoading()) {
			mSwipeLayout.setLoading(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows and entry rows are both AccountInfo, so the cast holds for every row.
		AccountInfo accountInfo = (AccountInfo) parent.getItemAtPosition(position);
		// Kept for the detail callback, where "3" is shown as WeChat and any other value as card.
		this.pressPayMethod = accountInfo.getPay_method();
		// The detail request reads the settlement id from this field rather than taking it as an
		// argument.
		tempOrderId = accountInfo.getId() + "";
		selectSettleRecordDetail();
	}
	
	String pressPayMethod;
	String pressSettleMethod;

	
	private String payMethod;
	/**
	 * Reads currPage, payMethod, the time range and date as shared state, so callers set those
	 * fields before calling.
	 */
	private void selectSettleRecord() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("settleType", payMethod);
		params.put("startTime", mStrStartTime); 
		params.put("endTime", mStrEndTime); 
		params.put("p", currPage + "");
		params.put("userId", UserData.getUserDataInSP().getUserId());

		OkHttpClientManager.postAsyn(ApiUtil.selectQuerySettle_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						checkoutRefreshIsOver();
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
						if (currPage > 1) { // a failed load-more asks for the same page next time
							currPage--;
						}
					}

					@Override
					public void onResponse(String response) {

						Log.d("dz", " onResponse = " + response);
						dismissProgressDialog();
						// Both indicators end before parsing, so a parse failure cannot leave the
						// list spinning.
						checkoutRefreshIsOver();
						try {
							Gson gson = new Gson();
							// Only the header is read with Gson here. The body is then read again
							// with org.json as an array of days, each with trans_date, money and a
							// listCount array of entries.
							JsonHeader model = new Gson().fromJson(response, JsonHeader.class);
							JsonHeader.HeaderEntity header = model.getHeader();
							if (!header.getSucceed()) {
								if (isResumed()) {
									showToast(header.getErrMsg());
								}
								// A server-side failure rolls back load-more the same way a
								// network error does.
								if (currPage > 1) {
									currPage--;
								}
							} else {
								List<AccountInfo> datas = new ArrayList<AccountInfo>();
								JSONObject result = new JSONObject(response);
								JSONArray array = result.getJSONArray("body");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array.getJSONObject(i);
									AccountInfo mAccountInfo = new AccountInfo();
									mAccountInfo.setFlag(1);
									mAccountInfo.setTrans_date(jsonObject.getString("trans_date"));
									mAccountInfo.setMoney(jsonObject.getDouble("money"));
									// 与上一页最后日期相同时不重复添加日期头
									if(!(i == 0 && date.equals(mAccountInfo.getTrans_date()))){
										datas.add(mAccountInfo);
									}
									// Updated for every day, so after the loop it holds the last
									// day of this page for the check on the next page.
									date =jsonObject.getString("trans_date");
									JSONArray listCount = jsonObject.getJSONArray("listCount");
									for (int j = 0; j < listCount.length(); j++) {
										AccountInfo entryInfo = gson.fromJson(listCount.getJSONObject(j).toString(), AccountInfo.class);
										entryInfo.setFlag(2);
										datas.add(entryInfo);
									}
								}
								// Page 1 (first load, refresh or new filter) replaces the rows,
								// and any later page appends.
								if(currPage == 1){
									listAdapter.setList(datas);
								}else{
									listAdapter.addAll(datas);
								}
							}
						} catch (Exception e) {
							checkoutRefreshIsOver();
							showToast(getString(R.string.exception_getdata));
							e.printStackTrace();
							// Malformed JSON also rolls back a load-more page.
							if (currPage > 1) {
								currPage--;
							}
						}
					}
				}, ApiUtil.selectQuerySettle_url);
	}

	HashMap<String, String> orderInfos;
	List<String> keyData;
	/**
	 * Sends only the merchant and tempOrderId, and it is driven by onItemClick.
	 */
	private void selectSettleRecordDetail() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("settleId", tempOrderId);
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.selectQuerySettledDetail_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						checkoutRefreshIsOver();
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
					}

					@Override
					public void onResponse(String response) {
						LogUtils.d("selectSettleRecordDetail : onResponse = " + response);
						dismissProgressDialog();
						checkoutRefreshIsOver();
						try {
							JsonHeader model = new Gson().fromJson(response, JsonHeader.class);
							JsonHeader.HeaderEntity header = model.getHeader();
							if (!header.getSucceed()) {
								showToast(header.getErrMsg());
							} else {
								AccountDetailInfo detailModel = new Gson().fromJson(response, AccountDetailInfo.class);
								// A HashMap keeps no order, so keyData records the order in which
								// the detail screen lists the labels.
								HashMap<String, String> orderInfos = new HashMap<String, String>();
								List<String> keyData = new ArrayList<String>();
								orderInfos.put("结算卡号:", detailModel.getBody().getIn_acc_no());
								orderInfos.put("发卡机构:", detailModel.getBody().getBank_name());
								orderInfos.put("结算订单:", detailModel.getBody().getOrder_no());
								orderInfos.put("到账时间:", TimeUtil.longToString(detailModel.getBody().getCreate_time(), "yyyy-MM-dd HH:mm"));
								orderInfos.put("结算方式:", detailModel.getBody().getSettle_type_n());
								orderInfos.put("结算状态:", detailModel.getBody().getSettle_status());
								keyData.add("结算卡号:");
								keyData.add("发卡机构:");
								keyData.add("结算订单:");
								keyData.add("到账时间:");
								keyData.add("结算方式:");
								keyData.add("结算状态:");
								// Settle types "1" and "2" add the same four money rows. Any other
								// type shows only the six common rows.
								if("1".equals(detailModel.getBody().getSettle_type())) {
									orderInfos.put("支付方式", "3".equals(pressPayMethod) ? "微信" : "刷卡");
									orderInfos.put("出款金额",  MathUtil.twoNumber( detailModel.getBody().getAmount()));
									orderInfos.put("到账手续费",  MathUtil.twoNumber(detailModel.getBody().getFee_amount()));
									orderInfos.put("实际到账",  MathUtil.twoNumber(detailModel.getBody().getOut_amount()));
									
									keyData.add("支付方式");
									keyData.add("出款金额");
									keyData.add("到账手续费");
									keyData.add("实际到账");
								} else if("2".equals(detailModel.getBody().getSettle_type())) {
									orderInfos.put("支付方式", "3".equals(pressPayMethod) ? "微信" : "刷卡");
									orderInfos.put("出款金额",  MathUtil.twoNumber( detailModel.getBody().getAmount()));
									orderInfos.put("到账手续费",  MathUtil.twoNumber(detailModel.getBody().getFee_amount()));
									orderInfos.put("实际到账",  MathUtil.twoNumber(detailModel.getBody().getOut_amount()));
									
									keyData.add("支付方式");
									keyData.add("出款金额");
									keyData.add("到账手续费");
									keyData.add("实际到账");
								}
								
								Bundle bundle = new Bundle();
								bundle.putString("title", "到账详情");
								bundle.putString("time", TimeUtil.longToString(detailModel.getBody().getCreate_time(), "yyyy-MM-dd HH:mm"));
								bundle.putString("settle_type", detailModel.getBody().getSettle_type());
								// The headline amount is the amount actually received
								// (out_amount), formatted by MathUtil.twoNumber, alongside the
								// fee.
								bundle.putString("money", MathUtil.twoNumber(detailModel.getBody().getOut_amount()));
								bundle.putString("merchant_fee", MathUtil.twoNumber(detailModel.getBody().getFee_amount()));
								bundle.putSerializable("datas", orderInfos);
								// The cast is needed because putSerializable takes a Serializable
								// and the variable is typed as List.
								bundle.putSerializable("keyDatas", (Serializable) keyData);
								goActivity(DZDetailActivity.class, bundle);
							}
						} catch (Exception e) {
							checkoutRefreshIsOver();
							showToast(getString(R.string.exception_getdata));
							e.printStackTrace();
						}
					}
				}, ApiUtil.selectQuerySettledDetail_url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(getClass().getName() + "--onActivityResult"+ (data != null ? data.getStringExtra("startDate") : null));
		// Only a successful result for the date-filter request code is handled; any other result
		// is just logged.
		if (resultCode == Activity.RESULT_OK && requestCode == BaseCons.RESULTCODE_RECORDDATE) {
			// Old rows are cleared at once, so rows from the previous filter are not shown while
			// the new page loads.
			listAdapter.removeAll();
			currPage = 1;
			date = "";
			// The filter screen supplies the settle type and time range, which every later refresh
			// and load-more reuses.
			payMethod = data.getStringExtra("dz_type");
			mStrStartTime = data.getStringExtra("startDate");
			mStrEndTime = data.getStringExtra("endDate");
			selectSettleRecord(); 
		}
	}

	@Override
	public void onRefresh() {
		onMyRefresh();
	}

	@Override
	public void onLoad() {
		onLoadMore();
	}
	
	boolean isFirst = true;
	/**
	 * trans_date of the last day header handled, carried from page to page to avoid duplicate
	 * headers.
	 */
	private String  date = "";
	/**
	 * Loads only on the first call. Later calls rely on refresh, load-more or a new filter to
	 * reload.
	 */
	public void onShow() {
		if(isFirst){
			selectSettleRecord();
		}
		isFirst = false;
	} 
	
}
