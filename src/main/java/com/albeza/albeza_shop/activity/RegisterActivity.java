/*
 * Collects a phone number and SMS verification code for either registration or password reset,
 * chosen by the "intent_flag" string in the launching bundle. Tapping the captcha link checks the
 * number, posts a captcha request and starts a 60-second countdown that locks the link. Tapping
 * next posts the phone and typed code for verification. On success it opens SetPwdActivity with
 * the flag, the phone and the response body as "code", then closes. The intentFlag and phone
 * fields are shared by both requests, and phone is re-read from the input before each one.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private EditText et_phone, et_captcha;
    private TextView tv_getCaptcha, tv_agreement;
    private LinearLayout ll_agreement;
    private CheckedTextView checked_agreement;
    private Button btn_next;
    /**
     * Holds "reset_pwd" or "register", which picks the title, the agreement row's visibility and
     * the "type" value sent; any other value, or no bundle, leaves the title unset and sends no
     * "type".
     */
    private String intentFlag;
    /**
     * Starts true, so next proceeds without the checkbox ever being touched; in reset mode the row
     * is hidden and the value stays true.
     */
    private boolean isAgree = true;
    /**
     * Read from the field at the captcha tap and again at the next tap, so registerApi sends
     * whatever the field holds at that moment.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        UserData.removeUserInfo();
        if (bundle != null) {
            intentFlag = bundle.getString("intent_flag");
        }
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        et_phone = (EditText) getViewById(R.id.et_phone);
        et_captcha = (EditText) getViewById(R.id.et_captcha);
        ll_agreement = (LinearLayout) getViewById(R.id.ll_xy);
        tv_agreement = (TextView) getViewById(R.id.tv_xy);
        tv_getCaptcha = (TextView) getViewById(R.id.tv_get_captcha);
        checked_agreement = (CheckedTextView) getViewById(R.id.cb_xy);
        btn_next = (Button) getViewById(R.id.btn_next_step);
        // Only reset mode hides the agreement row; register mode and unknown flags keep it
        // visible.
        if ("reset_pwd".equals(intentFlag)) {
            titleBar.setTitleText("忘记密码");
            ll_agreement.setVisibility(View.GONE);
        } else if ("register".equals(intentFlag)) {
            titleBar.setTitleText("注册");
        }
        tv_agreement.setText(getString(com.albeza.shop_library.R.string.xy_name));
        // Runs 60000 ms with 1000 ms ticks; the label shows whole seconds by integer division,
        // e.g. 59500 ms gives "(59)". onFinish restores the white colour and re-enables the link.
        // The timer is built here and started in onClick, so initView must run before any click.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_getCaptcha.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                tv_getCaptcha.setTextColor(getResources().getColor(R.color.white));
                tv_getCaptcha.setText("获取验证码");
                tv_getCaptcha.setEnabled(true);
            }
        };
    }

    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_getCaptcha.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        checked_agreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_captcha:
                phone = et_phone.getText().toString().trim();
                // The pattern is a leading 1, then one or more digits from 3 to 8, then nine
                // digits.
                if (!ABRegUtil.isRegiest(phone, "^[1][3-8]+\\d{9}")) {
                    showToast("不是正确的手机号");
                } else {
                    // The request is sent and the link locked at once without waiting for the
                    // reply, so the 60-second lock applies even when the request fails.
                    getCaptchaApi();
                    tv_getCaptcha.setTextColor(getResources().getColor(R.color.bottom_line_color_2));
                    tv_getCaptcha.setEnabled(false);
                    mCountDownTimer.start();
                }
                break;
            case R.id.cb_xy:
                // Flips the flag, the same as isAgree = !isAgree; the checkbox state is driven
                // from the field and never read back.
                isAgree = !isAgree ? true : false;
                checked_agreement.setChecked(isAgree);
                break;
            case R.id.tv_xy:
                Bundle bundle = new Bundle();
                bundle.putString("url", "file:///android_asset/xy.html");
                bundle.putString("title", "用户协议");
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.btn_next_step:
                // Only checks that the code is non-empty; the phone is re-read here but not
                // checked against the pattern again.
                if(TextUtils.isEmpty(et_captcha.getText().toString())){
                    showToast("请输入验证码");
                }else {
                    if (isAgree) {
                        phone = et_phone.getText().toString().trim();
                        registerApi();
                    } else {
                        showToast("请先同意服务协议");
                    }
                }
                break;
            default:
                break;
        }
    }

    private CountDownTimer mCountDownTimer;

    /**
     * Builds params from ApiUtil.getParams(), adds the "type" code matching intentFlag and the
     * mobile number, then posts. The URL is also passed as the last argument, the same kind of
     * value RequestServeActivity hands to OkHttpClientManager.cancel.
     */
    public void getCaptchaApi() {
        Map<String, String> params = ApiUtil.getParams();
        if ("reset_pwd".equals(intentFlag)) {
            params.put("type", "100021");
        }
        if ("register".equals(intentFlag)) {
            params.put("type", "100010");
        }
        params.put("mobile", phone);
        OkHttpClientManager.postAsyn(ApiUtil.get_captcha_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d("onError : ");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getCaptcha : response = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    // A reply lacking "header" or "succeed" throws JSONException, caught below, so
                    // no toast is shown.
                    if (header.getBoolean("succeed")) {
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

    /**
     * Shows the progress dialog first; both callbacks dismiss it before doing anything else.
     */
    private void registerApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile", phone);
        params.put("code", et_captcha.getText().toString());
        if ("reset_pwd".equals(intentFlag)) {
            params.put("type", "100021");
        } else if ("register".equals(intentFlag)) {
            params.put("type", "100010");
        }
        OkHttpClientManager.postAsyn(ApiUtil.exam_captcha_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);
                try {
                    Gson gson = new Gson();
                    // Gson reads the header for the success check, and the same text is parsed
                    // again with JSONObject to pull out the body.
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        // The server's "body" string, not the code the user typed, is passed on as
                        // "code".
                        String body = jsonObject.getString("body");
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_flag", intentFlag);
                        bundle.putString("phone", phone);
                        bundle.putString("code", body);
                        goActivity(SetPwdActivity.class, bundle);
                        // Finishing here means back from SetPwdActivity does not return to this
                        // screen.
                        finish();
                    }
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                }
            }
        }, ApiUtil.exam_captcha_url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
