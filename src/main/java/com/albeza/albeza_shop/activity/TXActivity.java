/*
 * Withdrawal screen. Each onResume calls txSettleMoneyApi, which loads the balance, the settlement
 * bank card, the withdrawable amount and the fee schedule. setRate then derives the fee and the
 * net amount into fee and accountSum. Pressing the withdraw button checks accountSum, then either
 * calls txCommitApi when a payment password exists or shows a dialog leading to
 * SetPayPwd1Activity. txCommitApi submits the whole withdrawable amount and, on success, dims the
 * window and shows a PayPwdView over ll_parent.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXRateInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.RateUtils;
import com.albeza.albeza_shop.view.PayPwdView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

public class TXActivity extends BaseActivity implements View.OnClickListener{
    private TitleBar titleBar;
    private TextView tv_balance,tv_txBalance;
    private LeftRightText lrt_bankInfo,lrt_rate,lrt_account_sum;

    /**
     * settleCountMoney is the withdrawable amount from the server, and accountSum is that amount
     * minus the fee. accountSum stays null until setRate gets a non-null fee, and the withdraw
     * button relies on this.
     */
    private BigDecimal settleCountMoney,accountSum,quota,dayBalance;
    /**
     * isPayPwd holds the server flag, where "1" means a payment password is set; fee holds the
     * formatted fee text.
     */
    private String isPayPwd,fee;
    private PayPwdView payPwdView;
    private TXRateInfo txRateInfo;
    private String moneySum;//账户余额
    private LinearLayout ll_parent;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_tixian;
    }

    @Override
    protected void initView() {
        titleBar= getViewById(R.id.titleBar);
        ll_parent=getViewById(R.id.ll_parent);
        tv_balance=getViewById(R.id.tv_balance);
        tv_txBalance=getViewById(R.id.tv_tx_balance);
        lrt_bankInfo=getViewById(R.id.lrt_bank_name);
        lrt_rate=getViewById(R.id.lrt_rate);
        lrt_account_sum=getViewById(R.id.lrt_account_sum);
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // moneySum is null until the first settle-money response arrives, so the record
                // screen can receive a null "money_sum".
                bundle = new Bundle();
                bundle.putString("money_sum",moneySum);
                goActivity(TXRecordActivity.class, bundle);
            }
        });
        setViewOnclickListener(R.id.btn_tixian,this);
    }

    /**
     * Gets the fee from RateUtils.txRate using the fetched txRateInfo and settleCountMoney, and
     * the net amount as money minus fee; for example, 100 withdrawable and a fee of 2 give
     * accountSum 98. It must run only after settleCountMoney and txRateInfo are set, which
     * txSettleMoneyApi does just before calling it.
     */
    private void setRate(){
        String moneyStr = settleCountMoney.toString();

        if (!TextUtils.isEmpty(moneyStr)) {
            BigDecimal money = new BigDecimal(Double.parseDouble(moneyStr));
            BigDecimal rate = RateUtils.txRate(txRateInfo, money);

            if (rate != null) {
                fee = MathUtil.twoNumber(rate.toString());
                lrt_rate.setRightText(fee + "元");

                accountSum = money.subtract(rate);

                lrt_account_sum.setRightText(MathUtil.twoNumber(accountSum.toString()) + "元");
            } else {
                lrt_rate.setRightText("0.00元");
                lrt_account_sum.setRightText("0.00元");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tixian:
                // Blocks the withdrawal when the data has not loaded or the fee exceeds the
                // amount; for example, 1.50 withdrawable with a fee of 2 gives -0.50 and the
                // "amount less than fee" toast. A non-null accountSum also means settleCountMoney
                // is set, which txCommitApi needs.
                if (accountSum == null || accountSum.floatValue() < 0) {
                    showToast("提现金额小于手续费");
                    return;
                }
                if ("1".equals(isPayPwd)) {
                    showPayPwd();
                } else {
                    //弹出确认框
                    CustomDialog mCustomDialog = new CustomDialog(mContext);
                    mCustomDialog.setTitles("提示");
                    mCustomDialog.setMessage("您尚未设置支付密码,请先进行设置");
                    mCustomDialog.setCancelable(true);
                    mCustomDialog.setPositiveButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goActivity(SetPayPwd1Activity.class);
                        }
                    });
                    mCustomDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            return;
                        }
                    });
                    mCustomDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only submits the amount; password entry happens in the PayPwdView that txCommitApi shows
     * after the server accepts the request.
     */
    private void showPayPwd() {
        txCommitApi();
    }

    private void txSettleMoneyApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");
        params.put("selectType", "2");
        params.put("accountNo","");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.tx_settle_money_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("txSettleMoneyApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader info = gson.fromJson(response, JsonHeader.class);
                    if (info.getHeader().getSucceed()) {
                        // The body is read only after a successful header. A missing key or a
                        // non-numeric amount throws, ends in the catch and shows the data-error
                        // toast.
                        JSONObject object = new JSONObject(response).getJSONObject("body");
                        isPayPwd = object.getString("isPayPwd");
                        moneySum = object.getString("balance");

                        String bankName = object.getString("bankName");//开户银行
                        String bankNo = object.getString("bankNo");//银行卡号
                        // Only the last four characters of the card number are shown. A number
                        // shorter than four characters makes substring throw, which falls into the
                        // same catch.
                        lrt_bankInfo.setRightText(bankName+" ("+bankNo.substring(bankNo.length()-4,bankNo.length())+")");

                        quota = new BigDecimal(object.getString("quota"));
                        settleCountMoney = new BigDecimal(object.getString("settleCountMoney"));
                        dayBalance = new BigDecimal(object.getString("dayBalance"));

                        tv_balance.setText(moneySum);
                        tv_txBalance.setText(settleCountMoney.toString());
                        String rateStr = object.getJSONObject("serviceRate").toString();
                        txRateInfo = gson.fromJson(rateStr, TXRateInfo.class);
                        // Called last, once settleCountMoney and txRateInfo have both been
                        // assigned from this response.
                        setRate();
                    } else {
                        showToast(info.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.tx_settle_money_url);
    }

    private void txCommitApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        // Requests the full withdrawable amount, taken from the latest settle-money response.
        params.put("amount", settleCountMoney.toString());
        OkHttpClientManager.postAsyn(ApiUtil.tx_commit_val_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                Toast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("txCommitApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader info = gson.fromJson(response, JsonHeader.class);
                    if (info.getHeader().getSucceed()) {
                        payPwdView = new PayPwdView(mContext, settleCountMoney.toString());
                        WindowManager.LayoutParams lp = TXActivity.this.getWindow().getAttributes();
                        // Dims the activity window to 70% opacity while the password view is
                        // shown.
                        lp.alpha = 0.7f;
                        TXActivity.this.getWindow().setAttributes(lp);

                        payPwdView.show(ll_parent);
                    } else {
                        Toast.makeText(mContext, info.getHeader().getErrMsg(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, mContext.getString(R.string.exception_getdata), Toast.LENGTH_LONG).show();
                }
            }
        }, ApiUtil.tx_commit_val_url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the account data is fetched here rather
        // than in initView. Returning from SetPayPwd1Activity therefore also reloads isPayPwd.
        txSettleMoneyApi();
    }
}
