/*
 * Third step: takes the password from step two out of the incoming bundle, asks for it again, and
 * compares the two strings when confirm is tapped. commitPayPwdApi encrypts the first entry
 * through EncRSA.EncPass, posts it with the stored phone number, and shows the server's message.
 * It closes the screen only when the reply header reports success. Step two's layout is reused,
 * with the hint text changed and the confirm button shown.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 设置支付密码第三步
 */

public class SetPayPwd3Activity extends BaseActivity {


    private TextView tv_hint;
    private GridPasswordView passwordView;
    private Button btn_confirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd2;
    }

    @Override
    protected void initView() {
        tv_hint = (TextView) getViewById(R.id.tv_hint);
        passwordView = (GridPasswordView) getViewById(R.id.pswView);
        btn_confirm = (Button) getViewById(R.id.btn_confirm);
        tv_hint.setText("请再次输入以确认");
        btn_confirm.setVisibility(View.VISIBLE);
        // Reads the "pwd" key that SetPayPwd2Activity put in its bundle. The bundle field comes
        // from BaseActivity.
        pwd = bundle.getString("pwd");
    }


    @Override
    protected void eventOnClick() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

            }

            // Does nothing here, so filling the grid does not submit; only the confirm button
            // does.
            @Override
            public void onMaxLength(String psw) {
            }
        });


        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a partly filled grid is still compared and simply fails
                // the match.
                pwdConfirm = passwordView.getPassWord();
                commitPayPwdApi();
            }
        });
    }


    /**
     * 提交修改支付密码
     */
    private void commitPayPwdApi() {
        // For example, "123456" against "123465" shows the mismatch toast and sends no request.
        if (!pwd.equals(pwdConfirm)) {
            showToast("两次输入不一致");
            return;
        }
        // The progress dialog is shown only after the match passes. Both callbacks dismiss it.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        String encPwd = "";

        try {
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("password", encPwd);
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("commitPayPwdApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader mJsonHeader = gson.fromJson(response, JsonHeader.class);
                    // The server's errMsg is shown on success and on failure alike. On success the
                    // screen then finishes.
                    showToast(mJsonHeader.getHeader().getErrMsg());
                    if (mJsonHeader.getHeader().getSucceed()) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        };
        OkHttpClientManager.postAsyn(ApiUtil.commit_pay_pwd_url, params, resultCallback, ApiUtil.commit_pay_pwd_url);
    }

    private String pwdConfirm;
    private String pwd;

}
