/*
 * Shows a payment result with the amount and code passed in the bundle as amountK and codeK; the
 * next button closes the page.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;

//成功后的
public class WxPayResultActivity extends BaseActivity {
    TextView tv_price;
    TextView tv_code;
    Button btnNext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_pay_result;
    }

    @Override
    protected void initView() {
        tv_price = getViewById(R.id.tv_price);
        tv_code = getViewById(R.id.tv_result_code);
        btnNext = getViewById(R.id.btn_next);
        // Needs a non-null bundle from the caller. The amount gets a 元 suffix, so "12.5" is shown
        // as "12.5元".
        tv_price.setText(bundle.getString("amountK") + "元");
        tv_code.setText(bundle.getString("codeK"));
    }

    @Override
    protected void eventOnClick() {
        getViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WechatDebitActivity finished itself before starting this page, so closing here
                // does not return to it.
                finish();
            }
        });

    }
}
