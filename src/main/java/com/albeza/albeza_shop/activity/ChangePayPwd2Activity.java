/*
 * Second step of changing the payment password. It collects the new payment password in the same
 * grid layout and, once every cell is filled, passes it in a Bundle under the key "pwd" to
 * ChangePayPwd3Activity for confirmation. Nothing is sent to the server here, and the screen
 * finishes so it is not left on the back stack.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;
import com.gridpasswordview.GridPasswordView;

public class ChangePayPwd2Activity extends BaseActivity {

    private TitleBar titleBar;
    private TextView tv_hint;
    private GridPasswordView passwordView;
    private Button btn_confirm;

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
        // The confirm button stays hidden, so filling the grid is the only way forward.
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
                Bundle bundle = new Bundle();
                bundle.putString("pwd",psw);
                goActivity(ChangePayPwd3Activity.class,bundle);
                finish();
            }
        });
    }
}
