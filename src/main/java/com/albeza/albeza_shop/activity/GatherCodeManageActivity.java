/*
 * Manages the merchant's payment codes. The list shows the codes for the selected tab status and
 * store, and lets the user add, open or discontinue one. getGatherCodeInfoApi is the only loader.
 * onResume, tab changes, store selection and a successful deletion all reach it through
 * onMyRefresh, which sends the shared status and shopId fields as request parameters. Adding opens
 * GatherCodeModifyActivity, tapping a normal code opens GatherCodeDetailActivity, and the store
 * row opens StoreActivity, whose result sets shopId.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.adapter.GatherCodeManageAdapter;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 收款码管理
 */
public class GatherCodeManageActivity extends ABBaseRefreshActivity<GatherCodeInfo.BodyEntity> implements TitleBar.RightBtnOnClickListener,View.OnClickListener ,AdapterView.OnItemLongClickListener,TabLayout.OnTabSelectedListener
{
	private TitleBar titleBar;
	private ListView listView;
	/**
	 * Request codes for the add screen and the detail screen; onActivityResult does not branch on
	 * them, only on whether an "id" extra came back.
	 */
	private static final int REQUEST_CODE_ADD_CODE = 1;
	private static final int REQUEST_CODE_MODIFY_CODE = 2;
	private TabLayout tabLayout;
	/**
	 * Tab titles in order; onTabSelected maps index 0 to STUTUS_USING and index 1 to
	 * STUTUS_GIVEUP.
	 */
	private String[] mTitles = {"正常","已弃用"};
	private static final String STUTUS_USING = "2";
	private static final String STUTUS_GIVEUP = "3";
	/**
	 * Status sent with each list request; it starts as STUTUS_USING so the first load matches the
	 * first tab.
	 */
	private String status = STUTUS_USING;
	/**
	 * Store filter sent as "shopId"; it stays an empty string until a store is chosen in
	 * StoreActivity.
	 */
	private String shopId = "";
	private LeftRightText storeLrt;
	private RelativeLayout storeLayout;
	@Override protected int getLayoutId()
	{
		return R.layout.activity_clerk_manage;
	}
	
	@Override protected void initView()
	{
		super.initView();
		titleBar = (TitleBar) getViewById(R.id.titleBar);
		tabLayout = (TabLayout) getViewById(R.id.tabLayout);
		listView = (ListView) getViewById(R.id.listView);

		// The shared layout hides these by default in other screens' use, so the tabs and the
		// store selector row are made visible here.
		tabLayout.setVisibility(View.VISIBLE);
		storeLrt = (LeftRightText) getViewById(R.id.lrt_store);
		storeLayout = (RelativeLayout) getViewById(R.id.layout_store_select);
		storeLayout.setVisibility(View.VISIBLE);
	}
	
	@Override protected void eventOnClick()
	{
		super.eventOnClick();
		titleBar.setRightBtnOnClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Only pull-down refresh is enabled and onLoadMore is empty, so each load fetches the
		// whole list for the current tab and store in one request.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);//只设置为下拉刷新
		for (int i = 0; i < mTitles.length; i++)
		{
			tabLayout.addTab(tabLayout.newTab().setText(mTitles[i]));   
		}
		// Posted to the view's queue so the reflection on the tab strip runs after the tabs added
		// above are in place.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				setIndicator(tabLayout, 60, 60);//每个标签的左右边距，单位dp
			}
		});
		tabLayout.setOnTabSelectedListener(this);
		storeLrt.setOnClickListener(this);
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_right:
				bundle = new Bundle();
				// This flag makes GatherCodeModifyActivity run in add mode.
				bundle.putString("intent_flag","add_gather_code");//代表新增收款码
				goActivityForResult(GatherCodeModifyActivity.class,bundle,REQUEST_CODE_ADD_CODE);
				break;
			case R.id.lrt_store:
				bundle = new Bundle();
				bundle.putString("intent_flag", getString(R.string.pay_code));//跳转StoreActivity的标识
				bundle.putBoolean("tag", true);
				goActivityForResult(StoreActivity.class, bundle,0);
				break;
		}
	}

	GatherCodeInfo.BodyEntity codeInfo;
	@Override public void onItemClick(AdapterView<?> parent,final View view,final int position,long id)
	{
		// Only codes on the normal tab open the detail screen; taps on the discontinued tab do
		// nothing.
		if (STUTUS_USING.equals(status))
		{
			codeInfo = listAdapter.getDatas().get(position);
			bundle = new Bundle();
			bundle.putString("code_no",codeInfo.getSn());
			bundle.putString("code_id",codeInfo.getGather_code());
			bundle.putString("code_name",codeInfo.getGather_name());
			switch (status)
			{
				case STUTUS_USING:
					bundle.putString("status","正常");
					break;
				case STUTUS_GIVEUP:
					bundle.putString("status","已弃用");
					break;
			}

			bundle.putString("name",codeInfo.getShop_name());
			bundle.putString("id",codeInfo.getShop_id());
			goActivityForResult(GatherCodeDetailActivity.class,bundle,REQUEST_CODE_MODIFY_CODE);

		}

	}

	@Override public boolean onItemLongClick(AdapterView<?> parent,View view,final int position,long id)
	{
		CustomDialog dialog = new CustomDialog(mContext);
		dialog.setTitles(getString(R.string.code_delete))
				.setMessage(getString(R.string.code_delete_tips))
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override public void onClick(View v)
					{
						// A code whose gather code begins with "jh" in any letter case, e.g.
						// "JH0001", is refused with a toast and no request is sent.
						if (listAdapter.getDatas().get(position).getGather_code().toLowerCase().startsWith("jh"))
						{
							showToast("该收款码不可弃用");
						}
						else
						{
							delGatherCodeApi(listAdapter.getDatas().get(position).getGather_code());
						}
					}
				})
				.setPositionBg(R.drawable.red_corners_selected)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override public void onClick(View v)
					{

					}
				});
		dialog.show();

		return true;
	}

	@Override public ABBaseAdapter<GatherCodeInfo.BodyEntity> getListAdapter()
	{
		return new GatherCodeManageAdapter(mContext);
	}
	
	@Override public String getTitleString()
	{
		return getString(R.string.pay_code);
	}
	
	@Override public void onMyRefresh()
	{
		getGatherCodeInfoApi();
	}
	
	@Override public void onLoadMore()
	{
	}

	/**
	 * Runs on first display and on every return to this screen, so additions, edits and deletions
	 * made in other screens are reloaded without needing a result.
	 */
	@Override protected void onResume()
	{
		super.onResume();
		onMyRefresh();
	}

	/**
	 * Only StoreActivity's result carries "id". Android delivers the result before onResume, so
	 * the new shopId is already set when onResume reloads as well.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 只有门店选择会带回门店id
		if (data != null && data.hasExtra("id")) {
			if (resultCode == Activity.RESULT_OK) {
				storeLrt.setRightText(data.getStringExtra("name"));
				shopId = data.getStringExtra("id");
				onMyRefresh();
			}
		}
	}

	/**
	 * 获取所有的收款码
	 */
	public void getGatherCodeInfoApi() {
		showProgressDialog();
		Map<String,String> maps = ApiUtil.getParams();
		maps.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		maps.put("bp_id",UserData.getUserDataInSP().getBkyBpid());
		maps.put("userId", UserData.getUserDataInSP().getUserId());
		maps.put("status",status);
		maps.put("shopId", shopId);
		// Both callbacks call checkoutRefreshIsOver to stop the swipe spinner whichever way the
		// request ends.
		OkHttpClientManager.postAsyn(ApiUtil.get_all_gather_code_info,maps,new OkHttpClientManager.ResultCallback<String>() {
			@Override public void onError(Request request, Exception e) {
				checkoutRefreshIsOver();
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override public void onResponse(String response) {
				checkoutRefreshIsOver();
				dismissProgressDialog();
				LogUtils.d("GatherCode = "+response);
				try {
					GatherCodeInfo codeInfo = new Gson().fromJson(response, GatherCodeInfo.class);
					// A failed header shows the server message and keeps the current list; success
					// replaces the adapter's data with the body. A response that fails to parse or
					// has no header ends in the catch with the data-exception toast.
					if (!codeInfo.getHeader().getSucceed()) {
						showToast(codeInfo.getHeader().getErrMsg());
					}else{
						listAdapter.setList(codeInfo.getBody());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}
			}
		}, ApiUtil.get_clerk_all_info);
	}

	/**
	 * 删除收款码
	 */
	public void delGatherCodeApi(String gatherCode) {
		showProgressDialog();
		Map<String,String> maps = ApiUtil.getParams();
		maps.put("merchantNo",UserData.getUserDataInSP().getMerchantNo());
		maps.put("gatherCode",gatherCode);
		OkHttpClientManager.postAsyn(ApiUtil.del_gather_code_url, maps, new OkHttpClientManager.ResultCallback<String>() {
			@Override public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override public void onResponse(String response) {
				dismissProgressDialog();
				try {
					JsonHeader header = new Gson().fromJson(response,JsonHeader.class);
					// The server message is shown for either outcome; only success reloads the
					// list, so the deleted code drops out.
					showToast(header.getHeader().getErrMsg());
					if (header.getHeader().getSucceed()) {
						getGatherCodeInfoApi();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}
			}
		},ApiUtil.del_gather_code_url);
	}

	/**
	 * 设置指示器的宽度
	 */
	public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
		// Reads the TabLayout's private mTabStrip field by reflection to reach the LinearLayout
		// that holds the tab views.
		Class<?> tabLayoutClass = tabs.getClass();
		Field tabStrip = null;
		try {
			tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		tabStrip.setAccessible(true);
		LinearLayout llTab = null;
		try {
			llTab = (LinearLayout) tabStrip.get(tabs);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Converts dp to pixels with the system display metrics: 60 dp at a density of 2.0 gives
		// 120 px on each side.
		int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
		int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

		for (int i = 0; i < llTab.getChildCount(); i++) {
			View child = llTab.getChildAt(i);
			// Padding is cleared and each tab gets width 0 with weight 1, so the tabs share what
			// is left after margins equally: two tabs on a 1080 px strip with 120 px per side get
			// (1080 - 480) / 2 = 300 px each.
			child.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = left;
			params.rightMargin = right;
			child.setLayoutParams(params);
			child.invalidate();
		}
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// Each selection changes the status filter and reloads; positions other than 0 and 1
		// change nothing.
		switch (tab.getPosition()) {
			case 0:
				status = STUTUS_USING;
				onMyRefresh();
				break;
			case 1:
				status = STUTUS_GIVEUP;
				onMyRefresh();
				break;
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}
}
