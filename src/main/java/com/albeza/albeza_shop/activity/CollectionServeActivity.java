/*
 * Lists the merchant's collection-service products one page at a time. onStart resets currPage to
 * 1 and requests a page. A successful response replaces the adapter list when the server marks it
 * as the first page, otherwise appends to it, and then increments currPage. onLoadMore keeps
 * requesting until lastPage is set. onStart also refreshes the stored merchant status unless it is
 * already "4". Tapping a product opens ServeDetailActivity with a tag derived from its status, and
 * onDestroy cancels outstanding product requests by their URL tag.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.adapter.CollectServeAdapter;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.ServerProductInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

public class CollectionServeActivity extends ABBaseRefreshActivity<ContentBean> implements
		View.OnClickListener {
	private TextView tvConnect,tvKsn;
	private Button btnConfirm, btnLinKDevice;
	private RelativeLayout layout_noLinkDevice;

	/**
	 * Holds only the content of the most recently loaded page.
	 */
	private List<ContentBean> contentBeans;
	boolean lastPage = false;
	/**
	 * One-based page number sent as "p"; it always names the next page to fetch.
	 */
	int currPage = 1;
	/**
	 * Overwritten from the response header's error field on each successful page.
	 */
	String bp_id = "-1";
	/**
	 * Sent as terminalNo; it starts as an empty string.
	 */
	String ksn = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_collection_serve;
	}

	@Override
	protected void initView() {
		super.initView();

		layout_noLinkDevice = getViewById(R.id.collection_serve_r2);
		tvKsn = getViewById(R.id.collection_serve_machine_number);
		tvConnect = getViewById(R.id.collection_serve_connect);

		btnConfirm = getViewById(R.id.collection_serve_apply_btn);
		btnLinKDevice = getViewById(R.id.btn_conn_device);
	}

	@Override
	protected void eventOnClick() {
		super.eventOnClick();
		btnConfirm.setOnClickListener(this);
		btnLinKDevice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collection_serve_apply_btn:
			goActivity(CaptureActivity.class);
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resetting to 1 on each onStart means returning to the screen reloads from the first page
		// and replaces the list.
		currPage = 1;
		reqProduct();
		// 商户状态不是4时,重新查询商户状态
		if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
			reqMerStatus();
		}
	}

	private void reqProduct() {
		Map<String, String> maps = ApiUtil.getParams();
		maps.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		maps.put("terminalNo", ksn);
		maps.put("p", currPage + "");
		showProgressDialog();
		// The trailing tag is the same URL that onDestroy passes to cancel.
		OkHttpClientManager.postAsyn(ApiUtil.server_getproduct_url, maps,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						// Called on both the error and the response path, before anything else, so
						// the refresh or load-more state ends either way.
						checkoutRefreshIsOver();
						showToast(getString(R.string.network_err));
					}

					@Override
					public void onResponse(String response) {
						LogUtils.d("reqServerDetail : onResponse = " + response);
						dismissProgressDialog();
						checkoutRefreshIsOver();
						try {
							ServerProductInfo merInfo = new Gson().fromJson(
									response, ServerProductInfo.class);
							if (!merInfo.getHeader().isSucceed()) {
								showToast(merInfo.getHeader().getErrMsg());
							} else {
								contentBeans = merInfo.getBody().getContent();
								lastPage = merInfo.getBody().isLastPage();
								boolean isFirst = merInfo.getBody()
										.isFirstPage();
								bp_id = merInfo.getHeader().getError();

								// If the server flags the page as first, e.g. after onStart reset
								// currPage to 1, the list is replaced; later pages are appended.
								if (isFirst) {
									listAdapter.setList(contentBeans);
								} else {
									listAdapter.addAll(contentBeans);
								}
								// Incremented only after a successful page, so a failed load-more
								// asks for the same page again.
								currPage++;

							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(
									getString(R.string.exception_getdata));
						}
					}
				}, ApiUtil.server_getproduct_url);
	}

	/** 查询商户状态码接口 */
	private void reqMerStatus() {
		Map<String, String> maps = ApiUtil.getParams();
		maps.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

		// No progress dialog and no error handling; it only updates stored data silently.
		OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, maps,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						LogUtils.d("getMerStatusApi ：response = " + response);
						MerStatusModel model = new Gson().fromJson(response,
								MerStatusModel.class);
						// The new status is saved only on success; once it is "4", onStart no
						// longer calls this.
						if (model.getHeader().getSucceed()) {
							UserData data = UserData.getUserDataInSP();
							data.setMerStatus(model.getBody().getStatus());
							data.saveUserInfo();
						}
					}

				});
	}

	/** 将审核成功的项提前放到第一位 */
	private void sortContent(List<ContentBean> contentBeans, String bp_id) {
		// Finds the first item whose bp_id equals the given one. If its status is "4", it is
		// marked as in use and moved to the front; either way the search stops at that match.
		// Example: bp_id "7" with [A(5), B(7, status 4)] becomes [B, A].
		if (contentBeans == null || TextUtils.isEmpty(bp_id)) {
			return;
		}

		int size = contentBeans.size();
		for (int i = 0; i < size; i++) {
			if (bp_id.equals("" + contentBeans.get(i).getBp_id())) {
				if ("4".equals(contentBeans.get(i).getStatus())) {
					ContentBean contentBean = contentBeans.get(i);
					contentBean.setUse_ing(true);
					contentBeans.remove(i);
					contentBeans.add(0, contentBean);
				}
				break;
			}
		}
	}

	/**
	 * 获取list的适配器
	 *
	 */
	@Override
	public ABBaseAdapter getListAdapter() {
		return new CollectServeAdapter(mContext, 0);
	}

	/**
	 * 获取当前activity title的名称
	 */
	@Override
	public String getTitleString() {
		return getResources().getString(R.string.collection_serve);
	}

	@Override
	public void onMyRefresh() {
	}

	@Override
	public void onLoadMore() {
		// On the last page no request is made; only the loading state is ended.
		if (lastPage) {
			checkoutRefreshIsOver();
		} else {
			reqProduct();
		}
	}

	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Status "1" or "2" maps to tag "checking", "3" to "fail" and "4" to "success"; bundle is
		// the inherited field, reassigned in each matching branch.
		ContentBean contentBean = listAdapter.getItem(position);

		// 审核中
		if ("1".equals(contentBean.getStatus())
				|| "2".equals(contentBean.getStatus())) {
			// status 1 与 2 都是表示审核中
			bundle = new Bundle();
			bundle.putString("tag", "checking");
		} else if ("3".equals(contentBean.getStatus())) {
			bundle = new Bundle();
			bundle.putString("tag", "fail");
		} else if ("4".equals(contentBean.getStatus())) {
			bundle = new Bundle();
			bundle.putString("tag", "success");
		}

		// The bp id goes to the detail screen as a string in every case.
		bundle.putString("bpid", contentBean.getBp_id() + "");
		goActivity(ServeDetailActivity.class, bundle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any product request still pending, using the URL tag set in reqProduct.
		OkHttpClientManager.cancel(ApiUtil.server_getproduct_url);
	}
}
