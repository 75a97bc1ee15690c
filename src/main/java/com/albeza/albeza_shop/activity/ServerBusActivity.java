/*
 * Lets a merchant correct the business region when the server flagged it, and returns the updated
 * management list to the caller. initView splits the stored region of the item with mri_id "7"
 * into an area part and a free-text detail part, and fills the industry field from the other
 * items; an AreaSelectView popup replaces the area part when the user picks one. On submit,
 * checkUpate joins area and detail with "-" back into the item's content, and the list is returned
 * under "opetate" with RESULT_OK.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.utils.ABAppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServerBusActivity extends BaseActivity implements View.OnClickListener {
    private AreaSelectView areaPopView;
    private Button btnConfirm;
    private TextView edtxt_hangye;
    private TextView txtAddress;
    private EditText edtxtDetail;

    private List<ServerPhotoInfo.BodyBean.ManagementBean> datas;
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_bus;
    }

    @Override
    protected void initView() {
        datas = (ArrayList<ServerPhotoInfo.BodyBean.ManagementBean>) bundle.getSerializable("opetate");
        type = bundle.getString("tag");

        edtxt_hangye = (TextView) getViewById(R.id.tv_hangye);
        txtAddress = (TextView) getViewById(R.id.tv_address);
        edtxtDetail = (EditText) getViewById(R.id.tv_address_detail);
        btnConfirm = (Button) getViewById(R.id.btn_next);
        // Submit stays disabled unless the "7" item has status "2".
        btnConfirm.setEnabled(false);
        if ("fail".equals(type)) {
            btnConfirm.setText("提交修改");
        } else {
            btnConfirm.setText("提交");
        }

        //显示信息
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            if ("7".equals(datas.get(i).getMri_id())) {
                if ("2".equals(datas.get(i).getStatus())) {
                    txtAddress.setEnabled(true);
                    txtAddress.setTextColor(getResources().getColor(R.color.red));
                    edtxtDetail.setEnabled(true);
                    edtxtDetail.setTextColor(getResources().getColor(R.color.red));
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                } else {
                    txtAddress.setEnabled(false);
                    edtxtDetail.setEnabled(false);
                }
                //页面显示经营地区信息，第三个"-"之后的部分作为详细地址（详细地址里可以有"-"）
                int one = datas.get(i).getContent().indexOf("-");
                // Trace: "A-B-C-D-E" gives one=1, two=3, three=5, so the area is "A-B-C" and the
                // detail "D-E". When two is -1 the next search starts at index 0: "A-B" yields
                // three=1 and splits into "A" and "B", while "A-B-C" yields three=-1 and goes
                // wholly into the area.
                int two = datas.get(i).getContent().indexOf("-", one + 1);
                int three = datas.get(i).getContent().indexOf("-", two + 1);
                if (three < 0) {
                    txtAddress.setText(datas.get(i).getContent());
                } else {
                    txtAddress.setText(datas.get(i).getContent().substring(0, three));
                    edtxtDetail.setText(datas.get(i).getContent().substring(three + 1));
                }


            } else {
                // Every item other than "7" writes its sys_name here, so with several such items
                // the last one wins.
                edtxt_hangye.setText(datas.get(i).getSys_name());
            }
        }

    }

    @Override
    protected void eventOnClick() {
        edtxt_hangye.setOnClickListener(this);
        txtAddress.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        areaPopView = new AreaSelectView(mContext);
        // The listener replaces only the area text; the detail field keeps what the user typed.
        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String area) {
                txtAddress.setText(area);
                areaPopView.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address://点击选择经营区域
                ABAppUtil.hideSoftInput(mContext);//点击区域时，先把软键盘隐藏掉
                if (areaPopView == null)
                    areaPopView = new AreaSelectView(mContext);
                areaPopView.showAtLocation(txtAddress, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_next:
                if (checkUpate()) {
                    Intent intent = new Intent();
                    intent.putExtra("opetate", (Serializable) datas);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Only a "7" item with status "2" is checked. Content is rebuilt as area + "-" + detail, so
     * area "A-B-C" with detail "D" gives "A-B-C-D"; if the item is not yet marked updated and this
     * equals its stored content, a toast shows and false is returned. Otherwise the content is
     * stored and isUpdate set; an already updated item is overwritten without comparison. An empty
     * detail still leaves a trailing "-".
     */
    private boolean checkUpate() {
        for (ServerPhotoInfo.BodyBean.ManagementBean managementBean : datas) {
            if ("7".equals(managementBean.getMri_id()) && "2".equals(managementBean.getStatus())) {

                if (!managementBean.isUpdate()) {
                    if (!managementBean.getContent().equals(txtAddress.getText().toString().trim() + "-" + edtxtDetail.getText().toString().trim())) {
                        managementBean.setContent(txtAddress.getText().toString().trim() + "-" + edtxtDetail.getText().toString().trim());
                        managementBean.setIsUpdate(true);
                    } else {
                        if ("fail".equals(type)) {
                            showToast("请修改经营地区");
                        } else {
                            showToast("请选择经营地区");
                        }
                        return false;
                    }
                } else {
                    managementBean.setContent(txtAddress.getText().toString().trim() + "-" + edtxtDetail.getText().toString().trim());
                }
            }
        }
        return true;
    }

}
