/*
 * Shows a paged list of the merchant's cashier accounts, filtered by a chosen store, and lets the
 * user add, edit or delete them. Every load goes through getClerkInfoApi, which posts the merchant
 * number, the current page and shopId. Its callback either replaces the adapter's list or appends
 * to it, depending on the swipe layout's state and the server's firstPage flag. The fields page,
 * lastPage and shopId are shared by the refresh, load-more, store-selection and delete paths.
 * onMyRefresh resets page to 1 before loading, and onLoadMore advances it only while lastPage is
 * false.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.adapter.ClerkManageAdapter;
import com.albeza.albeza_shop.model.ClerkInfo;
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

import java.util.List;
import java.util.Map;

/**
 * Supplies the list adapter, title and refresh hooks to the generic refresh base class, and
 * handles the title bar's right button and the store selector itself.
 */
public class ClerkManageActivity extends ABBaseRefreshActivity<ClerkInfo.Content> implements TitleBar.RightBtnOnClickListener, View.OnClickListener {

    private TitleBar titleBar;
    private RelativeLayout storeLayout;
    private LeftRightText storeLrt;
    /**
     * Holds only the content of the latest successful page, not the whole list shown.
     */
    private List<ClerkInfo.Content> data;

    /**
     * Starts empty and is replaced only by the id returned from StoreActivity; it is sent
     * unchanged as shopId in every list request.
     */
    private String shopId = "";
    int totalPage;
    /**
     * A 1-based page number sent as "p". onMyRefresh resets it, onLoadMore increments it, and the
     * failure paths step it back.
     */
    int page = 1;
    /**
     * Set from the server's reply; while true, onLoadMore makes no request.
     */
    boolean lastPage = false;
    /**
     * Set from the server's reply; when true, the reply replaces the list instead of being
     * appended.
     */
    boolean firstPage = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clerk_manage;
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar = (TitleBar) getViewById(R.id.titleBar);
        storeLayout = (RelativeLayout) getViewById(R.id.layout_store_select);
        // Forced visible so the store filter can be chosen on this screen.
        storeLayout.setVisibility(View.VISIBLE);
        storeLrt = (LeftRightText) getViewById(R.id.lrt_store);
        // Assigned to the field inherited from the base class, which eventOnClick then uses for
        // the long-click listener.
        listView = (ListView) getViewById(R.id.listView);
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        titleBar.setRightBtnOnClickListener(this);
        storeLrt.setOnClickListener(this);

        // Returning true consumes the long press, so onItemClick does not also open the edit
        // screen.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                final CustomDialog dialog = new CustomDialog(mContext, 0);
                dialog.setMessage("是否删除收银员？").show();
                dialog.setTitles("温馨提示");
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The position captured at long-press time indexes the adapter's current
                        // data to find the user id to delete.
                        deleteClerkApi(listAdapter.getDatas().get(position).getUser_id());
                    }
                });

                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                bundle = new Bundle();
                // ClerkModifyActivity receives clerk=1 here for a new cashier, and clerk=2 with
                // the cashier's details from onItemClick.
                bundle.putInt("clerk", 1);
                goActivity(ClerkModifyActivity.class, bundle);
                break;
            case R.id.lrt_store:
                bundle = new Bundle();
                bundle.putString("intent_flag", getString(R.string.cashier));
                bundle.putBoolean("tag", true);
                // onActivityResult does not check this request code; any RESULT_OK reply that
                // carries data is treated as a store choice.
                goActivityForResult(StoreActivity.class, bundle, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 获取全部收银员信息
     */
    public void getClerkInfoApi() {

        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The int page goes out as text, e.g. page 3 is sent as "3".
        params.put("p", page + "");
        params.put("shopId", shopId);
        OkHttpClientManager.postAsyn(ApiUtil.get_clerk_all_info, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {

                dismissProgressDialog();

                checkoutRefreshIsOver();
                if (page > 1) page--; // a failed load-more asks for the same page next time

                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {

                dismissProgressDialog();

                LogUtils.showLogCompletion("clerkList", response);

                if (response != null) {
                    Gson gson = new Gson();
                    ClerkInfo info = gson.fromJson(response, ClerkInfo.class);
                    if (!info.getHeader().getSucceed()) {
                        showToast(info.getHeader().getErrMsg());
                        checkoutRefreshIsOver();
                        if (page > 1) page--; // a failed load-more asks for the same page next time
                        // A failed reply with no body empties the list. For example, after
                        // switching stores, cashiers from the previous store are not left on
                        // screen.
                        if (info.getBody() == null) {
                            // 无数据
                            listAdapter.removeAll();
                        }

                    } else {
                        totalPage = info.getBody().getTotalPages();
                        firstPage =info.getBody().isFirstPage();
                        lastPage = info.getBody().isLastPage();
                        data = info.getBody().getContent();
                        // A pull-to-refresh or a reply marked firstPage replaces the list. This
                        // way the page-1 load from onResume also replaces the list even though no
                        // pull gesture is active.
                        if (mSwipeLayout.isRefreshing() || firstPage) {
                            listAdapter.removeAll();
                            // An empty or null page leaves the list cleared, with nothing added.
                            if (data != null && data.size() > 0) {
                                listAdapter.setList(data);
                            }
                            mSwipeLayout.setRefreshing(false);
                        } else if (mSwipeLayout.isLoading()) {
                            if (data != null && data.size() > 0) {
                                listAdapter.addAll(data);
                            }
                            mSwipeLayout.setLoading(false);
                        }
                    }
                }
            }
        }, ApiUtil.get_clerk_all_info);
    }

    /**
     * 删除收银员
     *
     */
    public void deleteClerkApi(String userId) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", userId);
        OkHttpClientManager.postAsyn(ApiUtil.delete_clerk, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {

                dismissProgressDialog();

                checkoutRefreshIsOver();

                // Only the header of the delete reply is parsed; its message is shown to the user.
                Gson gson = new Gson();
                JsonHeader header = gson.fromJson(response, JsonHeader.class);
                showToast(header.getHeader().getErrMsg());
                if (header.getHeader().getSucceed()) {
                    // The server's message is shown whether or not the delete succeeded, and the
                    // list is reloaded from page 1 only on success.
                    onMyRefresh();
                }
            }
        }, ApiUtil.delete_clerk);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        bundle = new Bundle();
        // The item is read from the adapter attached to the clicked list, so the bundle reflects
        // the row as displayed.
        ClerkInfo.Content clerkInfo = (ClerkInfo.Content) parent.getAdapter().getItem(position);
        bundle.putString("phone", clerkInfo.getMobilephone());
        bundle.putString("clerk_name", clerkInfo.getUser_name());
        bundle.putInt("clerk", 2);
        // The key is spelled "uerId", so the receiving screen must read it under that exact name.
        bundle.putString("uerId",clerkInfo.getUser_id());
        bundle.putString("name",clerkInfo.getShop_name());
        bundle.putString("id",clerkInfo.getShop_id());
        goActivityForResult(ClerkModifyActivity.class, bundle, -1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignored unless the result is OK and carries data, so backing out of StoreActivity keeps
        // the current filter.
        if(data!=null && resultCode == Activity.RESULT_OK){
            storeLrt.setRightText(data.getStringExtra("name"));
            shopId = data.getStringExtra("id");
            // The list reloads from page 1 with the new shopId, so old pages do not mix with the
            // new store's.
            onMyRefresh();
        }
    }

    @Override
    public ABBaseAdapter<ClerkInfo.Content> getListAdapter() {
        // Each call builds a new adapter instance.
        return new ClerkManageAdapter(mContext);
    }

    @Override
    public String getTitleString() {
        return mContext.getResources().getString(R.string.clerk_manage);
    }

    @Override
    public void onMyRefresh() {
        // Set before the request so a refresh always asks for the first page, whatever page
        // load-more had reached.
        page = 1;
        getClerkInfoApi();
    }

    @Override
    public void onLoadMore() {
        // On the last page no request is sent; only the refresh state is closed so the load-more
        // gesture ends.
        if (lastPage) {
            checkoutRefreshIsOver();
        } else {
            // Incremented before the request; the failure paths in getClerkInfoApi decrement it
            // again.
            page++;
            getClerkInfoApi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, including the first start and any return from
        // ClerkModifyActivity.
        onMyRefresh();
    }
}
