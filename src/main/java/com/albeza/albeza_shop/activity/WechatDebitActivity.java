/*
 * Shows a merchant's WeChat collection QR code and lets the user share it to a friend or to
 * Moments, save it as an image with the user name, set a fixed amount, or rebind it to a scanned
 * code. initView sizes the QR view and calls getGatherCodeInfoApi. When that call succeeds, it
 * stores the first gather code, fills the ShareInfo singleton and draws the code. Every later
 * change to amount or gatherCode rebuilds the share URL and the QR through getQrcodeMsg. When
 * opened with an orderNo, LocalReceiver waits for the pay-result broadcast and hands over to
 * WxPayResultActivity.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop.model.ShareInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ShareUtils;
import com.albeza.albeza_shop.view.WechatMoneyDialog;
import com.albeza.albeza_shop.view.WechatPopupWindow;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 微信收款界面
 */
public class WechatDebitActivity extends BaseActivity implements View.OnClickListener {

    TitleBar titlebar;
    TextView tvMoney;//金额
    ImageView ivewQRcode;// 二维码
    ImageView ivewHY;
    ImageView ivewPY;
    ImageView ivewSave;
    /**
     * Side length in pixels of both the QR view and the generated QR bitmap. initView sets it to
     * 70% of the device width, and gatherPic sizes its canvas from it.
     */
    int qrCodeWidth;
    /**
     * Last QR bitmap made by setQrcode. It stays null until a gather code arrives, so both save
     * paths check it first, and toShareToFriend sends it as the share image.
     */
    Bitmap bitmap;

    WechatMoneyDialog wechatMoneyDialog;

    //用于广播识别上次的微信支付订单
    String orderNo;
    //金额
    String amount;
    /**
     * JPush registration ID of this device, written into every QR URL as android_registerID.
     */
    private static String registerID;
    /**
     * Collection code put into the QR URL. It is null until getGatherCodeInfoApi succeeds, and
     * updateGatherCodeApi replaces it after a confirmed rebind.
     */
    private String gatherCode;
    private String ip;

    //**********数钱
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    private String receiveType;
    private String settleMent;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_debit;
    }


    @Override
    protected void initView() {

        //**********数钱
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with exactly this action reach LocalReceiver; the same action string is
        // checked again in onReceive.
        intentFilter.addAction("com.albeza.albeza_shop.WxPayResultActivity");
        // Registered here and unregistered in onDestroy, so the receiver lives only as long as
        // this page.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);


        titlebar = getViewById(R.id.titleBar);
        tvMoney = getViewById(R.id.wechat_tv_money);
        ivewQRcode = getViewById(R.id.wechat_ivew_qrcode);
        ivewHY = getViewById(R.id.wechat_ivew_hy);
        ivewPY = getViewById(R.id.wechat_ivew_py);
        ivewSave = getViewById(R.id.wechat_ivew_save);


        // Read before the network call, because getQrcodeMsg puts it into every URL it builds.
        registerID = JPushInterface.getRegistrationID(mContext);

        titlebar.setRightResource(R.drawable.more_point);
        titlebar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
        //代表是微信支付请求过来的
        if (bundle != null && bundle.containsKey("orderNo")) {
            orderNo = bundle.getString("orderNo");
            amount = bundle.getString("amount");
            tvMoney.setVisibility(View.VISIBLE);
            tvMoney.setText(String.format(getString(R.string.record_title_amount), amount));
            titlebar.setShowRight(View.INVISIBLE);
            ivewSave.setVisibility(View.GONE);
        } else {
            titlebar.setShowRight(View.VISIBLE);
            ivewSave.setVisibility(View.VISIBLE);

        }

        // For example, a device width of 1080 gives 756; the cast drops any fraction.
        qrCodeWidth = (int) (ABAppUtil.getDeviceWidth(mContext) * 0.7);
        ViewGroup.LayoutParams params = ivewQRcode.getLayoutParams();
        // The view is made square to match the square size passed to the QR generator.
        params.width = qrCodeWidth;
        params.height = qrCodeWidth;
        ivewQRcode.setLayoutParams(params);
        // Runs last because its callback draws the QR using qrCodeWidth and registerID, both set
        // above.
        getGatherCodeInfoApi();
    }


    @Override
    protected void eventOnClick() {

        ivewHY.setOnClickListener(this);
        ivewPY.setOnClickListener(this);
        ivewSave.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.wechat_ivew_hy:// 微信好友
                toShareToFriend();
                break;
            case R.id.wechat_ivew_py:// 微信朋友圈
                toShareToZone();
                break;
            case R.id.wechat_ivew_save:// 保存到本地
                // gatherPic builds the saved image from the QR bitmap currently on screen; without
                // one (no gather code) there is nothing to save.
                if (this.bitmap != null) {
                    Bitmap bitmap = gatherPic();
                    ShareUtils.saveImageToGallery(mContext, bitmap);
                }
                break;
        }

    }


    //**********************************************************************

    private void showPopup() {// 分享弹窗

        // The order of this list fixes the click positions: 0 saves to the gallery, 1 opens the
        // amount dialog.
        List<PopupItemInfo> list = new ArrayList<PopupItemInfo>();
        PopupItemInfo item = new PopupItemInfo();
        item.setID(R.drawable.wechat_local_save);
        item.setName("保存到本地");
        list.add(item);
        item = new PopupItemInfo();
        item.setID(R.drawable.wechat_setmoney);
        item.setName("设置收款金额");
        list.add(item);
        final WechatPopupWindow popupWindow = new WechatPopupWindow(mContext, list);
        popupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Positions follow the list built above, so reordering the items means changing
                // these branches too.
                if (position == 0) {
                    //保存到本地
                    if (WechatDebitActivity.this.bitmap != null) {
                        Bitmap bitmap = gatherPic();
                        ShareUtils.saveImageToGallery(mContext, bitmap);
                    }
                } else if (position == 1) {
                    //设置收款金额
                    wechatMoneyDialog = new WechatMoneyDialog(mContext, "");
                    wechatMoneyDialog.show();
                    wechatMoneyDialog.setClicklistener(new WechatMoneyDialog.ClickListenerInterface() {
                                                           @Override
                                                           public void doConfirm() {
                                                               amount = wechatMoneyDialog.getDealPrice();//把内容复制出来
                                                               // Only a non-empty amount, not a lone point, that parses
                                                               // to more than zero closes the dialog and rebuilds the QR code.
                                                               if (!TextUtils.isEmpty(wechatMoneyDialog.getDealPrice()) && !".".equals(wechatMoneyDialog.getDealPrice()) && Double.parseDouble(wechatMoneyDialog.getDealPrice()) > 0.0) {
                                                                   wechatMoneyDialog.dismiss();// 窗口消失
                                                                   // 设置内容
                                                                   amount = wechatMoneyDialog.getDealPrice();
                                                                   tvMoney.setVisibility(View.VISIBLE);
                                                                   tvMoney.setText(String.format(getString(R.string.record_title_amount), amount));
                                                                   // The share URL is updated as well as the QR, so
                                                                   // later link shares carry the new amount.
                                                                   ShareInfo.getInstance().setShareurl(getQrcodeMsg());//设置二维码
                                                                   setQrcode();
                                                               } else {
                                                                   showToast("请输入正确金额");
                                                               }

                                                           }

                                                           @Override
                                                           public void doCancel() {
                                                               // Cancelling clears the amount, so the share URL and
                                                               // setQrcode's code go without an amount parameter.
                                                               wechatMoneyDialog.clearDeaPrice();//把内容置为空
                                                               wechatMoneyDialog.dismiss();
                                                               tvMoney.setVisibility(View.GONE);
                                                               amount = "";//置金额为空
                                                               // The share URL is rebuilt with the amount cleared.
                                                               ShareInfo.getInstance().setShareurl(getQrcodeMsg());//设置二维码
                                                               setQrcode();
                                                           }
                                                       }

                    );
                } else if (position == 2) {
                    //弹出提示框
                    final CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitles("提示");
                    dialog.setMessage("绑定收款码用于将您的帐号与新实体二维码绑定。绑定成功后，原二维码将无法使用，请改用新二维码。");
                    dialog.setPositiveButton("好，去扫码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, CaptureActivity.class);
                            startActivityForResult(intent, 1000);
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        popupWindow.setOff(ABAppUtil.getDeviceHeight(mContext), 0);
        popupWindow.show(titlebar, 200);
    }


    /**
     * Posts merchantNo and bp_id from the saved user data. On success with a non-empty body it
     * uses the first gather code. A failed header shows its errMsg, and a parse error shows the
     * data-exception toast. Both callbacks dismiss the progress dialog first.
     */
    public void getGatherCodeInfoApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bp_id", UserData.getUserDataInSP().getBkyBpid());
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
                    final GatherCodeInfo codeInfo = new Gson().fromJson(response, GatherCodeInfo.class);
                    if (codeInfo.getHeader().getSucceed()) {
                        // With an empty list nothing is drawn and bitmap stays null, so the save
                        // actions do nothing.
                        if (codeInfo.getBody().size() > 0) {
                            gatherCode = codeInfo.getBody().get(0).getGather_code();
                            // initShare and setQrcode both call getQrcodeMsg, so they must come
                            // after gatherCode is set.
                            initShare();
                            setQrcode();
                        }
                    } else {
                        showToast(codeInfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        }, ApiUtil.get_clerk_all_info);
    }


    /**
     * Regenerates the QR from the current gatherCode and amount at qrCodeWidth. If generation
     * throws, the previous bitmap stays in the field and is set on the view again.
     */
    private void setQrcode() {
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), com.albeza.shop_library.R.mipmap.icon);
        try {
            bitmap = ShareUtils.createNormalQrImg(getQrcodeMsg(), qrCodeWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivewQRcode.setImageBitmap(bitmap);
    }


    /**
     * Fills the shared ShareInfo singleton that the share methods read. Both titles use the saved
     * user name, and the image URL is left empty.
     */
    private void initShare() {
        ShareInfo.getInstance().setTitleZone("向" + UserData.getUserDataInSP().getUserName() + "付款");
        ShareInfo.getInstance().setTitleFriend("向" + UserData.getUserDataInSP().getUserName() + "付款");
        ShareInfo.getInstance().setDes("点击向我付款");
        ShareInfo.getInstance().setShareurl(getQrcodeMsg());
        ShareInfo.getInstance().setImgurl("");
    }

    //生成二维码内容，设置了金额时带上金额
    private String getQrcodeMsg() {
        // For example, gatherCode AB12 and amount 12.5 give the base URL followed by
        // ?android_registerID=<id>&gatherCode=AB12&amount=12.5. With an empty amount the last part
        // is left off.
        String temUrl = ApiUtil.bky_gather_process_url + "?android_registerID=" + registerID + "&gatherCode=" + gatherCode;
        if (!TextUtils.isEmpty(amount)) {
            temUrl += "&amount=" + amount;
        }
        return temUrl;
    }


    //微信好友  分享链接方式
    private void toShareToFriend() {
        // Sends the on-screen QR bitmap as the image, with the link, title and text read from
        // ShareInfo.
        UMImage image = new UMImage(mContext, bitmap);
        ShareAction shareAction = new ShareAction(WechatDebitActivity.this);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).withText(ShareInfo.getInstance().getDes())
                .withTitle(ShareInfo.getInstance().getTitleFriend()).withTargetUrl(ShareInfo.getInstance().getShareurl())
                .withMedia(image).setCallback(umShareListener)
                .share();
    }

    //微信朋友圈  分享链接方式
    private void toShareToZone() {
        // Unlike the friend share, this one sends the app icon as the image.
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), com.albeza.shop_library.R.mipmap.icon);
        UMImage image = new UMImage(mContext, logoBitmap);
        ShareAction shareAction = new ShareAction(WechatDebitActivity.this);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(ShareInfo.getInstance().getDes())
                .withTitle(ShareInfo.getInstance().getTitleZone()).withTargetUrl(ShareInfo.getInstance().getShareurl())
                .withMedia(image).setCallback(umShareListener)
                .share();
    }

    //分享图片
    private void toSharePicToFriend() {
        UMImage image = new UMImage(mContext, gatherPic());
        ShareAction shareAction = new ShareAction(WechatDebitActivity.this);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).
                withMedia(image).setCallback(umShareListener)
                .share();
    }

    //分享到朋友圈
    private void toSharePicToZone() {
        UMImage image = new UMImage(mContext, gatherPic());
        ShareAction shareAction = new ShareAction(WechatDebitActivity.this);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
                withMedia(image).setCallback(umShareListener)
                .share();
    }


    /**
     * Shared by every share call; each outcome only shows a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享被取消");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1000 matches the scanner launched from the popup. Every other result goes
        // to UMShareAPI so that share callbacks are delivered.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            LogUtils.d("codedContent = " + data.getStringExtra("codedContent"));
            updateGatherCodeApi(data.getStringExtra("codedContent"));
        } else {// 友盟分享回调
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            LogUtils.d("umeng 回调用");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    //************************************
    //在二维码中间绘制logo图
    public Bitmap createLogoQrImg(String content, int QRCODE_SIZE, Bitmap portrait) throws Exception {

        Bitmap qr = ShareUtils.createNormalQrImg(content, QRCODE_SIZE);
        // 获取logo图片的宽高
        int portrait_W = portrait.getWidth();
        int portrait_H = portrait.getHeight();

        // 二维码上小图标的显示区域
        int left = (qr.getWidth() - portrait_W) / 2;
        int top = (qr.getHeight() - portrait_H) / 2;
        int right = left + portrait_W;
        int bottom = top + portrait_H;
        Rect rect1 = new Rect(left, top, right, bottom);

        Canvas canvas = new Canvas(qr);
        Rect rect2 = new Rect(0, 0, portrait_W, portrait_H);
        canvas.drawBitmap(portrait, rect2, rect1, null);

        return qr;
    }

    /**
     * 按指定宽高缩放Bitmap图片
     *
     * @param bitmap 原始Bitmap
     * @param width  缩放后图片宽度
     * @param heigth 缩放后图片高度
     * @return 缩放后的Bitmap
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int width, int heigth) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        float scaleX = (width * 1.0f) / w;
        float scaleY = (heigth * 1.0f) / h;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

    }

    //生成带用户名和说明文字的收款码图片
    private Bitmap gatherPic() {
        //二维码左右及底部的留白
        int spaceWidth = 7;
        // The canvas is slightly wider than the QR and a third taller. For example, qrCodeWidth
        // 756 with dp2px(7) giving 21 yields a 777 by 1008 image.
        Bitmap imgTemp = Bitmap.createBitmap(qrCodeWidth + ABPixelUtil.dp2px(spaceWidth, mContext),
                qrCodeWidth + qrCodeWidth / 3,
                Bitmap.Config.ARGB_8888);
        try {
            Bitmap qr = ShareUtils.createNormalQrImg(getQrcodeMsg(), qrCodeWidth);
            qr = this.bitmap;
            // 获取图片的宽高
            int imgTemp_W = imgTemp.getWidth();
            int imgTemp_H = imgTemp.getHeight();
            // When the QR is 756 pixels, the example above places it at left (777 - 756) / 2 = 10
            // and top 1008 - 756 - 21 = 231, with a 21-pixel margin below.
            int portrait_W = qr.getWidth();
            int portrait_H = qr.getHeight();

            // 二维码在图片上的显示区域
            int left = (imgTemp_W - portrait_W) / 2;
            //底部留出 spaceWidth 的空白
            int top = imgTemp_H - portrait_H - ABPixelUtil.dp2px(spaceWidth, mContext);
            int right = left + portrait_W;
            int bottom = top + portrait_H;

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            paint.setDither(true); //获取跟清晰的图像采样
            paint.setFilterBitmap(true);//过滤一些

            Rect rect1 = new Rect(left, top, right, bottom);

            Canvas canvas = new Canvas(imgTemp);
            // An ARGB_8888 bitmap starts transparent, so the background is filled white before
            // anything is drawn on it.
            canvas.drawColor(getResources().getColor(R.color.white));//填充容器背景为白色

            Rect rect2 = new Rect(0, 0, portrait_W, portrait_H);
            canvas.drawBitmap(qr, rect2, rect1, paint);
            // Passing h = 0 measures the text baselines from the top of the image. At a density of
            // 3 they fall at 105 and 210 pixels, above the QR top of 231 in the example.
            drawStatusText(canvas, paint, UserData.getUserDataInSP().getUserName(), imgTemp_W, 0);
            canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
            canvas.restore();// 恢复
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If drawing throws, the partly drawn canvas bitmap is still returned and saved.
        return imgTemp;
    }

    //文字说明
    private void drawStatusText(Canvas canvas, Paint paint,
                                String bpName, int w, int h) {
        // Draws two horizontally centred lines: the user name at 20sp with its baseline 35dp from
        // the top, and the fixed prompt at 15sp at 70dp. The x position is (w - measured width) /
        // 2, so a 300-pixel line on a 777-pixel image starts at 238.
        String statusText1 = bpName;
        String statusText2 = "长按识别二维码,向我付钱";
        float statusTextitle = 20;
        float statusTextContent = 15;
        int statusTextSizePX = ABPixelUtil.sp2px(statusTextitle, mContext);
        int statusTextSizeContentPX = ABPixelUtil.sp2px(statusTextContent, mContext);
        paint.setColor(mContext.getResources().getColor(
                com.albeza.shop_library.R.color.anhei));// 设置灰色
        // This changes the caller's paint, which is safe because the QR has already been drawn
        // with it.
        paint.setTextSize(statusTextSizePX);
        int textWidth1 = (int) paint.measureText(statusText1);
        canvas.drawText(statusText1, (w - textWidth1) / 2, ABPixelUtil.dp2px(35, mContext) + h,
                paint);
        // 画提示文字2,自动居中
        Paint paintContent = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paintContent.setColor(mContext.getResources().getColor(
                com.albeza.shop_library.R.color.anhei));// 设置灰色
        paintContent.setTextSize(statusTextSizeContentPX);
        int textWidth2 = (int) paintContent.measureText(statusText2);
        canvas.drawText(statusText2, (w - textWidth2) / 2, ABPixelUtil.dp2px(70, mContext) + h,
                paintContent);
    }


    /**
     * Takes the gather code from scanned text and asks the server to bind it to this merchant. The
     * result message is shown both as a toast and in a dialog. Only when the header reports
     * success, and the user taps the dialog button, does the local code change and the QR get
     * rebuilt.
     */
    private void updateGatherCodeApi(final String url) {
        // 扫到的内容不含收款码时不处理
        if (url == null || url.indexOf("gatherCode=") < 0) {
            return;
        }
        // For example, scanned text ending in ?gatherCode=AB12 gives str = "gatherCode=AB12".
        String str = url.substring(url.indexOf("gatherCode="));
        // Because str starts with "gatherCode=", the first "=" is that one, so the code here is
        // AB12.
        final String gatherCode = str.substring(str.indexOf("=") + 1);
        LogUtils.d("gatherCode = " + gatherCode);
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("gatherCode", gatherCode);
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.update_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("updateGatherCodeApi : response = " + response);
                try {
                    final JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    //弹出框
                    showToast(header.getHeader().getErrMsg());
                    final CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitles("提示");
                    dialog.setMessage(header.getHeader().getErrMsg());
                    dialog.setOneButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (header.getHeader().getSucceed()) {
                                // The outer field is replaced before getQrcodeMsg runs, so the new
                                // URL and QR use the new code.
                                WechatDebitActivity.this.gatherCode = gatherCode;
                                ShareInfo.getInstance().setShareurl(getQrcodeMsg());//设置二维码
                                setQrcode();
                            }
                        }
                    });
                    dialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.update_gather_code_url);

    }

    //**********数钱

    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Pay results are acted on only when this page was opened for an order (orderNo set);
            // otherwise the broadcast is ignored.
            if ("com.albeza.albeza_shop.WxPayResultActivity".equals(action) && !TextUtils.isEmpty(orderNo)) {
                Bundle bundle = new Bundle();
                bundle.putString("amountK", intent.getStringExtra("amountK"));
                bundle.putString("codeK", intent.getStringExtra("codeK"));
                goActivity(WxPayResultActivity.class, bundle);
                // The result page replaces this one, so going back does not return to the order's
                // QR.
                finish();
            }
        }
    }

}
