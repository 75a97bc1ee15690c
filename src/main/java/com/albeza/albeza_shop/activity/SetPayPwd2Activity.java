/*
 * Second step of the payment-password flow: collects the new password in a grid input and hands it
 * to the third step. The confirm button is hidden here. When the grid is full, onMaxLength puts
 * the digits in a Bundle under "pwd", opens SetPayPwd3Activity and finishes this screen, so
 * nothing is sent to the server from this step.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.gridpasswordview.GridPasswordView;

/**
 * 设置支付密码第二步
 */

public class SetPayPwd2Activity extends BaseActivity {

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
        // Hidden because this step advances on its own once the grid is full. Step three loads the
        // same layout and shows the button.
        btn_confirm.setVisibility(View.GONE);
    }

    @Override
    protected void eventOnClick() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            // Partial input is ignored. Only a full-length entry moves the flow on.
            @Override
            public void onChanged(String psw) {

            }

            @Override
            public void onMaxLength(String psw) {
                Bundle bundle = new Bundle();
                bundle.putString("pwd", psw);
                // The "pwd" key must match what SetPayPwd3Activity reads from its bundle.
                goActivity(SetPayPwd3Activity.class, bundle);
                finish();
            }
        });
    }
}
