/*
 * An Android screen that either adds a shop clerk or, in a second mode, changes an existing
 * clerk's password and deletes the clerk. The "clerk" extra picks the mode, which decides which
 * layout group shows and what the confirm button does. In add mode the user checks a phone number,
 * requests an SMS code that starts a 60-second countdown, then submits a validated form with an
 * RSA-encrypted password. In modify mode the fields are prefilled from the extras, only the
 * password is sent, and the title bar's right button asks before deleting. Each request is posted
 * asynchronously, and its callback dismisses the progress dialog, shows the server message and
 * closes the screen on success.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick(View) serves both the view click listener and the title bar right-button listener,
 * since both interfaces declare that same method.
 */
public class ClerkModifyActivity extends BaseActivity implements View.OnClickListener,TitleBar.RightBtnOnClickListener{

    private TitleBar titleBar;
    //ADD
    private LinearLayout llAdd;
    private EditText clerkNameEt;
    private EditText clerkPhoneEt;
    private EditText smsCodeEt;
    private EditText pwdEt;
    private Button smsBtn;
    //MODIFY
    private LinearLayout llModify;
    private LeftRightText phoneLrt;
    private LabelEditText nameLet;
    private LabelEditText pwdLet;

    private TextView storeTv;
    private LeftRightText storeLrt;
    private TextView arrowTv;
    private Button confirmBtn;
    /**
     * Built in eventOnClick and started by the SMS button; it runs 60 seconds with a tick every
     * second.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * In add mode this is read from the phone field on each SMS request and confirm. In modify
     * mode it comes from the "phone" extra with every "dy" removed, e.g. "dy13812345678" becomes
     * "13812345678". The captcha and modify requests send it as mobile.
     */
    private String phone;
    private String pwd1;
    private String pwd2;
    private String smsCode;
    private String clerkName;
    /**
     * Set from the "id" extra in modify mode and replaced by any store picked in onActivityResult.
     * It stays null in add mode until a store is chosen, and both the add and modify requests send
     * it.
     */
    private String shopId;
    private String uerId;
    /**
     * Rebuilt from ApiUtil.getParams() at the start of each add, modify and captcha request, so no
     * keys carry over between calls; deleteClerkApi uses its own local map instead.
     */
    private Map<String, String> params;

    private final int ADD = 1;
    private final int MODIFY = 2;
    /**
     * 1 means add and 2 means modify. It is 0 when the extra is missing, in which case initView
     * changes no visibility, confirm does nothing and the captcha request carries no type.
     */
    private int flag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_modify_clerk;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.titleBar);

        llAdd = (LinearLayout) getViewById(R.id.ll_add);
        clerkNameEt = (EditText) getViewById(R.id.et_clerk_name);
        clerkPhoneEt = (EditText) getViewById(R.id.et_clerk_phone);
        smsCodeEt = (EditText) getViewById(R.id.et_sms_code);
        pwdEt = (EditText) getViewById(R.id.et_pwd);
        smsBtn = (Button) getViewById(R.id.btn_clerk_sms_code);

        llModify = (LinearLayout) getViewById(R.id.ll_modify);
        phoneLrt = (LeftRightText) getViewById(R.id.lrt_phone);
        nameLet = (LabelEditText) getViewById(R.id.let_name);
        pwdLet = (LabelEditText) getViewById(R.id.let_pwd);

        storeTv = (TextView) getViewById(R.id.tv_store);
        storeLrt = (LeftRightText) getViewById(R.id.lrt_store);
        arrowTv = (TextView) getViewById(R.id.tv_arrow);

        // Masks the modify layout's password input; the add layout's password field keeps whatever
        // input type its layout gives it.
        pwdLet.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmBtn = (Button) getViewById(R.id.btn_confirm);

        // flag 1.添加店员  = 2 修改店员
        flag = bundle.getInt("clerk",0);
        if(flag != 0) {
            switch (flag) {
                case ADD:
                    llAdd.setVisibility(View.VISIBLE);
                    llModify.setVisibility(View.GONE);
                    titleBar.setTitleText(getString(R.string.add_clerk));
                    titleBar.setShowRight(View.GONE);
                    confirmBtn.setText(getString(R.string.submit_add));
                    storeTv.setVisibility(View.VISIBLE);
                    break;
                case MODIFY:
                    llAdd.setVisibility(View.GONE);
                    llModify.setVisibility(View.VISIBLE);
                    titleBar.setTitleText(getString(R.string.modify_clerk));
                    titleBar.setRightBtnOnClickListener(this);
                    confirmBtn.setText(getString(R.string.submit_update));
                    // The name cannot be edited in modify mode, so the request only changes the
                    // password; the name is still read and checked as non-empty on confirm.
                    nameLet.getEditText().setFocusable(false);
                    nameLet.getEditText().setFocusableInTouchMode(false);

                    clerkName = bundle.getString("clerk_name");
                    if (!TextUtils.isEmpty(clerkName)){
                        nameLet.getEditText().setText(clerkName);
                    }
                    phone = bundle.getString("phone");
                    // The stripped value is what later goes out as mobile in modifyPassWordApi.
                    phone = phone.replaceAll("dy","");
                    if (!TextUtils.isEmpty(phone)){
                        phoneLrt.setRightText(phone);
                    }
                    shopId = bundle.getString("id");
                    storeLrt.setRightText(bundle.getString("name"));
                    break;
            }
        }
    }

    @Override
    protected void eventOnClick() {
        smsBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        storeTv.setOnClickListener(this);
        //获取验证码倒计时
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns milliseconds into whole seconds, e.g. 59000 shows "(59)".
                smsBtn.setText("获取验证码(" + millisUntilFinished / 1000+")");
                smsBtn.setTextColor(getResources().getColor(R.color.keyborad_pressed));
            }

            @Override
            public void onFinish() {
                smsBtn.setTextColor(getResources().getColor(R.color.white));
                smsBtn.setText("获取验证码");
                // Re-enables the button that onClick disabled when the code was requested.
                smsBtn.setEnabled(true);
            }
        };

        // The right button opens a confirmation dialog. Only its confirm button calls
        // deleteClerkApi, with the "uerId" extra of this screen; cancel just closes the dialog.
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDialog dialog = new CustomDialog(mContext , 0);
                dialog.setMessage("是否删除店员？").show();
                dialog.setTitles("温馨提示");
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        deleteClerkApi(bundle.getString("uerId"));
                    }
                });
            }
        });
        storeLrt.setOnClickListener(this);
        arrowTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_clerk_sms_code:
                //获取验证码
                phone = clerkPhoneEt.getText().toString().trim();
                // A number passes when it has a leading 1, then one or more digits from 3 to 8,
                // then nine digits. For example, 13812345678 splits as 1, 3 and 812345678.
                if (ABRegUtil.isRegiest(phone, "^[1][3-8]+\\d{9}")) {
                    getCaptchaApi();
                    smsBtn.setTextColor(getResources().getColor(R.color.gray_text_color));
                    smsBtn.setEnabled(false);
                    // The button is locked and the countdown starts as soon as the request is
                    // posted, whatever the server answers, so the next request is possible only
                    // after the 60 seconds end.
                    mCountDownTimer.start();
                } else {
                    showToast("手机号不正确");
                }
                break;
            case R.id.tv_store:
            case R.id.lrt_store:
            case R.id.tv_arrow:
                // A Bundle of its own: the screen's extras (uerId) stay for the delete.
                Bundle storeBundle = new Bundle();
                storeBundle.putString("intent_flag", getString(R.string.cashier));
                // Request code 0; onActivityResult does not check it.
                goActivityForResult(StoreActivity.class, storeBundle,0);
                break;
            case R.id.btn_confirm:
                switch (flag){
                    case ADD:
                        clerkName = clerkNameEt.getText().toString().trim();
                        phone = clerkPhoneEt.getText().toString().trim();
                        smsCode = smsCodeEt.getText().toString().trim();
                        pwd1 = pwdEt.getText().toString().trim();

                        if (TextUtils.isEmpty(clerkName)) {
                            showToast(getResources().getString(R.string.input_clerk_name));
                            return;
                        } else if (!ABRegUtil.isRegiest(phone, "^[1][3-8]+\\d{9}")) {
                            showToast("请输入正确手机号");
                            return;
                        } else if (TextUtils.isEmpty(smsCode)) {
                            showToast("请输入验证码");
                            return;
                        } else if (!ABRegUtil.isRegiest(pwd1, "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$")) {
                            showToast("请输入4到20位登陆密码，需包含数字和字母");
                            return;
                        }
                        // Disabled to stop a second submit while the request is in flight; both
                        // callbacks of addClerkApi turn it back on.
                        confirmBtn.setEnabled(false);
                        addClerkApi();

                        break;
                    case MODIFY:
                        // The name is only checked as non-empty here; modifyPassWordApi sends
                        // phone, pwd and shopId but not the name.
                        clerkName = nameLet.getEditContent();
                        pwd1 = pwdLet.getEditContent();
                        if (TextUtils.isEmpty(clerkName)) {
                            showToast(getResources().getString(R.string.input_clerk_name));
                            return;
                        } else if (!ABRegUtil.isRegiest(pwd1, "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$")) {
                            showToast("请输入4到20位登陆密码，需包含数字和字母");
                            return;
                        }
                        confirmBtn.setEnabled(false);
                        modifyPassWordApi();
                        break;
                }
                break;
        }
    }

    /*添加店员*/
    public void addClerkApi(){
        showProgressDialog();
        // The clerk's number goes as newMobile, while mobile and merchantNo come from the stored
        // data of the signed-in user.
        params = ApiUtil.getParams();
        params.put("newMobile", phone);
        params.put("code", smsCode);
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("storeName", clerkName);
        try {
            // EncRSA.EncPass turns the plain password into the value sent as pwd; the plain text
            // is never put in the map.
            String encPwd = EncRSA.EncPass(pwd1);
            params.put("pwd", encPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        params.put("shopId",shopId);
        OkHttpClientManager.postAsyn(ApiUtil.add_clerk, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                confirmBtn.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                // Re-enabled on both error and response, so a rejected submit can be corrected and
                // sent again.
                confirmBtn.setEnabled(true);
                LogUtils.d(" addClerk :onResponse = "+response);
                Gson gson = new Gson();
                // The server's errMsg is shown in every case, but the screen closes only when
                // header.succeed is true, so a failed add keeps the entered data.
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                showToast(jsonHeader.getHeader().getErrMsg());
                if (jsonHeader.getHeader().getSucceed()){
                    finish();
                }
            }
        },ApiUtil.add_clerk);
    }

    /**
     * 修改店员密码
     */
    public void modifyPassWordApi(){
        showProgressDialog();
        params = ApiUtil.getParams();
        params.put("mobile", phone);
        try {
            String encPwd = EncRSA.EncPass(pwd1);
            params.put("pwd", encPwd);
        } catch (Exception e) {
            e.printStackTrace();
            // On an encryption failure it shows a toast and returns before anything is posted.
            showToast("加密出错");
            return;
        }
        params.put("shopId",shopId);
        OkHttpClientManager.postAsyn(ApiUtil.update_clerk_Info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                confirmBtn.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                confirmBtn.setEnabled(true);
                LogUtils.d(" addClerk :onResponse = "+response);
                Gson gson = new Gson();
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                showToast(jsonHeader.getHeader().getErrMsg());
                // On success the screen finishes without a result; only a delete sets RESULT_OK.
                if (jsonHeader.getHeader().getSucceed()){
                    finish();
                }
            }
        },ApiUtil.update_clerk_Info);
    }

    public void deleteClerkApi(String userId){
        // Uses a local map, so it does not touch the params field shared by the other requests.
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", userId);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.delete_clerk, params,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        Gson gson = new Gson();
                        JsonHeader jsonHeader = gson.fromJson(response,
                                JsonHeader.class);
                        showToast(jsonHeader.getHeader().getErrMsg());
                        if (jsonHeader.getHeader().getSucceed()){
                            // RESULT_OK is set only on a successful delete, which lets the caller
                            // tell a deletion apart from a plain back press.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, ApiUtil.delete_clerk);
    }

    public void getCaptchaApi() {
        // 获取验证码
        params = ApiUtil.getParams();

        // The type code depends on the mode. For any other flag value no type is put, and the
        // request goes out with only mobile added.
        switch (flag){
            case ADD:
                params.put("type", "100070");
                break;
            case MODIFY:
                params.put("type", "100080");
                break;
        }
        params.put("mobile", phone);
        OkHttpClientManager.postAsyn(ApiUtil.get_captcha_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("getCaptcha : response = " + response);
                        try {
                            // Read with org.json rather than Gson, checking only header.succeed. A
                            // JSONException is just printed, so a malformed reply shows no toast
                            // at all.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObjectHead = jsonObject.getJSONObject("header");
                            if (jsonObjectHead.getBoolean("succeed")) {
                                showToast("获取验证码成功");
                            } else {
                                showToast("获取验证码失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, ApiUtil.get_captcha_url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result with data, whatever the request code, writes the chosen store's name into
        // both store views. It also replaces shopId, which the next add or modify request then
        // sends.
        if (data != null && resultCode == RESULT_OK){
            storeTv.setText(data.getStringExtra("name"));
            storeLrt.setRightText(data.getStringExtra("name"));
            shopId = data.getStringExtra("id");
        }
    }
}
