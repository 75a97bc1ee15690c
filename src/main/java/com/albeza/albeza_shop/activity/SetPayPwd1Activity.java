/*
 * Runs the first step of setting a payment password: the user requests an SMS code for the phone
 * number held in the saved user data, types it in, and the server checks it before the flow moves
 * on. Tapping the code button posts the request and disables the button while a 60-second
 * CountDownTimer relabels it every second and re-enables it at the end. Tapping next posts the
 * typed code with the same phone number. Only a successful reply header opens the second step and
 * closes this screen. The timer is built in eventOnClick, so that hook must run before the code
 * button's click reaches onClick.
 */
package com.albeza.albeza_shop.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码第一步
 */

public class SetPayPwd1Activity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd1;
    }

    @Override
    protected void initView() {
        // onClick and both timer callbacks read these two fields, so they must be bound before any
        // click or tick arrives.
        ed_code = (EditText) getViewById(R.id.et_msgcode);
        btnMsgCode = (Button) getViewById(R.id.btn_msg);

    }

    @Override
    protected void eventOnClick() {
        btnMsgCode.setOnClickListener(this);
        getViewById(R.id.btn_next).setOnClickListener(this);
        // Runs 60000 ms in 1000 ms ticks. onTick receives the remaining milliseconds and integer
        // division truncates, so 59500 ms left shows as 59.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnMsgCode.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // Sets the same gray as the disabled state, restores the plain label and
                // re-enables the button so a new code can be requested.
                btnMsgCode.setTextColor(getResources().getColor(R.color.gray_text_color_3));
                btnMsgCode.setText("获取验证码");
                btnMsgCode.setEnabled(true);
            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Only emptiness is checked here. Any non-empty text is sent, and the server
                // decides whether it is valid.
                if (TextUtils.isEmpty(ed_code.getText().toString())) {
                    showToast("请输入验证码");
                    return;
                }
                validationCodeApi();
                break;
            case R.id.btn_msg:
                // The countdown starts without waiting for the reply, so the button stays locked
                // for 60 seconds whether or not the request succeeds.
                getMsgCode();
                btnMsgCode.setTextColor(getResources().getColor(R.color.gray_text_color_3));
                btnMsgCode.setEnabled(false);
                mCountDownTimer.start();
                break;

        }
    }
    private void validationCodeApi() {
        // The shared base parameters from ApiUtil get the typed code and the stored phone number
        // added, the same number the code was sent to.
        Map<String, String> params = ApiUtil.getParams();
        params.put("code", ed_code.getText().toString());
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("validationCodeApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader mJsonHeader = gson.fromJson(response, JsonHeader.class);
                    // A failed header shows the server's errMsg and keeps the user on this screen.
                    // Any exception while parsing or reading the header falls to the catch and
                    // shows the generic data-error toast.
                    if (!mJsonHeader.getHeader().getSucceed()) {
                        showToast(mJsonHeader.getHeader().getErrMsg());
                    } else {
                        // Finishing here means pressing back from step two does not return to this
                        // screen.
                        goActivity(SetPayPwd2Activity.class);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        };
        OkHttpClientManager.postAsyn(ApiUtil.validation_code_url, params, resultCallback, ApiUtil.validation_code_url);
    }

    /**
     * 获取验证码
     */
    private void getMsgCode() {
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error is only logged. No toast is shown, and the countdown keeps
                // running.
                LogUtils.d("onError : ");
            }

            @Override
            public void onResponse(final String response) {
                LogUtils.d("getCaptcha : response = " + response);
                try {
                    // Parsed with org.json. If "header" or "succeed" is missing, JSONException is
                    // thrown and the generic data-error toast is shown.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object = jsonObject.getJSONObject("header");
                    Boolean status = object.getBoolean("succeed");
                    if (status) {
                        showToast("获取验证码成功");
                    } else {
                        showToast("获取验证码失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        };
        Map<String, String> params = ApiUtil.getParams();
        // Sends a fixed type value along with the stored phone number.
        params.put("type", "100050");
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.get_captcha_url, params, resultCallback, ApiUtil.get_captcha_url);
    }

    EditText ed_code;
    Button btnMsgCode;
    /**
     * Created once in eventOnClick and restarted on each code request. The button is disabled
     * while it runs, so start is not called again mid-count.
     */
    private CountDownTimer mCountDownTimer;
}
