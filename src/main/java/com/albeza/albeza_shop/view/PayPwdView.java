/*
 * Shows a popup at the bottom of the screen where the user enters a payment password to confirm
 * withdrawing the given amount. Filling the GridPasswordView triggers txCommitValApi, which
 * encrypts the password and posts it with the stored user data and the amount while a progress
 * dialog is shown. On a successful reply the password panel is swapped for the success panel. One
 * second later TXRecordActivity starts and the host Activity is finished. The context must be an
 * Activity, because the dismiss listener and the success path both cast it.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.activity.TXRecordActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.squareup.okhttp.Request;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc 该类的功能描述 密码支付PopupWindow
 */
public class PayPwdView {
    /**
     * Created on the first showProgressDialog call and reused afterwards.
     */
    protected CustomDialog progressDialog;
    private Context mContext;
    private PopupWindow window;
    private GridPasswordView passwordView;

    private ImageView iv_cancel;
    private TextView tv_money;
    private LinearLayout ll_payPwd;
    private LinearLayout ll_succeed;

    private String money;               //提现金额

    public PayPwdView(Context context, String money) {
        this.mContext = context;
        this.money = money;
        View localView = View.inflate(mContext, R.layout.popup_pay_pwd, null);
        iv_cancel = (ImageView) localView.findViewById(R.id.iv_cancel);
        tv_money = (TextView) localView.findViewById(R.id.tv_money);
        ll_payPwd = (LinearLayout) localView.findViewById(R.id.ll_pay_pwd);
        ll_succeed = (LinearLayout) localView.findViewById(R.id.ll_succeed);
        passwordView = (GridPasswordView) localView.findViewById(R.id.pswView);
        window = new PopupWindow(context);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable so the password grid can receive keyboard input.
        window.setFocusable(true);
        window.setContentView(localView);
        setWidget();
    }

    // 设置控件及其事件等
    private void setWidget() {
        tv_money.setText(money + "元");
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // onMaxLength fires once every cell is filled and submits at once; onChanged does nothing.
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onMaxLength(String psw) {
                txCommitValApi(psw);
            }

            @Override
            public void onChanged(String psw) {
            }
        });

        //背景变亮
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on the host window whenever the popup closes, whoever
                // dismissed it.
                WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity)mContext).getWindow().setAttributes(params);
            }
        });
    }

    public void show(View paramView) {
        // paramView only supplies the window; the popup sits at its bottom edge.
        window.showAtLocation(paramView, Gravity.BOTTOM, 0, 0);
        window.update();
    }

    public void dismiss() {
        window.dismiss();
    }

    /**
     * 提现交易申请
     */
    private void txCommitValApi(String psw){
        // The dialog is shown first, so each exit path below, including an encryption failure,
        // dismisses it.
        showProgressDialog();
        Map<String,String> params = ApiUtil.getParams();
        try {
            params.put("password", EncRSA.EncPass(psw));
        } catch (Exception e) {
            e.printStackTrace();
            // When encryption throws, no request is sent.
            Toast.makeText(mContext,"加密出错" , Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            return;
        }
        params.put("userId",UserData.getUserDataInSP().getUserId());
        params.put("merchantNo",UserData.getUserDataInSP().getMerchantNo());
        params.put("mobile",UserData.getUserDataInSP().getPhone());
        params.put("amount",money);
        // The last argument tags the request with tx_commit_url, the same tag that the progress
        // dialog's dismiss listener cancels.
        OkHttpClientManager.postAsyn(ApiUtil.tx_commit_url, params, new OkHttpClientManager.ResultCallback<String>() {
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
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    // A null or malformed response throws here, and the catch below reports it as
                    // a data error.
                    if (!header.getHeader().getSucceed()) {
                        Toast.makeText(mContext, header.getHeader().getErrMsg(), Toast.LENGTH_LONG).show();
                    } else {
                    	ll_payPwd.setVisibility(View.GONE);
                    	ll_succeed.setVisibility(View.VISIBLE);
                        /**
                         * 计时器一秒后跳转页面
                         */
                    	Timer timer = new Timer();
                    	// The TimerTask runs on the Timer's own thread after 1000 ms, then opens
                    	// the record screen and finishes the host Activity.
                    	timer.schedule(new TimerTask() {
							@Override
							public void run() {
								Intent intent = new Intent(mContext, TXRecordActivity.class);
								mContext.startActivity(intent);
	                    		((Activity) mContext).finish();
							}
						}, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, mContext.getString(R.string.exception_getdata), Toast.LENGTH_LONG).show();
                }
            }
        },ApiUtil.tx_commit_url);
    }

    public void showProgressDialog() {
        // Built once and not cancelable by the user. Its dismiss listener cancels requests tagged
        // tx_commit_url, and it also fires when the callbacks dismiss the dialog after the request
        // has finished.
        if (progressDialog == null) {
            progressDialog = DialogUtil.getHorizontalProgressDialog(mContext);
            progressDialog.setCancelable(false);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    OkHttpClientManager.cancel(ApiUtil.tx_commit_url);
                }
            });
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
