/*
 * Form for binding a bank card. Three things trigger a lookup that fills in the bank name and sets
 * cardType: typing a card number longer than 15 characters, pressing the keyboard action, or
 * opening with a card_no extra. A debit-card result hides the credit-card section. Saving checks
 * the fields that card type needs and posts them to the add-card endpoint, then finishes with
 * RESULT_OK on success. Day pickers fill the repayment-day and advance-days fields, and a toggle
 * shows or hides the reminder fields.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bigkoo.pickerview.OptionsPickerView;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class AddBindActivity extends BaseActivity implements View.OnClickListener{


    private EditText et_cardNo;
    private EditText et_phone;
    /**
     * Repayment day of the month, set from the 1 to 31 picker.
     */
    private EditText et_Date;
    /**
     * Number of days of advance reminder, set from the 1 to 20 picker.
     */
    private EditText et_dayCount;
    private EditText et_useful;
    private ToggleButton mTogBtn;
    private LeftRightText lrt_bankName;
    /**
     * Card type text from the last successful lookup. It is null until a lookup succeeds, and in
     * that case saving follows the credit-card rules; a failed lookup leaves the previous value.
     */
    private String cardType;
    private LinearLayout ll_creditWarn;
    /**
     * Holds the credit-only inputs; it is shown for any non-debit card type and hidden for debit
     * cards or failed lookups.
     */
    private LinearLayout ll_isCredit;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_bind;
    }

    @Override
    protected void initView() {

        et_cardNo = (EditText) getViewById(R.id.et_card_no);
        et_phone = (EditText) getViewById(R.id.et_phone);
        et_Date = (EditText) getViewById(R.id.et_refund_date);
        et_dayCount = (EditText) getViewById(R.id.et_day_count);
        et_useful = (EditText) getViewById(R.id.et_useful);
        lrt_bankName = (LeftRightText) getViewById(R.id.lrt_bank_name);
        ll_creditWarn = (LinearLayout) getViewById(R.id.ll_credit_warn);
        ll_isCredit = (LinearLayout) getViewById(R.id.ll_is_credit);
        mTogBtn = (ToggleButton) getViewById(R.id.mTogBtn);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_save,this);
        setViewOnclickListener(R.id.et_refund_date,this);
        setViewOnclickListener(R.id.et_day_count,this);
        et_cardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String cardNo = et_cardNo.getText().toString().trim();
                // Fires on every edit once the trimmed number reaches 16 characters, so each
                // further digit sends another lookup.
                if (cardNo.length() > 15) {
                    getBankNameApi();
                }
            }
        });
        et_cardNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                getBankNameApi();
                // Returning false lets the editor's default handling for the action still run.
                return false;
            }
        });
        mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ll_creditWarn.setVisibility(View.VISIBLE);
                }else {
                    ll_creditWarn.setVisibility(View.GONE);
                }
            }
        });
        // A card number passed in the launch bundle starts the lookup straight away.
        if (bundle != null && bundle.containsKey("card_no")) {
            et_cardNo.setText(bundle.getString("card_no"));
            getBankNameApi();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_refund_date:
                // Hides the soft keyboard before the picker opens.
                ABAppUtil.hideSoftInput(mContext);
                showTimePickerView();
                break;
            case R.id.et_day_count:
                ABAppUtil.hideSoftInput(mContext);
                showDayPickerView();
                break;
            case R.id.btn_save:
                // Checks run in order and stop at the first failing field, each with its own
                // toast.
                if (TextUtils.isEmpty(et_cardNo.getText().toString())){
                    showToast("请输入卡号");
                } else if (TextUtils.isEmpty(et_phone.getText().toString())){
                    showToast("请输入预留手机号");
                } else {
                    // A debit card needs only the card number and phone. Any other type, including
                    // no lookup yet, must also pass the validity and reminder checks.
                    if ("借记卡".equals(cardType)){
                        addCreditCardApi();
                    } else {
                        if (TextUtils.isEmpty(et_useful.getText().toString())){
                            showToast("请输入有效期");
                        } else if (et_useful.getText().toString().trim().length()!=4){
                            showToast("有效期必须为4为数字");
                        } else {
                            // With the reminder on, both a repayment day and an advance-day count
                            // are required before sending.
                            if (mTogBtn.isChecked()) {
                                if (TextUtils.isEmpty(et_Date.getText().toString())) {
                                    showToast("请选择还款日期");
                                } else if (TextUtils.isEmpty(et_dayCount.getText().toString())) {
                                    showToast("请选择提前天数");
                                } else {
                                    addCreditCardApi();
                                }
                            } else {
                                addCreditCardApi();
                            }

                        }
                    }

                }
                break;
        }
    }

    private void showTimePickerView() {
        OptionsPickerView<String> pickerView = new OptionsPickerView<String>(mContext);
        final ArrayList<String> days = new ArrayList<>();
        // Options are "1" to "31", and the selected index maps back to its label, so index 0
        // writes "1" into et_Date.
        for (int i=0;i<31;i++){
            days.add(""+(i+1));
        }
        pickerView.setPicker(days);
        pickerView.setLabels("日");
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            public void onOptionsSelect(int options1, int option2, int options3) {
                et_Date.setText(days.get(options1));
            }
        });
        pickerView.show();
    }

    private void showDayPickerView() {
        OptionsPickerView<String> pickerView = new OptionsPickerView<String>(mContext);
        final ArrayList<String> days = new ArrayList<>();
        for (int i=0;i<20;i++){
            days.add(""+(i+1));
        }
        pickerView.setPicker(days);
        pickerView.setLabels("天");
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            public void onOptionsSelect(int options1, int option2, int options3) {
                et_dayCount.setText(days.get(options1));
            }
        });
        pickerView.show();
    }

    /**
     * Looks up the bank for the card number exactly as typed, untrimmed, sent as accountNo.
     */
    private void getBankNameApi() {
        Map<String, String> params = ApiUtil.getParams();
        // 卡号
        params.put("accountNo", et_cardNo.getText().toString());
        // The URL is passed again as the last argument; BindingMachineActivity uses that same kind
        // of value with OkHttpClientManager.cancel.
        OkHttpClientManager.postAsyn(ApiUtil.get_bank_name_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getBankNameApi : response = " + response);
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    // The header is parsed with Gson first, and only on success is the body read
                    // again with JSONObject for bankName and cardType.
                    if (header.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response).getJSONObject("body");
                        // Displayed as the bank name and card type joined by a hyphen.
                        lrt_bankName.setRightText(object.getString("bankName") + "-" + object.getString("cardType"));
                        cardType = object.getString("cardType");
                        if("借记卡".equals(cardType)){
                            ll_isCredit.setVisibility(View.GONE);
                        }else{
                            ll_isCredit.setVisibility(View.VISIBLE);
                        }
                        object.getString("bankCode");
                    } else {
                        // A failed lookup hides the credit section but leaves cardType unchanged.
                        ll_isCredit.setVisibility(View.GONE);
                        showToast(header.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }

        }, ApiUtil.get_bank_name_url);
    }


    /**
     * Shows the progress dialog; both callbacks dismiss it before doing anything else.
     */
    private void addCreditCardApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // 商户编号
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountNo",et_cardNo.getText().toString());
        // 预留手机号
        params.put("mobile", et_phone.getText().toString());
        // Debit cards send only the merchant number, card number and phone.
        if("借记卡".equals(cardType)){

        }else {
            // warnSwitch is "1" with repaymentDate and warnDay added, or "0" with only the
            // validity date.
            if (mTogBtn.isChecked()) {
                    params.put("warnSwitch", "1");
                    params.put("effectiveDate", et_useful.getText().toString());
                    params.put("repaymentDate", et_Date.getText().toString());
                    params.put("warnDay", et_dayCount.getText().toString());
            } else {
                params.put("effectiveDate", et_useful.getText().toString());
                params.put("warnSwitch", "0");
            }
        }
        OkHttpClientManager.postAsyn(ApiUtil.add_credit_card_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("addCreditCardApi : response = " + response);
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    // The server message is shown on both success and failure.
                    showToast(header.getHeader().getErrMsg());
                    if (header.getHeader().getSucceed()) {
                        // The calling screen receives RESULT_OK when this activity finishes after
                        // a successful add.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }

        },ApiUtil.add_credit_card_url);
    }

}
