/*
 * Shows the service-application detail for one partner ID and lets the merchant apply, resubmit
 * rejected data, swap a POS or cancel a pending application. initView reads the page tag and picks
 * one of two loading requests. The response fills the shared photo, merchant, address, account,
 * rate and limit fields that the row pages read and edit, and checkoutIsShowRed marks rows whose
 * entries have status "2" and sets the buttons. Edited lists come back through onActivityResult.
 * Confirm runs checkUpate to fill updateparams, then uploads photos and fields; a successful
 * submit or cancel calls reqMerStatus, which stores the new merchant status and closes the page.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 包    名 :   com.albeza.albeza_shop.activity
 * 描    述 :   平台服务详情
 */

public class ServeDetailActivity extends BaseActivity implements View.OnClickListener {
    private HorizontalItemView photoView; //证件照
    private HorizontalItemView basicView; //基本信息
    private HorizontalItemView busView; //经营信息
    private HorizontalItemView settleView; //结算信息
    private HorizontalItemView rateView; //服务费率
    private HorizontalItemView limitView; //服务限额
    private TextView txtDesorfail;
    private Button btnConfirm;
    private Button btnCancel;
    private List<ServerPhotoInfo.BodyBean.ItemPhotoBean> listPhotoBean; //证件照信息
    private ServerPhotoInfo.BodyBean.ItemPhotoBean photoinfo;
    private ServerPhotoInfo.BodyBean.MerInfoBean merInfoBean; //基本信息
    private List<ServerPhotoInfo.BodyBean.ManagementBean> listManagementBean; //经营地址
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> listPrayerBean; //结算信息
    private List<ServerPhotoInfo.BodyBean.RateListBean> listRateListBean; //服务费率
    private List<ServerPhotoInfo.BodyBean.QuotaListBean> listQuotaListBean; //服务限额
    /**
     * Holds the "tag" extra; the code branches on "apply", "fail", "update", "checking" and
     * "success", and any other value loads nothing.
     */
    private String type = ""; //页面类型各种状态
    private boolean isUpdate = true; //是否能修改（判断是否为红色）
    /**
     * "-1" is only the default; initView replaces it with the caller's "bpid" or the stored partner ID.
     */
    private String bpId = "-1"; //合伙人ID
    /**
     * Read only for the "apply" and "update" tags and sent to the server as "sn"; it stays empty
     * for the other tags.
     */
    private String ksn = ""; //sn
    /**
     * Read only for the "apply" and "update" tags and sent as "pasmNo".
     */
    private String scanCode = ""; //pasmNo
    /**
     * Recreated on each Confirm click, filled by checkUpate, then merged into the upload
     * parameters of either submit request.
     */
    Map<String, String> updateparams; //用map集合去接收更新信息

    @Override
    protected int getLayoutId() {
        return R.layout.activity_serve_detail;
    }

    @Override
    protected void initView() {
        photoView = (HorizontalItemView) getViewById(R.id.serve_detail_certificate);
        basicView = (HorizontalItemView) getViewById(R.id.serve_detail_basic_info);
        busView = (HorizontalItemView) getViewById(R.id.serve_detail_operate_info);
        settleView = (HorizontalItemView) getViewById(R.id.serve_detail_account_info);
        rateView = (HorizontalItemView) getViewById(R.id.serve_detail_serve_rate);
        limitView = (HorizontalItemView) getViewById(R.id.serve_detail_serve_limit);
        txtDesorfail = (TextView) getViewById(R.id.serve_detail_serve_describe);
        btnConfirm = (Button) getViewById(R.id.serve_detail_serve_confirm);
        btnCancel = (Button) getViewById(R.id.serve_detail_serve_cancel);
        // Must run before any row click, because onClick replaces the bundle field with a new,
        // empty Bundle for each page it opens.
        type = bundle.getString("tag");
        // The row's "bpid" (CollectionServeActivity, CollectServeAdapter) names the service; callers
        // without one (MyFragment, AllUtils) use the stored partner ID.
        bpId = bundle.containsKey("bpid") ? bundle.getString("bpid") : UserData.getUserDataInSP().getBkyBpid();
        // Each request method also shows the dialog and dismisses it in both callbacks; an unknown
        // tag starts no request, so every row stays inert because its list is still null.
        showProgressDialog();
        // "apply" and "update" both send the device values to the query endpoint and differ only
        // in the isUpgraded flag; "fail", "checking" and "success" use the plain detail query.
        if ("apply".equals(type)) {//申请
            ksn = bundle.getString("ksn");
            scanCode = bundle.getString("scancode");
            reqUpdateServerDetail();
        } else if ("fail".equals(type)) {//更新资料
            reqServerDetail();
        } else if ("update".equals(type)) {//更换POS
            ksn = bundle.getString("ksn");
            scanCode = bundle.getString("scancode");
            reqUpdateServerDetail();
        } else if ("checking".equals(type) || "success".equals(type)) {//已申请,已通过
            reqServerDetail();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void eventOnClick() {
        // All six rows and both buttons share this activity's onClick, which dispatches on the
        // view id.
        photoView.setOnClickListener(this);
        basicView.setOnClickListener(this);
        busView.setOnClickListener(this);
        settleView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        limitView.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // The agreement link is set up by view id because no field holds it.
        setViewOnclickListener(R.id.tv_xy, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.serve_detail_certificate: //证件照片
                // The list stays null until the detail response has arrived, so taps made earlier
                // do nothing.
                if (listPhotoBean != null) {
                    // Overwrites the bundle field that held the launch extras; initView has
                    // already read everything it needs from them.
                    bundle = new Bundle();
                    bundle.putSerializable("photo", (Serializable) listPhotoBean);
                    // The tag lets the child page choose between editable and read-only mode.
                    bundle.putString("tag", type);
                    // The request code selects the branch in onActivityResult that copies the
                    // edited list back.
                    goActivityForResult(ServerPhotoActivity.class, bundle, BaseCons.RESULTCODE_PHOTO);
                }
                break;
            case R.id.serve_detail_basic_info://基本信息
                if (merInfoBean != null) {
                    bundle = new Bundle();
                    bundle.putSerializable("merinfo", merInfoBean);
                    // The account list goes with the merchant info because the entry with mri_id
                    // "6" is shown on the basic-info page, and checkoutIsShowRed colors the basic
                    // row for it.
                    bundle.putSerializable("account", (Serializable) listPrayerBean);
                    bundle.putString("tag", type);
                    goActivityForResult(ServerBasicActivity.class, bundle, BaseCons.RESULTCODE_BASIC);
                }
                break;
            case R.id.serve_detail_operate_info://运营地址
                if (listManagementBean != null) {
                    bundle = new Bundle();
                    bundle.putSerializable("opetate", (Serializable) listManagementBean);
                    bundle.putString("tag", type);
                    goActivityForResult(ServerBusActivity.class, bundle, BaseCons.RESULTCODE_BUS);
                }
                break;
            case R.id.serve_detail_account_info: //结算账户
                if (listPrayerBean != null) {
                    // The dialog is shown and dismissed around the launch itself, with no request
                    // in between.
                    showProgressDialog();
                    bundle = new Bundle();
                    bundle.putSerializable("account", (Serializable) listPrayerBean);
                    bundle.putString("tag", type);
                    goActivityForResult(ServerSettleActivity.class, bundle, BaseCons.RESULTCODE_SETTLE);
                    dismissProgressDialog();
                }
                break;
            case R.id.serve_detail_serve_rate: //服务费率
                if (listRateListBean != null) {
                    bundle = new Bundle();
                    bundle.putSerializable("rate", (Serializable) listRateListBean);
                    // Rate and limit pages are opened with goActivity, with no request code and no
                    // tag, so nothing comes back from them.
                    goActivity(ServerFeeActivity.class, bundle);
                }
                break;
            case R.id.serve_detail_serve_limit: //服务限额
                if (listQuotaListBean != null) {
                    bundle = new Bundle();
                    bundle.putSerializable("limit", (Serializable) listQuotaListBean);
                    goActivity(ServerLimitActivity.class, bundle);
                }
                break;
            case R.id.serve_detail_serve_confirm: //申请
                // A fresh map keeps values collected by an earlier failed check from being sent
                // with this submit.
                updateparams = new HashMap<>();
                // When checkUpate returns false it has often shown its own toast for the offending
                // item, and the else branch then shows a second, general one.
                if (checkUpate()) { //收集信息并检查信息是否填写完整
                    if ("fail".equals(type)) { //更新资料
                        reqUpdateMerInfo();
                    } else if ("apply".equals(type) || "update".equals(type)) {
                        reqUpdateApplyMerInfo();
                    }
                } else {
                    if ("fail".equals(type)) {
                        showToast(getString(R.string.server_no_update));
                    } else {
                        showToast(getString(R.string.server_no_write));
                    }
                }
                break;
            case R.id.serve_detail_serve_cancel: //取消申请
                // The cancel button is shown only for the "checking" tag.
                reqCancelServerDetail();
                break;
            case R.id.tv_xy: // 协议
                Bundle b = new Bundle();
                // Opens a page bundled in the app's assets, with the right-hand action hidden.
                b.putString("url", "file:///android_asset/xy.html");
                b.putString("title", getString(com.albeza.shop_library.R.string.xy_name));
                b.putBoolean("show_right", false);
                goActivity(WebViewActivity.class, b);
                break;
            default:
                break;
        }
    }

    /**
     * 查询选择服务信息
     */
    private void reqServerDetail() {
        // Starts from ApiUtil's common parameters, then adds the stored merchant number and the
        // partner ID chosen in initView.
        final Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.serverDetail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.showLogCompletion("reqServerDetail", response);
                dismissProgressDialog();
                try {
                    // A malformed body, or a null header or body, throws inside this try and ends
                    // in the generic data-error toast.
                    ServerPhotoInfo merInfo = new Gson().fromJson(response, ServerPhotoInfo.class);
                    if (!merInfo.getHeader().isSucceed()) {
                        showToast(merInfo.getHeader().getErrMsg());
                    } else {
                        ServerPhotoInfo.BodyBean body = merInfo.getBody();
                        // Replaces every shared field with the server copy, so edits made in child
                        // pages before a reload are lost.
                        listPhotoBean = body.getItemPhoto();
                        merInfoBean = body.getMerInfo();
                        listManagementBean = body.getManagement();
                        listPrayerBean = body.getItemPrayer();
                        listRateListBean = body.getRateList();
                        listQuotaListBean = body.getQuotaList();
                        // Shows the failure cause from the body; the query used for "apply" and
                        // "update" shows the remark instead.
                        txtDesorfail.setText(body.getFialCause());
                        // Must run after the lists are set, since it scans them to color the rows.
                        checkoutIsShowRed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 查询选择服务信息
     */
    private void reqUpdateServerDetail() {
        final Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        // Only this query and the apply/swap submit send the device values.
        params.put("sn", ksn);
        params.put("pasmNo", scanCode);
        // The isUpgraded flag is "0" for "apply" and "1" for "update"; no other tag reaches this
        // method.
        if ("apply".equals(type)) {
            params.put("isUpgraded", "0");
        } else if ("update".equals(type)) {
            params.put("isUpgraded", "1");
        }
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.queryServerDetail_url, params, new OkHttpClientManager.ResultCallback<String>() {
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
                    ServerPhotoInfo merInfo = new Gson().fromJson(response, ServerPhotoInfo.class);
                    if (!merInfo.getHeader().isSucceed()) {
                        showToast(merInfo.getHeader().getErrMsg());
                    } else if ("0".equals(merInfo.getBody().getStatus())) {
                        ServerPhotoInfo.BodyBean body = merInfo.getBody();
                        listPhotoBean = body.getItemPhoto();
                        merInfoBean = body.getMerInfo();
                        // Copies the device value from the launch extras into the merchant bean,
                        // so the basic-info page gets it along with the server data.
                        merInfoBean.setSn(ksn);
                        listManagementBean = body.getManagement();
                        listPrayerBean = body.getItemPrayer();
                        listRateListBean = body.getRateList();
                        listQuotaListBean = body.getQuotaList();
                        // The remark is used here, where reqServerDetail shows the failure cause.
                        txtDesorfail.setText(body.getRemark());
                        checkoutIsShowRed();
                    } else if ("1".equals(merInfo.getBody().getStatus())) {
                        // The refresh is asynchronous; its success callback also calls finish.
                        reqMerStatus();
                        finish();
                        if ("apply".equals(type)) {
                            showToast("申请成功");
                        } else if ("update".equals(type)) {
                            showToast("更换成功");
                        }
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 取消申请
     */
    private void reqCancelServerDetail() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        OkHttpClientManager.postAsyn(ApiUtil.cancel_serverApply_url, params, new OkHttpClientManager.ResultCallback<String>() {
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
                    // Only the header is parsed, because the result is judged by its succeed flag
                    // alone.
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                    } else {
                        //取消申请成功
                        reqMerStatus();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 更新资料
     */
    private void reqUpdateMerInfo() {
        // getFilesPath gives only photos that have a local path; each file is sent under its
        // position in that list, so paths for the first and third photos go out as "0.jpg" and
        // "1.jpg".
        List<String> filePaths = getFilesPath();
        File[] files = new File[filePaths.size()];
        String[] keys = new String[filePaths.size()];
        for (int i = 0; i < filePaths.size(); i++) {
            files[i] = new File(filePaths.get(i));
            keys[i] = i + ".jpg";
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        // Added after the fixed values, so a collected key with the same name would replace them.
        params.putAll(updateparams);
        showProgressDialog();
        try {
            // The multipart overload declares IOException, handled below by closing the dialog and
            // showing the I/O toast.
            OkHttpClientManager.postAsyn(ApiUtil.upateServerMerInfo_url, files, keys,
                    params, new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dismissProgressDialog();
                            showToast(getString(R.string.network_err));
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.d("reqUpdateMerInfo : onResponse = " + response);
                            dismissProgressDialog();
                            try {
                                JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                                if (!header.getHeader().getSucceed()) {
                                    showToast(header.getHeader().getErrMsg());
                                } else {
                                    // No finish here: the page closes when reqMerStatus succeeds.
                                    showToast(getString(R.string.server_waitting_check));
                                    // 更新商户状态
                                    reqMerStatus();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(getString(R.string.exception_getdata));
                            }
                        }
                    }, ApiUtil.cancel_serverApply_url);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_io));
        }
    }

    /**
     * Runs with no dialog, and a network error is ignored, so on failure the page stays open and
     * the stored status is unchanged.
     */
    private void reqMerStatus() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, params, new OkHttpClientManager
                .ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getMerStatusApi ：response = " + response);
                // Parsed outside any try, unlike the other callbacks.
                MerStatusModel model = new Gson().fromJson(response, MerStatusModel.class);
                if (model.getHeader().getSucceed()) {
                    UserData data = UserData.getUserDataInSP();
                    // Saves the returned status into the shared user data so that later screens
                    // read it.
                    data.setMerStatus(model.getBody().getStatus()); // 商户状态
                    data.saveUserInfo();
                    // Closes the page only after the status has been saved.
                    finish();
                }
            }
        });
    }

    /**
     * 申请和更换POS
     */
    private void reqUpdateApplyMerInfo() {
        // The dialog is shown before the file list is built, whereas reqUpdateMerInfo shows it
        // just before posting.
        showProgressDialog();
        List<String> filePaths = getFilesPath();
        File[] files = new File[filePaths.size()];
        String[] keys = new String[filePaths.size()];
        for (int i = 0; i < filePaths.size(); i++) {
            files[i] = new File(filePaths.get(i));
            // Same position-based part names as reqUpdateMerInfo: the Nth collected path goes out
            // as "N.jpg".
            keys[i] = i + ".jpg";
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        // Unlike the resubmit path, apply and swap also send the device values and the isUpgraded
        // flag, as the query did.
        params.put("sn", ksn);
        params.put("pasmNo", scanCode);
        if ("apply".equals(type)) {
            params.put("isUpgraded", "0");
        } else if ("update".equals(type)) {
            params.put("isUpgraded", "1");
        }
        // Collected fields go in last, so a key they share with the values above wins.
        params.putAll(updateparams);
        try {
            OkHttpClientManager.postAsyn(ApiUtil.upateServerMerInfoTwo_url, files, keys,
                    params, new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dismissProgressDialog();
                            showToast(getString(R.string.network_err));
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.d("reqUpdateApplyMerInfo : onResponse = " + response);
                            dismissProgressDialog();
                            try {
                                JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                                if (!header.getHeader().getSucceed()) {
                                    showToast(header.getHeader().getErrMsg());
                                } else {
                                    // Both tags show the same success text.
                                    if ("update".equals(type)) {
                                        showToast(getString(R.string.server_apply_success));
                                    } else if ("apply".equals(type)) {
                                        showToast(getString(R.string.server_apply_success));
                                    }
                                    // Starts the status refresh and closes at once; the refresh
                                    // callback calls finish again when it succeeds.
                                    reqMerStatus();
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(getString(R.string.exception_getdata));
                            }
                        }
                    }, ApiUtil.upateServerMerInfoTwo_url);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_io));
            LogUtils.d("-------IO异常");
        }
    }

    /**
     * 状态为2的字段所在的条目标红，并根据页面类型设置按钮
     */
    private void checkoutIsShowRed() {
        //1.判断能否修改
        if (listPhotoBean != null) {
            // The first photo with status "2" colors the photo row red; break stops the scan
            // because one hit is enough.
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean bean : listPhotoBean) {
                if ("2".equals(bean.getStatus())) {
                    isUpdate = false;
                    photoView.setLeftTextColor(getResources().getColor(R.color.red));
                    break;
                }
            }
        }
        if (listManagementBean != null) {
            // Same rule for address entries: any status "2" colors the address row.
            for (ServerPhotoInfo.BodyBean.ManagementBean bean : listManagementBean) {
                if ("2".equals(bean.getStatus())) {
                    isUpdate = false;
                    busView.setLeftTextColor(getResources().getColor(R.color.red));
                    break;
                }
            }
        }

        if (listPrayerBean != null) {
            // No break here, because account entries split between two rows and each row must be
            // checked.
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean bean : listPrayerBean) {
                // mri_id "6" colors the basic-info row; "7" and "1" are skipped, so they never
                // color either row; every other status "2" entry colors the settlement row.
                if ("6".equals(bean.getMri_id())) { //身份证
                    if ("2".equals(bean.getStatus())) {
                        isUpdate = false;
                        basicView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                } else if ("7".equals(bean.getMri_id()) || "1".equals(bean.getMri_id())) {

                } else {
                    if ("2".equals(bean.getStatus())) {
                        isUpdate = false;
                        settleView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                }
            }
        }
        //2.根据页面类型设置按钮
        if ("apply".equals(type)) {
            // Apply and swap relabel the confirm button; for "fail" it keeps its layout text.
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            btnConfirm.setText("提交申请");
        } else if ("fail".equals(type)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        } else if ("update".equals(type)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            btnConfirm.setText("提交申请");
        } else if ("checking".equals(type) || "success".equals(type)) {
            btnConfirm.setVisibility(View.GONE);
            // The cancel button shows only for "checking"; "success" hides both buttons, leaving
            // the page read-only.
            btnCancel.setVisibility("checking".equals(type) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 根据关键变量转化判断能否修改以及修改信息
     */
    private boolean checkUpate() {
        // A photo with status "2" blocks the submit until a child page has given it a non-empty
        // local path.
        if (listPhotoBean != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean bean : listPhotoBean) {
                if ("2".equals(bean.getStatus()) && TextUtils.isEmpty(bean.getFilaPath())) {
                    showToast(bean.getItem_name() + "未修改或是未提交");
                    return false;
                }
            }
        }
        if (listPrayerBean != null) {
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean bean : listPrayerBean) {
                // mri_id "7" entries are never checked or sent.
                if ("7".equals(bean.getMri_id())) {

                } else if ("1".equals(bean.getMri_id())) { //结算账户类型
                    // mri_id "1" is forced to status "1", so it never blocks the submit and is
                    // never collected.
                    bean.setStatus("1");
                } else {
                    if ("2".equals(bean.getStatus())) {
                        // A status "2" entry must carry the isUpdate flag set by its edit page;
                        // otherwise the toast names the item and the check fails.
                        if (bean.isUpdate()) {
                            //收集账户类型
                            if ("1".equals(bean.getMri_id())) {
                                if (!TextUtils.isEmpty(bean.getContent())) {
                                    updateparams.put("account_type", bean.getContent());
                                } else {
                                    updateparams.put("account_type", "对私");
                                }
                            } else if ("2".equals(bean.getMri_id())) {
                                // Each edited entry goes into updateparams under the key for its
                                // mri_id; for example mri_id "3" with content "X" becomes
                                // account_no=X, and ids with no key here are accepted but not
                                // sent.
                                updateparams.put("account_name", bean.getContent());
                            } else if ("3".equals(bean.getMri_id())) {
                                updateparams.put("account_no", bean.getContent());
                            } else if ("4".equals(bean.getMri_id())) {
                                updateparams.put("zh_name", bean.getContent());
                            } else if ("5".equals(bean.getMri_id())) {
                                updateparams.put("cnaps_no", bean.getContent());
                            } else if ("6".equals(bean.getMri_id())) {
                                updateparams.put("id_card_no", bean.getContent());
                            } else if ("15".equals(bean.getMri_id())) {
                                updateparams.put("zh_address", bean.getContent());
                            }
                        } else {
                            showToast(bean.getItem_name() + "未修改或是未提交");
                            return false;
                        }
                    }
                }
            }
        }
        if (listManagementBean != null) {
            for (ServerPhotoInfo.BodyBean.ManagementBean bean : listManagementBean) {
                if ("2".equals(bean.getStatus())) {
                    // Address entries follow the same rule, but only mri_id "7" contributes a
                    // value, sent as "address".
                    if (bean.isUpdate()) {
                        if ("7".equals(bean.getMri_id())) { //选择详细地址
                            updateparams.put("address", bean.getContent());
                        }
                    } else {
                        showToast(bean.getItem_name() + "未修改或是未提交");
                        // On failure updateparams may already hold some values; the next Confirm
                        // click starts a new map.
                        return false;
                    }
                }
            }
        }
        // Passes when no status "2" item is left unedited; with no such items, or all three lists
        // null, it passes with an empty map.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pages or results without data leave the current lists unchanged.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == BaseCons.RESULTCODE_PHOTO) {
                    // Clears and refills the existing list rather than replacing the field, so the
                    // shared list object stays the same; each branch needs its list to be
                    // non-null, which the row click checked before launching.
                    listPhotoBean.clear();
                    // Each page returns its list under the key it was given, so the request code
                    // and the key must stay paired.
                    listPhotoBean.addAll((ArrayList) data.getSerializableExtra("photo"));
                } else if (requestCode == BaseCons.RESULTCODE_BASIC) {
                    listPrayerBean.clear();
                    // Both BASIC and SETTLE replace listPrayerBean. The basic-info page returns it
                    // under the key "merinfo".
                    listPrayerBean.addAll((ArrayList) data.getSerializableExtra("merinfo"));
                } else if (requestCode == BaseCons.RESULTCODE_BUS) {
                    listManagementBean.clear();
                    listManagementBean.addAll((ArrayList) data.getSerializableExtra("opetate"));
                } else if (requestCode == BaseCons.RESULTCODE_SETTLE) {
                    listPrayerBean.clear();
                    // Settlement results replace the same account list that basic-info results
                    // replace.
                    listPrayerBean.addAll((ArrayList) data.getSerializableExtra("account"));
                }
            }
        }
    }

    /**
     * 图片路径转为list
     */
    private List<String> getFilesPath() {
        // Collects only non-null paths, in list order; with none, both submits send no files.
        List<String> filePaths = new ArrayList<>();
        if (listPhotoBean != null) {
            int picSize = listPhotoBean.size();
            for (int i = 0; i < picSize; i++) {
                // Reuses the photoinfo field as the loop variable, so after the loop it holds the
                // last photo.
                photoinfo = listPhotoBean.get(i);
                if (photoinfo.getFilaPath() != null) {
                    filePaths.add(photoinfo.getFilaPath());
                }
            }
        }
        return filePaths;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels through OkHttpClientManager by each of the five URL keys, so late callbacks are
        // less likely to touch a destroyed activity.
        OkHttpClientManager.cancel(ApiUtil.serverDetail_url);
        OkHttpClientManager.cancel(ApiUtil.queryServerDetail_url);
        OkHttpClientManager.cancel(ApiUtil.upateServerMerInfo_url);
        OkHttpClientManager.cancel(ApiUtil.upateServerMerInfoTwo_url);
        OkHttpClientManager.cancel(ApiUtil.cancel_serverApply_url);
    }
}
