/*
 * Collects an amount in a dialog whose field is filtered by CashierInputFilter and prefilled with
 * the price given to the constructor. Both buttons only forward to the ClickListenerInterface, and
 * the dialog never dismisses itself. The caller reads getDealPrice in doConfirm and then dismisses
 * or clears as it sees fit. The field exists only after onCreate, which runs on the first show, so
 * before that the getter and clearDeaPrice fall back to the stored string.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.albeza.albeza_shop.utils.CashierInputFilter;
import com.albeza.albeza_shop_hnyhf.R;

/**
 * Amount entry dialog (at most two decimals). The caller reads the amount in doConfirm and decides
 * whether to dismiss.
 */
public class WechatMoneyDialog extends Dialog implements View.OnClickListener {
    private String dealPrice;
    private EditText moneyEt;
    private ClickListenerInterface clickListenerInterface;

    public WechatMoneyDialog(Context context, String dealPrice) {
        super(context);
        this.dealPrice = dealPrice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wechat_money);
        moneyEt = (EditText) findViewById(R.id.et_wechat_money);
        // The filter is installed before setText so that the prefilled price also passes through
        // it.
        moneyEt.setFilters(new InputFilter[]{new CashierInputFilter()});
        moneyEt.setText(dealPrice);
        findViewById(R.id.btn_wechat_money_cancel).setOnClickListener(this);
        findViewById(R.id.btn_wechat_money_confirm).setOnClickListener(this);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * The entered amount, trimmed; "" when nothing is entered.
     */
    public String getDealPrice() {
        // Before the first show the view does not exist yet, so the constructor value is returned
        // untrimmed, and it may be null.
        if (moneyEt == null) {
            return dealPrice;
        }
        return moneyEt.getText().toString().trim();
    }

    public void clearDeaPrice() {
        // The stored string is cleared too, so a dialog that has not been shown yet will open
        // empty.
        dealPrice = "";
        if (moneyEt != null) {
            moneyEt.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener neither button does anything, not even cancel.
        if (clickListenerInterface == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_wechat_money_confirm:
                clickListenerInterface.doConfirm();
                break;
            case R.id.btn_wechat_money_cancel:
                clickListenerInterface.doCancel();
                break;
        }
    }

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }
}
