/*
 * Lists the terminals bound to a merchant. initView sets up the adapter, reads bpid from the
 * launch bundle and posts merchantNo and bpId to the bind-device query. A successful reply's
 * terminal list goes to the adapter, while a failed header or an unreadable reply shows a toast.
 * The request is tagged with its URL so that onDestroy can cancel it.
 */
package com.albeza.albeza_shop.activity;

import android.widget.ListView;

import com.albeza.albeza_shop.adapter.BindingMachineAdapter;
import com.albeza.albeza_shop.model.TerListInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

public class BindingMachineActivity extends BaseActivity {

    private ListView mListView;
    private List<TerListInfo.BodyBean.TerListBean> terListBeans;
    private BindingMachineAdapter bindingMachineAdapter;
    private String bpid = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_machine;
    }

    @Override
    protected void initView() {
        mListView = (ListView) getViewById(R.id.binding_machine_lv);
        // The adapter is attached before the request goes out so the reply can fill it through
        // setList.
        initListView();
        // bundle must be non-null here; a missing bpid key gives null, which is then sent as the
        // bpId value.
        bpid = bundle.getString("bpid");
        reqBindDeviceQuery();
    }

    @Override
    protected void eventOnClick() {

    }

    private void initListView() {
        bindingMachineAdapter = new BindingMachineAdapter(this);
        mListView.setAdapter(bindingMachineAdapter);
    }

    private void reqBindDeviceQuery() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getInstance().getMerchantNo());
        params.put("bpId", bpid);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.bind_device_qurey_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    TerListInfo merInfo = new Gson().fromJson(
                            response, TerListInfo.class);

                    // On a failed header the toast shows the server message and the list keeps its
                    // previous contents.
                    if (!merInfo.getHeader().isSucceed()) {
                        showToast(merInfo.getHeader().getErrMsg());
                        return;
                    }

                    terListBeans = merInfo.getBody().getTerList();
                    bindingMachineAdapter.setList(terListBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }

        }, ApiUtil.bind_device_qurey_url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending query by the URL tag given as the last argument of postAsyn.
        OkHttpClientManager.cancel(ApiUtil.bind_device_qurey_url);
    }
}
