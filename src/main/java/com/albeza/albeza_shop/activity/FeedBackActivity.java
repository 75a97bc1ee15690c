/*
 * Lets a user send feedback made of a problem type, a text and an optional photo. On start it
 * fetches the available types asynchronously into bodyBeans; tapping the type row builds a popup
 * from them, and choosing an item sets both problemType and the tv_type label. Submitting checks
 * the label and the content, then posts a multipart request with zero or one image and closes the
 * screen on success. Both requests are tagged with their URLs so onDestroy can cancel them by
 * those tags.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.model.FeedBackTypeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.WechatPopupWindow;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends ABPhotoActivity implements View.OnClickListener {

    Button btnNext;
    ImageView iv_result_photo;
    TextView tv_type;
    EditText etxtContent;
    RelativeLayout relativeLayout;
    /**
     * Types from the server; stays null until the type query succeeds, and showPopup refuses to
     * open while it is null.
     */
    List<FeedBackTypeInfo.BodyBean> bodyBeans;
    /**
     * Type code sent with the upload; set only by a selection in the popup.
     */
    String problemType;
    /**
     * Absolute path of the chosen photo; while it is empty or null the upload carries no file.
     */
    String path;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        iv_result_photo = getViewById(R.id.iv_result_photo);
        tv_type = getViewById(R.id.tv_type);
        etxtContent = getViewById(R.id.et_feedback_content);
        relativeLayout = getViewById(R.id.relativeLayout);
        getViewById(R.id.btn_next).setOnClickListener(this);
        reqFeedBackTypeQuery();
    }



    @Override
    protected void eventOnClick() {
        getViewById(R.id.iv_photo).setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
    }

    @Override
    protected String getPhotoPath() {
        return "albeza";
    }

    /**
     * Receives the picked image: the preview changes only when a bitmap came back, but the path is
     * stored either way, so the file is still uploaded.
     */
    @Override
    protected void selectPhotoPathResult(File imgFile, Bitmap bitmap) {
        if (bitmap != null) {
            iv_result_photo.setImageBitmap(bitmap);
        }
        path = imgFile.getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                setNowPath("feedBackPhoto");
                selectAlbum();
                break;
            case R.id.btn_next:

                // The type check reads the label text rather than problemType; in this class the
                // two are only set together, in the popup's click handler.
                if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
                    showToast("请选择问题反馈类型");
                    return;
                }
                if (TextUtils.isEmpty(etxtContent.getText().toString())) {
                    showToast("请输入反馈内容");
                    return;
                }
                // Reached only when both checks pass; the upload takes problemType from the popup
                // and the trimmed content.
                reqFeedBackUpLoad();
                break;
            case R.id.relativeLayout:
                showPopup(bodyBeans);
                break;
        }
    }

    /**
     * Maps each server type to a PopupItemInfo carrying its display name and code, shows them in a
     * popup anchored to the type row, and applies the clicked item.
     */
    private void showPopup(List<FeedBackTypeInfo.BodyBean> bodyBeans) {
        if (bodyBeans == null) {
            showToast("获取反馈问题类型错误");
            return;
        }
        final List<PopupItemInfo> popupItemInfos = new ArrayList<>();
        for (FeedBackTypeInfo.BodyBean bodyBean : bodyBeans) {
            PopupItemInfo popupItemInfo = new PopupItemInfo();
            popupItemInfo.setName(bodyBean.getType_name());
            popupItemInfo.setProblem_type(bodyBean.getProblem_type());
            popupItemInfos.add(popupItemInfo);
        }

        final WechatPopupWindow pop = new WechatPopupWindow(mContext, popupItemInfos);
        pop.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pop.dismiss();
                // The cast relies on the popup's adapter handing back the PopupItemInfo objects
                // built above.
                PopupItemInfo popupItemInfo = (PopupItemInfo) parent.getItemAtPosition(position);
                problemType = popupItemInfo.getProblem_type();
                tv_type.setText(popupItemInfo.getName());
            }
        });
        pop.setOff(ABPixelUtil.dp2px(0, mContext), 0);
        pop.show(relativeLayout, 40);
    }


    /**
     * 获取所有的反馈问题类型
     */
    private void reqFeedBackTypeQuery() {
        // Only the shared base parameters are sent; the trailing URL argument is the tag that
        // onDestroy cancels by.
        Map<String, String> params = ApiUtil.getParams();
        OkHttpClientManager.postAsyn(ApiUtil.feedback_type_qurey_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqFeedBackTypeQuery : onResponse = " + response);
                dismissProgressDialog();
                try {
                    // The response is read twice: first only as a header to check success, then as
                    // FeedBackTypeInfo to get the list.
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                    } else {
                        FeedBackTypeInfo feedBackTypeInfo = new Gson().fromJson(response, FeedBackTypeInfo.class);
                        bodyBeans = feedBackTypeInfo.getBody();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.feedback_type_qurey_url);
    }

    /**
     * 上传反馈问题
     */
    private void reqFeedBackUpLoad() {
        // files and imgKeys are parallel arrays: the single key "feedback" names the single file
        // part, and both arrays are empty when no photo was chosen.
        File[] files;
        String[] imgKeys;
        if (!TextUtils.isEmpty(path)) {
            files = new File[]{new File(path)};
            imgKeys = new String[]{"feedback"};
        } else {
            files = new File[]{};
            imgKeys = new String[]{};
        }
        Map<String, String> params = ApiUtil.getParams();
        // The user id comes from the shared UserData instance; problemType is null if no type was
        // ever picked from the popup.
        params.put("userId", UserData.getInstance().getUserId());
        params.put("problemType", problemType);
        params.put("content", etxtContent.getText().toString().trim());
        showProgressDialog();
        try {
            OkHttpClientManager.postAsyn(ApiUtil.feedback_url, files, imgKeys, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d("login : onResponse = " + response);
                    dismissProgressDialog();
                    try {
                        JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                        // On success the toast is shown and the screen finishes; a response that
                        // cannot be parsed is only logged, so the user sees no message.
                        if (!header.getHeader().getSucceed()) {
                            showToast(header.getHeader().getErrMsg());
                        } else {
                            showToast("提交成功，我们将尽快处理您反馈的问题");
                            FeedBackActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, ApiUtil.feedback_url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests by the URL tags that were passed when each was posted.
        OkHttpClientManager.cancel(ApiUtil.feedback_type_qurey_url);
        OkHttpClientManager.cancel(ApiUtil.feedback_url);
    }
}
