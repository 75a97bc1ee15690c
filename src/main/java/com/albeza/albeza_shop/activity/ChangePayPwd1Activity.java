/*
 * First step of changing the payment password. The user types the current payment password into a
 * grid input, and filling every cell sends it, RSA-encrypted, with the saved phone number to the
 * validation endpoint. Only a successful reply moves on to ChangePayPwd2Activity, and this screen
 * then finishes so Back does not return to it. The layout's confirm button is hidden, so the
 * full-length callback is the only trigger.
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
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class ChangePayPwd1Activity extends BaseActivity {

    private TitleBar titleBar;
    private TextView tv_hint;
    private GridPasswordView passwordView;
    private Button btn_confirm;
    /**
     * Current payment password captured when the grid fills up, and read by userValidationPwdApi.
     */
    private String oldPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd2;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv_hint = (TextView) getViewById(R.id.tv_hint);
        passwordView = (GridPasswordView) getViewById(R.id.pswView);
        btn_confirm = (Button) getViewById(R.id.btn_confirm);
        titleBar.setTitleText(getString(R.string.change_pay_pwd));
        tv_hint.setText("输入原支付密码");
        // Hidden because submission happens from onMaxLength as soon as the last cell is filled.
        btn_confirm.setVisibility(View.GONE);
    }

    @Override
    protected void eventOnClick() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
                // Each time the grid reaches full length another validation request is sent, so
                // editing and refilling the grid repeats the call.
                oldPwd = psw;
                userValidationPwdApi();
            }
        });
    }

    /**
     * 验证原支付密码
     */
    private void userValidationPwdApi(){
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        String encPwd = "";// 加密的密码
        try {
            // A failed encryption only prints the stack trace. The request is still sent, with
            // encPwd at its initial value.
            encPwd = EncRSA.EncPass(oldPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("password",encPwd);//密码
        params.put("mobile", UserData.getUserDataInSP().getPhone());//手机号
        OkHttpClientManager.postAsyn(ApiUtil.validation_pay_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("userValidationPwdApi : response = "+response);
                try {
                    Gson gson = new Gson();
                    JsonHeader data = gson.fromJson(response, JsonHeader.class);
                    // A reply whose header reports failure shows the server's message and keeps
                    // the user here to retype. A reply Gson cannot map, or one with no header,
                    // ends in the catch below.
                    if(!data.getHeader().getSucceed()){
                        showToast(data.getHeader().getErrMsg());
                        return;
                    }
                    goActivity(ChangePayPwd2Activity.class);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        },ApiUtil.validation_pay_pwd_url);
    }
}
