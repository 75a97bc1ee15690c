/*
 * Last step of changing the payment password. The new password arrives from ChangePayPwd2Activity
 * under the Bundle key "pwd", and the user retypes it in the grid and presses confirm.
 * setNewPwdApi compares the two and, only when they match, posts the RSA-encrypted password with
 * the saved phone number to the commit endpoint. The server's message is shown for every parsed
 * reply, and the screen finishes only on success.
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
 * 再次输入支付密码
 */
public class ChangePayPwd3Activity extends BaseActivity {

    private TextView tv_hint;
    private GridPasswordView passwordView;
    private Button btn_confirm;

    /**
     * New payment password from the previous step, compared with the retyped value before anything
     * is sent.
     */
    private String pwd;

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
        // Unlike the earlier steps, the button is shown here and is the only submission trigger.
        // Filling the grid does nothing.
        btn_confirm.setVisibility(View.VISIBLE);
        // Read in initView, so pwd is set before any click can reach setNewPwdApi.
        pwd = bundle.getString("pwd");
    }

    @Override
    protected void eventOnClick() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid's current text is sent as typed, so a partly filled grid is compared
                // too and fails the match.
                setNewPwdApi(passwordView.getPassWord());
            }
        });
    }

    /**
     * 修改支付密码
     */
    private void setNewPwdApi(String pwdConfirm){
        // This is an exact comparison. A mismatch only shows a toast and keeps this screen open.
        if(!pwd.equals(pwdConfirm)){
            showToast("两次输入不一致");
        }else {
            showProgressDialog();
            Map<String, String> params = ApiUtil.getParams();
            String encPwd = "";// 加密的密码
            try {
                encPwd = EncRSA.EncPass(pwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("password",encPwd);//密码
            params.put("mobile", UserData.getUserDataInSP().getPhone());//手机号
            OkHttpClientManager.postAsyn(ApiUtil.commit_pay_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d("commitPayPwdApi : response = "+response);
                    try {
                        Gson gson = new Gson();
                        JsonHeader data = gson.fromJson(response, JsonHeader.class);
                        // The message is shown before success is checked, so the server's text
                        // appears on both outcomes.
                        showToast(data.getHeader().getErrMsg());
                        if(data.getHeader().getSucceed()){
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            },ApiUtil.commit_pay_pwd_url);
        }
    }
}
