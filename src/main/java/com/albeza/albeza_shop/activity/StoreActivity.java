/*
 * Shows the merchant's shops as a paged pull-to-refresh list, then either opens a shop for editing
 * or returns the picked shop to the caller. The intent_flag extra chooses the mode. When it equals
 * the store string, the title's add button stays visible and a tap opens StoreManageActivity in
 * modify mode. Otherwise a tap puts the shop's name and id in the result and finishes. onMyRefresh
 * and onLoadMore set pageNo and call getStoreListApi, whose callback replaces the adapter list on
 * page 1 and appends to it on later pages.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.adapter.StoreAdapter;
import com.albeza.albeza_shop.model.StoreInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;
import java.util.Map;

/**
 * @Package_name: com.albeza.albeza_shop.activity.
 * @Description: 门店管理.
 */
public class StoreActivity extends ABBaseRefreshActivity {

    private TitleBar titleBar;
    /**
     * Caller's mode flag: compared with the store string in initView and onItemClick, and passed
     * to the adapter.
     */
    private String intentFlag;
    private List<StoreInfo.Content> data;
    /**
     * Reused on each tap to hold the tapped row and the extras for the next screen.
     */
    StoreInfo.Content content;
    Bundle bundle;

    /** 是否是第一页. */
    private boolean firstPage = true;
    /** 是否是最后一页. */
    private boolean lastPage = false;
    /** 是否需要全部. */
    private boolean needAll = false;
    /** 获取第几页. */
    private int pageNo = 1;

    private RelativeLayout storeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clerk_manage;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.titleBar);
        titleBar.setTitleText(getString(R.string.store));
        intentFlag = getIntent().getStringExtra("intent_flag");

        // When the "tag" extra is true, the first page gets an extra first entry with an empty
        // shop id and the label 全部. Picking it returns that empty id.
        needAll = getIntent().getBooleanExtra("tag", false);
        // In picker mode the add button in the title bar is hidden.
        if(!getString(R.string.store).equals(intentFlag)) {
            titleBar.setShowRight(View.GONE);
        }

        super.initView();
        // The shared layout holds a store-select bar that this screen never uses, so it is hidden.
        storeLayout = getViewById(R.id.layout_store_select);
        storeLayout.setVisibility(View.GONE);
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // BOTH turns on pull-down refresh and pull-up load-more, which call onMyRefresh and
        // onLoadMore.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                bundle = new Bundle();
                bundle.putString("intent_flag", getString(R.string.store_add));
                goActivity(StoreManageActivity.class, bundle);

            }
        });
    }

    //门店列表
    public void getStoreListApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        // The page number is sent as a decimal string; onMyRefresh resets it to 1 and onLoadMore
        // raises it by one.
        params.put("pageNo", pageNo+"");

        OkHttpClientManager.postAsyn(ApiUtil.get_store_list, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                if (pageNo > 1) pageNo--; // a failed load-more asks for the same page next time
                showToast(getString(R.string.network_err));

            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getStoreList = " + response);
                dismissProgressDialog();
                Gson gson = new Gson();
                StoreInfo storeInfo = gson.fromJson(response, StoreInfo.class);
                // On a server failure the header message is shown and the indicator stops. The
                // list and the paging flags keep their previous values.
                if (!storeInfo.getHeader().getSucceed()) {
                    showToast(storeInfo.getHeader().getErrMsg());
                    checkoutRefreshIsOver();
                    if (pageNo > 1) pageNo--; // a failed load-more asks for the same page next time
                } else {
                    checkoutRefreshIsOver();
                    // firstPage is stored but not read anywhere in this class.
                    firstPage = storeInfo.getBody().isFirstPage();
                    lastPage = storeInfo.getBody().isLastPage();
                    data = storeInfo.getBody().getContent();
                    // The 全部 row is added only on page 1, so it appears once, at the top. For
                    // example, 3 shops on page 1 become 4 rows, with 全部 at index 0.
                    if (needAll && pageNo == 1) {
                        data.add(0, new StoreInfo.Content("", "全部"));
                    }

                    // Page 1 replaces the whole list, so a refresh drops any pages appended
                    // earlier.
                    if (pageNo == 1) {
                        listAdapter.setList(data);
                    } else {
                        listAdapter.addAll(data);
                    }

                }
            }
        }, ApiUtil.get_store_list);
    }

    @Override
    public ABBaseAdapter<StoreInfo.Content> getListAdapter() {
        // The adapter gets the mode flag so it can render rows for management or picking.
        return new StoreAdapter(mContext, intentFlag);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.store);
    }

    @Override
    public void onMyRefresh() {
        pageNo = 1;
        getStoreListApi();

    }

    @Override
    public void onLoadMore() {
        // lastPage comes from the last successful response, so the indicator stops without a
        // request once the server has reported the end.
        if (lastPage) {
            checkoutRefreshIsOver();
            showToast("暂无数据");
        } else {
            // Raised before the request; the failure paths lower it again.
            pageNo += 1;
            getStoreListApi();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getString(R.string.store).equals(intentFlag)) {
            content = (StoreInfo.Content) parent.getAdapter().getItem(position);
            bundle = new Bundle();
            // Modify mode needs the shop id and the current name, which StoreManageActivity uses
            // to detect an unchanged edit.
            bundle.putString("intent_flag", getString(R.string.store_modify));
            bundle.putString("id", content.getShopId());
            bundle.putString("name", content.getShopName());
            goActivity(StoreManageActivity.class, bundle);
        } else {
            // Picker mode returns the same id and name keys that StoreCodeActivity uses; the 全部
            // row returns an empty id.
            content = (StoreInfo.Content) parent.getItemAtPosition(position);
            Intent intent = new Intent();
            intent.putExtra("name", content.getShopName());
            intent.putExtra("id", content.getShopId());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads page 1. This covers the first show and the return from
        // StoreManageActivity after an add, edit or delete.
        onMyRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any list request still tagged with the list URL, so no callback touches this
        // destroyed screen.
        OkHttpClientManager.cancel(ApiUtil.get_store_list);
    }
}
