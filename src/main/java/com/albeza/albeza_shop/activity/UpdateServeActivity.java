/*
 * List screen built on ABBaseRefreshActivity that shows a CollectServeAdapter with swipe refresh
 * disabled. initView reads the "tag" extra from the inherited bundle and compares it with DEVICE
 * or SCANCODE. onLoadMore ends the refresh state through checkoutRefreshIsOver once lastPage is
 * true.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.adapter.CollectServeAdapter;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;

public class UpdateServeActivity extends ABBaseRefreshActivity implements View.OnClickListener {
	/**
	 * Expected values of the "tag" bundle entry read in initView.
	 */
	public static final String DEVICE = "device";
	public static final String SCANCODE = "scanCode";
	private String intentFlag;
	private List<ContentBean> contentBeans;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_update_serve;
	}

	boolean lastPage = false;
	int currPage = 1;

	@Override
	protected void initView() {
		super.initView();
		// The inherited bundle must be non-null here; calling equals on the constants means a
		// missing tag, which yields null, matches neither branch instead of throwing.
		intentFlag = bundle.getString("tag");
		if (DEVICE.equals(intentFlag)) {

		} else if (SCANCODE.equals(intentFlag)) {

		}
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
	}

	@Override
	protected void eventOnClick() {
		super.eventOnClick();
	}

	@Override
	public ABBaseAdapter getListAdapter() {
		return new CollectServeAdapter(this, 2);
	}

	@Override
	public String getTitleString() {
		return null;
	}

	@Override
	public void onMyRefresh() {

	}

	@Override
	public void onLoadMore() {
		if (lastPage) {
			checkoutRefreshIsOver();
		} else {

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	}

	@Override
	public void onClick(View v) {

	}
}
