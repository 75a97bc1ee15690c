/*
 * Collects the second step of a merchant sign-up, covering merchant name and address, account
 * holder, ID number, settlement account, bank, branch and industry, and submits it after a series
 * of asynchronous server checks. A draft IntoInfo held through SPUtils is restored in eventOnClick
 * and written back by saveInfo(SAVE) before moving on and again in onDestroy. accountType ("对公" or
 * "对私") decides which checks and bank lookups run, and switching it clears every bank field. The
 * Next button validates locally, then starts the check chain. It ends in saveToNext, which either
 * opens the photo step or calls commitApi. A one-shot location fix from the Baidu location client
 * can prefill the business area and address.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.TypeSelectView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, focus and radio-check listener. The onClick switch dispatches by view id,
 * onFocusChange serves only the bank number field, and onCheckedChanged serves the account type
 * group.
 */
public class IntoStep2Activity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Required only for a 对公 account when Next is pressed, and made visible in eventOnClick when
     * the draft is 对公.
     */
    private LabelEditText lawyerLet;

    /**
     * Bank account area row. Its right text becomes bankArea, and the please_select text counts as
     * unselected.
     */
    private LeftRightText areaLrt;

    /**
     * Holds the last list returned by get_branch or pub_bbk_list. That list is handed to
     * SelectBankActivity under the key "list".
     */
    private List<BankInfo.Body> bankList;

    /**
     * Holds the last bank entry picked in SelectBankActivity or preselected by pubBbkList.
     */
    private BankInfo.Body bankInfo;
    /**
     * Branch code set by onActivityResult for request 100 or restored from the draft. It is
     * cleared when the account type changes or a different bank area city is picked. Next requires
     * it while the account section is visible.
     */
    private String cnaps_no;
    /**
     * Raw get_mcc response text. It is handed to TypeSelectView when the industry picker is first
     * built.
     */
    private String json;
    /**
     * Last city picked for the bank area. Each new pick is compared with it to decide whether the
     * chosen branch must be dropped.
     */
    private String cityStr;
    /**
     * Business address section, shown when prayerList holds item 7. Only while it is visible are
     * area and address validated at Next and sent as address by commitApi.
     */
    private View bisAddView;
    /**
     * Bank account section, shown for item 4. Only while it is visible does Next require bank
     * name, bank area, branch and cnaps_no.
     */
    private View zhInfoView;

    /**
     * Created and started in initView, and restarted by the location controls. The listener stops
     * it after every callback.
     */
    public LocationClient mLocationClient = null;

    public BDLocationListener myListener = new MyLocationListener();
    /**
     * List read from the intent extra "prayerList". Its item ids pick which optional sections
     * initView shows.
     */
    private List<PhotoInfo.Body> prayerList;
    private TextView areaLabelTv;


    public class MyLocationListener implements BDLocationListener {

        /**
         * Only a network fix fills the form. The province loses its 省 character, or its 市 if there
         * is no 省, and area becomes province-city-district: "X省", "Y", "Z" give "X-Y-Z". Both the
         * business area text and the address field are overwritten.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            StringBuffer sb = new StringBuffer(256);
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("addr : ");
                sb.append(location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("addr : ");
                sb.append(location.getAddrStr()); //获取地址信息
                province = location.getProvince();
                if (province.contains("省")) {
                    province = province.replace("省", "");
                } else if (province.contains("市")) {
                    province = province.replace("市", "");
                }

                area = province + "-" + location.getCity() + "-" + location.getDistrict();
                // Keeps the part of the full address after the district name. With district "D"
                // and full address "ABCD Lane 1", indexOf gives 3, plus length 1 is 4, which
                // leaves " Lane 1".
                address = location.getAddrStr().substring(location.getAddrStr().indexOf(location.getDistrict()) + location.getDistrict().length());
                areaTv.setText(area);
                areaTv.setTextColor(getResources().getColor(R.color.gray_text_color_3));
                if (address != null) {
                    addEt.setText(address);
                }
            }

            // Runs for every location type, so each start() delivers one fix even though
            // initLocation sets a 1000 ms scan span.
            mLocationClient.stop();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_step2;
    }

    /**
     * Request map shared by most API methods. Each method replaces it with a fresh
     * ApiUtil.getParams map before filling it, while commitApi builds its own local map.
     */
    private Map<String, String> params;
    private LabelEditText nameLet;
    private LabelEditText idNoLet;
    private LabelEditText bankNoLet;
    private LeftRightText bankNameLrt;
    private LeftRightText branchLrt;
    private Button nextBtn;
    private Button cautionBtn;
    /**
     * Draft read from SPUtils. checkBaseInfoApi and checkRefferee take agentNo from it, and
     * saveInfo writes the form back into it.
     */
    private IntoInfo intoInfo;
    private LeftRightText indusLrt;
    /**
     * SAVE and LOAD select the saveInfo branch. AREA, INDUSTRY and BIS_AREA select the
     * showPopWindow branch.
     */
    private final int SAVE = 0;
    private final int LOAD = 1;
    private final int AREA = 2;
    private final int INDUSTRY = 3;
    private final int BIS_AREA = 4; //商户选择地区
    /**
     * Routes the shared area picker's result. 0 sends it to the business area text and 1 to the
     * bank area row. The clicked control sets it before the picker opens.
     */
    private int areaType = 0;
    private RadioGroup radioGroup;
    private LabelEditText merNameLet;
    private EditText addEt;
    private String merchantName;
    private String accountName;
    private String idNo;
    private String accountNo;
    private String bankName;
    private String bankArea;
    private String branch;
    private String merMccCode;
    private String induMccCode;
    /**
     * Holds "对公" or "对私". It is set by onCheckedChanged or the draft, and saveInfo(LOAD) defaults
     * it to "对私" when the draft has none. onClick, checkBaseInfoApi, getBranchApi, checkIdNoApi
     * and onFocusChange all branch on it.
     */
    private String accountType;
    private String area;
    /**
     * Package-private with an empty default. A network location fix overwrites it before it is
     * used to build area.
     */
    String province = "";
    private String address;
    private String lawyer;

    private LabelEditText refereeLet;

    private TextView areaTv;
    private List<String> typeList;
    private AreaSelectView bisAreaPop;
    private AreaSelectView zhAreaPop;
    private TypeSelectView typePopView;

    /**
     * cityStr without its last character, so a three-character city name keeps its first two. It
     * is sent as cityName to get_branch and stored in the draft as zh_city.
     */
    private String city;
    private TextView locationIv;
    /**
     * Rebuilt before each SelectBankActivity launch, carrying the current bankList.
     */
    Bundle mBundle = null;
    private ImageView accTriIv;

    /**
     * Binds views and starts a location fix. It then reads prayerList from the extras and reveals
     * the business address section for item id 7 and the account section for 4. Other ids change
     * nothing, and those visibilities later decide what Next validates and what commitApi sends.
     */
    @Override
    protected void initView() {
        nameLet = (LabelEditText) getViewById(R.id.let_step2_username);
        nameLet.setFilter(30);  //设置用户名字符长度为30
        idNoLet = (LabelEditText) getViewById(R.id.let_step2_idNo);
        bankNoLet = (LabelEditText) getViewById(R.id.let_step2_bank_no);
        bankNameLrt = (LeftRightText) getViewById(R.id.lrt_step2_account);
        areaLrt = (LeftRightText) getViewById(R.id.lrt_step2_area);
        branchLrt = (LeftRightText) getViewById(R.id.lrt_bank_branch);
        indusLrt = (LeftRightText) getViewById(R.id.lrt_step2_industry);
        cautionBtn = (Button) getViewById(R.id.iv_bank_caution);
        nextBtn = (Button) getViewById(R.id.btn_into_next);
        // Sets the ID field to plain text input, so characters other than digits can be typed.
        idNoLet.setInputType(InputType.TYPE_CLASS_TEXT);

        radioGroup = (RadioGroup) getViewById(R.id.rgp_into_account_type);
        // Both radio buttons ignore user taps. The account type changes only through the
        // performClick calls in eventOnClick and saveInfo(LOAD).
        radioGroup.getChildAt(0).setEnabled(false);
        radioGroup.getChildAt(1).setEnabled(false);
        accTriIv = (ImageView) getViewById(R.id.iv_account_tri);
        refereeLet = (LabelEditText) getViewById(R.id.let_referee);
        merNameLet = (LabelEditText) getViewById(R.id.let_into_merName);
        areaTv = (TextView) getViewById(R.id.tv_into_area);
        areaLabelTv = (TextView) getViewById(R.id.tv_area_label);
        addEt = (EditText) getViewById(R.id.et_into_address);
        locationIv = (TextView) getViewById(R.id.iv_location);
        lawyerLet = (LabelEditText) getViewById(R.id.let_step2_lawyer);

        bisAddView = getViewById(R.id.ll_bis_address);
        zhInfoView = getViewById(R.id.ll_zh_addresss);

        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数

        // Options are applied before start(), which delivers the fix to myListener.
        initLocation();
        // 开启
        if (!mLocationClient.isStarted())
            mLocationClient.start();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            prayerList = (List<PhotoInfo.Body>) bundle.getSerializable("prayerList");
        }

        if (prayerList != null && prayerList.size() > 0) {
            for (PhotoInfo.Body prayer : prayerList) {
                switch (prayer.getItem_id()) {
                    case 7:
                        bisAddView.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        zhInfoView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Wires listeners, then restores state. The radio click for the saved type runs before the
     * check listener is attached, so it selects a button without clearing any field. getMccType
     * and saveInfo(LOAD) run last, so the draft fills the form after any clearing done by
     * onCheckedChanged.
     */
    @Override
    protected void eventOnClick() {
        nextBtn.setOnClickListener(this);
        indusLrt.setOnClickListener(this);
        areaLrt.setOnClickListener(this);
        branchLrt.setOnClickListener(this);
        branchLrt.setRightText(getResources().getString(R.string.select_branch));
        areaTv.setOnClickListener(this);
        areaLabelTv.setOnClickListener(this);
        locationIv.setOnClickListener(this);
        cautionBtn.setOnClickListener(this);
        bankNameLrt.setOnClickListener(this);

        // Typing an 18-character ID starts a server ID check that only reports errors and does not
        // continue the Next chain.
        idNoLet.setEditListener(new EditListener());
        // Leaving the bank number field looks up the bank through onFocusChange.
        bankNoLet.getEditText().setOnFocusChangeListener(this);
        intoInfo = SPUtils.getIntoInfo();
        if (intoInfo != null && !TextUtils.isEmpty(intoInfo.getAccountType())) {
            switch (intoInfo.getAccountType()) {
                case "对公":
                    lawyerLet.setVisibility(View.VISIBLE);
                    radioGroup.getChildAt(1).performClick();
                    break;
                case "对私":
                    radioGroup.getChildAt(0).performClick();
                    break;
            }
        }

        // With the listener attached, this click fires onCheckedChanged only if the check actually
        // moves to child 0. On a fresh start with nothing checked, that sets accountType to "对私".
        // If child 0 was already checked, RadioGroup reports no change.
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.getChildAt(0).performClick();

        bisAreaPop = new AreaSelectView(mContext);
        bisAreaPop.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String area) {

                // areaType was set by the control that opened the picker, so one AreaSelectView
                // serves both area rows.
                switch (areaType) {
                    case 0:
                        areaTv.setText(area);
                        areaTv.setTextColor(getResources().getColor(R.color.gray_text_color_3));
                        break;
                    case 1:
                        areaLrt.setRightTextColor(area, R.color.gray_text_color_3);
                        //  如果当前城市选择不同 需要重新选择支行
                        if (TextUtils.isEmpty(cityStr)) {
                            cityStr = bisAreaPop.getCitySelected();
                        } else if ((!cityStr.equals(bisAreaPop.getCitySelected()))) {
                            cityStr = bisAreaPop.getCitySelected();
                            branchLrt.setRightText(getResources().getString(R.string.select_branch));
                            branch = "";
                            cnaps_no = "";
                        }
                        // Drops the last character of the picked city. For example, a
                        // three-character name becomes its first two characters, which
                        // getBranchApi sends as cityName.
                        city = cityStr.substring(0, cityStr.length() - 1);
                        break;
                }
                bisAreaPop.dismiss();
            }
        });
        // Starts the MCC download for the industry picker. The draft is restored right after,
        // without waiting for that response.
        getMccType();
        saveInfo(LOAD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bank_caution:
                showToast(mContext.getResources().getString(R.string.branch_caution));
                break;
            case R.id.btn_into_next:
                // Members are refreshed from the views first, because saveInfo(SAVE) and
                // checkBaseInfoApi read these members and not the views.
                accountName = nameLet.getEditContent().trim();
                idNo = idNoLet.getEditContent().trim();
                accountNo = bankNoLet.getEditContent().trim();
                bankName = bankNameLrt.getRightText();
                bankArea = areaLrt.getRightText();
                branch = branchLrt.getRightText();
                lawyer = lawyerLet.getEditContent();

                // Checks stop at the first failure with a toast. Order: merchant name, business
                // address, holder name, ID, account by type, account section, then industry. The
                // name must match the first pattern (letters, digits, CJK) and is rejected when
                // the second pattern matches.
                if (TextUtils.isEmpty(merNameLet.getEditContent())) {
                    showToast("请输入商户名称");
                } else if (!ABRegUtil.isRegiest(merNameLet.getEditContent(), "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$") ||
                        ABRegUtil.isRegiest(merNameLet.getEditContent(), "^([A-Za-z]+)|([0-9]+)$")) {
                    showToast(mContext.getResources().getString(R.string.mer_name_rex));
                } else if (bisAddView.getVisibility() == View.VISIBLE &&
                        ("请选择".equals((area = areaTv.getText().toString())) || TextUtils.isEmpty(area) || TextUtils.isEmpty(address = addEt.getText().toString().trim()))) {
                    // Reached when the visible business address section has no area chosen ("请选择"
                    // or empty) or an empty address. area and address are assigned inside that
                    // condition, so while the section is hidden they keep their earlier values.
                    showToast("请选择地区并输入详细地址");
                } else if (TextUtils.isEmpty(accountName)) {
                    showToast("请填写有效的用户名");
                } else if (CardTools.getInstance().checkCard(idNo)) {
                    showToast("请填写有效的身份证号");
                } else {
                    // A 对公 account needs only a non-empty account number and a lawyer name. A 对私
                    // account number must pass isBankCardNo.
                    switch (accountType) {
                        case "对公":
                            if (TextUtils.isEmpty(accountNo)) {
                                showToast("请输入对公账号");
                                return;
                            }
                            if (TextUtils.isEmpty(lawyer)) {
                                showToast(getString(R.string.input_lawyer_name));
                                return;
                            }
                            break;
                        case "对私":
                            if (!CardTools.getInstance().isBankCardNo(accountNo)) {
                                showToast("请输入有效的银行卡号");
                                return;
                            }
                            break;
                    }

                    if (zhInfoView.getVisibility() == View.VISIBLE) {
                        if (TextUtils.isEmpty(bankName)) {
                            showToast("请获取开户行");
                            return;
                        }
                        // An unselected bank area shows the please_select string, so that text
                        // counts the same as empty.
                        if (getResources().getString(R.string.please_select).equals(bankArea) || TextUtils.isEmpty(bankArea)) {
                            showToast("请选择开户地区");
                            return;
                        }
                        if (TextUtils.isEmpty(cnaps_no) || TextUtils.isEmpty(branch)) {
                            showToast(getResources().getString(R.string.select_branch));
                            return;
                        }
                    }

                    // merMccCode comes from the industry picker or the draft. It stays empty until
                    // one of them sets it.
                    if (getResources().getString(R.string.please_select).equals(merMccCode) || TextUtils.isEmpty(merMccCode)) {
                        showToast("请选择所属行业");
                        return;
                    }
                    // 检查 银行卡号 |  身份证 |  推荐人三者的匹配性
                    nextBtn.setEnabled(false);
                    // This starts a chain of checks. checkIdNoApi(true) goes to
                    // checkBankNoApi(true), then checkBaseInfoApi, then checkRefferee, then
                    // saveToNext for "对私". For "对公" it goes straight to checkRefferee. The button
                    // stays disabled until a step fails or the commit ends, and onResume also
                    // re-enables it.
                    checkIdNoApi(true);
                }
                break;
            // getAccountBank first refreshes the bank name from the account number, then the
            // shared picker opens with results routed to the bank area row.
            case R.id.lrt_step2_area:
                areaType = 1;
                getAccountBank();
                showPopWindow(AREA);
                break;
            // Restarting the client yields one new fix, which overwrites the business area and
            // address with the located values.
            case R.id.iv_location:     //点击定位按钮
            case R.id.tv_area_label:
                if (!mLocationClient.isStarted())
                    mLocationClient.start();
                break;
            case R.id.lrt_step2_industry:
                // Refreshes the bank name from the account number before opening the industry
                // picker.
                getAccountBank();
                showPopWindow(INDUSTRY);
                break;
            case R.id.tv_into_area:
                areaType = 0;
                showPopWindow(BIS_AREA);
                break;
            // A branch list needs both the bank name and a city. city is set by the bank area
            // picker or restored from the draft.
            case R.id.lrt_bank_branch:
                bankName = bankNameLrt.getRightText();
                if (TextUtils.isEmpty(bankName)) {
                    showToast("请获取开户行");
                    return;
                }

                if (TextUtils.isEmpty(city)) {
                    showToast("请选择开户地区!");
                    return;
                }
                getBranchApi(true);
                break;
            // For 对公, this loads the public bank list and opens the selection screen. For 对私, it
            // asks the server for the bank that matches the card number.
            case R.id.lrt_step2_account:
                accountNo = bankNoLet.getEditContent();
                switch (accountType) {
                    case "对公":
                        pubBbkList(true);
                        break;
                    case "对私":
                        checkBankNoApi(false);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calls onFocusChange with a null view and hasFocus false, which runs the same bank lookup as
     * leaving the number field. Nothing runs while the number is empty, even for 对公, whose lookup
     * does not use the number.
     */
    private void getAccountBank() {
        accountNo = bankNoLet.getEditContent();
        if (!TextUtils.isEmpty(accountNo)) {
            onFocusChange(null, false);
        }
    }

    /**
     * Reads the "tag" extra from any returned intent, whatever the resultCode. Request 100 comes
     * from getBranchApi and sets branch and cnaps_no. Request 101 comes from pubBbkList and sets
     * bankName only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            bankInfo = (BankInfo.Body) data.getSerializableExtra("tag");
            if (bankInfo != null) {
                switch (requestCode) {
                    case 100:
                        branch = bankInfo.getBank_name();
                        branchLrt.setRightTextColor(branch, R.color.gray_text_color_3);
                        cnaps_no = bankInfo.getCnaps_no();
                        break;
                    case 101:
                        bankName = bankInfo.getBank_name();
                        bankNameLrt.setRightTextColor(bankName, R.color.gray_text_color_3);
                        break;
                }
            }
        }
    }

    /**
     * BIS_AREA and AREA open the same AreaSelectView, anchored at the bottom. The industry picker
     * is built once, with the json held at that first open, and reused afterwards.
     */
    private void showPopWindow(int taskId) {
        ABAppUtil.hideSoftInput(this);
        switch (taskId) {

            case BIS_AREA:
            case AREA:
                ABAppUtil.hideSoftInput(this);
                if (bisAreaPop == null) {
                    bisAreaPop = new AreaSelectView(mContext);
                }
                bisAreaPop.showAtLocation(areaTv, Gravity.BOTTOM, 0, 0);
                break;


            case INDUSTRY:
                if (typePopView == null) {
                    typePopView = new TypeSelectView(mContext, json);
                }
                // The listener is reattached on every open. A selection sets both MCC codes that
                // are later sent as businessType/business_type and industryType.
                typePopView.setOnTypeSelectedListener(new TypeSelectView.OnTypeSelectedListener() {
                    @Override
                    public void onSelected(String merType, String merMcc, String indusMcc) {
                        indusLrt.setRightTextColor(merType, R.color.gray_text_color_3);
                        Log.d("industry", "merMcc: " + merMcc + " ||  induMcc: " + indusMcc);
                        merMccCode = merMcc;
                        induMccCode = indusMcc;
                        typePopView.dismiss();
                    }
                });
                if (!typePopView.isShowing()) {
                    typePopView.showAtLocation(areaLrt, Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }

    /**
     * For 对私, this is the step after checkBankNoApi. It sends the collected fields to
     * check_base_info, and success continues with checkRefferee. Fields are added only when
     * intoInfo is non-null. account_type goes out as "1" for 对公 and "2" for 对私.
     */
    private void checkBaseInfoApi() {
        showProgressDialog();
        setCancelable(false);
        params = ApiUtil.getParams();
        if (intoInfo != null) {
            params.put("agentNo", intoInfo.getAgentNo());
            params.put("mobilephone", UserData.getInstance().getPhone());
            params.put("account_no", accountNo);
            params.put("id_card_no", idNo);
            params.put("account_name", accountName);
            params.put("cnaps_no", cnaps_no);

            params.put("merName", merNameLet.getEditContent());
            // Joins the business area and street address with a dash. "X-Y-Z" and "Lane 1" become
            // "X-Y-Z-Lane 1".
            params.put("address", area + "-" + address);
            params.put("bankName", bankName);
            params.put("zhName", branch);
            params.put("zhAddress", bankArea);
            params.put("businessType", merMccCode);
            params.put("industryType", induMccCode);
            params.put("referee", refereeLet.getEditContent());
            switch (accountType) {
                case "对公":
                    params.put("account_type", "1");
                    break;
                case "对私":
                    params.put("account_type", "2");
                    break;
            }
        }
        OkHttpClientManager.postAsyn(ApiUtil.check_base_info, params,
                new OkHttpClientManager.ResultCallback<JsonHeader>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                        nextBtn.setEnabled(true);
                    }

                    @Override
                    public void onResponse(JsonHeader jsonHeader) {
                        dismissProgressDialog();
                        LogUtils.d(" BaseInfo " + jsonHeader);
                        nextBtn.setEnabled(jsonHeader == null || !jsonHeader.getHeader().getSucceed()); // 链条继续时保持禁用
                        if (jsonHeader != null) {
                            Log.d("step2", " 三码验证: " + jsonHeader.getHeader().getSucceed());
                            if (jsonHeader.getHeader().getSucceed()) {
                                checkRefferee();
                            } else {
                                showToast(jsonHeader.getHeader().getErrMsg());
                            }
                        }
                    }
                }, ApiUtil.check_base_info
        );
    }

    /**
     * Saves the draft first, so the photo step or a later restore sees these values. A non-empty
     * "ariList" list routes to IntoPhotoActivity, and this activity is registered with AllUtils.
     * Otherwise the data is submitted at once.
     */
    public void saveToNext() {
        saveInfo(SAVE);
        List<PhotoInfo.Body> list = SPUtils.getList("ariList");
        if (list != null && list.size() != 0) {
            AllUtils.addActivity(this);
            goActivity(IntoPhotoActivity.class);
        } else {
            commitApi();
        }
    }

    /**
     * Rereads every field from the views and sends the full record to save_into_info. account_type
     * goes out as the stored text ("对公" or "对私"), unlike the "1"/"2" used by checkBaseInfoApi.
     * merchantNo is sent empty, and lawyer is the member set at Next.
     */
    private void commitApi() {
        nextBtn.setEnabled(false);
        merchantName = merNameLet.getEditContent().trim();
        accountName = nameLet.getEditContent().trim();
        area = areaTv.getText().toString();
        address = addEt.getText().toString().trim();
        idNo = idNoLet.getEditContent().trim();
        accountNo = bankNoLet.getEditContent().trim();
        bankName = bankNameLrt.getRightText();
        bankArea = areaLrt.getRightText();
        branch = branchLrt.getRightText();
        // This local draft shadows the field. It is read after saveToNext's saveInfo(SAVE), so it
        // holds the values just saved.
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", merchantName);
        // The business address is sent only when its section is visible.
        if (bisAddView.getVisibility() == View.VISIBLE) {
            params.put("address", area + "-" + address);
        }
        params.put("merchantType", "0");
        params.put("id_card_no", idNo);
        params.put("account_no", accountNo);
        params.put("bank_name", bankName);
        params.put("account_name", accountName);
        params.put("account_type", intoInfo.getAccountType());
        params.put("zh_name", branch);
        params.put("zh_address", bankArea);
        params.put("business_type", merMccCode);
        params.put("industryType", induMccCode);
        params.put("bpId", intoInfo.getBpId());
        params.put("cnaps_no", cnaps_no);
        params.put("pasmNo", intoInfo.getPasmNo());
        params.put("agentNo", intoInfo.getAgentNo());
        params.put("parentNode", intoInfo.getParentNode());
        params.put("merchantNo", "");
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("lawyer", lawyer);
        params.put("sale_name", intoInfo.getReferee());
        Log.d("commit", " datas >>> " + intoInfo.toString());
        showProgressDialog("提交数据中，请稍等");
        setCancelable(false);
        OkHttpClientManager.postAsyn(ApiUtil.save_into_info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                nextBtn.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    if (response != null) {
                        Log.d("human", " 提交：" + response.toString());
                        JSONObject json = new JSONObject(response);
                        JSONObject header = json.getJSONObject("header");
                        boolean isSuccess = header.getBoolean("succeed");
                        String errMsg = header.getString("errMsg");
                        // Any errMsg from the server is shown, on success as well as failure.
                        if (errMsg != null) {
                            showToast(errMsg);
                        }
                        nextBtn.setEnabled(true);

                        // On success, this stores the returned merchant number, opens
                        // IntoCommitActivity and removes the "intoInfo" draft. It then finishes
                        // the activities registered with AllUtils and this one. The draft is
                        // removed before finish, so onDestroy finds none and saves nothing.
                        if (isSuccess) {
                            JSONObject body = json.getJSONObject("body");
                            String merNo = body.getString("merchantNo");
                            if (merNo != null) {
                                UserData.getUserDataInSP().setMerchantNo(merNo);
                                UserData.getUserDataInSP().saveUserInfo();
                            }
                            goActivity(IntoCommitActivity.class);
                            AllUtils.addActivity(IntoStep2Activity.this);
                            SPUtils.removeHistory("intoInfo");
                            AllUtils.finishActivity();
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, ApiUtil.save_into_info);
    }

    /**
     * 保存或读取商户信息
     */
    private void saveInfo(int task) {

        // SAVE copies members into the draft and persists it. address, area, merchant name,
        // industry text and referee are read from the views here, while the other members must be
        // refreshed by the caller first.
        switch (task) {
            case SAVE:
                if (intoInfo == null) {
                    intoInfo = SPUtils.getIntoInfo();
                }
                address = addEt.getText().toString().trim();
                area = areaTv.getText().toString();
                intoInfo.setMerchantName(merNameLet.getEditContent());
                intoInfo.setAddress(address);
                intoInfo.setArea(area);
                intoInfo.setAccount_name(accountName);
                intoInfo.setId_card_no(idNo);
                intoInfo.setAccountType(accountType);
                intoInfo.setAccoun_no(accountNo);
                intoInfo.setBank_name(bankName);
                intoInfo.setZh_address(bankArea);
                intoInfo.setZh_name(branch);
                intoInfo.setBusiness_type(merMccCode);
                intoInfo.setIndustryType(induMccCode);
                intoInfo.setCnaps_no(cnaps_no);
                intoInfo.setIndustryStr(indusLrt.getRightText());
                intoInfo.setZh_city(city);
                intoInfo.setReferee(refereeLet.getEditContent());
                intoInfo.setLawyer(lawyer);
                SPUtils.saveIntoInfo(intoInfo);
                break;

            // LOAD restores a stored draft into the views. When no draft exists, every field keeps
            // its layout default.
            case LOAD:
                intoInfo = SPUtils.getIntoInfo();
                if (intoInfo != null) {
                    merNameLet.setEditContent(intoInfo.getMerchantName());
                    areaTv.setText(intoInfo.getArea());
                    areaTv.setTextColor(getResources().getColor(R.color.gray_text_color_3));
                    addEt.setText(intoInfo.getAddress());

                    if (intoInfo != null) {
                        accountType = intoInfo.getAccountType();
                        if (!TextUtils.isEmpty(accountType)) {
                            switch (accountType) {
                                case "对公":
                                    // This click fires onCheckedChanged, which clears the bank
                                    // number, bank, branch and cnaps_no. The saved values are
                                    // restored only after it, further down. For "对公" the click
                                    // also starts pubBbkList(false); its response preselects the
                                    // first bank only if the draft restored none.
                                    radioGroup.getChildAt(1).performClick();
                                    break;
                                case "对私":
                                    radioGroup.getChildAt(0).performClick();
                                    break;
                            }
                        } else {
                            // A draft without a type is treated as 对私, and the radio group stays
                            // as eventOnClick left it.
                            accountType = "对私";
                        }
                    }

                    nameLet.setEditContent(intoInfo.getAccount_name());
                    idNoLet.setEditContent(intoInfo.getId_card_no());
                    bankNoLet.setEditContent(intoInfo.getAccoun_no());
                    bankNameLrt.setRightText(intoInfo.getBank_name());
                    areaLrt.setRightTextColor(intoInfo.getZh_address(), R.color.gray_text_color_3);
                    branchLrt.setRightTextColor(intoInfo.getZh_name(), R.color.gray_text_color_3);
                    merMccCode = intoInfo.getBusiness_type();
                    induMccCode = intoInfo.getIndustryType();
                    cnaps_no = intoInfo.getCnaps_no();
                    indusLrt.setRightTextColor(intoInfo.getIndustryStr(), R.color.gray_text_color_3);
                    // Restoring city lets the branch row work without reopening the area picker.
                    // cityStr is not restored, so the first new bank area pick only records its
                    // city and keeps the restored branch.
                    city = intoInfo.getZh_city();
                    lawyerLet.setEditContent(intoInfo.getLawyer());
                    refereeLet.setEditContent(intoInfo.getReferee());
                }
                break;
        }

    }

    /**
     * Requests branches for the chosen bank and city. 对公 names the bank by bankName with
     * accountType "1", and 对私 by card number with accountType "2". With isGo true, a non-empty
     * result opens SelectBankActivity under request 100.
     */
    private void getBranchApi(final boolean isGo) {
        accountNo = bankNoLet.getEditContent();
        showProgressDialog();
        params = ApiUtil.getParams();
        switch (accountType) {
            case "对公":
                bankName = bankNameLrt.getRightText();
                if (TextUtils.isEmpty(bankName)) {
                    showToast("请获取开户行名称");
                    return;
                }
                params.put("bankName", bankName);
                params.put("accountType", "1");
                break;
            case "对私":
                if (TextUtils.isEmpty(accountNo)) {
                    showToast("请填写银行卡号");
                    return;
                }
                params.put("account_no", accountNo);
                params.put("accountType", "2");
                break;
        }

        // City is checked last, after the type-specific fields have been added to params.
        if (TextUtils.isEmpty(city)) {
            showToast("请选择开户地区");
        } else {

            params.put("cityName", city);
            OkHttpClientManager.postAsyn(ApiUtil.get_branch, params, new OkHttpClientManager.ResultCallback<BankInfo>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(BankInfo bankInfo) {
                    dismissProgressDialog();
                    if (bankInfo != null) {
                        if (bankInfo.getHeader().getSucceed()) {
                            Log.d("step2", " body: " + bankInfo.getBody().length);
                            BankInfo.Body[] bodys = bankInfo.getBody();
                            // Wraps the response array as a fixed-size list, which is then passed
                            // on as the bank list.
                            bankList = Arrays.asList(bodys);
                            if (isGo && bankList != null && bankList.size() > 0) {
                                Log.d("bank", "bankList!=null");
                                mBundle = new Bundle();
                                mBundle.putSerializable("list", (Serializable) bankList);
                                goActivityForResult(SelectBankActivity.class, mBundle, 100);
                            }
                        } else {
                            showToast(bankInfo.getHeader().getErrMsg());
                        }
                    }
                }
            }, ApiUtil.get_branch);
        }
    }

    /**
     * Fetches the MCC list with a GET and keeps the raw text in json. Parsing is left to
     * TypeSelectView.
     */
    public void getMccType() {
        showProgressDialog();
        OkHttpClientManager.getAsyn(ApiUtil.get_mcc, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String s) {
                dismissProgressDialog();
                if (s != null) {
                    json = s;
                }
            }
        }, ApiUtil.get_mcc);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // On losing focus, a private account looks up its bank name from the card number. A public
        // account reloads the public bank list and preselects its first entry if no bank is shown.
        if (!hasFocus) {
            switch (accountType) {
                case "对私":
                    accountNo = bankNoLet.getEditContent();
                    if (!TextUtils.isEmpty(accountNo)) {
                        checkBankNoApi(false);
                    }
                    break;
                case "对公":
                    pubBbkList(false);
                    break;
            }
        }
    }

    /**
     * Checks the ID locally with checkCard, where true means invalid, then on the server. With
     * checkBank true, success continues the Next chain: 对公 goes to checkRefferee and 对私 to
     * checkBankNoApi(true). With false, as from the ID TextWatcher, it only reports errors.
     */
    public void checkIdNoApi(final boolean checkBank) {
        idNo = idNoLet.getEditContent();
        if (CardTools.getInstance().checkCard(idNo)) {
            showToast("身份证号有误！");
            return;
        }
        showProgressDialog();
        params = ApiUtil.getParams();
        params.put("id_card_no", idNo);
        OkHttpClientManager.postAsyn(ApiUtil.check_id_no, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                nextBtn.setEnabled(true);
            }

            @Override
            public void onResponse(JsonHeader jsonHeader) {
                dismissProgressDialog();
                if (jsonHeader != null) {
                    boolean status = jsonHeader.getHeader().getSucceed();
                    if (status) {
                        if (checkBank) {
                            switch (accountType) {
                                case "对公":
                                    checkRefferee();
                                    break;
                                case "对私":
                                    checkBankNoApi(checkBank);
                                    break;
                            }
                        }
                    } else {
                        Log.d("step2", " 身份证验证: " + jsonHeader.getHeader().getSucceed());
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                    nextBtn.setEnabled(!(status && checkBank)); // 链条继续时保持禁用
                }

            }
        }, ApiUtil.check_id_no);
    }

    /**
     * 查询银行卡号
     *
     * @param checkInfo 是否查询基本信息
     */
    public void checkBankNoApi(final boolean checkInfo) {
        // Only numbers that pass isBankCardNo are sent, as settleAccountNo. No progress dialog is
        // shown. On success, checkInfo true continues to checkBaseInfoApi, and false shows the
        // response body as the bank name.
        accountNo = bankNoLet.getEditContent().trim();
        if (CardTools.getInstance().isBankCardNo(accountNo)) {
            params = ApiUtil.getParams();
            params.put("settleAccountNo", accountNo);
            OkHttpClientManager.postAsyn(ApiUtil.check_bank_card, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    showToast(getString(R.string.network_err));
                    nextBtn.setEnabled(true);
                }

                @Override
                public void onResponse(String s) {
                    try {
                        if (s != null) {
                            JSONObject json = new JSONObject(s);
                            JSONObject header = json.getJSONObject("header");
                            boolean flag = header.getBoolean("succeed");
                            if (flag) {
                                if (checkInfo) {
                                    checkBaseInfoApi();
                                } else {
                                    Log.d("bank", " 开户行: " + json.getString("body"));
                                    // For this endpoint, the body is a plain string holding the
                                    // bank name.
                                    bankNameLrt.setRightText(json.getString("body"));
                                }
                            } else {
                                String errorMsg = header.getString("errMsg");
                                showToast(errorMsg);
                            }
                            nextBtn.setEnabled(!(flag && checkInfo)); // 链条继续时保持禁用
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, ApiUtil.check_bank_card);
        } else {
            showToast("请输入有效的银行卡号");
        }
    }

    /**
     * Re-enables Next whenever the activity returns to the foreground, for example back from
     * IntoPhotoActivity or SelectBankActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        nextBtn.setEnabled(true);
    }

    /**
     * A change of account type clears the bank number, bank name, branch and cnaps_no, so no
     * values from the previous type are kept. For 对公, it shows accTriIv and preselects the first
     * public bank through pubBbkList(false).
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        bankNoLet.setEditContent("");
        accountNo = "";
        bankNameLrt.setRightText("");
        bankName = "";
        branchLrt.setRightText("");
        branch = "";
        cnaps_no = "";
        switch (checkedId) {
            case R.id.rbtn_person_private:
                accountType = "对私";
                accTriIv.setVisibility(View.GONE);
                break;
            case R.id.rbtn_bis_public:
                accountType = "对公";
                accTriIv.setVisibility(View.VISIBLE);
                bankNameLrt.setRightText("");
                bankName = "";
                pubBbkList(false);
                break;
        }
    }


    /**
     * isChange true also opens the bank selection screen with request code 101. False only
     * preselects the first bank. Either way the first bank is preselected only while no bank is
     * shown, so a picked or restored bank stays.
     */
    public void pubBbkList(final boolean isChange) {
        // The request carries only the base params from ApiUtil and no account data.
        showProgressDialog();
        params = ApiUtil.getParams();
        OkHttpClientManager.postAsyn(ApiUtil.pub_bbk_list, params, new OkHttpClientManager.ResultCallback<BankInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                nextBtn.setEnabled(true);
            }

            @Override
            public void onResponse(BankInfo response) {
                dismissProgressDialog();
                LogUtils.d("pubBbkList =  " + response);
                if (response != null) {
                    if (response.getHeader().getSucceed()) {
                        BankInfo.Body[] bodys = response.getBody();
                        bankList = Arrays.asList(bodys);
                        if (bankList != null && bankList.size() > 0) {
                            BankInfo.Body firstBank = bankList.get(0);
                            if (TextUtils.isEmpty(bankNameLrt.getRightText())) { // 已选的开户行不被第一家覆盖
                                bankInfo = firstBank;
                                bankName = bankInfo.getBank_name();
                                bankNameLrt.setRightTextColor(bankName, R.color.gray_text_color_3);
                            }
                            if (isChange) {
                                mBundle = new Bundle();
                                mBundle.putSerializable("list", (Serializable) bankList);
                                mBundle.putString("title", "请选择开户行");
                                goActivityForResult(SelectBankActivity.class, mBundle, 101);
                            }
                        }
                    }
                }
            }
        }, ApiUtil.pub_bbk_list);
    }

    /**
     * Last check before saving. An empty referee goes straight to saveToNext. Otherwise agentNo
     * from intoInfo and the name go to check_referee, and only a true boolean body reaches
     * saveToNext. A false body or a failed header re-enables Next.
     */
    public void checkRefferee() {
        if (TextUtils.isEmpty(refereeLet.getEditContent())) {
            saveToNext();
        } else {
            params = ApiUtil.getParams();
            params.put("agentNo", intoInfo.getAgentNo());
            params.put("name", refereeLet.getEditContent());
            OkHttpClientManager.postAsyn(ApiUtil.check_referee, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    showToast(getString(R.string.network_err));
                    nextBtn.setEnabled(true);
                }

                @Override
                public void onResponse(String s) {
                    LogUtils.d(" checkRefferee " + s);
                    if (s != null) {
                        try {
                            JSONObject jsonO = new JSONObject(s);
                            JSONObject header = jsonO.getJSONObject("header");
                            if (!header.getBoolean("succeed")) {
                                showToast(header.getString("errMsg"));
                                nextBtn.setEnabled(true);
                            } else {
                                if (jsonO.getBoolean("body")) {
                                    saveToNext();
                                } else {
                                    showToast("未查询到该推荐人，如未知可以不填写");
                                    nextBtn.setEnabled(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, ApiUtil.check_referee);
        }
    }

    @Override
    protected void onDestroy() {
        // Members are refreshed from the views before the draft is saved, so the saved IntoInfo
        // holds the latest edits. A successful submit has removed the draft; it stays removed.
        accountName = nameLet.getEditContent();
        // These views are read here because saveInfo(SAVE) takes these fields from members and not
        // from the views.
        idNo = idNoLet.getEditContent();
        accountNo = bankNoLet.getEditContent();
        bankName = bankNameLrt.getRightText();
        bankArea = areaLrt.getRightText();
        branch = branchLrt.getRightText();
        lawyer = lawyerLet.getEditContent();
        if (SPUtils.getIntoInfo() != null) {
            saveInfo(SAVE);
        }
        // Cancels pending requests by the tag that each call was posted with, covering every
        // endpoint used here.
        OkHttpClientManager.cancel(ApiUtil.check_bank_card);
        OkHttpClientManager.cancel(ApiUtil.check_id_no);
        OkHttpClientManager.cancel(ApiUtil.get_mcc);
        OkHttpClientManager.cancel(ApiUtil.get_branch);
        OkHttpClientManager.cancel(ApiUtil.check_base_info);
        OkHttpClientManager.cancel(ApiUtil.save_into_info);
        OkHttpClientManager.cancel(ApiUtil.pub_bbk_list);
        OkHttpClientManager.cancel(ApiUtil.check_referee);
        super.onDestroy();
    }


    /**
     * 填写身份证时 自动验证
     */
    class EditListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Fires on every edit that leaves exactly 18 characters, including the replacement of
            // one character at that length, so the server check can run more than once.
            if (editable.toString().length() == 18) {
                checkIdNoApi(false);

            }
        }
    }

    /**
     * 设置定位参数
     */
    private void initLocation() {
        // These options are set on mLocationClient before initView starts it.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(
                LocationClientOption.LocationMode.Hight_Accuracy
        );//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // Requests a fix every 1000 ms. Because MyLocationListener stops the client after each
        // callback, one start() still yields one fix.
        int span = 1000;
        option.setScanSpan(span);//设置发起定位请求的间隔(ms)
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);//设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位SDK的进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        mLocationClient.setLocOption(option);
    }

}
