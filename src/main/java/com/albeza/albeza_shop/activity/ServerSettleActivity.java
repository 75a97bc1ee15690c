/*
 * Lets the user review and correct a list of settlement account items, each keyed by mri_id, that
 * arrives in the launching bundle. Only items with status "2" can be edited. The area popup and
 * the branch field call getBranch, and the bank row calls pubBbkList. Both of these open
 * SelectBankActivity, and its pick comes back through onActivityResult to setBankName, which fills
 * in the branch or the bank. On confirm, checkUpdate writes the edited values back into the same
 * item objects, a private account first passes reqCheckBankNo, and the changed list is returned as
 * "account" with RESULT_OK.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.LeftRightText;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and radio listener: onClick routes by view id, and onCheckedChanged keeps
 * accountType in step with the two radio buttons.
 */
public class ServerSettleActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Button btnConfirm;
    private AreaSelectView areaPopView;
    private TextView txtAddress;
    /**
     * Shows the branch name. It is filled from lookups rather than typed, and tapping it starts a
     * branch query.
     */
    private TextView   edtxtZh;
    private ImageView ivewZhHint;
    private BankInfo.Body bankInfo;//选择的银行信息
    /**
     * Holds the branches from the last getBranch call. It is set to null when the account number
     * or the chosen bank changes, so branches found for old input are dropped.
     */
    private List<BankInfo.Body> bankList;
    /**
     * Holds the banks from the last pubBbkList call, which the bank picker shows.
     */
    private List<BankInfo.Body> bankNameList;
    private RadioGroup radioGroup;
    private RelativeLayout bankNamView;//开户行
    private LeftRightText lrtBankName;
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> datas;
    private EditText edtxtName;
    private EditText edtxtAccNo;

    /**
     * zh_name and cnaps_no belong to the chosen branch. setBankName writes cnaps_no into item "5",
     * and both are reset to "" when the account number or the bank changes.
     */
    private String zh_name;//支行
    private String cnaps_no;//联行号
    /**
     * Holds the launch tag. The value "fail" switches the button label and the toasts to the
     * wording that asks for a modification.
     */
    private String type;
    /**
     * Only reqCheckBankNo sets this. checkUpdate writes a private account number into its item
     * only while it is true.
     */
    private boolean isCardNo = false;
    /**
     * checkUpdate sets this whenever the account number item is editable. It is true for a private
     * account, which sends btn_next through the server card check.
     */
    private boolean isNeedCardNo = false;
    /**
     * Holds the label "对公" (public) or "对私" (private). It stays "" when no item "1" sets it and no
     * radio is picked, and isPublic then reports false.
     */
    private String accountType = "";
    @Override
    protected int getLayoutId(){
        return R.layout.activity_server_settle;
    }
    /**
     * The bundle that pubBbkList hands to SelectBankActivity. It is separate from the inherited
     * bundle read in initView.
     */
    Bundle mBundle = null;
    LinearLayout layout_accountType;
    @Override
    protected void initView() {
        // The incoming objects are used in place: checkUpdate and setBankName change these same
        // items, and this list is what is sent back. The loop below needs the "account" extra to
        // be present.
        datas = (ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) bundle.getSerializable("account");
        type = bundle.getString("tag");

        layout_accountType = getViewById(R.id.layout_accounttype);
        radioGroup = getViewById(R.id.rgp_into_account_type);
        lrtBankName = getViewById(R.id.lrt_khh);
        bankNamView = getViewById(R.id.rl_bank_name);
        edtxtName = getViewById(R.id.tv_name);
        edtxtAccNo = getViewById(R.id.tv_accno);
        txtAddress = getViewById(R.id.tv_khdq);
        edtxtZh = getViewById(R.id.tv_zh);
        ivewZhHint = getViewById(R.id.iv_zh_hint);
        btnConfirm = getViewById(R.id.btn_next);

        // Each item is matched by mri_id to one field. Status "2" makes that field editable and
        // shows it in red; any other status locks it.
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBean : datas) {
            if("1".equals(itemPrayerBean.getMri_id())){
                //账户类型
                layout_accountType.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(itemPrayerBean.getContent())) {
                    switch (itemPrayerBean.getContent()) {
                        case "对公":
                        case "1":
                            accountType = "对公";
                            // Clicking a child checks that radio button. Child 1 is public and
                            // child 0 is private. accountType is also assigned directly, so its
                            // value does not depend on onCheckedChanged running.
                            radioGroup.getChildAt(1).performClick();
                            break;
                        case "对私":
                        case "2":
                            accountType = "对私";
                            radioGroup.getChildAt(0).performClick();
                            break;
                    }
                }
                // The account type can be changed only when its item has status "2".
                radioGroup.getChildAt(0).setEnabled("2".equals(itemPrayerBean.getStatus()));
                radioGroup.getChildAt(1).setEnabled("2".equals(itemPrayerBean.getStatus()));
            }else if("2".equals(itemPrayerBean.getMri_id())){
                //开户名
                if("2".equals(itemPrayerBean.getStatus())){
                    edtxtName.setTextColor(getResources().getColor(R.color.red));
                    edtxtName.setEnabled(true);
                }else{
                    edtxtName.setEnabled(false);
                }
                edtxtName.setText(itemPrayerBean.getContent());
            }else if("3".equals(itemPrayerBean.getMri_id())){
                //结算账号
                if("2".equals(itemPrayerBean.getStatus())){
                    edtxtAccNo.setTextColor(getResources().getColor(R.color.red));
                    edtxtAccNo.setEnabled(true);
                }else{
                    edtxtAccNo.setEnabled(false);
                }
                edtxtAccNo.setText(itemPrayerBean.getContent());
            }else if("15".equals(itemPrayerBean.getMri_id())){
                //开户地区
                if("2".equals(itemPrayerBean.getStatus())){
                    txtAddress.setTextColor(getResources().getColor(R.color.red));
                    txtAddress.setEnabled(true);
                }else{
                    txtAddress.setEnabled(false);
                }
                txtAddress.setText(itemPrayerBean.getContent());
            }else if("4".equals(itemPrayerBean.getMri_id())){
                //支行
                if("2".equals(itemPrayerBean.getStatus())){
                    edtxtZh.setTextColor(getResources().getColor(R.color.red));
                    edtxtZh.setEnabled(true);
                }else{
                    edtxtZh.setEnabled(false);
                }
                edtxtZh.setText(itemPrayerBean.getContent());
            }else if("0".equals(itemPrayerBean.getMri_id())){
                //开户行
                bankNamView.setVisibility(View.VISIBLE);
                if("2".equals(itemPrayerBean.getStatus())){
                    lrtBankName.setRightTextColor(itemPrayerBean.getContent(),R.color.red);
                    lrtBankName.setEnabled(true);
                }else{
                    if(TextUtils.isEmpty(itemPrayerBean.getContent())){
                        bankNamView.setVisibility(View.GONE);
                    }else{
                        lrtBankName.setRightText(itemPrayerBean.getContent());
                        lrtBankName.setEnabled(false);
                    }
                }
            }
        }

        // Runs after all fields are filled, so the button state reflects the loaded statuses.
        checkIsShowBtn();
    }

    @Override
    protected void eventOnClick() {
        txtAddress.setOnClickListener(this);
        edtxtZh.setOnClickListener(this);
        ivewZhHint.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        lrtBankName.setOnClickListener(this);
        // Any edit to the account number clears the area, the branch, the branch code and
        // bankList, because a private branch lookup depends on that number.
        edtxtAccNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                txtAddress.setText("");
                edtxtZh.setText("");
                zh_name = "";
                cnaps_no = "";
                if(bankList != null){
                    bankList = null;
                }
            }
        });
        // Creates the area popup here. onClick keeps a null check that builds one if this has not
        // happened.
        areaPopView = new AreaSelectView(mContext);
        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String area) {
                areaPopView.dismiss();
                // An area pick is accepted only with a valid card number. It then runs a silent
                // branch lookup (isChange false) that fills in the first branch as the default.
                if (CardTools.isBankCardNo(edtxtAccNo.getText().toString())) {
                    txtAddress.setText(area);
                    getBranch(areaPopView.getCitySelected(), edtxtAccNo.getText().toString().trim(), false);
                } else {
                    showToast(getString(R.string.please_input_right_account));
                    LogUtils.d("结算账号为空");
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(this);
    }


    public  boolean isPublic(){
        if("对公".equals(accountType)){
            return true;
        }
        return false;
    }
    /**
     * Routes taps by view id to the bank list, the area popup, the branch lookup, the branch hint
     * or the confirm flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lrt_khh:
                //选择开户行
                pubBbkList(true);
                break;
            case R.id.tv_khdq:
                // Hides the keyboard so the bottom popup is not covered. The popup opens only when
                // the account number passes CardTools.isBankCardNo.
                ABAppUtil.hideSoftInput(mContext);
                if (CardTools.isBankCardNo(edtxtAccNo.getText().toString())) {
                    if (areaPopView == null) {
                        areaPopView = new AreaSelectView(mContext);
                    }
                    areaPopView.showAtLocation(txtAddress, Gravity.BOTTOM, 0, 0);
                } else {
                    showToast(getString(R.string.please_input_right_account));
                }
                break;
            case R.id.tv_zh:
                Log.d("bank","支行");
                // A public account may query branches without a valid card number, because
                // getBranch then searches by bank name. A private account needs the number. In
                // both cases an area must already be shown.
                if (isPublic() == false &&  CardTools.isBankCardNo(edtxtAccNo.getText().toString().trim())==false) {
                    showToast(getString(R.string.please_input_right_account));
                    return;
                }
                if(TextUtils.isEmpty(txtAddress.getText().toString().trim())){
                    showToast("请选择开户行地区");
                    return;
                }
                // Passes the popup's selected city rather than the text of txtAddress, and
                // isChange true so the branch picker opens.
                getBranch(areaPopView.getCitySelected(), edtxtAccNo.getText().toString().trim(), true);
                break;
            case R.id.iv_zh_hint:
                //提示
                showToast(getString(R.string.branch_caution));
                break;
            case R.id.btn_next:
                // checkUpdate both validates and writes the field values into datas, and it also
                // sets isNeedCardNo that is read on the next line.
                if(checkUpdate()){
                    // Only an editable account number on a private account takes this branch. Here
                    // the route is read from item "1"'s content, which checkUpdate has just set to
                    // accountType when that item is editable.
                    if(isNeedCardNo){
                        for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBean : datas) {
                            if ("1".equals(itemPrayerBean.getMri_id()) ) {
                                // Only the account type item decides the route, by its label or
                                // its numeric code ("1" public, "2" private). Empty content matches
                                // no case, and the screen stays open.
                                if(TextUtils.isEmpty(itemPrayerBean.getContent()))
                                    continue;
                                switch (itemPrayerBean.getContent()) {
                                    case "对公":
                                    case "1":
                                        Intent intent = new Intent();
                                        intent.putExtra("account", (Serializable) datas);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                        break;
                                    case "对私":
                                    case "2":
                                        //验证银行卡合法性
                                        reqCheckBankNo();
                                        break;
                                }
                            }
                        }
                    }else{
                        // With no card check needed, the updated list is returned at once.
                        Intent intent = new Intent();
                        intent.putExtra("account", (Serializable) datas);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
                break;

        }
    }

    /**
     * The button stays disabled unless some item other than mri_id "7" has status "2".
     */
    private void checkIsShowBtn(){
        // The button starts disabled, so a list with no qualifying item leaves it off. The label
        // depends on the "fail" tag.
        btnConfirm.setEnabled(false);
        if("fail".equals(type)){
            btnConfirm.setText("提交修改");
        }else{
            btnConfirm.setText("提交");
        }
        if(datas != null){
            // Returns at the first qualifying item. For example, items (mri_id, status) ("7","2")
            // and ("3","1") leave the button disabled, while ("2","2") enables it.
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBean : datas) {
                if("2".equals(itemPrayerBean.getStatus())){
                    if("7".equals(itemPrayerBean.getMri_id())){
                        continue;
                    }
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                    return;
                }
            }

        }
    }

    /**
     * Walks datas once and copies each editable field into its item. Items already marked updated
     * are only refreshed. First-time items must differ from their loaded content (type, name,
     * number) or be non-empty (area, branch). It stops at the first failure with a toast and
     * returns false, and items met before that stay written. Items whose status is not "2", and
     * unknown ids, are skipped.
     */
    private boolean checkUpdate(){
        boolean flag = true;
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBean : datas) {
            if("1".equals(itemPrayerBean.getMri_id())){
                if("2".equals(itemPrayerBean.getStatus())){
                    if(itemPrayerBean.isUpdate()){
                        itemPrayerBean.setContent(accountType);
                        continue;
                    }else{
                        // Content loaded as the numeric code "1" never equals the label "对公", so
                        // the first submit rewrites it to the label. A loaded label that is
                        // unchanged fails until the user picks the other radio.
                        if(itemPrayerBean.getContent().equals(accountType)){
                            if("fail".equals(type)){
                                showToast("请修改账户类型");
                            }else{
                                showToast("请选择账户类型");
                            }
                            flag = false;
                            break;
                        }else{
                            itemPrayerBean.setContent(accountType);
                            itemPrayerBean.setIsUpdate(true);
                            continue;
                        }
                    }
                }
            }else if("2".equals(itemPrayerBean.getMri_id())){//开户名
                if("2".equals(itemPrayerBean.getStatus())){
                    // Example: with loaded name "A" and field "A", the method shows a toast and
                    // returns false. With field "B", content becomes "B" and isUpdate becomes
                    // true, and later calls copy the field without comparing.
                    if(itemPrayerBean.isUpdate()){
                        itemPrayerBean.setContent(edtxtName.getText().toString().trim());
                        continue;
                    }else{
                        if(itemPrayerBean.getContent().equals(edtxtName.getText().toString().trim())){
                            if("fail".equals(type)){
                                showToast("请修改开户名");
                            }else{
                                showToast("请输入结算银行卡开户名");
                            }
                            flag = false;
                            break;
                        }else{
                            itemPrayerBean.setContent(edtxtName.getText().toString().trim());
                            itemPrayerBean.setIsUpdate(true);
                            continue;
                        }
                    }

                }
            }else if("3".equals(itemPrayerBean.getMri_id())){//结算账号
                if("2".equals(itemPrayerBean.getStatus())){
                    // Recomputed on every call, so switching the account type between submits
                    // changes the route taken in btn_next.
                    isNeedCardNo = !isPublic();
                    if(!itemPrayerBean.isUpdate()) {
                        if(itemPrayerBean.getContent().equals(edtxtAccNo.getText().toString().trim())){
                            if("fail".equals(type)){
                                showToast("请修改结算账号");
                            }else{
                                showToast("请输入结算账号");
                            }
                            flag = false;
                            break;
                        }else{
                            // For a private account while isCardNo is false, nothing is written
                            // and flag stays true. btn_next then calls reqCheckBankNo, whose
                            // success sets isCardNo and calls this method again to store the
                            // number.
                            if(CardTools.isBankCardNo(edtxtAccNo.getText().toString().trim())){
                                if(isPublic()){
                                    itemPrayerBean.setContent(edtxtAccNo.getText().toString().trim());
                                    itemPrayerBean.setIsUpdate(true);
                                }else {
                                    // 对私账号需先通过卡号校验
                                    if(isCardNo){
                                        itemPrayerBean.setContent(edtxtAccNo.getText().toString().trim());
                                        itemPrayerBean.setIsUpdate(true);
                                    }
                                }
                            }else{
                                showToast(getString(R.string.please_input_right_account));
                                flag = false;
                                break;
                            }
                        }
                    }else{
                        // An already updated number is still checked with CardTools, and a failure
                        // stops the walk.
                        if(CardTools.isBankCardNo(edtxtAccNo.getText().toString().trim())){
                            if(isPublic() || isCardNo){
                                itemPrayerBean.setContent(edtxtAccNo.getText().toString().trim());
                                itemPrayerBean.setIsUpdate(true);
                            }
                        }else{
                            showToast(getString(R.string.please_input_right_account));
                            flag = false;
                            break;
                        }

                    }
                }
            }else if("15".equals(itemPrayerBean.getMri_id())){
                if("2".equals(itemPrayerBean.getStatus())){
                    if(itemPrayerBean.isUpdate()){
                        itemPrayerBean.setContent(txtAddress.getText().toString().trim());
                        continue;
                    }else{
                        // The area only needs to be non-empty; it is not compared with its loaded
                        // value.
                        if(TextUtils.isEmpty(txtAddress.getText().toString().trim())){
                            if("fail".equals(type)){
                                showToast("请修改开户行地区");
                            }else{
                                showToast("请选择开户行地区");
                            }
                            flag = false;
                            break;
                        }else{
                            itemPrayerBean.setContent(txtAddress.getText().toString().trim());
                            itemPrayerBean.setIsUpdate(true);
                        }
                    }

                }
            }else if("4".equals(itemPrayerBean.getMri_id())){
                if("2".equals(itemPrayerBean.getStatus())){
                    if(itemPrayerBean.isUpdate()){
                        itemPrayerBean.setContent(edtxtZh.getText().toString().trim());
                        continue;
                    }else{
                        if(TextUtils.isEmpty(edtxtZh.getText().toString().trim())){
                            if("fail".equals(type)){
                                showToast("请修改支行名称");
                            }else{
                                showToast("请选择支行名称");
                            }
                            flag = false;
                            break;
                        }else{
                            itemPrayerBean.setContent(edtxtZh.getText().toString().trim());
                            itemPrayerBean.setIsUpdate(true);
                        }
                    }

                }
            }else if("0".equals(itemPrayerBean.getMri_id())){
                // The bank item is handled only for public accounts, and its value is copied
                // without any check. For private accounts its content stays as loaded.
                if(isPublic()){
                    if("2".equals(itemPrayerBean.getStatus())){
                        if(itemPrayerBean.isUpdate()){
                            itemPrayerBean.setContent(lrtBankName.getRightText().toString().trim());
                            continue;
                        }else{
                            itemPrayerBean.setContent(lrtBankName.getRightText().toString().trim());
                            itemPrayerBean.setIsUpdate(true);
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 根据用户的选择查询支行
     *
     * @param cityName
     * @param isChange
     */
    private void getBranch(String cityName, String account_no, final boolean isChange) {
        this.showProgressDialog("查询支行信息，请稍等");
        Map<String, String> map = ApiUtil.getParams();
        // Strips the character "市" from the city name, so "X市" is sent as "X".
        map.put("cityName", cityName.replace("市", ""));
        // Public accounts search by bank name with type "1", and private accounts by account
        // number with type "2". That is why onClick has different prerequisites for the two modes.
        if(isPublic()){
            map.put("bankName", lrtBankName.getRightText());
            map.put("accountType", "1");
        }else{
            map.put("account_no", account_no);//银行账号
            map.put("accountType", "2");//账户类型 1对公，2对私
        }

        OkHttpClientManager.postAsyn(ApiUtil.get_branch, map, new OkHttpClientManager.ResultCallback<BankInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast("查询失败");
            }

            @Override
            public void onResponse(BankInfo response) {
                dismissProgressDialog();
                if (response != null)
                    if (response.getHeader().getSucceed()) {
                        Log.d("step2", " getBranch: " + response.getBody().length);
                        BankInfo.Body[] listBt = response.getBody();
                        // Replaces bankList with the new results. The account number watcher and a
                        // bank change null it again.
                        bankList = Arrays.asList(listBt);
                        Log.d("bank", " 开户行: " + bankList.size());

                        if (!bankList.isEmpty()) {
                            // The first branch is always applied as a default, which also writes
                            // its branch code into item "5".
                            setBankName(bankList.get(0), 100);
                        }
                        // With isChange true the picker opens as well, and its result returns with
                        // request code 100 to setBankName's branch case.
                        if (bankList != null && bankList.size()>0 && isChange) {
                            Log.d("bank","bankList!=null");
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("list", (Serializable) bankList);
                            goActivityForResult(SelectBankActivity.class, mBundle, 100);
                        }
                    } else {
                        showToast(response.getHeader().getErrMsg());
                    }
            }
        });

    }

    /**
     * 选择开户行
     */
    public void pubBbkList(final boolean isChange){

        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        OkHttpClientManager.postAsyn(ApiUtil.pub_bbk_list, params, new OkHttpClientManager.ResultCallback<BankInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(BankInfo response) {
                dismissProgressDialog();
                LogUtils.d("pubBbkList =  " + response);
                if (response != null) {
                    if (response.getHeader().getSucceed()) {

                        BankInfo.Body[] listBt = response.getBody();
                        // Keeps the fetched banks in bankNameList.
                        bankNameList = Arrays.asList(listBt);
                        if(bankNameList != null && bankNameList.size() >0){
                            // With isChange true the picker opens, and its result returns with
                            // request code 101 to setBankName's bank case. With false, the first
                            // bank is only filled in as the default.
                            if(isChange){
                                mBundle = new Bundle();
                                mBundle.putSerializable("list", (Serializable) bankNameList);
                                mBundle.putString("title", "请选择开户行");
                                goActivityForResult(SelectBankActivity.class,  mBundle, 101);
                            }else{
                                lrtBankName.setRightText(bankNameList.get(0).getBank_name());//设置默认银行
                            }

                        }
                    }
                }
            }
        }, ApiUtil.pub_bbk_list);
    }

    /**
     * 判断卡号合法性
     */

    public void reqCheckBankNo() {
        Map<String, String> params = ApiUtil.getParams();
        showProgressDialog();
        // Sends the trimmed number currently in the field, not the item's stored content.
        params.put("settleAccountNo", edtxtAccNo.getText().toString().trim());
        OkHttpClientManager.postAsyn(ApiUtil.check_bank_card, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));

            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject header = object.getJSONObject("header");
                        String status = header.getString("succeed");
                        // The header's "succeed" value, read as a string, must equal "true"; any
                        // other value counts as a rejection.
                        if("true".equals(status)){
                            isCardNo = true;
                            // Calls checkUpdate again now that isCardNo is true, so the account
                            // number item receives the field value before datas is returned.
                            checkUpdate();
                            Intent intent = new Intent();
                            intent.putExtra("account", (Serializable) datas);
                            setResult(RESULT_OK, intent);
                            finish();
                            Log.d("bank"," 开户行: " + object.getString("body"));
                        }else{
                            // A rejection clears isCardNo, so the number stays unwritten until a
                            // later check passes, and the server's errMsg is shown.
                            isCardNo = false;
                            String erroMeg = header.getString("errMsg");
                            showToast(erroMeg);
                        }
                    } catch (JSONException e) {
                        // A response that is not valid JSON is only logged, and the screen stays
                        // open.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned Intent is used. Its "tag" extra is the picked bank entry, and the request
        // code (100 for a branch, 101 for a bank) tells setBankName which field it fills.
        if (data != null) {
            bankInfo = (BankInfo.Body) data.getSerializableExtra("tag");
            setBankName(bankInfo, requestCode);
        }
    }

    /**
     * 设置开户行
     */
    public void setBankName(BankInfo.Body  bankInfos, int type) {
        if (bankInfos != null) {
            switch (type){
                case 100:
                    zh_name = bankInfos.getBank_name();
                    cnaps_no = bankInfos.getCnaps_no();
                    edtxtZh.setText(zh_name);
                    break;
                case 101:
                    // Picking a different bank clears the branch, the branch code and bankList
                    // chosen for the old one. Picking the same bank keeps them.
                    if(!lrtBankName.getRightText().equals(bankInfos.getBank_name())){
                        edtxtZh.setText("");
                        zh_name = "";
                        cnaps_no = "";
                        if(bankList!=null){
                            bankList = null;
                        }
                    }
                    lrtBankName.setRightText(bankInfos.getBank_name());//开户行
                    break;
            }

            // Runs for both cases, so item "5" is marked updated with cnaps_no. After a bank
            // change that value is "", and after a branch pick it is the branch's code.
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBean : datas) {
                if("5".equals(itemPrayerBean.getMri_id())){
                    itemPrayerBean.setContent(cnaps_no);
                    itemPrayerBean.setIsUpdate(true);
                }
            }

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps the two radio ids to their labels; any other id leaves accountType unchanged.
        switch (checkedId) {
            case R.id.rbtn_bis_public:
                //对公
                accountType = "对公";
                break;
            case R.id.rbtn_person_private:
                //对私
                accountType = "对私";
                break;
        }
    }
}
