/*
 * Lets a merchant review basic details and, when the server flagged the ID card entry for
 * correction, re-enter the number before the edited item list goes back to the caller. initView
 * fills the fields from the "merinfo" bean and the "account" list and unlocks the ID field only
 * for the item with mri_id "6" and status "2". On submit, checkUpate validates the entry; if such
 * an item exists, reqCheckIDCard asks the server to verify the number and, on success, reruns
 * checkUpate to copy it into the item before returning the list under "merinfo" with RESULT_OK.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerBasicActivity extends BaseActivity implements View.OnClickListener {
    EditText edtxt_merName, edtxt_name, edtxt_idCard, edtxt_ksn;
    Button btnConfirm;

    private ServerPhotoInfo.BodyBean.MerInfoBean datas;
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> datasAccount;

    private String type;
    /**
     * Set only from the server's verification reply; while false, checkUpate validates the number
     * but does not write it into the item.
     */
    private boolean isIdNo = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_basic;
    }

    @Override
    protected void initView() {

        edtxt_merName = (EditText) getViewById(R.id.tv_shmc);
        edtxt_name = (EditText) getViewById(R.id.tv_name);
        edtxt_idCard = (EditText) getViewById(R.id.tv_certid);
        edtxt_ksn = (EditText) getViewById(R.id.tv_ksn);
        btnConfirm = (Button) getViewById(R.id.btn_next);

        // Both extras are dereferenced below without null checks, so the caller must supply
        // "merinfo" and "account".
        datas = (ServerPhotoInfo.BodyBean.MerInfoBean) bundle.getSerializable("merinfo");
        datasAccount = (ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) bundle.getSerializable("account");
        type = bundle.getString("tag");

        edtxt_merName.setText(datas.getMerchant_name());
        edtxt_name.setText(datas.getLawyer());
        edtxt_ksn.setText(datas.getSn());

        // Submit stays disabled unless the loop below finds an item awaiting correction.
        btnConfirm.setEnabled(false);
        if ("fail".equals(type)) {
            btnConfirm.setText("提交修改");
        } else {
            btnConfirm.setText("提交");
        }

        // Only the item with mri_id "6" drives this screen; its content is shown whether or not it
        // is editable.
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBean : datasAccount) {
            if ("6".equals(itemPrayerBean.getMri_id())) {
                if ("2".equals(itemPrayerBean.getStatus())) {
                    edtxt_idCard.setTextColor(getResources().getColor(R.color.red));
                    edtxt_idCard.setEnabled(true);
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                }

                edtxt_idCard.setText(itemPrayerBean.getContent());
            }
        }
    }

    @Override
    protected void eventOnClick() {
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (checkUpate()) {
                    // isNeedCheckIDCard is set inside checkUpate, so this branch depends on
                    // checkUpate having just run; with no "6"/"2" item the list is returned
                    // unchanged.
                    if (isNeedCheckIDCard) {
                        reqCheckIDCard();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("merinfo", (Serializable) datasAccount);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
                break;
        }
    }

    /**
     * 是否需要请求身份证校验
     */
    private boolean isNeedCheckIDCard = false;

    /**
     * Returns false with a toast when the ID entry must change or fails the CardTools check,
     * otherwise true. For an item not yet marked updated, the same number typed back is rejected:
     * stored "X" and field "X" give the "modify" toast in "fail" mode. A number is accepted when
     * checkCard returns false and is written into the item, with isUpdate set, only once isIdNo is
     * true. Other items are skipped, so an empty list yields true.
     */
    private boolean checkUpate() {
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBean : datasAccount) {
            if ("6".equals(itemPrayerBean.getMri_id()) && "2".equals(itemPrayerBean.getStatus())) {
                isNeedCheckIDCard = true;
                if (!itemPrayerBean.isUpdate()) {
                    if (itemPrayerBean.getContent().equals(edtxt_idCard.getText().toString().trim())) {
                        if ("fail".equals(type)) {
                            showToast("请修改身份证号码");
                        } else {
                            showToast("请输入身份证号码");
                        }
                        return false;
                    } else if (!CardTools.getInstance().checkCard(edtxt_idCard.getText().toString().trim())) {
                        if (isIdNo) {
                            itemPrayerBean.setContent(edtxt_idCard.getText().toString().trim());
                            itemPrayerBean.setIsUpdate(true);
                        }
                    } else {
                        showToast("请输入正确身份证号");
                        return false;
                    }
                } else if (!CardTools.getInstance().checkCard(edtxt_idCard.getText().toString().trim())) {
                    if (isIdNo) {
                        itemPrayerBean.setContent(edtxt_idCard.getText().toString().trim());
                        itemPrayerBean.setIsUpdate(true);
                    }
                } else {
                    showToast("请输入正确身份证号");
                    return false;
                }

            }
        }

        return true;
    }


    /**
     * 提交身份证信息
     */
    private void reqCheckIDCard() {
        showProgressDialog();
        // Starts from ApiUtil's common parameters and adds the same trimmed text that checkUpate
        // just validated.
        Map<String, String> params = ApiUtil.getParams();
        params.put("id_card_no", edtxt_idCard.getText().toString().trim());
        OkHttpClientManager
                .postAsyn(ApiUtil.check_id_no, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(JsonHeader response) {
                        dismissProgressDialog();
                        // A null response only closes the dialog and leaves the screen open.
                        if (response != null) {
                            isIdNo = response.getHeader().getSucceed();
                            Log.d("step2", " 身份证验证: " + response.getHeader().getSucceed());
                            if (isIdNo) {
                                // This second pass runs with isIdNo true, so it copies the
                                // verified number into the item and marks it updated before the
                                // list is returned.
                                checkUpate();
                                Intent intent = new Intent();
                                intent.putExtra("merinfo", (Serializable) datasAccount);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // isIdNo stays false here, so nothing is written to the item and
                                // the user can submit again.
                                showToast(response.getHeader().getErrMsg());
                            }
                        }
                    }
                }, ApiUtil.check_id_no);
    }

}
