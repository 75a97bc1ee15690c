/*
 * Account settings menu: each of three rows opens its own screen through goActivity, to change the
 * login password, change the pay password or set the pay password.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;

public class AccountActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initView() {
        // Listeners are attached here in initView, so eventOnClick has nothing left to do.
        setViewOnclickListener(R.id.hv_update_pwd,this);
        setViewOnclickListener(R.id.hv_update_pay_pwd,this);
        setViewOnclickListener(R.id.hv_reset_pay_pwd,this);

    }

    @Override
    protected void eventOnClick() {
    }


    @Override
    public void onClick(View v) {
        // Ids not listed fall through without any action.
        switch (v.getId()){
            case R.id.hv_update_pwd:
                goActivity(ChangePass1Activity.class);
                break;
            case R.id.hv_update_pay_pwd:
                goActivity(ChangePayPwd1Activity.class);
                break;
            case R.id.hv_reset_pay_pwd:
                goActivity(SetPayPwd1Activity.class);
                break;

        }
    }
}
