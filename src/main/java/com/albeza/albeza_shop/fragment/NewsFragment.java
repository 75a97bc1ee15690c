/*
 * Lists merchant messages with pull-to-refresh and paged load-more. It builds on
 * ABBaseRefreshFragment, which supplies the list, adapter and swipe callbacks. merMessageApi posts
 * the merchant number and currPage, then replaces or extends the adapter's list depending on the
 * firstPage flag in the response. The empty-state image doubles as a failure marker: onLoadMore
 * reads it to decide whether to advance the page, and tapping it retries the request.
 */
package com.albeza.albeza_shop.fragment;

import android.text.TextUtils;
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
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;
import java.util.Map;

public class NewsFragment extends ABBaseRefreshFragment<MerMessage.Content> {
    /**
     * One-based page index sent as "p"; reset to 1 on refresh and advanced on load-more.
     */
    private int currPage = 1;
    private List<MerMessage.Content> content;

    private ImageView iv_nothing;
    /**
     * Updated only from responses that carry content, so it keeps its value after empty or failed
     * pages.
     */
    boolean lastPage = false;
    String TAG = "MessageActivity";
    private String merchantNo;
    private TitleBar titleBar;
    private String merStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initView() {
        // Must run first, since it binds mSwipeLayout, listView and listAdapter that the rest of
        // this fragment uses.
        super.initView();
        merchantNo = UserData.getUserDataInSP().getMerchantNo();
        iv_nothing = getViewById(R.id.iv_nothing);
        iv_nothing.setVisibility(View.GONE);
        titleBar = getViewById(R.id.title_bar);
        // Loads the first page as soon as the views exist; nothing is requested without a stored
        // merchant number.
        initData();
    }

    private void initData() {
        merchantNo = UserData.getUserDataInSP().getMerchantNo();
        merStatus = UserData.getUserDataInSP().getMerStatus();
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            merMessageApi();
        }
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // 同时支持下拉刷新和上拉加载
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setOnLoadListener(this);
        // Retries with the current currPage, so a failed page is fetched again rather than
        // skipped.
        iv_nothing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                    merMessageApi();
                }
            }
        });
    }

    @Override
    public ABBaseAdapter<MerMessage.Content> getListAdapter() {
        return new MessageAdapter(mContext);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onMyRefresh() {
        currPage = 1;
        merMessageApi();
    }

    @Override
    public void onLoadMore() {
        // Stops the load indicator here, because no request is made that would stop it in a
        // callback.
        if (lastPage) {
            showToast("已经是最后一页了");
            checkoutRefreshIsOver();
        } else {
            // Incremented before the request is sent, unless the last page failed (the empty-state
            // image shows): that page is asked for again.
            if (iv_nothing.getVisibility() != View.VISIBLE) {
                currPage++;
            }
            merMessageApi();
        }
    }

    private void merMessageApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", currPage + "");
        OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "Exception = " + e.toString());
                dismissProgressDialog();
                // Stops whichever swipe indicator is running, whether the request came from
                // refresh or load-more.
                checkoutRefreshIsOver();
                // Showing the image marks the failure that onLoadMore checks before advancing
                // currPage.
                iv_nothing.setVisibility(View.VISIBLE);
                showToast(getString(R.string.network_err));

            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                LogUtils.d("merMessageApi : response = " + response);
                Gson gson = new Gson();
                Log.i(TAG, response.toString());
                try {
                    MerMessage msg = gson.fromJson(
                            response, MerMessage.class);
                    if (msg.getHeader().getSucceed()) {// 业务处理成功

                        MerMessage.Body body = msg.getBody();
                        if (body == null) {
                            iv_nothing.setVisibility(View.VISIBLE);
                        } else {
                            content = msg.getBody().getContent();
                            if (content != null
                                    && content.size() != 0) {
                                iv_nothing.setVisibility(View.GONE);
                                // When firstPage is true, the adapter's list is replaced;
                                // otherwise the page is appended. For example, after a refresh
                                // sends p=1, the old rows are dropped, and a later p=2 adds to
                                // them.
                                boolean firstPage = msg.getBody().getFirstPage();
                                lastPage = msg.getBody().getLastPage();
                                if (firstPage) {
                                    listAdapter.setList(content);
                                } else {

                                    listAdapter.addAll(content);

                                }
                            } else {
                                // An empty page shows the empty-state image even when earlier
                                // pages are already listed.
                                iv_nothing.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        iv_nothing.setVisibility(View.VISIBLE);
                        showToast(msg.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    iv_nothing.setVisibility(View.VISIBLE);
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }

            }

        });
    }
}
