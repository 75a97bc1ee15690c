/*
 * Lists the payment code plates of one shop page by page and returns the tapped code to the
 * caller. The shop id comes in the id extra. initView loads page 1 directly. Pull-down refresh
 * resets pageNo to 1, and load-more raises it before calling getStoreGatherCode. A tap puts the
 * gather code under id and its name under name in the result, then finishes.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.adapter.StoreCodeAdapter;
import com.albeza.albeza_shop.model.StoreCodeInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

/**
 * @Package_name: com.albeza.albeza_shop.activity.
 * @Description: 门店码牌管理.
 */
public class StoreCodeActivity extends ABBaseRefreshActivity {

    private List<StoreCodeInfo.Content> data;

    /**  是否是第一页. */
    private boolean firstPage = true;
    /**  是否是最后一页. */
    private boolean lastPage = false;
    /**  获取第几页. */
    private int pageNo = 1;

    StoreCodeInfo.Content content;

    Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clerk_manage;
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.pay_code));
        titleBar.setShowRight(View.GONE);

        // The first load is started here rather than in onResume, so it runs once per creation.
        getStoreGatherCode();
    }

    //查询门店下面的码牌列表
    public void getStoreGatherCode() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The shop whose plates are listed; the caller must supply it as the id extra.
        params.put("shopId", getIntent().getStringExtra("id"));
        params.put("pageNo", pageNo+"");

        OkHttpClientManager.postAsyn(ApiUtil.store_gather_code_list, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                if (pageNo > 1) pageNo--; // a failed load-more asks for the same page next time
                showToast(getString(R.string.network_err));

            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("StoreGatherCode = " + response);
                Gson gson = new Gson();
                StoreCodeInfo gatherInfo = gson.fromJson(response, StoreCodeInfo.class);
                if (!gatherInfo.getHeader().getSucceed()) {
                    showToast(gatherInfo.getHeader().getErrMsg());
                    checkoutRefreshIsOver();
                    if (pageNo > 1) pageNo--; // a failed load-more asks for the same page next time
                } else {
                    checkoutRefreshIsOver();
                    firstPage = gatherInfo.getBody().isFirstPage();
                    lastPage = gatherInfo.getBody().isLastPage();
                    data = gatherInfo.getBody().getContent();

                    // A null or empty page leaves the adapter as it was. A refresh that returns no
                    // plates therefore keeps the rows already shown.
                    if (data != null && data.size() > 0) {
                        if (pageNo == 1) {
                            listAdapter.setList(data);
                        } else {
                            listAdapter.addAll(data);
                        }
                    }

                }
            }
        }, ApiUtil.store_gather_code_list);
    }



    @Override
    public ABBaseAdapter getListAdapter() {
        // The raw adapter type matches the Content items cast back in onItemClick.
        return new StoreCodeAdapter(mContext);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.pay_code);
    }

    @Override
    public void onMyRefresh() {
        pageNo = 1;
        getStoreGatherCode();

    }

    @Override
    public void onLoadMore() {
        // Once the server reports the last page, load-more only stops the indicator and shows a
        // toast.
        if (lastPage) {
            checkoutRefreshIsOver();
            showToast("暂无数据");
        } else {
            // Raised before the request; both failure paths lower it again.
            pageNo += 1;
            getStoreGatherCode();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        content = (StoreCodeInfo.Content) parent.getAdapter().getItem(position);
        intent = new Intent();
        // The gather code goes under the id key and its name under name, matching the keys of
        // StoreActivity's picker result.
        intent.putExtra("id", content.getGatherCode());
        intent.putExtra("name", content.getGatherName());
        setResult(RESULT_OK, intent);
        finish();
    }
}
