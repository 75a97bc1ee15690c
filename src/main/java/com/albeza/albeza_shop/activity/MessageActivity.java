/*
 * Shows the merchant's messages as a paged list that supports both pull-to-refresh and load-more.
 * Each load posts the merchant number and the current page number to the message endpoint. The
 * reply's firstPage flag decides whether the adapter's list is replaced or appended to, and its
 * lastPage flag stops further load-more requests. currPage is shared by refresh, load-more and the
 * request callbacks, which step it back when a later page fails. The empty-state image is shown
 * whenever a request fails or returns no items.
 */
package com.albeza.albeza_shop.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.albeza.albeza_shop.adapter.MessageAdapter;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;
import java.util.Map;

/**
 * 商户消息的Activity
 */
public class MessageActivity extends ABBaseRefreshActivity {
	
	private ImageView iv_nothing;
	/**
	 * Holds only the items of the latest successful reply, not the whole list shown.
	 */
	private List<MerMessage.Content> content;				//消息列表
	private int currPage=1;
	/**
	 * Set from each successful reply; while true, onLoadMore shows a toast and sends no request.
	 */
	boolean lastPage = false;
	String TAG="MessageActivity";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_message;
	}

	@Override
	protected void initView() {
		super.initView();
		iv_nothing = getViewById(R.id.iv_nothing);
		iv_nothing.setVisibility(View.GONE);
	}

	@Override
	protected void eventOnClick() {
		super.eventOnClick();
		// BOTH enables pull-down refresh and pull-up loading, and the load listener sends the
		// latter to onLoadMore.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setOnLoadListener(this);
	}

	@Override
	public ABBaseAdapter<MerMessage.Content> getListAdapter() {
		return new MessageAdapter(mContext);
	}

	@Override
	public String getTitleString() {
		//查询商户消息
		merMessageApi();
		return "商户消息";
	}

	@Override
	public void onMyRefresh() {
		// Going back to page 1 lets the server mark the reply as the first page, so the list is
		// replaced rather than extended.
		currPage=1;
		merMessageApi();
	}

	@Override
	public void onLoadMore() {
		if (lastPage) {
			showToast("已经是最后一页了");

			// No request is sent on this branch, so no callback makes this call; it runs here
			// instead.
			checkoutRefreshIsOver();
		} else {

			// The page number is raised before the request and lowered again if it fails.
			currPage++;
			merMessageApi();
		}
	}
	
	/**
	 * @Description:  商户消息接口，按当前页码查询
	 */
	private void merMessageApi(){
		showProgressDialog();
		Map<String,String> params = ApiUtil.getParams();
		params.put("merNo",UserData.getUserDataInSP().getMerchantNo());
		// The page number is sent as text; for example, currPage 3 becomes "3".
		params.put("p", currPage+"");
		OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Log.i(TAG, "Exception = " + e.toString());
				dismissProgressDialog();
				checkoutRefreshIsOver();
				if (currPage > 1) currPage--; // 加载更多失败, 下次再取这一页
				iv_nothing.setVisibility(View.VISIBLE);
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				checkoutRefreshIsOver();
				LogUtils.d("merMessageApi : response = "+response);
				Gson gson = new Gson();
				Log.i(TAG, response.toString());
				try {
					MerMessage msg = gson.fromJson(response, MerMessage.class);
					// A reply that parses but reports failure keeps the adapter's current items
					// and only shows the server's error text.
					if (!msg.getHeader().getSucceed()) {
						if (currPage > 1) currPage--; // 加载更多失败, 下次再取这一页
						iv_nothing.setVisibility(View.VISIBLE);
						showToast(msg.getHeader().getErrMsg());
					} else {
						content = msg.getBody().getContent();
						// Both a null and an empty item list count as no messages.
						if (content==null ||content.size()==0) {
						iv_nothing.setVisibility(View.VISIBLE);
						}else{
							iv_nothing.setVisibility(View.GONE);
						}
						boolean firstPage = msg.getBody().getFirstPage();
						lastPage = msg.getBody().getLastPage();
						// The server's firstPage flag, not currPage, decides between replacing and
						// appending.
						if (firstPage) {
							listAdapter.setList(content);
						} else {
							listAdapter.addAll(content);
						}
						
					}
				} catch (Exception e) {
					if (currPage > 1) currPage--; // 加载更多失败, 下次再取这一页
					iv_nothing.setVisibility(View.VISIBLE);
					showToast(getString(R.string.exception_getdata));
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending message request, which is keyed by its URL, when the screen is
		// destroyed.
		OkHttpClientManager.cancel(ApiUtil.mer_message_url);		//取消商户消息接口
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}



}
