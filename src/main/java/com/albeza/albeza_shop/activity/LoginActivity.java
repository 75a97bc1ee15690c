/*
 * Login screen that signs a merchant in with a phone number and an RSA-encrypted password. If the
 * app-wide public key is still empty, it first calls the init endpoint, which stores update info
 * and the key and may start an app update instead of going on. A successful login fills the
 * UserData singleton. Users with no merchant number go straight to HomeActivity; others first
 * fetch a repayment card BP id. The phone and password used on the way to HomeActivity are kept in
 * preferences and filled back in on the next visit.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.LoginModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_pwd;
    private ImageView eyeImage; //查看密码
    private ImageView logoImage;
    private String pwd;
    private String phone;

    /**
     * Preference keys for the last phone and password that reached the home screen; PWD has
     * package visibility while PHONE is private.
     */
    private static final String PHONE = "phone";
    static final String PWD = "pwd";

    /**
     * Decides what getPubDataApi does after a successful response with no update pending: true
     * (set when initView fetches the key on its own) stops there, false (set by the login button)
     * goes on into loginApi.
     */
    private boolean isFirst;//首次进入时只初始化，不自动登录
    /**
     * Set by loginApi before the request is sent and read again in the response callback, where it
     * is stored in UserData as the encrypted password.
     */
    private String encPwd;//RSA加密后的密码

    private View phone_line;
    private View pwd_line;
    private ImageView delAllImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {

        // Asks for storage, camera and coarse location under request code 100 while the screen is
        // being built.
        setPermission();

        et_phone = (EditText) getViewById(R.id.et_phone);
        et_pwd = (EditText) getViewById(R.id.et_pwd);
        eyeImage = (ImageView) getViewById(R.id.login_eye);
        logoImage = (ImageView) getViewById(R.id.logo_iv);
        delAllImage = (ImageView) getViewById(R.id.iv_del_all);
        phone_line = getViewById(R.id.phone_line);
        pwd_line = getViewById(R.id.pwd_line);

        // Fills the phone field with the number saved after the last login that reached
        // HomeActivity; an empty or missing value leaves the field as laid out.
        String phoneStr = PreferenceUtils.getStringParam(PHONE);
        if(!TextUtils.isEmpty(phoneStr)){
            et_phone.setText(phoneStr);
        }

        /**
         * 关于getPublicKey,如果为空，先调用APP初始化接口
         * 如果不为空，就不在请求APP初始化接口
         */
        if (TextUtils.isEmpty(MyApplication.publicKey)) {
            isFirst = true;
            getPubDataApi();
        }
    }

    @Override
    protected void eventOnClick() {
        // Every clickable view goes to onClick; the clear button is wired directly because its
        // view was already looked up in initView.
        setViewOnclickListener(R.id.btn_login, this);
        setViewOnclickListener(R.id.tv_register, this);
        setViewOnclickListener(R.id.tv_forget_pwd, this);
        setViewOnclickListener(R.id.login_eye, this);
        setViewOnclickListener(R.id.logo_iv, this);
        delAllImage.setOnClickListener(this);

        et_phone.setFocusable(true);
        et_phone.setFocusableInTouchMode(true);
        et_phone.requestFocus();
        // The TimerTask runs on the Timer's own thread, 300 ms after focus is requested on the
        // phone field, and asks the input method to show the keyboard for it.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                InputMethodManager inputManager =

                        (InputMethodManager) et_phone.getContext().getSystemService(

                                Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(et_phone, 0);

            }

        }, 300);

        //手机号码获取焦点事件
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear-all button is shown only while the phone field has focus, together
                // with a blue underline; losing focus hides the button and restores
                // bottom_line_color_2.
                if (hasFocus) {
                    delAllImage.setVisibility(View.VISIBLE);
                    phone_line.setBackgroundColor(getResources().getColor(R.color.blue));
                } else {
                    delAllImage.setVisibility(View.GONE);
                    phone_line.setBackgroundColor(getResources().getColor(R.color.bottom_line_color_2));
                }

            }
        });
        //密码获取焦点
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwd_line.setBackgroundColor(getResources().getColor(R.color.blue));
                } else {
                    pwd_line.setBackgroundColor(getResources().getColor(R.color.bottom_line_color_2));
                }

            }
        });
        //监听密码输入，获取APP参数
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only input longer than 10 characters is passed on; the 11-character literal in
                // getAppType is the shortest string that can match, so typing its last character
                // (length 11) is the first point the check runs.
                if (!TextUtils.isEmpty(s) && s.length() > 10) {
                    getAppType(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.iv_del_all:
                et_phone.setText("");
                break;
            case R.id.login_eye:
                // The selected state of the eye icon tracks whether the password is visible:
                // selected means shown, unselected means masked.
                boolean isCheck = eyeImage.isSelected();
                if (isCheck) {
                    eyeImage.setSelected(false);
                    //隐藏
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD );
                } else {
                    //显示
                    eyeImage.setSelected(true);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD );
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tv_register:
                bundle = new Bundle();
                bundle.putString("intent_flag", "register");
                goActivity(RegisterActivity.class, bundle);
                break;
            case R.id.btn_login:

                // Both fields are trimmed, so a phone made only of spaces counts as empty and
                // stops here with a toast; the password is checked later, in loginApi.
                phone = et_phone.getText().toString().trim();
                pwd =et_pwd.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    showToast("\u8bf7\u8f93\u5165\u8d26\u53f7");
                    return;
                }
                // Without a public key the password cannot be encrypted, so the key is fetched
                // first and isFirst=false makes that fetch go on into loginApi; with a key, login
                // starts at once.
                if (TextUtils.isEmpty(MyApplication.publicKey)) {
                    isFirst = false;
                    getPubDataApi();
                } else {
                    loginApi();
                }
                break;
            case R.id.tv_forget_pwd:
                bundle = new Bundle();
                bundle.putString("intent_flag", "reset_pwd");
                goActivity(RegisterActivity.class, bundle);
                break;

            case R.id.logo_iv:
                break;

            default:
                break;
        }
    }

    /**
     * Opens TestUpdateIPAct only when the whole password text equals the literal exactly; any
     * other text, including a longer one that contains it, does nothing.
     */
    public void getAppType(String pwd){
        if("#*apptype*#".equals(pwd)){
            goActivity(TestUpdateIPAct.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String pwdStr = PreferenceUtils.getStringParam(PWD);//获取最近一次登录成功的密码数据
        // Runs on every resume, so a saved password replaces whatever is in the field each time
        // the screen comes back, and the eye is reset to its masked state.
        if(!TextUtils.isEmpty(pwdStr)){
            et_pwd.setText(pwdStr);
            eyeImage.setSelected(false);
            //隐藏
            et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD );
        }
    }

    /**
     * 登录
     */
    private void loginApi() {
        // Called before the password check, so stored user info is cleared even when the attempt
        // stops for an empty password.
        UserData.removeUserInfo();
        if (TextUtils.isEmpty(pwd)) {
            showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
        } else {
            showProgressDialog();
            try {
                encPwd= EncRSA.EncPass(pwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The base parameters from ApiUtil get the phone and the encrypted password; the
            // request is tagged with login_url, which onDestroy uses to cancel it.
            Map<String, String> params = ApiUtil.getParams();
            params.put("mobile", phone);
            params.put("password",  encPwd);

            showProgressDialog();
            OkHttpClientManager.postAsyn(ApiUtil.login_url, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    LogUtils.d("login  onError : ");
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d("login : onResponse = " + response);
                    dismissProgressDialog();
                    try {
                        LoginModel loginModel = new Gson().fromJson(response, LoginModel.class);
                        // A header with succeed=false shows the server's error text and keeps the
                        // user on this screen; a malformed body or missing header throws and is
                        // caught below as a data error.
                        if (!loginModel.getHeader().getSucceed()) {
                            showToast(loginModel.getHeader().getErrMsg());
                        } else {
                            LoginModel.BodyEntity loginBody = loginModel.getBody();
                            UserData loginData = UserData.getInstance();
                            loginData.setUserId(loginBody.getUser_id());
                            loginData.setUserName(loginBody.getUser_name());
                            loginData.setMerchantName(loginBody.getMerchantName());
                            loginData.setPhone(loginBody.getMobilephone());
                            loginData.setMerStatus(loginBody.getMerStatus());
                            // The encrypted form and the trimmed text now in the password field
                            // are both stored; the field is read again here rather than using pwd.
                            loginData.setPwd(encPwd);//加密
                            loginData.setDecPwd(et_pwd.getText().toString().trim());//原密码
                            loginData.setMerchantNo(loginBody.getEntity_id());
                            loginData.setManage(loginBody.getManage());
                            loginData.setBp_type(loginBody.getBp_type());

                            if(TextUtils.isEmpty(loginData.getMerchantNo())){//商户号为空，直接进入首页
                                //保存最近一次登录的数据到SP
                                PreferenceUtils.saveParam(PHONE, loginData.getPhone());
                                PreferenceUtils.saveParam(PWD, UserData.getUserDataInSP().getDecPwd());
                                goActivity(HomeActivity.class);
                                finish();
                            }else{
                                // Merchants go on to getBkyBpInfoApi, which saves the login data
                                // and opens HomeActivity only after the BP id arrives.
                                getBkyBpInfoApi();
                            }
                         }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.login_url);
        }
    }

    /**
     * app初始化数据，下载应用
     */

    private void getPubDataApi(){

        // The init request sends the app number from ConfigPorperties as appType and is tagged
        // with get_pub_data so onDestroy can cancel it.
        Map<String, String> params = ApiUtil.getParams();
        params.put("appType", ConfigPorperties.getInstance().getAppNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : " + e);
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String response) {
                LogUtils.d("getPubDataApi  : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject headerJson = jsonObject.getJSONObject("header");
                    // Every getString below needs its key to be present; a missing key throws
                    // JSONException and ends in the data-error toast, possibly after the earlier
                    // static fields have already been set.
                    if(headerJson.getBoolean("succeed")){
                        AppUpdateUtil.downFlag=jsonObject.getString("downFlag");
                        AppUpdateUtil.downloadUrl=jsonObject.getString("downloadUrl");
                        AppUpdateUtil.verDesc=jsonObject.getString("verDesc");
                        jsonObject.getString("hsmMerKeyGroup");
                        MyApplication.publicKey=jsonObject.getString("loginPubkey");
                        jsonObject.getString("lowestVersion");
                        jsonObject.getString("version");

                        // When an update is needed, login does not continue even if the user
                        // pressed the login button; with no update, isFirst decides between
                        // stopping and calling loginApi.
                        if (isUpDataApp()) {
                            dismissProgressDialog();
                        } else {
                            dismissProgressDialog();
                            if (!isFirst) {
                                loginApi();
                            }
                        }

                    }else{
                        showToast(headerJson.getString("errMsg"));
                        dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        },ApiUtil.get_pub_data);
    }

    /**
     * 根据商户编号获取信用卡BPID
     */
    public void getBkyBpInfoApi() {
        // Shows the progress dialog again because loginApi's callback dismissed it before calling
        // here.
        showProgressDialog();
        //登录成功后获取还款信用卡BPId
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number is read back through getUserDataInSP, not through the loginData
        // reference the login callback filled.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());//商户编号
        OkHttpClientManager.postAsyn(ApiUtil.get_bky_bp_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String response) {
                LogUtils.d("getBkyBpInfoApi : onResponse = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader header=new Gson().fromJson(response,JsonHeader.class);
                    // On success the register id is sent with flag "1", the bpId from the body is
                    // stored and the user info saved, then phone and password are kept for the
                    // next visit and the screen closes. A failed header shows its message and
                    // stays here; a body without bpId throws and shows data_exception.
                    if (header.getHeader().getSucceed()) {
                        AllUtils.sendRegisterID(mContext, "1");
                        JSONObject objectBody = new JSONObject(response).getJSONObject("body");
                        UserData.getUserDataInSP().setBkyBpid(objectBody.getString("bpId"));
                        UserData.getUserDataInSP().saveUserInfo();

                        //保存最近一次登录的数据到SP
                        PreferenceUtils.saveParam(PHONE, UserData.getUserDataInSP().getPhone());
                        PreferenceUtils.saveParam(PWD, UserData.getUserDataInSP().getDecPwd());
                        goActivity(HomeActivity.class);
                        finish();

                    } else {
                        showToast(header.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        },ApiUtil.get_bky_bp_url);
    }

    /**
     * 判断是否需要更新
     * @return
     */
    private boolean isUpDataApp() {
        // Returns true only when downFlag is non-empty and not "0": for example "1" starts
        // AppUpdateUtil.doNewVersionUpdate and returns true, while null, "" or "0" return false
        // with no side effects.
        boolean isUpadataApp = false;
        //downFlag  应用更新标识，0：无需更新应用
        if (!TextUtils.isEmpty(AppUpdateUtil.downFlag) && !"0".equals(AppUpdateUtil.downFlag)) {
            AppUpdateUtil.doNewVersionUpdate(mContext);
            isUpadataApp = true;
        }
        return isUpadataApp;
    }

    @Override
    protected void onDestroy() {
        // Cancels the login and init requests by the tags passed to postAsyn before the activity
        // is torn down.
        OkHttpClientManager.cancel(ApiUtil.login_url);
        OkHttpClientManager.cancel(ApiUtil.get_pub_data);
        super.onDestroy();
    }

    /**
     * Checked at startup by setPermission; request code 100 links checkPermission to
     * onRequestPermissionsResult.
     */
    private static final String PERMISSIONS[] = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,//拍照
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * 权限设置
     */
    private void setPermission() {
        try {

            // The listener is a static field on CheckPermissionUtil, so it has to be set before
            // checkPermission runs. Success does nothing; denial shows a toast and leaves the
            // screen open.
            CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
            };
            CheckPermissionUtil.checkPermission(this, PERMISSIONS, getViewById(R.id.layout_login_parent), 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for code 100, the code passed in setPermission, are handed to
        // verifyPermissions; other codes are left to the superclass.
        if (requestCode == 100) {
            CheckPermissionUtil.verifyPermissions(grantResults);
        }
    }
}
