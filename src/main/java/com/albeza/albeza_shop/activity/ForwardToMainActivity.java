/*
 * Starts MainActivity from initView right after its layout is set up, and has no click handling of
 * its own.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;

public class ForwardToMainActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_a;
    }

    @Override
    protected void initView() {
        goActivity(MainActivity.class);
    }

    @Override
    protected void eventOnClick() {
    }

}
