/*
 * Shows the merchant's "my" page: merchant name, account balance and entry rows that open other
 * screens. Layout and visibility come from the user data stored in preferences. Most rows open
 * their screen only when AllUtils.merStatus approves. onResume fetches the balance asynchronously
 * and updates the audit-failure hint. onDestroy cancels the in-flight balance request by its tag.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.ServeDetailActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * 我的页面
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout balanceView;
    private HorizontalItemView hv_receiveNote;
    private HorizontalItemView hv_receiveService;
    private HorizontalItemView hv_clerk;
    private HorizontalItemView hv_merchantNews;
    private HorizontalItemView hv_helpCenter;
    private HorizontalItemView hv_set;
    private HorizontalItemView hv_more;
    private TextView tv_merchantName;
    private TextView tv_balance;
    private String balance;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView() {
        balanceView = getViewById(R.id.rl_balance);
        tv_balance = getViewById(R.id.tv_balance);
        tv_merchantName = getViewById(R.id.tv_merchant_name);
        hv_receiveNote = getViewById(R.id.hv_receive_note);
        hv_clerk = getViewById(R.id.hv_clerk_manage);
        hv_receiveService = getViewById(R.id.hv_receive_serve);
        hv_merchantNews = getViewById(R.id.hv_merchant_news);
        hv_helpCenter = getViewById(R.id.hv_help_center);
        hv_set = getViewById(R.id.hv_set);
        hv_more = getViewById(R.id.hv_more);
        // Left unchanged when no merchant name is stored, so the layout's default text shows.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantName())) {
            tv_merchantName.setText(UserData.getUserDataInSP().getMerchantName());
        }
        // A manage value of "2" hides the balance panel and the receive-service row, so neither
        // can be clicked.
        if ("2".equals(UserData.getUserDataInSP().getManage())) {
            balanceView.setVisibility(View.GONE);
            hv_receiveService.setVisibility(View.GONE);
        }
    }

    @Override
    protected void eventOnClick() {
        balanceView.setOnClickListener(this);
        hv_receiveNote.setOnClickListener(this);
        hv_receiveService.setOnClickListener(this);
        hv_clerk.setOnClickListener(this);
        hv_merchantNews.setOnClickListener(this);
        hv_helpCenter.setOnClickListener(this);
        hv_set.setOnClickListener(this);
        hv_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_balance:

                //判断当前商户状态
                if (AllUtils.merStatus(mContext)) {
                    goActivity(WalletActivity.class);
                }
                break;
            case R.id.hv_receive_note:

                //判断当前商户状态
                if (AllUtils.merStatus(mContext)) {
                    goActivity(RecordActivity.class);
                }
                break;
            case R.id.hv_receive_serve:

                //判断当前商户状态
                if (AllUtils.merStatus(mContext)) {
                    // The "tag" value "success" goes to ServeDetailActivity together with the code
                    // 0 passed to ScreenSwitch.
                    bundle = new Bundle();
                    bundle.putString("tag", "success");
                    ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class, bundle, 0);
                }
                break;
            case R.id.hv_clerk_manage:

                //判断当前商户状态
                if (AllUtils.merStatus(mContext)) {
                    goActivity(ClerkManageActivity.class);
                }
                break;
            case R.id.hv_merchant_news:

                //判断当前商户状态
                if (AllUtils.merStatus(mContext)) {
                    goActivity(MessageActivity.class);
                }
                break;
            case R.id.hv_help_center:
                bundle = new Bundle();
                // The page comes from the server the core_url setting names, as in ShopFragment.
                String coreUrl = PreferenceUtils.getStringParam("core_url");
                // Swaps the API_HOST_URL prefix of help_center_url for coreUrl. For example, if
                // help_center_url is API_HOST_URL plus "/help", the result is coreUrl plus
                // "/help". help_center_url must be at least as long as API_HOST_URL, because
                // substring throws otherwise.
                bundle.putString("url", TextUtils.isEmpty(coreUrl) ? ApiUtil.help_center_url
                        : coreUrl + ApiUtil.help_center_url.substring(ApiUtil.API_HOST_URL.length()));
                bundle.putString("title", getString(R.string.help_center));
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.hv_set:
                goActivity(SetupActivity.class);
                break;
            case R.id.hv_more:
                goActivity(MoreActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Posts fixed account query values and the stored merchant number. The last argument to
     * postAsyn is the same tag that onDestroy passes to cancel.
     */
    private void reqBalance() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");
        OkHttpClientManager.postAsyn(ApiUtil.account_balance_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqBalance : onResponse = " + response);
                dismissProgressDialog();
                try {
                    // Gson reads only the header to check success. The balance is then read from
                    // the raw body with org.json, so a body without "balance" is caught by the
                    // inner catch with no toast.
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {// 业务处理成功
                        try {
                            JSONObject body = new JSONObject(response)
                                    .getJSONObject("body");
                            balance = body.getString("balance");
                            if (!TextUtils.isEmpty(balance)) {
                                // For example, a balance of "12.50" is shown as "￥12.50元"; an
                                // empty balance leaves the previous text in place.
                                tv_balance.setText("￥" + balance + "元");
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.account_balance_url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the balance on every return to this page, but only when the merchant status
        // check passes.
        if (AllUtils.merStatus(mContext)) {
            reqBalance();
        }
        // Status "3" shows the "审核失败" hint on the receive-service row; any other status clears it
        // by passing null.
        if ("3".equals(UserData.getUserDataInSP().getMerStatus())) {
            hv_receiveService.showFailHintTv("审核失败");
        } else {
            hv_receiveService.showFailHintTv(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.account_balance_url);
    }
}
