/*
 * Shows per-shop trade data for a date range, with a line of total count and amount above the
 * paged list. Both dates start as today in yyyy-MM-dd. The title's right button opens
 * StoreQueryActivity with the current range; its result sets the new range and reloads page 1.
 * getStoreDataApi sends the page and range, fills the total line and replaces or appends rows.
 * Tapping a row does nothing.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.adapter.StoreDataAdapter;
import com.albeza.albeza_shop.model.StoreInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;
import java.util.Map;

/**
 * @Package_name: com.albeza.albeza_shop.activity.
 * @Description: 门店交易数据.
 */
public class StoreDataActivity extends ABBaseRefreshActivity {
    private List<StoreInfo.Content> data;
    /**
     * Summary row whose right text shows the totals from the latest successful response.
     */
    private LeftRightText totalLrt;

    /**  是否是最后一页. */
    private boolean lastPage = false;

    /**  获取第几页. */
    private int pageNo = 1;

    /**  开始日期. */
    private String startTime = TimeUtil.getCurrentTime("yyyy-MM-dd");
    /**  结束日期. */
    private String endTime = TimeUtil.getCurrentTime("yyyy-MM-dd");

    /**  总金额. */
    private String totalAmount = "0.00";

    /**  总笔数. */
    private String totalCount = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_data;
    }

    @Override
    protected void initView() {
        super.initView();
        // The title bar is looked up after the base setup, because eventOnClick attaches the query
        // button to it.
        titleBar = getViewById(R.id.titleBar);
        totalLrt = getViewById(R.id.lrt_store_total);

    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);

        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StoreQueryActivity.class);
                // The current range is passed only when both ends are non-empty, so the query
                // screen can prefill it.
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    intent.putExtra("start_time", startTime);
                    intent.putExtra("end_time", endTime);
                }
                startActivityForResult(intent, 0);
            }
        });

        // The first load runs here, after the listeners are attached; onResume does not start it.
        getStoreDataApi();
    }

    //查询交易数据
    public void getStoreDataApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("pageNo", pageNo+"");
        // The start date goes under the createTime key; the end date goes under endTime.
        params.put("createTime", startTime);
        params.put("endTime", endTime);

        OkHttpClientManager.postAsyn(ApiUtil.store_data_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                if (pageNo > 1) pageNo--; // a failed load-more asks for the same page next time
                showToast(getString(R.string.network_err));

            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getStoreData = " + response);
                dismissProgressDialog();
                // The indicator is stopped before parsing, so both the success and the failure
                // branch leave it stopped.
                checkoutRefreshIsOver();
                Gson gson = new Gson();
                StoreInfo storeInfo = gson.fromJson(response, StoreInfo.class);
                if (!storeInfo.getHeader().getSucceed()) {
                    showToast(storeInfo.getHeader().getErrMsg());
                    if (pageNo > 1) pageNo--; // a failed load-more asks for the same page next time
                } else {
                    // Paging data sits under shopList in the body, next to totalMap, unlike the
                    // flat body that StoreActivity reads.
                    lastPage = storeInfo.getBody().getShopList().isLastPage();
                    data = storeInfo.getBody().getShopList().getContent();

                    totalAmount = storeInfo.getBody().getTotalMap().getTotalAmount();
                    totalCount = storeInfo.getBody().getTotalMap().getTotalCount();

                    // The total line changes only when both values are non-empty; otherwise the
                    // old text stays. For example, count "3" and amount "12.50" give "共3笔    ¥
                    // 12.50".
                    if (!TextUtils.isEmpty(totalAmount) && !TextUtils.isEmpty(totalCount)) {
                        totalLrt.setRightText("共" + totalCount + "笔    ¥ " + totalAmount);
                    }

                    // A null content list leaves the rows untouched; an empty list on page 1
                    // clears them.
                    if (data != null) {
                        if (pageNo == 1) {
                            listAdapter.setList(data);
                        } else {
                            listAdapter.addAll(data);
                        }
                    }
                }
            }
        }, ApiUtil.store_data_url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any returned intent replaces the range, whatever the codes are; a return without data
        // keeps the old range.
        if (data != null) {
            startTime = data.getStringExtra("start_time");
            endTime = data.getStringExtra("end_time");
            // The new range starts again from page 1, which replaces the rows already shown.
            onMyRefresh();
        }
    }

    @Override
    public ABBaseAdapter<StoreInfo.Content> getListAdapter() {
        return new StoreDataAdapter(mContext);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.store_trade_data);
    }

    @Override
    public void onMyRefresh() {
        pageNo = 1;
        getStoreDataApi();
    }

    @Override
    public void onLoadMore() {
        // Past the last page no request is sent; the indicator is stopped after the toast.
        if (lastPage) {
            showToast("暂无数据");
            checkoutRefreshIsOver();
        } else {
            pageNo += 1;
            getStoreDataApi();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
