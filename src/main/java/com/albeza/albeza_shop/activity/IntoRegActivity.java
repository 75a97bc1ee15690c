/*
 * Lets the user pick a terminal (a connected device's serial, a scanned pasmNo, or one issued by
 * simple registration), lists the payment service products offered for it, and carries the chosen
 * product into the registration draft. Terminal changes and spinner filter changes reset paging
 * and call getMerPro, whose paged results fill the list adapter, and onLoadMore asks for the next
 * page. Tapping an item or returning from the detail page sets bp_id and bp_type. Next runs
 * saveData, which checks the terminal and product, fills the IntoInfo draft kept in SPUtils, then
 * calls getRequireItem, which stores the sample photo lists and opens IntoStep2Activity.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.albeza.albeza_shop.adapter.IntoSerAdapter;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.ServiceInfo;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntoRegActivity extends ABBaseRefreshActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnLoadListener {
    private Button devBnt, scanBtn, nextBtn;
    private RadioGroup intoRegRgp;
    private Spinner serTypeSp;
    private LinearLayout devLayout, scanLayout;
    private LeftRightText snoLrt, codeLrt;
    private TextView simpleTv;
    private ArrayAdapter<String> typeAdapter;
    private List<String> typeList;//数据
    private List<ServiceInfo.Body.Res.Content> intoSerList;
    private ServiceInfo.Body.Res.Content content;
    /**
     * ksn is the device serial returned under request 100 and psn the pasmNo from a scan or from
     * simple registration; bp_id and bp_type describe the chosen product, and an empty bp_id means
     * nothing is chosen yet.
     */
    private String ksn, psn, bp_id, bp_type, area, address;
    private String agentNo, parentNode;
    private IntoInfo info;
    /**
     * Taken from the last successful product response; onLoadMore requests no further page while
     * it is true.
     */
    boolean lastPage = false;
    /**
     * The first getMerPro call only clears this flag and sends no request; every later call
     * validates the terminal and queries the server.
     */
    boolean isFirst = true;
    /**
     * One-based page number sent as "p"; reset to 1 on every terminal or filter change and stepped
     * back when a later page fails.
     */
    int currPage = 1;
    /**
     * Filter code sent as bpType: "0" for the first spinner entry, "1" for the second, "2" for the
     * third.
     */
    private String merchantType = "0";
    private String loadedMerchantType = "0";
    private List<PhotoInfo.Body> prayerList;
    private List<PhotoInfo.Body> ariList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_register;
    }

    /**
     * 0 means the device serial (ksn) identifies the terminal, 1 means the pasmNo (psn); getMerPro
     * and saveData check, and saveData stores, only the matching one.
     */
    private int regType = 0; //终端类型
    @Override
    protected void initView() {
        super.initView();
        // IntoStep1 starts a fresh draft; it carries the account type and CaptureActivity's scanned pasmNo.
        info = SPUtils.getIntoInfo();
        devBnt = getViewById(R.id.btn_conn_device);
        scanBtn = getViewById(R.id.btn_scan_code);
        nextBtn = getViewById(R.id.btn_into_next);
        intoRegRgp = getViewById(R.id.rgp_into_reg);
        intoRegRgp.getChildAt(0).performClick(); //设置第一项选中
        serTypeSp = getViewById(R.id.sp_into_serType);
        devLayout = getViewById(R.id.ll_device_reg);
        scanLayout = getViewById(R.id.ll_code_reg);
        snoLrt = getViewById(R.id.lrt_into_sno);
        codeLrt = getViewById(R.id.lrt_into_code);
        simpleTv = getViewById(R.id.tv_simple_reg);
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        devBnt.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        intoRegRgp.setOnCheckedChangeListener(this);
        // A draft that already holds a pasmNo switches to scan registration and shows it; because
        // the check listener is attached just above, this click runs onCheckedChanged and loads
        // products for that pasmNo.
        if (info != null && !TextUtils.isEmpty(info.getPasmNo())) { //已扫码：扫码注册
            codeLrt.setRightText(info.getPasmNo());
            intoRegRgp.getChildAt(1).performClick();
        }
        // 初始化数据
        typeList = new ArrayList<String>();
        typeList.add("全部");
        typeList.add("个体");
        typeList.add("实体");
        //使用自带的item布局
        typeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, typeList);
        serTypeSp.setAdapter(typeAdapter);
        serTypeSp.setOnItemSelectedListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped product as applied and remembers its id and type, then clears the mark
        // on the other loaded items so only one appears selected.
        ServiceInfo.Body.Res.Content tempContent = (ServiceInfo.Body.Res.Content) parent.getAdapter().getItem(position);
        bp_id = tempContent.getBp_id();
        tempContent.setIsApply(true);
        bp_type = tempContent.getBp_type();
        for (ServiceInfo.Body.Res.Content bpInfo : intoSerList) {
            if (bpInfo.getBp_id() != tempContent.getBp_id()) {
                bpInfo.setIsApply(false);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan_code: //扫码
                // The scanned text comes back in onActivityResult under request code 102.
                goActivityForResult(CaptureActivity.class, 102);
                break;
            case R.id.btn_into_next: //下一步
                saveData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are ignored whatever the result code, so cancelling a scan or
        // the detail page changes nothing.
        if (data != null) {
            switch (requestCode) {
                case 102:
                    String tempScanContent = data.getStringExtra("codedContent");
                    if (!TextUtils.isEmpty(tempScanContent)) {
                        // The pasmNo is the text after the last '='; for example "k=ABC123" yields
                        // "ABC123", and text with no '=' is rejected.
                        if (tempScanContent.contains("=")) {
                            int index = tempScanContent.lastIndexOf("=");
                            psn = tempScanContent.substring(index + 1);
                            codeLrt.setRightText(psn);
                            // Clearing the list and resetting the filter and page makes getMerPro
                            // load page one, unfiltered, for the new terminal.
                            listAdapter.removeAll();
                            merchantType = "0";
                            currPage = 1;
                            getMerPro();
                        } else {
                            showToast("二维码有误");
                        }
                    } else {
                        showToast("返回内容为空");
                    }

                    break;
                case 101: //详情页申请
                    bp_id = data.getStringExtra("bp_id");
                    bp_type = data.getStringExtra("bp_type");
                    // The detail page returns the chosen bp_id, and every loaded item is re-marked
                    // so only the one with that id shows as applied.
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        ServiceInfo.Body.Res.Content item = (ServiceInfo.Body.Res.Content) listAdapter.getItem(i);
                        item.setIsApply(item.getBp_id().equals(bp_id));
                    }
                    listAdapter.notifyDataSetChanged();
                    break;
                case 100:
                    // A missing "_ksn" leaves the current serial and list unchanged.
                    ksn = data.getStringExtra("_ksn");
                    if (ksn != null) {
                        snoLrt.setRightText(ksn);
                        listAdapter.removeAll();
                        merchantType = "0";
                        currPage = 1;
                        getMerPro();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_reg_dev://智能设备注册
                devLayout.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.GONE);
                simpleTv.setVisibility(View.GONE);
                regType = 0;
                // Reads back the shown serial so switching back to this option reuses the device
                // connected earlier.
                ksn = snoLrt.getRightText();
                listAdapter.removeAll();
                merchantType = "0";
                currPage = 1;
                bp_id = "";
                getMerPro();
                break;
            case R.id.rbtn_reg_code://扫码注册
                scanLayout.setVisibility(View.VISIBLE);
                devLayout.setVisibility(View.GONE);
                simpleTv.setVisibility(View.GONE);
                regType = 1;
                // Reads back the shown code so a previously scanned pasmNo is reused; the
                // not_connected placeholder text is rejected in getMerPro.
                psn = codeLrt.getRightText();
                listAdapter.removeAll();
                merchantType = "0";
                currPage = 1;
                getMerPro();
                bp_id = "";
                break;
            case R.id.rbtn_reg_simple://简易注册
                scanLayout.setVisibility(View.GONE);
                devLayout.setVisibility(View.GONE);
                simpleTv.setVisibility(View.VISIBLE);
                bp_id = "";
                // Simple registration shows no terminal input; products load only after the server
                // issues a pasmNo.
                simpleRegister();
                break;
        }
    }

    /**
     * 获取服务产品信息
     */
    private void getMerPro() {
        Map<String, String> params = ApiUtil.getParams();
        // Without a valid id for the current regType a toast is shown and nothing is sent, so the
        // list stays as it was.
        if (isFirst) {
            isFirst = false;
        } else {
            switch (regType) { //判断终端信息
                case 0://指定sn
                    if (!TextUtils.isEmpty(ksn)) {
                        params.put("sn", ksn);
                    } else {
                        showToast("请连接机具");
                        return;
                    }
                    break;
                case 1://指定pasmNo
                    if (!TextUtils.isEmpty(psn) && !getResources().getString(R.string.not_connected).equals(psn)) {
                        params.put("pasmNo", psn);
                    } else {
                        showToast("请扫码");
                        return;
                    }
                    break;
            }
            showProgressDialog("获取服务产品中，请稍等");
            // Sends the current filter and page along with the terminal id.
            params.put("bpType", merchantType);
            params.put("p", currPage + "");
            OkHttpClientManager.postAsyn(ApiUtil.get_mer_pro_url, params, new OkHttpClientManager.ResultCallback<ServiceInfo>() {
                @
										Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                    // Stepping the page back lets the next load-more retry the same page.
                    if (currPage > 1) currPage--; //加载更多失败，页码回退
                }

                @
										Override
                public void onResponse(ServiceInfo response) {
                    dismissProgressDialog();
                    Log.d("saki", "status " + response.getHeader().getSucceed());
                    if (!response.getHeader().getSucceed()) {
                        showToast(response.getHeader().getErrMsg());
                        if (currPage > 1) currPage--; //加载更多失败，页码回退
                        Log.d("saki", " ErrMsg: " + response.getHeader().getErrMsg());
                    } else {
                        if (response.getBody() != null) {
                            intoSerList = Arrays.asList(response.getBody().getRes().getContent());
                            Log.d("saki", "response>>>true " + String.valueOf(intoSerList));

                            // The server's firstPage and lastPage flags, not currPage, decide
                            // whether results replace or extend the list.
                            lastPage = response.getBody().getRes().getLastPage();
                            boolean firstPage = response.getBody().getRes().getFirstPage();

                            if (firstPage) {
                                listAdapter.setList(intoSerList);
                            } else {
                                // loadedMerchantType holds the merchantType of the last loaded page. A later
                                // page with the same filter is appended, but one loaded after a
                                // filter change replaces the list.
                                if (loadedMerchantType.equals(merchantType)) {
                                    listAdapter.addAll(intoSerList);
                                } else {
                                    listAdapter.setList(intoSerList);
                                }

                            }
                            loadedMerchantType = merchantType;

                            // Kept from the latest successful response; saveData copies them into
                            // the draft and getRequireItem sends agentNo.
                            agentNo = response.getBody().getAgentNo();
                            parentNode = response.getBody().getParentNode();
                        }

                    }
                }
            });
        }
    }

    /**
     * 简易注册
     */
    private void simpleRegister() {
        Map<String, String> params = ApiUtil.getParams();
        // Uses the same URL as the product query but with the simpleInlet flag; the raw JSON is
        // parsed by hand, and a succeeding body carries the pasmNo.
        params.put("simpleInlet", "simpleInlet");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_pro_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @
										Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @
										Override
            public void onResponse(String response) {
                dismissProgressDialog();
                if (response != null) {
                    Log.d("simple", " simple: " + response);
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject header = object.getJSONObject("header");
                        boolean status = header.getBoolean("succeed");
                        if (status) {
                            JSONObject body = object.getJSONObject("body");

                            psn = body.getString("pasmNo");

                            // Switching to pasmNo mode lets getMerPro and saveData treat the
                            // issued pasmNo like a scanned one.
                            regType = 1;

                            listAdapter.removeAll();
                            merchantType = "0";
                            currPage = 1;
                            getMerPro();
                        } else {
                            String errMsg = header.getString("errMsg");
                            showToast(errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存数据
     */
    private void saveData() {
        // The terminal id for the current mode must be present before the chosen product is
        // checked.
        switch (regType) {
            case 0:
                if (TextUtils.isEmpty(ksn)) {
                    showToast("请先连接机具");
                    return;
                }
                break;
            case 1:
                if (TextUtils.isEmpty(psn)) {
                    showToast("请先扫码");
                    return;
                }
                break;
        }
        if (TextUtils.isEmpty(bp_id)) {
            showToast("请申请收款服务");
            return;
        } else {
            // Reloads the stored draft so values saved by earlier screens, such as the account
            // type, are kept; a new IntoInfo is used only if none is stored.
            info = SPUtils.getIntoInfo();
            if (info == null) {
                info = new IntoInfo();
            }
            if (regType == 0) {
                // The first argument tells the draft whether the value is a serial (0) or a pasmNo
                // (1).
                info.setSnOrPasmNo(0, ksn);
            } else if (regType == 1) {
                info.setSnOrPasmNo(1, psn);
            }
            info.setMerchantType(bp_type);
            info.setBpId(bp_id);
            info.setAgentNo(agentNo);
            info.setParentNode(parentNode);
            getRequireItem();
        }
    }

    /**
     * Created only when the response has sample prayer photos and passed to IntoStep2Activity;
     * otherwise it keeps whatever an earlier call left in it.
     */
    Bundle mBundle = null;

    private void getRequireItem() {
        showProgressDialog("获取实例图片，请稍等");
        Map<String, String> params = ApiUtil.getParams();
        // Asks for the photo items required for the chosen product under this agent.
        params.put("agentNo", agentNo);
        params.put("bpId", bp_id);
        OkHttpClientManager.postAsyn(ApiUtil.get_require_item, params, new OkHttpClientManager.ResultCallback<String>() {
            @
										Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @
										Override
            public void onResponse(String response) {
                try {
                    LogUtils.d("response = " + response);
                    if (response == null) {
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    JSONObject header = object.getJSONObject("header");
                    JSONObject body = object.getJSONObject("body");
                    boolean status = header.getBoolean("succeed");
                    if (!status) {
                        showToast(header.getString("errMsg"));
                    } else {
                        JSONArray ariArray = body.getJSONArray("ariList");
                        int ariLength = ariArray.length();
                        // The previously stored ariList is removed first, so an empty ariList in
                        // the response leaves none stored.
                        List<PhotoInfo.Body> tempAriList = SPUtils.getList("ariList");
                        if (tempAriList != null && tempAriList.size() > 0) {
                            SPUtils.removeList(tempAriList.size(), "ariList");
                        }
                        if (ariArray != null && ariArray.length() != 0) {
                            Type ariTt = new TypeToken<List<PhotoInfo.Body>>() {
                            }.getType();
                            // Gson turns the JSON array into PhotoInfo.Body objects using the
                            // TypeToken's generic list type.
                            ariList = new Gson().fromJson(ariArray.toString(), ariTt);
                            SPUtils.saveList("ariList", ariList);
                        }
                        JSONArray prayerArray = body.getJSONArray("prayerList");
                        if (prayerArray != null && prayerArray.length() != 0) {
                            Type praTt = new TypeToken<List<PhotoInfo.Body>>() {
                            }.getType();

                            prayerList = new Gson().fromJson(prayerArray.toString(), praTt);
                            Log.d("prayer", "prayerList1 --> " + prayerList.size());
                            mBundle = new Bundle();
                            // The Gson-built list is put in the bundle as Serializable for
                            // IntoStep2Activity.
                            mBundle.putSerializable("prayerList", (Serializable) prayerList);
                        }
                        // The draft is saved before navigation so the next step can read it from
                        // SPUtils.
                        SPUtils.saveIntoInfo(info);
                        AllUtils.addActivity(IntoRegActivity.this);
                        goActivity(IntoStep2Activity.class, mBundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after either status branch and after a JSON parse failure, so those
                // paths close the progress dialog.
                dismissProgressDialog();
            }
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Maps the chosen label to a filter code; for example the second entry sets merchantType
        // "1", and any choice clears the selected product and restarts at page one.
        String string = (String) parent.getAdapter().getItem(position);
        switch (string) {
            case "全部":
                merchantType = "0";
                currPage = 1;
                bp_id = "";
                bp_type = "";
                break;
            case "个体":
                merchantType = "1";
                currPage = 1;
                bp_id = "";
                bp_type = "";
                break;
            case "实体":
                merchantType = "2";
                currPage = 1;
                bp_id = "";
                bp_type = "";
                break;

        }
        getMerPro();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public ABBaseAdapter getListAdapter() {
        // The base refresh activity uses this adapter as listAdapter, which holds the product
        // rows.
        return new IntoSerAdapter(this);
    }

    @Override
    public String getTitleString() {
        return mContext.getResources().getString(R.string.complete_data);
    }

    @Override
    public void onMyRefresh() {

    }

    @Override
    public void onLoadMore() {
        // When the last page is already loaded the loading indicator is only stopped; otherwise
        // the next page is requested.
        if (lastPage == true) {
            checkoutRefreshIsOver();
        } else {
            currPage++;
            getMerPro();
            checkoutRefreshIsOver();
        }
    }

    @Override
    protected void onDestroy() {
        // The in-progress registration is discarded when this screen is destroyed.
        SPUtils.removeHistory("intoInfo");
        super.onDestroy();
    }
}
