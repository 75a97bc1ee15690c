/*
 * Shows the activity_wei_xin_collection layout as a page with no view setup or click handling of
 * its own.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;

public class WeiXinCollectionActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wei_xin_collection;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void eventOnClick() {

    }
}
