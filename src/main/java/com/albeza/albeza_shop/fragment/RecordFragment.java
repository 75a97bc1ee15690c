/*
 * Shows the merchant's collection records as a paged list grouped by day and opens a detail screen
 * when a transaction row is tapped. initView fetches page 1 with the default filters, and
 * eventOnClick connects the swipe layout so that refresh and load-more gestures reach onMyRefresh
 * and onLoadMore. selectCollectionRecord posts the current filters and page number. It turns the
 * response into a day header row (flag 1) followed by that day's transaction rows (flag 2), then
 * replaces or extends the adapter's list. currPage and date carry state from one request to the
 * next. onActivityResult replaces the filter fields and starts again from page 1.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.adapter.RecordAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordDetailInfo;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    protected RecordAdapter listAdapter;
    private TextView purAmountTv;
    private TextView allCountTv;
    /**
     * Sent as pay_method; "0" is the value used until a filter result replaces it.
     */
    private String paySource = "0";
    /**
     * Sent as rangeDate; "1" is the value used until a filter result replaces it.
     */
    private String payTime ="1";
    private int mPostioin = 0;
    /**
     * Next page to request. It rises only after a response is parsed without error, so a failed
     * request asks for the same page again.
     */
    private int currPage = 1;
    /**
     * startTime, endTime, shopId and code stay null until onActivityResult fills them, and they
     * are put into the request parameters as they are.
     */
    private String startTime;
    private String endTime;
    private String shopId;
    private String code;
    /**
     * Taken from the body of each successful list response and passed on to the detail screen.
     */
    private String customer;
    private String encPwd;
    private String tempOrderId = "";
    private String store;
    List<RecordInfo> tradeInfos = new ArrayList<>();
    List<String> keyData;
    HashMap<String, String> orderInfos;
    String pressSettleMethod;
    String pressPayMethod;
    boolean lastPage = false;
    /**
     * Date of the last day group parsed, compared with the first group of the next page to drop a
     * repeated header.
     */
    private String date = "";


    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview;
    }

    @Override
    protected void initView() {
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        listAdapter = new RecordAdapter(mContext);
        // The adapter is attached before the first request so that the response has a list to
        // fill.
        listView.setAdapter(listAdapter);
        listView.setDividerHeight(1);
        listView.setDivider(getResources().getDrawable(R.color.gray_text_color_3));
        // The first request goes out with currPage 1, so its rows replace the adapter's list.
        selectCollectionRecord();
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        // The layout calls back onRefresh and onLoad, and those delegate to onMyRefresh and
        // onLoadMore.
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);
        // Row taps go to onItemClick, which reacts only to transaction rows.
        listView.setOnItemClickListener(this);
    }


    /**
     * Asks for the page held in currPage, which the last successful response already advanced.
     */
    public void onLoadMore() {
        // When lastPage is set, no request is sent; a toast is shown and the load indicator is
        // stopped so the gesture does not stay open.
        if (lastPage) {
            showToast("暂无数据");
            checkoutRefreshIsOver();
        } else {
            selectCollectionRecord();
        }
    }

    public void onMyRefresh() {
        // Going back to page 1 makes the response replace the list instead of appending to it,
        // and page 1 shows its first day header again.
        currPage = 1;
        date = "";
        selectCollectionRecord();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecordInfo recordInfo = (RecordInfo) parent.getItemAtPosition(position);
        // Only flag 2 rows, the single transactions, open details; day header rows (flag 1) are
        // ignored.
        if(recordInfo.getFlag() == 2){
            String methodName = "";
            // An empty auth code gives the prefix "收款码-", otherwise "主扫-". The pay method label is
            // appended, giving for example "主扫-" followed by the label that AllUtils returns.
            methodName = TextUtils.isEmpty(recordInfo.getAuth_code()) ? "收款码-" : "主扫-";
            methodName += AllUtils.collectionPayMethod(recordInfo.getPay_method());
            HashMap<String, String> orderInfos = new HashMap<>();
            // The HashMap keeps no order, so keyData records the order in which the detail screen
            // should show the labels; every key added here is also put into the map.
            List<String> keyData = new ArrayList<>();
            orderInfos.put("收款金额:", recordInfo.getTrans_amount());
            orderInfos.put("交易状态:", recordInfo.getTrans_status());
            keyData.add("收款金额:");
            keyData.add("交易状态:");
            // The confirmation code row is added only when the record has a non-empty nonce
            // string, so a record without one shows one row fewer.
            if (!TextUtils.isEmpty(recordInfo.getNonce_str())) {
                orderInfos.put("确认码:", recordInfo.getNonce_str());
                keyData.add("确认码:");
            }
            orderInfos.put("收款对象:", recordInfo.getName());
            keyData.add("收款对象:");
            orderInfos.put("交易类型:", methodName);
            orderInfos.put("交易时间:", recordInfo.getTrans_time());
            orderInfos.put("订单号:", recordInfo.getOrder_no());
            orderInfos.put("备注：",recordInfo.getTrans_remark());
            keyData.add("交易类型:");
            keyData.add("交易时间:");
            keyData.add("订单号:");
            keyData.add("备注：");
            Bundle bundle = new Bundle();
            bundle.putString("title", "交易详情");
            bundle.putString("method_name", recordInfo.getName());
            bundle.putString("pay_method", recordInfo.getPay_method());
            bundle.putString("money", recordInfo.getTrans_amount());
            bundle.putString("customer", customer);
            bundle.putSerializable("datas", orderInfos);
            // The ArrayList built above implements Serializable, so the cast holds for the list
            // that is put into the bundle.
            bundle.putSerializable("keyDatas", (Serializable) keyData);
            goActivity(RecordDetailActivity.class, bundle);
        }
    }

    /**
     * 查询收款记录
     */
    private void selectCollectionRecord() {
        // ApiUtil supplies the base parameter map, and the query fields are added to it. Null
        // filter values are put in as they are.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("rangeDate", payTime);
        params.put("pay_method", paySource);
        // The page number goes as a string; on refresh or a new filter it is "1".
        params.put("pageNo", currPage + "");
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("createTime", startTime);
        params.put("endTime", endTime);
        params.put("shopId", shopId);
        params.put("gatherCode", code);
        // Each outcome of the request dismisses this dialog: onError, and onResponse before it
        // parses.
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.bky_trans_recode_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure ends whichever swipe indicator is running and leaves
                        // currPage unchanged.
                        checkoutRefreshIsOver();
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.showLogCompletion("selectCollectionRecord", response);
                        dismissProgressDialog();
                        // The indicator is stopped before parsing, so a parse failure still ends
                        // the gesture.
                        checkoutRefreshIsOver();
                        try {
                            Gson gson = new Gson();
                            // Gson reads only the header first. On failure the server message is
                            // shown, and neither the list nor currPage is touched.
                            JsonHeader header = gson.fromJson(response, JsonHeader.class);
                            if (!header.getHeader().getSucceed()) {
                                showToast(header.getHeader().getErrMsg());
                            } else {
                                List<RecordInfo> datas = new ArrayList<>();
                                // The body is read again with org.json to walk the nested day
                                // groups. A missing key throws JSONException, which lands in the
                                // catch below. For example, groups A with two records and B with
                                // one give the rows A header, A1, A2, B header, B1.
                                JSONObject bodys = new JSONObject(response);
                                JSONObject body = bodys.getJSONObject("body");
                                customer = body.getString("customer");
                                JSONArray array = body.getJSONArray("result");
                                for(int i = 0;i<array.length();i++){
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    RecordInfo info = new RecordInfo();
                                    info.setFlag(1);
                                    info.setDate(jsonObject.getString("date"));
                                    // totalMoney is read as a double and passed through
                                    // MathUtil.twoNumber before it is stored on the header row.
                                    info.setTotalMoney(MathUtil.twoNumber(jsonObject.getDouble("totalMoney")));
                                    info.setCount(jsonObject.getString("count"));
                                    // Skip a page's first day header when its date equals the last
                                    // date seen. A day that spans two pages then gets only one
                                    // summary row. date is reset in onMyRefresh and
                                    // onActivityResult, so a refresh or a new filter result shows
                                    // its first header again.
                                    if(i!=0 || !date.equals(info.getDate())){
                                        datas.add(info);
                                    }
                                    // date is overwritten for every group, so after the loop it
                                    // holds the last day on this page, ready for the check on the
                                    // next page.
                                    date = jsonObject.getString("date");
                                    JSONArray listCount = jsonObject.getJSONArray("recodeList");
                                    for(int j = 0;j<listCount.length();j++){
                                        // Each record is mapped by Gson straight onto RecordInfo
                                        // and marked as a transaction row.
                                        RecordInfo bodyInfo = gson.fromJson(listCount.getJSONObject(j).toString(), RecordInfo.class);
                                        bodyInfo.setFlag(2);
                                        datas.add(bodyInfo);
                                    }
                                }
                                // Page 1 replaces the whole list, so refresh and filter results
                                // start clean; later pages are appended after the rows already
                                // shown.
                                if(currPage == 1){
                                    listAdapter.setList(datas);
                                }else{
                                    listAdapter.addAll(datas);
                                }
                                // Advancing only here means a page whose response failed or could
                                // not be parsed is asked for again on the next load.
                                currPage++;
                            }
                        } catch (Exception e) {
                            // Any parse error, including a null header, ends up here: a generic
                            // toast is shown and the list and currPage stay as they were.
                            checkoutRefreshIsOver();
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                }
        );
    }


	/**
     * 查询收款记录详情(废弃)
     */
    private void selectCollectionRecordDetail() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", tempOrderId);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.collection_record_detail_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        checkoutRefreshIsOver();
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("selectCollectionRecordDetail : onResponse = " + response);
                        dismissProgressDialog();
                        checkoutRefreshIsOver();
                        try {
                            Gson gson = new Gson();
                            JsonHeader header = gson.fromJson(response, JsonHeader.class);
                            if (!header.getHeader().getSucceed()) {
                                showToast(header.getHeader().getErrMsg());
                            } else {
                                RecordDetailInfo recordDetailInfo = new Gson().fromJson(response, RecordDetailInfo.class);
                                HashMap<String, String> orderInfos = new HashMap<>();
                                List<String> keyData = new ArrayList<>();
                                if ("1".equals(pressPayMethod)) {
                                    orderInfos.put("银行卡号", recordDetailInfo.getBody().getAccount_no());
                                    orderInfos.put("发卡机构", recordDetailInfo.getBody().getBank_name());
                                    orderInfos.put("收单机构", recordDetailInfo.getBody().getAcq_enname());
                                    orderInfos.put("交易类型", recordDetailInfo.getBody().getTrans_type_n());
                                    orderInfos.put("交易流水号", recordDetailInfo.getBody().getAcq_serial_no());
                                    orderInfos.put("批次号", recordDetailInfo.getBody().getAcq_batch_no());
                                    orderInfos.put("参考号", recordDetailInfo.getBody().getAcq_reference_no());
                                    orderInfos.put("授权号", recordDetailInfo.getBody().getAcq_auth_no());
                                    keyData.add("银行卡号");
                                    keyData.add("发卡机构");
                                    keyData.add("收单机构");
                                    keyData.add("交易类型");
                                    keyData.add("交易流水号");
                                    keyData.add("批次号");
                                    keyData.add("参考号");
                                    keyData.add("授权号");
                                } else if ("3".equals(pressPayMethod)) {
                                    orderInfos.put("收款码号", recordDetailInfo.getBody().getGather_code());
                                    orderInfos.put("确认码", recordDetailInfo.getBody().getNonce_str());
                                    orderInfos.put("订单号", recordDetailInfo.getBody().getOrder_no());
                                    keyData.add("收款码号");
                                    keyData.add("确认码");
                                    keyData.add("订单号");
                                } else if ("4".equals(pressPayMethod)) {
                                    orderInfos.put("卡号", recordDetailInfo.getBody().getAccount_no());
                                    orderInfos.put("订单号", recordDetailInfo.getBody().getOrder_no());
                                    orderInfos.put("订单状态", recordDetailInfo.getBody().getTrans_status_n());
                                    keyData.add("卡号");
                                    keyData.add("订单号");
                                    keyData.add("订单状态");
                                }


                                orderInfos.put("交易时间", TimeUtil.longToString(recordDetailInfo.getBody().getTrans_time(), "yyyy-MM-dd HH:mm"));
                                orderInfos.put("结算方式", "T" + recordDetailInfo.getBody().getSettlement_method());


                                keyData.add("交易时间");
                                keyData.add("结算方式");
                                Bundle bundle = new Bundle();
                                bundle.putString("title", "交易详情");
                                bundle.putString("pay_method", pressPayMethod);
                                bundle.putString("settlement_method", recordDetailInfo.getBody().getSettlement_method());
                                bundle.putString("status", "");
                                bundle.putString("money", recordDetailInfo.getBody().getTrans_amount() + "");
                                bundle.putString("merchant_fee", recordDetailInfo.getBody().getMerchant_fee() + ""); // 手续费
                                bundle.putSerializable("datas", orderInfos);
                                bundle.putSerializable("keyDatas", (Serializable) keyData);
                                bundle.putSerializable("sign_img", recordDetailInfo.getBody().getSign_img());
                                goActivity(RecordDetailActivity.class, bundle);
                            }
                        } catch (Exception e) {
                            checkoutRefreshIsOver();
                            showToast(getString(R.string.exception_getdata));
                            e.printStackTrace();
                        }
                    }
                }, ApiUtil.selectCollectionRecordDetail_url
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // date is cleared for every returned result, even one that is not applied, so the next
        // page 1 always shows its first header.
        date = "";
        LogUtils.d(getClass().getName() + "--onActivityResult" + (data != null ? data.getStringExtra("startDate") : null));
        // Only an OK result from the date filter request code replaces the filters; any other
        // result leaves them unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == BaseCons.RESULTCODE_RECORDDATE) {
            // The old rows are cleared and the page reset, so the filtered response fills an empty
            // list from page 1.
            listAdapter.removeAll();
            currPage = 1;
            // Each extra that the caller did not set becomes null here and is sent as null in the
            // next request.
            paySource = data.getStringExtra("pay_source");
            payTime = data.getStringExtra("pay_time");
            startTime = data.getStringExtra("start_time");
            endTime = data.getStringExtra("end_time");
            store = data.getStringExtra("store");
            code = data.getStringExtra("gather_code");
            shopId = data.getStringExtra("id");
            selectCollectionRecord();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.selectCollectionRecordDetail_url);
    }
    /**
     * Load callback from the swipe layout; it delegates to onLoadMore.
     */
    @Override
    public void onLoad() { onLoadMore();}
    /**
     * Refresh callback from the swipe layout; it delegates to onMyRefresh.
     */
    @Override
    public void onRefresh() {onMyRefresh();}
    /**
     * Stops whichever indicator is active. Refresh is checked first, so if both report active,
     * only refreshing is cleared in this call.
     */
    public void checkoutRefreshIsOver(){
        if(mSwipeLayout.isRefreshing()){
            mSwipeLayout.setRefreshing(false);
        }else if(mSwipeLayout.isLoading()){
            mSwipeLayout.setLoading(false);
        }
    }
}
