/*
 * A form for adding, renaming or deleting one shop, chosen by the intent_flag extra. The store_add
 * string means add; otherwise the id and name extras describe an existing shop. The confirm button
 * checks the name, then calls addStoreApi or updateStoreApi. The title's right button, hidden in
 * add mode, asks for confirmation before deleteStoreApi. Each call posts merchantNo with the form
 * data, shows the header message, and on success sets RESULT_OK and finishes.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * @Package_name: com.albeza.albeza_shop.activity.
 * @Description: 门店管理.
 */
public class StoreManageActivity extends BaseActivity {

    private TitleBar titleBar;
    private LabelEditText let_name;
    private Button confirmBtn;
    /**
     * The mode string from the caller; it also becomes the title text.
     */
    private String flag;
    /**
     * Needed by the update and delete calls; unused in add mode.
     */
    private String shopId;
    /**
     * The name at entry, kept to tell whether the user actually changed it.
     */
    private String shopName;

    @Override
    protected int getLayoutId() {
        return R.layout.store_manage_activity;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.titleBar);
        let_name = getViewById(R.id.let_name);
        confirmBtn = getViewById(R.id.btn_confirm);

        flag = getIntent().getStringExtra("intent_flag");
        titleBar.setTitleText(flag);
        shopId = getIntent().getStringExtra("id");
        shopName = getIntent().getStringExtra("name");

        // Add mode has no shop to delete, so the delete button is hidden and the field starts
        // empty.
        if (getString(R.string.store_add).equals(flag)) {
            titleBar.setShowRight(View.GONE);
            confirmBtn.setText("提交新增");
        } else {
            // The field is prefilled with the current name so the user edits it in place.
            let_name.setEditContent(shopName);
            confirmBtn.setText("提交修改");
        }
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A flag that is neither the add string nor the modify string makes the confirm
                // button do nothing.
                if (getString(R.string.store_add).equals(flag)) {
                    if (TextUtils.isEmpty(let_name.getEditContent())) {
                        showToast("请输入门店名称后提交");
                    } else {
                        addStoreApi();
                    }
                } else if (getString(R.string.store_modify).equals(flag)) {
                    // Rejects an empty name or one equal to the original. For example, original
                    // "A" with input "A" gives the toast and no request.
                    if (TextUtils.isEmpty(let_name.getEditContent()) || shopName.equals(let_name.getEditContent())) {
                        showToast("请修改后提交");
                    } else {
                        updateStoreApi();
                    }
                }
            }
        });
        // Modify mode only: add mode hides the right button.
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is sent only from the dialog's confirm click; dismissing the dialog
                // sends nothing.
                DialogUtil.getDoubleCustomDialog(mContext, "温馨提示", "是否删除门店？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteStoreApi();
                    }
                }).show();
            }
        });
    }

    //新增门店
    public void addStoreApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();

        // Every call carries the merchant number from stored user data, naming the merchant that
        // owns the shop.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("shopName", let_name.getEditContent());

        OkHttpClientManager.postAsyn(ApiUtil.add_store_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));

            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                Gson gson = new Gson();
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                // The server message is shown on success and on failure alike.
                showToast(jsonHeader.getHeader().getErrMsg());
                if (jsonHeader.getHeader().getSucceed()) {
                    // RESULT_OK with no data tells the caller the change went through;
                    // StoreActivity reloads on resume in any case.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, ApiUtil.add_store_url);
    }

    //修改门店接口
    public void updateStoreApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();

        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The shop being renamed, taken from the id extra.
        params.put("shopId", shopId);
        params.put("shopName", let_name.getEditContent());

        OkHttpClientManager.postAsyn(ApiUtil.update_store_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));

            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                Gson gson = new Gson();
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                showToast(jsonHeader.getHeader().getErrMsg());
                if (jsonHeader.getHeader().getSucceed()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, ApiUtil.add_store_url);
    }

    //删除门店
    public void deleteStoreApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();

        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Only the shop id and merchant number are needed to delete.
        params.put("shopId", shopId);

        OkHttpClientManager.postAsyn(ApiUtil.delete_store_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));

            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                Gson gson = new Gson();
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                showToast(jsonHeader.getHeader().getErrMsg());
                if (jsonHeader.getHeader().getSucceed()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, ApiUtil.delete_store_url);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending call tagged with one of these URLs, so no callback acts on this
        // destroyed screen.
        OkHttpClientManager.cancel(ApiUtil.add_store_url);
        OkHttpClientManager.cancel(ApiUtil.update_store_url);
        OkHttpClientManager.cancel(ApiUtil.delete_store_url);
    }
}
