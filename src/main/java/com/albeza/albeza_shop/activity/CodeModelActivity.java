/*
 * Shows payment-code transactions pushed to the device while this screen is open. initView
 * registers a local broadcast receiver for the "com.albeza.albeza_shop.CodeModel" action, switches
 * the push type to "2" and fetches the merchant's gather codes into data. onDestroy unregisters
 * the receiver and sets the push type back to "1". Each broadcast's JSON is parsed into a
 * CodeModelInfo and put at the top of the list when showAll is still set, or when its gather name
 * matches the code picked from the title popup. A sound plays only when the voice toggle is on,
 * and that toggle is persisted under "voice_flag".
 */
package com.albeza.albeza_shop.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.adapter.CodeModelAdapter;
import com.albeza.albeza_shop.model.CodeModelInfo;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SoundUtils;
import com.albeza.albeza_shop.view.DeskPopupWindow;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CodeModelActivity extends ABBaseRefreshActivity {

    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    /**
     * Index into data of the gather code picked in the popup; it starts at 0 and the receiver only
     * reads it once showAll is false.
     */
    private int currItem = 0;
    /**
     * Stays null until the gather-code request succeeds; showPopup does nothing while it is null
     * or empty.
     */
    private List<GatherCodeInfo.BodyEntity> data;
    private ImageView voiceIv;
    /**
     * Loaded from the "voice_flag" preference, which defaults to true, so sound is on the first
     * time.
     */
    private boolean isVoice;
    /**
     * True until the user picks any popup item; nothing in this class sets it back, so filtering
     * lasts for the rest of this activity instance.
     */
    private boolean showAll = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_code_model;
    }


    @Override
    protected void initView() {
        super.initView();
        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.albeza.albeza_shop.CodeModel");
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        Drawable drawable = getResources().getDrawable(R.drawable.clerk_title_right_selector);
        // 调用setCompoundDrawables时必须调用Drawable.setBounds()方法,否则图片不显示
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The right-hand drawable on the title text marks it as tappable; eventOnClick attaches
        // the popup to the same view.
        titleBar.getCenterTextView().setCompoundDrawables(null, null, drawable, null);
        voiceIv = (ImageView) getViewById(R.id.iv_voice);
        // The request is asynchronous, so data may still be null when the user first taps the
        // title.
        getGatherCodeInfoApi();
        isVoice = PreferenceUtils.getBooleanParam("voice_flag", true);
        voiceIv.setSelected(isVoice);
        //设置这个activity接收推送
        AllUtils.modifyPushType(mContext, "2");
    }


    /**
     * 接收到推送下来的消息
     */
    private void receivingNotification(Context context) {
        String mMessage = "rrr";
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentText(mMessage).setSmallIcon(com.albeza.shop_library.R.mipmap.icon)
                .setContentTitle(JPushInterface.EXTRA_TITLE);
        // 指定定制的 Ringtone SelectSound
        Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
        builder.setSound(uri);
        notificationManager.notify(1, builder.build());
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // Tapping the title opens the gather-code picker built from data.
        titleBar.getCenterTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // One-button dialog that only explains the mode; the button passes a null
                // listener.
                CustomDialog customDialog = new CustomDialog(mContext);
                customDialog.setTitles("功能说明")
                        .setMessage("收款码模可用于实时显示来自收款码的交易，进入该模式开始仅可接收收款码通知，退出后恢复接收全部交易通知")
                        .setOneButton("确定", null);
                customDialog.show();
            }
        });

        voiceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Each tap flips the flag, updates the icon state and saves it at once, so the next
               // visit starts with the same choice.
               isVoice = !isVoice;
                voiceIv.setSelected(isVoice);
                PreferenceUtils.saveParam("voice_flag",isVoice);
            }
        });
    }


    private void showPopup() {
        // Without loaded codes there is nothing to pick, so no popup is shown.
        if (data != null && data.size() > 0) {
            List<String> popupItemInfos = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                // Uses the code's sn as the label when its gather name is empty, so every entry
                // has some text; popup positions match indexes in data.
                if (TextUtils.isEmpty(data.get(i).getGather_name())) {
                    popupItemInfos.add(data.get(i).getSn());
                } else {
                    popupItemInfos.add(data.get(i).getGather_name());
                }
            }
            final DeskPopupWindow pop = new DeskPopupWindow(mContext, popupItemInfos);
            pop.setItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Any pick, even the one already selected, turns on filtering by gather name.
                    showAll = false;
                    // Picking the current code again only closes the popup and keeps the listed
                    // transactions.
                    if (currItem == position) {
                        pop.dismiss();
                    } else {
                        currItem = position;
                        // The title shows the gather name even when the popup label fell back to
                        // sn.
                        titleBar.setTitleText(data.get(currItem).getGather_name());
                        // Clears transactions from the previously watched code; later broadcasts
                        // are filtered against the new currItem.
                        listAdapter.removeAll();
                        pop.dismiss();
                    }
                }
            });

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Dims the activity window to 0.7 alpha while the popup is shown.
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            pop.show(titleBar, 200);
        }
    }


    public void getGatherCodeInfoApi() {
        // Both callbacks dismiss this progress dialog, so it closes on failure as well as success.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();

        // Merchant number, bp id and user id all come from the user data stored in preferences.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bp_id", UserData.getUserDataInSP().getBkyBpid());
        params.put("userId", UserData.getUserDataInSP().getUserId());

        OkHttpClientManager.postAsyn(ApiUtil.get_all_gather_code_info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    GatherCodeInfo gatherCodeInfo = new Gson().fromJson(response, GatherCodeInfo.class);
                    // On a failed header the server's error message is shown and data keeps its
                    // earlier value.
                    if (!gatherCodeInfo.getHeader().getSucceed()) {
                        showToast(gatherCodeInfo.getHeader().getErrMsg());
                    } else {
                        // Only data is replaced here; the list is left alone, and showPopup reads
                        // data later.
                        data = gatherCodeInfo.getBody();
                    }
                } catch (Exception e) {
                    // A parse failure or a missing header lands here and shows a data-exception
                    // toast.
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        }, ApiUtil.get_clerk_all_info);
    }

    /**
     * 获取list的适配器
     */
    @Override
    public ABBaseAdapter getListAdapter() {
        // The receiver inserts CodeModelInfo objects into this adapter.
        return new CodeModelAdapter(mContext);
    }

    /**
     * 获取当前activity title的名称
     */
    @Override
    public String getTitleString() {
        return getString(R.string.code_model);
    }

    @Override
    public void onMyRefresh() {

    }


    @Override
    public void onLoadMore() {

    }


    /**
     * 列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(localReceiver);
        // Restores push type "1", undoing the "2" set in initView.
        AllUtils.modifyPushType(mContext, "1");
    }

    public class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any exception while parsing or matching is caught and that broadcast is dropped
            // without a message.
            try {
                if ("com.albeza.albeza_shop.CodeModel".equals(action)) {
                    String content = intent.getStringExtra("content");
                    // The "content" extra carries the transaction as JSON.
                    CodeModelInfo codeModelInfo = new Gson().fromJson(content, CodeModelInfo.class);
                    // The voice flag only mutes the sound; the transaction is listed either way.
                    if (showAll || TextUtils.equals(data.get(currItem).getGather_name(), codeModelInfo.getGatherName())) {
                        if (isVoice) {
                            SoundUtils.play();
                        }
                        // Inserting at index 0 keeps the newest transaction at the top.
                        listAdapter.add(0, codeModelInfo);
                    }


                }
            } catch (Exception e) {
            }
        }
    }


}
