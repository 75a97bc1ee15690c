/*
 * Paged withdrawal-record list built on ABBaseRefreshActivity. eventOnClick makes the first load.
 * Pull-to-refresh resets to page 1, and load-more advances currPage until the server reports the
 * last page. A result from TXRecordDateActivity replaces the status and date filters and reloads
 * from page 1. txRecordApi sends the filters and page number, replaces the list for page 1 and
 * appends for later pages; tapping a row opens TXDetailsActivity with that record's settle order.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.adapter.TXRecordAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现记录
 */
public class TXRecordActivity extends ABBaseRefreshActivity<TXInfo> {
    /**
     * Pages count from 1. The counter is advanced before a load-more request and rolled back when
     * that request fails.
     */
    private int currPage = 1;//当前页面
    /**
     * Set from each successful response's lastPage flag; until the first response, load-more is
     * allowed.
     */
    private boolean isLastPage = false;//是否是最后一页
    private String status;//提现状态
    private String mStrStartTime;//开始时间
    private String mStrEndTime;//结束时间

    @Override
    protected void initView() {
        super.initView();
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightResource(R.drawable.tx_filter_btn_selector);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TXRecordDateActivity.class);
                startActivityForResult(intent, 107);
            }
        });
        // The first load uses page 1, before any filter values have been set.
        txRecordApi();
    }

    @Override
    public ABBaseAdapter<TXInfo> getListAdapter() {
        return new TXRecordAdapter(mContext);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.tixian_record);
    }

    @Override
    public void onMyRefresh() {
        currPage = 1;
        txRecordApi();//提现记录
    }

    @Override
    public void onLoadMore() {
        // On the last page no request goes out, so checkoutRefreshIsOver is called here directly,
        // since txRecordApi is not there to call it.
        if (isLastPage) {
            showToast("已经是最后一页了");
            checkoutRefreshIsOver();
        } else {
            currPage++;
            txRecordApi();//提现记录
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is tested. The status, startDate and endDate extras replace the filters,
        // the old rows are cleared and paging restarts at page 1.
        if (resultCode == RESULT_OK) {
            listAdapter.removeAll();
            status = data.getStringExtra("status");
            mStrStartTime = data.getStringExtra("startDate");
            mStrEndTime = data.getStringExtra("endDate");
            currPage = 1;
            txRecordApi();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Concatenating with "" turns a null settle order into the text "null".
        bundle.putString("settleOrder", "" + listAdapter.getDatas().get(position).getSettle_order());
        goActivity(TXDetailsActivity.class, bundle);
    }

    /**
     * 获取提现记录
     */
    private void txRecordApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();

        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("settleStatus", status);
        // A date of "0" is sent as an empty string; any other value, including null, is sent as it
        // is.
        params.put("stime", "0".equals(mStrStartTime) ? "" : mStrStartTime);
        params.put("etime", "0".equals(mStrEndTime) ? "" : mStrEndTime);
        params.put("p", currPage + "");
        OkHttpClientManager.postAsyn(ApiUtil.tx_record_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                // For example, if loading page 3 fails, currPage drops back to 2, so the next
                // load-more asks for page 3 again; page 1 is never decremented.
                if (currPage > 1) currPage--; // 加载更多失败, 下次再取这一页
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                LogUtils.d("txRecordApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader info = gson.fromJson(response, JsonHeader.class);
                    if (info.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response).getJSONObject("body");
                        Type type = new TypeToken<List<TXInfo>>() {}.getType();
                        List<TXInfo> txInfos = new Gson().fromJson(object.getJSONArray("content").toString(), type);
                        // Page 1 replaces the adapter contents, so a refresh or a new filter
                        // discards older rows; later pages are appended.
                        if (currPage == 1) {
                            listAdapter.setList(txInfos);
                        } else {
                            listAdapter.addAll(txInfos);
                        }
                        // Read after the list is updated. A missing lastPage key throws into the
                        // catch and leaves isLastPage at its previous value.
                        isLastPage = object.getBoolean("lastPage");
                    } else {
                        if (currPage > 1) currPage--; // 加载更多失败, 下次再取这一页
                        showToast(info.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }
}
