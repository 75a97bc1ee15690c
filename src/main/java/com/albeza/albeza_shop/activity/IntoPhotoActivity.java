/*
 * Collects the photos for a merchant application and submits them with the saved merchant details.
 * The photo slots are read from SPUtils under "ariList" and reordered by the paiXu resource array.
 * Each tap opens ChooseImageActivity, and the chosen path is written back onto the tapped item.
 * The next button checks that every required slot has a photo, then posts the files and the
 * IntoInfo fields in one upload. On success it stores the returned merchant number, clears the
 * saved list, the saved info and the "albeza" folder, and closes.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.albeza.albeza_shop.adapter.PhotoAdapter;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片上传
 */

public class IntoPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TitleBar titleBar;
    private ScrollGridView photoSgv;
    private Intent scanIntent;
    private PhotoAdapter adapter;
    private List<PhotoInfo.Body> datas;
    private Button nextBtn;
    private PhotoInfo.Body photo;
    /**
     * Position of the last tapped tile; onActivityResult writes the chosen path to the item at
     * this position.
     */
    private int index;
    private String[] keys;
    private File[] files;
    private List<String> filePaths;
    File file;
    File fileCamera;
    Bitmap bitmap = null;
    String nowPath = "";
    public int width = 0;
    public int height = 0;
    private int scanRectOffset = 0;
    private IntoInfo intoInfo;
    /**
     * Parallel to defaultImage: the item id at paiXu[i] gets the example picture at
     * defaultImage[i].
     */
    private int[] paiXu = {};
    private int[] defaultImage = {};
    private String bankNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_photos;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        photoSgv = (ScrollGridView) getViewById(R.id.sgv_into_photos);
        nextBtn = (Button) getViewById(R.id.btn_into_next);
        adapter = new PhotoAdapter(this);
        photoSgv.setAdapter(adapter);
        paiXu = mContext.getResources().getIntArray(R.array.paiXu);
        defaultImage = AllUtils.getArrays(this, R.array.defaultImage);
        // Without a saved list, datas stays null and the grid stays empty.
        datas = SPUtils.getList("ariList");
        if (datas != null && datas.size() > 0) {
            setDataSort();
            adapter.setList(datas);
        }
        // This is the same folder that FileUtil.deleteFiles removes after a successful submit.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, "albeza");
        if (!fileCamera.exists()) {
            fileCamera.mkdirs();// 创建文件夹
        }
    }

    @Override
    protected void eventOnClick() {
        photoSgv.setOnItemClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("saki", "onItemClick");
        Bundle bundle = new Bundle();
        index = position;
        String filepath = datas.get(position).getFilaPath();
        // The path is only put into the bundle when one exists, so on a first pick the chooser
        // gets no "filePath" key.
        if (!TextUtils.isEmpty(filepath)) {
            bundle.putString("filePath", filepath);
        }
        bundle.putInt("itemId", datas.get(position).getItem_id());
        bundle.putString("itemName", datas.get(position).getItem_name());
        bundle.putString("photo", datas.get(position).getPhoto());
        bundle.putString("remark", datas.get(position).getRemark());
        // Passes the pixel size of the tapped cell along with the item's details.
        bundle.putInt("width", view.getWidth());
        bundle.putInt("height", view.getHeight());
        goActivityForResult(ChooseImageActivity.class, bundle, 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any OK result that carries an Intent updates the item at
        // index. A missing "filePath" extra sets a null path, which marks the slot as empty again.
        if (data != null && resultCode == RESULT_OK) {
            String imgFile = data.getStringExtra("filePath");
            photo = datas.get(index);
            photo.setFilaPath(imgFile);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds datas in the order of paiXu. For each id in paiXu, it collects every item with that
     * id and gives it the matching default image. Items whose id is absent from paiXu are dropped.
     * For example, paiXu {3,1} with item ids [1,2,3] gives [3,1]. defaultImage needs at least as
     * many entries as paiXu.
     */
    private void setDataSort() {
        List<PhotoInfo.Body> tempDatas = new ArrayList<>();
        int toatlSize = paiXu.length;
        int dataSize = datas.size();
        for (int i = 0; i < toatlSize; i++) {
            for (int j = 0; j < dataSize; j++) {
                if (datas.get(j).getItem_id() == paiXu[i]) {
                    datas.get(j).setExample_photo(defaultImage[i]);
                    tempDatas.add(datas.get(j));
                }
            }
        }
        datas.clear();
        // datas now refers to the new list, which is the one the caller passes to the adapter.
        datas = tempDatas;
    }

    @Override
    public void onClick(View v) {
        //提交到服务器
        filePaths = new ArrayList<>();
        for (PhotoInfo.Body body : datas) {
            if (body.getFilaPath() != null) {
                filePaths.add(body.getFilaPath());
            } else {
                // items 17, 21 and 22 may be left without a photo
                if (body.getItem_id() == 17 || body.getItem_id() == 21
                        || body.getItem_id() == 22) {
                    continue;
                }
                showToast("请添加" + body.getItem_name());
                return;
            }
        }
        commitApi();
    }

    private void commitApi() {
        // The button is disabled before any work, and each failure path below turns it back on.
        nextBtn.setEnabled(false);
        if (datas == null || datas.size() == 0) return;
        files = new File[filePaths.size()];
        keys = new String[filePaths.size()];
        for (int i = 0; i < filePaths.size(); i++) {
            files[i] = new File(filePaths.get(i));
            // Keys follow the position among the collected photos, not the item id. If an optional
            // slot is skipped, the next photo takes its number: with positions 0 and 2 filled and
            // position 1 skipped, the photos get "0.jpg" and "1.jpg".
            keys[i] = i + ".jpg";
        }
        intoInfo = SPUtils.getIntoInfo();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", intoInfo.getMerchantName());
        // Area and street address are sent as a single value joined by "-".
        params.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress());
        params.put("merchantType", "2");
        params.put("id_card_no", intoInfo.getId_card_no());
        params.put("account_no", intoInfo.getAccoun_no());
        params.put("bank_name", intoInfo.getBank_name());
        params.put("account_name", intoInfo.getAccount_name());
        params.put("account_type", intoInfo.getAccountType());
        params.put("zh_name", intoInfo.getZh_name());
        params.put("zh_address", intoInfo.getZh_address());
        params.put("business_type", intoInfo.getBusiness_type());
        params.put("industryType", intoInfo.getIndustryType());
        params.put("bpId", intoInfo.getBpId());
        params.put("cnaps_no", intoInfo.getCnaps_no());
        params.put("pasmNo", intoInfo.getPasmNo());
        params.put("agentNo", intoInfo.getAgentNo());
        params.put("parentNode", intoInfo.getParentNode());
        params.put("merchantNo", "");
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        if (!TextUtils.isEmpty(intoInfo.getReferee())) {
            params.put("sale_name", intoInfo.getReferee());
        }
        // Corporate accounts send the stored lawyer name, and private accounts send the account
        // holder name. Any other account type sends no lawyer field.
        switch (intoInfo.getAccountType()) {
            case "对公":
                params.put("lawyer", intoInfo.getLawyer());
                break;
            case "对私":
                params.put("lawyer", intoInfo.getAccount_name());
                break;
        }
        Log.d("commit", " datas >>> " + intoInfo.toString());
        showProgressDialog("提交数据中，请稍等");
        // The progress dialog cannot be dismissed by the user while the upload runs.
        setCancelable(false);
        try {
            // The last argument is the tag that onDestroy uses to cancel this request.
            OkHttpClientManager.postAsyn(ApiUtil.save_into_info, files, keys, params
                    , new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dismissProgressDialog();
                            nextBtn.setEnabled(true);
                            // Reports a network error and lets the user press next again.
                            showToast(getString(R.string.network_err));
                        }

                        @Override
                        public void onResponse(String response) {
                            dismissProgressDialog();
                            if (response != null) {
                                try {
                                    Log.d("human", " 提交：" + response.toString());
                                    JSONObject object = new JSONObject(response);
                                    JSONObject header = object.getJSONObject("header");
                                    boolean succeed = header.getBoolean("succeed");
                                    String errMsg = header.getString("errMsg");
                                    // errMsg is shown whenever it is present, on success as well
                                    // as on failure. A missing errMsg or merchantNo makes
                                    // getString throw, and that case lands in the JSONException
                                    // catch.
                                    if (errMsg != null) {
                                        showToast(errMsg);
                                    }
                                    if (succeed) {
                                        String merchantNo = object.getJSONObject("body").getString("merchantNo");
                                        if (merchantNo != null) {
                                            // The merchant number from the response body is stored
                                            // in the user data and saved.
                                            UserData.getUserDataInSP().setMerchantNo(merchantNo);
                                            UserData.getUserDataInSP().saveUserInfo();
                                            UserData.getUserDataInSP().setBkyBpid(intoInfo.getBpId());
                                        }
                                        goActivity(IntoCommitActivity.class);
                                        // This activity is registered with AllUtils before
                                        // AllUtils.finishActivity is called.
                                        AllUtils.addActivity(IntoPhotoActivity.this);
                                        // The saved list is read again to get its size, so the
                                        // removal covers everything stored under "ariList".
                                        SPUtils.removeList(SPUtils.getList("ariList").size(), "ariList");
                                        SPUtils.removeHistory("intoInfo");
                                        // Deletes the local photo folder created in initView once
                                        // the server has accepted the upload.
                                        FileUtil.deleteFiles(ABFileUtil.SD_CARD_PATH + File.separator + "albeza");
                                        AllUtils.finishActivity();
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // This runs after any response, including a parse failure or an
                            // unsuccessful header, so the user can retry.
                            nextBtn.setEnabled(true);
                        }
                    }, ApiUtil.save_into_info);
        } catch (IOException e) {
            e.printStackTrace();
            // postAsyn can throw while the request is being built; the dialog is closed and the
            // button restored here.
            dismissProgressDialog();
            nextBtn.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending upload by its tag, so its callbacks do not reach this activity after
        // it is gone.
        OkHttpClientManager.cancel(ApiUtil.save_into_info);
    }
}
