/*
 * The screen shown after registration offers two ways on. One logs in at once with the stored
 * phone and password: the reply is parsed as a LoginModel, and on success the user fields are
 * copied into UserData, saved, and HomeActivity opens. The other opens IntoStep1Activity with
 * intent_flag 1001. The title bar's left button just closes the screen through ScreenSwitch.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.albeza.albeza_shop.model.LoginModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;

import java.util.Map;

public class RegSucceedActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private Button btn_go,btn_perfect;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_succeed;
    }

    @Override
    protected void initView() {

        titleBar = (TitleBar) getViewById(R.id.title_bar);
        btn_go = (Button) getViewById(R.id.btn_go);
        btn_perfect = (Button) getViewById(R.id.btn_perfect);

    }

    @Override
    protected void eventOnClick() {

        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            public  void onClick(View v) {
                ScreenSwitch.finish(mContext);
            }
        });
        btn_go.setOnClickListener(this);
        btn_perfect.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_go:

                loginApi();

                break;

            case R.id.btn_perfect:

                // The flag 1001 goes to IntoStep1Activity, and this screen then finishes so back
                // does not return to it.
                bundle=new Bundle();
                bundle.putString("intent_flag", "1001");
                ScreenSwitch.switchActivity(mContext, IntoStep1Activity.class,bundle, 0);
                finish();
                break;

            default:

                break;

        }

    }

    private void loginApi() {

        // Credentials come from stored user data rather than input fields, so registration must
        // have saved the phone and password first.
        Map<String, String> params =ApiUtil.getParams();
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        params.put("password", UserData.getUserDataInSP().getPwd());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.login_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // The progress dialog is dismissed first on both callbacks, so it is closed after
                // a reply or a failure.
                dismissProgressDialog();
                LogUtils.d("login  onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("login : onResponse = " + response);
                dismissProgressDialog();
                LoginModel model = null;
                try {
                    // A JsonSyntaxException is only printed, which leaves model null for the check
                    // below.
                    model = new Gson().fromJson(response, LoginModel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // An empty or non-JSON reply has no header
                if (model == null || model.getHeader() == null) {
                    showToast(getString(R.string.exception_getdata));
                    return;
                }
                // A failed header shows the server's own error message.
                if (!model.getHeader().getSucceed()) {
                    showToast(model.getHeader().getErrMsg());
                } else {
                    // On success the body is assumed present. Its fields overwrite the UserData
                    // singleton, which is saved before HomeActivity opens.
                    LoginModel.BodyEntity body = model.getBody();
                    UserData userData = UserData.getInstance();
                    userData.setUserId(body.getUser_id());
                    userData.setUserName(body.getUser_name());
                    userData.setPhone(body.getMobilephone());
                    userData.setMerStatus(body.getMerStatus());
                    userData.setMerchantNo(body.getEntity_id());
                    userData.saveUserInfo();
                    goActivity(HomeActivity.class);
                    // Finishing here drops this screen from the back stack after the home screen
                    // is launched.
                    finish();

                }
            }

        }, ApiUtil.login_url);
    }
}
