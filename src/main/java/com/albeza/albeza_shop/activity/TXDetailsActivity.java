/*
 * Withdrawal detail screen. initView takes "settleOrder" from the bundle, and TXDetailsApi posts
 * it, parses the response body into a TXDetailInfo and hands it to initData. initData adds one
 * KeyValueView row per field to record_detail_content. Without a bundle, no request is made and an
 * error toast appears.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXDetailInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现详情
 */
public class TXDetailsActivity extends BaseActivity {
    private String settleOrder;
    private LinearLayout layout_content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tixian_details;
    }

    @Override
    protected void initView() {
        layout_content = (LinearLayout) getViewById(R.id.record_detail_content);

        if (null != bundle) {
            // If the bundle lacks the key, getString gives null and the request is still sent with
            // that null settleOrder.
            this.settleOrder = bundle.getString("settleOrder");
            TXDetailsApi();
        } else {
            showToast(getString(R.string.exception_getdata));
        }
    }

    @Override
    protected void eventOnClick() {

    }

    /**
     * 根据提现ID获取提现详情
     */
    private void TXDetailsApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("settleOrder", this.settleOrder);
        OkHttpClientManager.postAsyn(ApiUtil.tx_details_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TXDetailsApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader info = gson.fromJson(response, JsonHeader.class);
                    if (info.getHeader().getSucceed()) {
                        // The body is read only after a successful header. A missing or malformed
                        // body throws into the catch, which shows the data-error toast instead of
                        // any rows.
                        JSONObject object = new JSONObject(response).getJSONObject("body");
                        TXDetailInfo txDetailInfo = new Gson().fromJson(object.toString(), TXDetailInfo.class);
                            initData(txDetailInfo);
                    } else {
                        showToast(info.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * keyData fixes the display order and keyAndValue holds the values, because a HashMap keeps no
     * order. A status equal to 提现失败 (withdrawal failed) adds the 冲正状态 (reversal status) row,
     * giving eight rows instead of seven.
     */
    private void initData(TXDetailInfo txDetailInfo) {
        List<String> keyData = new ArrayList<String>();//Key数据
        keyData.add("提现流水号:");
        keyData.add("提现金额:");
        keyData.add("手续费:");
        keyData.add("可到账金额:");
        keyData.add("提现状态:");
        if("提现失败".equals(txDetailInfo.getSettle_status())){
            keyData.add("冲正状态:");
        }
        keyData.add("结算卡号:");
        keyData.add("提现时间:");

        HashMap<String, String> keyAndValue = new HashMap<String, String>();
        keyAndValue.put("提现流水号:", txDetailInfo.getSettle_order());
        keyAndValue.put("提现金额:", MathUtil.twoNumber(txDetailInfo.getAmount()));
        // A null or empty fee or payable amount shows as 0.00 instead of being passed to
        // MathUtil.twoNumber.
        String fee =  TextUtils.isEmpty(txDetailInfo.getFee_amount())?"0.00":MathUtil.twoNumber(txDetailInfo.getFee_amount());
        keyAndValue.put("手续费:", fee);
        String outAmount =  TextUtils.isEmpty(txDetailInfo.getOut_amount())?"0.00":MathUtil.twoNumber(txDetailInfo.getOut_amount());
        keyAndValue.put("可到账金额:",outAmount);
        keyAndValue.put("提现状态:", txDetailInfo.getSettle_status());
        // This must test the same condition as the key-list check above. Otherwise the reversal
        // row either shows a null value or its value is never displayed.
        if("提现失败".equals( txDetailInfo.getSettle_status())) {
            keyAndValue.put("冲正状态:", txDetailInfo.getCorrection());
        }
        keyAndValue.put("结算卡号:", txDetailInfo.getIn_acc_no());
        // The creation time becomes yyyy-MM-dd HH:mm:ss text through TimeUtil.longToString.
        keyAndValue.put("提现时间:", TimeUtil.longToString(txDetailInfo.getCreate_time(), "yyyy-MM-dd HH:mm:ss"));

        int size = keyData.size();
        for (int i = 0; i < size; i++) {
            KeyValueView tixianDetailView = new KeyValueView(mContext);
            // Status and reversal-status values are drawn in red; the other rows keep the view's
            // default colour.
            if("提现状态:".equals(keyData.get(i))||"冲正状态:".equals(keyData.get(i))){
                tixianDetailView.setTextValueColor(mContext.getResources().getColor(com.albeza.shop_library.R.color.red_2));
            }
            tixianDetailView.setTextKey(keyData.get(i));
            tixianDetailView.setTextValue(keyAndValue.get(keyData.get(i)));
            // Rows are appended to the container. initData runs once per successful response, and
            // the request is made once from initView.
            layout_content.addView(tixianDetailView);
        }
    }

}
