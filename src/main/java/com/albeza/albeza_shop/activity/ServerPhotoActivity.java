/*
 * Collects the photos the server asked to redo and returns the photo item list to the caller.
 * initView reorders the items by the paiXu resource array, attaching a matching example image to
 * each, then gives the sorted list to PhotoServerAdapter and unlocks submit if any item has status
 * "2". Tapping such an item opens ChooseImageActivity with its position as request code, and
 * onActivityResult stores the returned file path on that item. Submit returns the list under
 * "photo" only when every status "2" item has a path.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.albeza.albeza_shop.adapter.PhotoServerAdapter;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:拍照页面的Activity
 */
public class ServerPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ScrollGridView scrollGridView;
    private Button btnConfirm;

    private PhotoServerAdapter adapter;
    /**
     * Filled from resources in initView and read in step by index, so defaultImage needs at least
     * as many entries as paiXu.
     */
    private int[] paiXu = new int[]{};
    private int[] defaultImage = new int[]{};

    private List<ServerPhotoInfo.BodyBean.ItemPhotoBean> datas;

    private ServerPhotoInfo.BodyBean.ItemPhotoBean info;

    private String type = "";
    private boolean isCheck = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_photo;
    }

    @Override
    protected void initView() {
        datas = (ArrayList<ServerPhotoInfo.BodyBean.ItemPhotoBean>) bundle.getSerializable("photo");
        type = bundle.getString("tag");

        scrollGridView = (ScrollGridView) getViewById(R.id.sgv_into_photos);
        btnConfirm = (Button) getViewById(R.id.btn_into_next);

        adapter = new PhotoServerAdapter(mContext, type);

        scrollGridView.setAdapter(adapter);
        paiXu = mContext.getResources().getIntArray(R.array.paiXu);
        defaultImage = AllUtils.getArrays(this, R.array.defaultImage);
        setDataSort();
        // Must follow setDataSort, which replaces datas with a new list; the adapter needs that
        // list so grid positions match datas.
        adapter.setList(datas);
        checkIsShowBtn();

    }

    @Override
    protected void eventOnClick() {
        scrollGridView.setOnItemClickListener(this);
        btnConfirm.setOnClickListener(this);

        // Each pass overwrites isCheck, so after the loop it is true only if the last item's
        // mri_id is "16"; the flag is forwarded to ChooseImageActivity.
        for (ServerPhotoInfo.BodyBean.ItemPhotoBean itemPhotoBean : datas) {
            if ("16".equals(itemPhotoBean.getMri_id())) {
                isCheck = true;
            } else {
                isCheck = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_into_next:
                if (checkTakePhoto()) {
                    Intent intent = new Intent();
                    intent.putExtra("photo", (Serializable) datas);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if ("fail".equals(type)) {
                        showToast(getString(R.string.server_no_update));
                    } else {
                        showToast(getString(R.string.server_no_write));
                    }
                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only items with status "2" open the picker. mri_id goes through Integer.parseInt, so a
        // non-numeric id throws NumberFormatException.
        if ("2".equals(datas.get(position).getStatus())) {
            Bundle bundle = new Bundle();
            String filepath = datas.get(position).getFilaPath();
            if (!TextUtils.isEmpty(filepath)) {
                bundle.putString("filePath", filepath);
            }

            bundle.putInt("itemId", Integer.parseInt(datas.get(position).getMri_id()));
            bundle.putString("itemName", datas.get(position).getItem_name());
            bundle.putString("photo", datas.get(position).getPhoto());
            bundle.putBoolean("isCheck", isCheck);

            goActivityForResult(ChooseImageActivity.class, bundle, position);
        }
    }

    /**
     * 选中照片之后，返回人家选中照片的地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // requestCode is the position passed at launch, so this relies on datas keeping
                // its order. A cancelled pick leaves the item unchanged.
                info = datas.get(requestCode);
                info.setFilaPath(data.getStringExtra("filePath"));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 按照paiXu数组给出的顺序将数据重新进行一次排序
     */
    private void setDataSort() {
        // Walks paiXu and collects every item with each id in turn: paiXu {3,1} with items of ids
        // 1,2,3 gives 3 then 1, dropping 2; an id listed twice in paiXu adds its item twice.
        List<ServerPhotoInfo.BodyBean.ItemPhotoBean> tempDatas = new ArrayList<>();

        int totalSize = paiXu.length;
        int dataSize = datas.size();

        for (int i = 0; i < totalSize; i++) {
            for (int j = 0; j < dataSize; j++) {
                if (datas.get(j).getMri_id().equals(String.valueOf(paiXu[i]))) {
                    datas.get(j).setExample_photo(defaultImage[i]);
                    tempDatas.add(datas.get(j));
                }

            }
        }
        datas.clear();
        datas = tempDatas;
    }

    /**
     * 判断是否显示确定按钮
     */
    private void checkIsShowBtn() {
        // The first status "2" item enables the button and ends the scan.
        btnConfirm.setEnabled(false);
        if ("fail".equals(type)) {
            btnConfirm.setText("提交修改");
        } else {
            btnConfirm.setText("提交");
        }
        if (datas != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean itemPhotoBean : datas) {
                if ("2".equals(itemPhotoBean.getStatus())) {
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                    return;
                }
            }
        }
    }

    private boolean checkTakePhoto() {
        if (datas != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean itemPhotoBean : datas) {
                // A status "2" item with a null or empty path blocks submit; a null list also
                // counts as not ready.
                if ("2".equals(itemPhotoBean.getStatus()) && TextUtils.isEmpty(itemPhotoBean.getFilaPath())) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }


    private List<String> getFilesPath() {
        // Collects non-null paths in grid order; an empty-string path is still included.
        List<String> filePaths = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            info = datas.get(i);
            if (info.getFilaPath() != null) {
                filePaths.add(info.getFilaPath());
            }
        }

        return filePaths;
    }

}
