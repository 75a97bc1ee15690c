/*
 * Settings menu whose two rows open either NewsHintActivity or AccountActivity. The title bar is
 * bound, but no listener is attached to it here.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

/**
 * 设置
 */

public class SetupActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setup;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
    }

    @Override
    protected void eventOnClick() {
        // Both rows use this activity as their listener, and onClick dispatches by view id.
        setViewOnclickListener(R.id.hv_new_hint,this);
        setViewOnclickListener(R.id.hv_account,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hv_new_hint:
                goActivity(NewsHintActivity.class);
                break;
            case R.id.hv_account:
                goActivity(AccountActivity.class);
                break;
        }
    }
}
