/*
 * Sets a login password, either during registration or when resetting a forgotten one, chosen by
 * "intent_flag" in the incoming bundle, which also carries the phone and SMS code. The password
 * must be 4 to 20 letters and digits with at least one of each. Reset also requires the confirm
 * field to match; register hides that field. Submitting needs MyApplication.publicKey; when it is
 * empty, getPubDataApi fetches it first and then calls registerSetPwdApi itself. That method picks
 * the URL and type by flag, encrypts and posts the password. It then either saves the returned
 * user and opens IntoStep1Activity, or reports the reset and closes.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码界面
 */
public class SetPwdActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private EditText et_pwd;
    private EditText et_pwdConfirm;
    private ImageView iv_showPwd; //密码是否隐藏
    private ImageView iv_showPwdConfirm; //确认密码是否隐藏
    private Button btn_complete;
    private String pwd;
    private String pwdConfirm;
    private String intentFlag;
    private String code;
    private String phone;
    private String encPwd;//加密后的密码
    private LinearLayout ll_pwd_confirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_set_pwd;
    }

    @Override
    protected void initView() {
        // With no bundle, intentFlag stays null. No title branch runs, and the complete button
        // validates input but submits nothing, since neither flag branch matches.
        if (bundle != null) {
            intentFlag = bundle.getString("intent_flag");
            code = bundle.getString("code");
            phone = bundle.getString("phone");
        }
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        et_pwd = (EditText) getViewById(R.id.et_pwd);
        et_pwdConfirm = (EditText) getViewById(R.id.et_pwd_confirm);
        ll_pwd_confirm = (LinearLayout) getViewById(R.id.ll_pwd_confirm);
        iv_showPwd = (ImageView) getViewById(R.id.iv_show_pwd);
        iv_showPwdConfirm = (ImageView) getViewById(R.id.iv_show_pwd_confirm);
        btn_complete = (Button) getViewById(R.id.btn_complete);
        if ("reset_pwd".equals(intentFlag)) {
            titleBar.setTitleText("忘记密码");
        } else if ("register".equals(intentFlag)) {
            // Registration hides the confirm row, and its value is never compared on that path.
            ll_pwd_confirm.setVisibility(View.GONE);
            titleBar.setTitleText("设置密码");
        }
    }

    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenSwitch.finish(mContext);
            }
        });
        iv_showPwd.setOnClickListener(this);
        iv_showPwdConfirm.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_pwd:
                modifySelect(iv_showPwd, et_pwd);
                break;
            case R.id.iv_show_pwd_confirm:
                modifySelect(iv_showPwdConfirm, et_pwdConfirm);
                break;
            case R.id.btn_complete:
                // Trimmed, so "  ab12 " is checked and sent as "ab12".
                pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码");
                    return;
                }
                // The lookahead needs a letter next to a digit somewhere. For a string of only
                // letters and digits that holds whenever both kinds appear. So "abc1" passes,
                // while "abcd", "1234", "a1" (too short) and "ab_12" (underscore) fail.
                if (!ABRegUtil.isRegiest(pwd, "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$")) {
                    showToast("请输入4到20位登陆密码，需包含数字和字母");
                    return;
                }
                // Read on both paths but compared only for reset_pwd.
                pwdConfirm = et_pwdConfirm.getText().toString().trim();
                // Both flags share the key check. When the key is missing, submission is deferred
                // to getPubDataApi's success callback rather than happening here.
                if ("reset_pwd".equals(intentFlag)) {
                    if (!pwd.equals(pwdConfirm)) {
                        showToast("两次输入的密码不一致");
                        return;
                    }
                    //重置密码
                    if (TextUtils.isEmpty(MyApplication.publicKey)) {
                        //重新下载公钥
                        getPubDataApi();
                    } else {
                        registerSetPwdApi();
                    }
                } else if ("register".equals(intentFlag)) {
                    //设置密码
                    if (TextUtils.isEmpty(MyApplication.publicKey)) {
                        //重新下载公钥
                        getPubDataApi();
                    } else {
                        registerSetPwdApi();
                    }
                }
                break;
        }
    }

    /**
     * Set by registerSetPwdApi from intentFlag before it is used as the post URL.
     */
    String url = null;

    private void registerSetPwdApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile",phone );
        params.put("code", code);
        // The flag picks both the endpoint and the type value, register_url with "100010" or
        // update_pwd_url with "100021".
        if ("register".equals(intentFlag)) {
            url = ApiUtil.register_url;
            params.put("type", "100010");
        } else if ("reset_pwd".equals(intentFlag)) {
            url = ApiUtil.update_pwd_url;
            params.put("type", "100021");
        }
        try {
            // The result is kept in a field so the registration success path can store it through
            // ud.setPwd.
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("password", encPwd);
        showProgressDialog();
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // A network error is only logged after closing the dialog. No toast is shown.
                LogUtils.d("getPubData  onError : ");
            }

            @Override
            public void onResponse(final String response) {
                LogUtils.d("response  : " + response);
                dismissProgressDialog();
                Gson gson = new Gson();
                JsonHeader mJsonHeader = null;
                try {
                    mJsonHeader = gson.fromJson(response, JsonHeader.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // An empty or non-JSON reply has no header
                if (mJsonHeader == null || mJsonHeader.getHeader() == null) {
                    showToast(getString(R.string.exception_getdata));
                    return;
                }
                // On success, reset shows a toast and closes. Register reads the body and opens
                // the next screen.
                if (mJsonHeader.getHeader().getSucceed()) {
                    if ("reset_pwd".equals(intentFlag)) {
                        showToast("修改成功");
                        finish();
                    } else if ("register".equals(intentFlag)) {
                        try {
                            // The same response is parsed again with org.json to reach "body". A
                            // missing key throws JSONException, which is only printed, and the
                            // finish call below still closes the screen.
                            JSONObject jsonObject = new JSONObject(response);
                            //报文体
                            JSONObject object = jsonObject.getJSONObject("body");
                            // Clears any stored user first, then fills the singleton from the body
                            // and persists it with saveUserInfo.
                            UserData.removeUserInfo();
                            UserData ud = UserData.getInstance();
                            ud.setUserName(object.getString("user_name"));
                            ud.setPwd(encPwd);
                            ud.setPhone(object.getString("mobilephone"));
                            ud.setUserId(object.getString("user_id"));
                            ud.saveUserInfo();
                            goActivity(IntoStep1Activity.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    finish();
                } else {
                    // A failed header shows the server's errMsg and leaves the screen open for
                    // another try.
                    showToast(mJsonHeader.getHeader().getErrMsg());
                }
            }
        };
        OkHttpClientManager.postAsyn(url, params, resultCallback, url);

    }

    /**
     * 获取公钥
     */
    private void getPubDataApi() {
        // Only the shared base parameters are sent; nothing from the form.
        Map<String, String> params = ApiUtil.getParams();
        showProgressDialog();
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
            }

            @Override
            public void onResponse(final String response) {
                LogUtils.d("response  : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    //报文头
                    JSONObject object_header = jsonObject.getJSONObject("header");
                    Boolean isSuccess = object_header.getBoolean("succeed");
                    if (isSuccess) {
                        // These fields sit at the top level of the reply, beside "header", and are
                        // stored in AppUpdateUtil's static fields.
                        AppUpdateUtil.downFlag = jsonObject.getString("downFlag");
                        AppUpdateUtil.downloadUrl = jsonObject.getString("downloadUrl");
                        AppUpdateUtil.verDesc = jsonObject.getString("verDesc");
                        // The value is discarded, but getString still throws if the key is absent.
                        // A missing "hsmMerKeyGroup" therefore aborts before the key is stored. A
                        // missing "version" aborts after publicKey is set but before the password
                        // is submitted.
                        jsonObject.getString("hsmMerKeyGroup");
                        MyApplication.publicKey = jsonObject.getString("loginPubkey");
                        jsonObject.getString("lowestVersion");
                        jsonObject.getString("version");
                        //获取公钥后提交密码
                        registerSetPwdApi();
                    } else {
                        showToast(object_header.getString("errMsg"));
                        // The dialog is dismissed on failure and on parse errors. On success it
                        // stays up for registerSetPwdApi's request.
                        dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        };
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params, resultCallback, ApiUtil.get_pub_data);
    }

    /**
     * 设置密码显示与影藏
     */
    private void modifySelect(ImageView iv, EditText et) {
        // The icon's selected state means the text is shown. Tapping it clears the state and masks
        // the field, or the reverse.
        if (iv.isSelected()) {
            iv.setSelected(false);
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            iv.setSelected(true);
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }
}
