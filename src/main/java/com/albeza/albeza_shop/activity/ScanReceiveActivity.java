/*
 * Reuses CaptureActivity's camera and frame decoding but replaces handleDecode, so the first
 * decoded code is posted as auth_code together with the merchant, the user and the amount to
 * SCAN_URL. Because handled stays true afterwards, one screen sends at most one request, and both
 * the error and the response paths close it.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.albeza.albeza_shop.model.ReceiveInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.google.zxing.Result;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 扫码收款：扫顾客的付款码，连同金额提交，结果在 ReceivedResultActivity 显示。
 */
public class ScanReceiveActivity extends CaptureActivity {

    // InputMoneyActivity 传来的金额，如 "￥12.50"
    private String amount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_receive;
    }

    @Override
    protected void initView() {
        super.initView();
        // Falls back to an empty string, keeping amount non-null for the replace in scanPay.
        amount = bundle == null ? "" : bundle.getString("amount", "");
        TextView amountTv = getViewById(R.id.tv_scan_amount);
        amountTv.setText(amount);
    }

    @Override
    public void handleDecode(Result obj, Bitmap bitmap) {
        scanPay(obj.getText());
    }

    private void scanPay(String authCode) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("auth_code", authCode);
        // Strips the currency sign: "￥12.50" is sent as "12.50".
        params.put("amount", amount.replace("￥", ""));
        showProgressDialog("收款中，请稍等");
        OkHttpClientManager.postAsyn(ApiUtil.SCAN_URL, params, new OkHttpClientManager.ResultCallback<ReceiveInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error closes the screen without opening the result screen.
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                finish();
            }

            @Override
            public void onResponse(ReceiveInfo response) {
                dismissProgressDialog();
                // A failed header only adds a toast; the result screen opens either way, and a
                // null response is passed on as it is.
                if (response != null && response.getHeader() != null && !response.getHeader().isSucceed()) {
                    showToast(response.getHeader().getErrMsg());
                }
                Bundle resultBundle = new Bundle();
                resultBundle.putSerializable("result_info", response);
                resultBundle.putString("amount", amount);
                goActivity(ReceivedResultActivity.class, resultBundle);
                finish();
            }
        });
    }
}
