/*
 * Runs a clerk's payment screen with two panes: a paged list of collection records and a QR code
 * for receiving payment. On start it registers a local broadcast receiver and loads the merchant's
 * gather codes. For the selected code (currItem) it fetches page 1 of records and builds a QR from
 * a URL that holds the push registration ID, the gather code and an optional amount. State is
 * shared across the screen: the title popup changes currItem, the tab buttons and the swipe layout
 * reset or advance currPage, and the amount dialog changes amount before the QR is rebuilt. The QR
 * bitmap feeds the WeChat friend share and also the saved gallery image, which has the user name
 * and a hint drawn above it.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.adapter.ClerkRecordAdapter;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.ShareInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ShareUtils;
import com.albeza.albeza_shop.view.DeskPopupWindow;
import com.albeza.albeza_shop.view.WechatMoneyDialog;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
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
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClerkActivity extends BaseActivity implements View.OnClickListener{


	private Button btn_record;
	private Button btn_sweep;

	//记录
	private SwipeRefreshLayout mSwipeLayout;
	private ListView lv_record;
	protected ClerkRecordAdapter listAdapter;
	private ScrollView scroll_sweep;
	private TitleBar titleBar;
	private TextView tv_clerkName;

	private String receiveType;

	private LocalBroadcastManager localBroadcastManager;
	private LocalReceiver localReceiver;

	/**
	 * 0 while the record pane is shown and 1 while the QR pane is shown. The popup reloads records
	 * only in state 0.
	 */
	private int currFragment = 0;
	/**
	 * One-based page number sent as cpage. Page 1 replaces the adapter's list and higher pages
	 * append to it.
	 */
	private int currPage = 1;
	/**
	 * Index into data of the selected gather code. It starts at 0, so the first code is used once
	 * loading finishes.
	 */
	private int currItem = 0;
	/**
	 * Gather codes from the server. It stays null until getGatherCodeInfoApi succeeds, and every
	 * record request and every QR URL reads data.get(currItem).
	 */
	private List<GatherCodeInfo.BodyEntity> data;


	/**
	 * amount holds the raw text from the amount dialog. It is added to the QR URL only when it is
	 * non-empty, and cancel resets it to "".
	 */
	String amount,orderNo;

	private TextView tv_money,tv_setAmount;
	private ImageView iv_qrCode,ivewHY,ivewPY,ivewSave;

	WechatMoneyDialog wechatMoneyDialog;

	/**
	 * Last QR built by setQrcode. It is shown in iv_qrCode, shared to WeChat friends and drawn
	 * into the saved image by gatherPic.
	 */
	Bitmap bitmap;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_clerk;
	}

	@Override
	protected void initView() {

		// Listens for local broadcasts with this one action. onDestroy unregisters the same
		// receiver from the same manager.
		localReceiver = new LocalReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		IntentFilter filter =  new IntentFilter();
		filter.addAction("com.albeza.albeza_shop.WxPayResultActivity");
		localBroadcastManager.registerReceiver(localReceiver,filter);

		titleBar = getViewById(R.id.titleBar);
		// setCompoundDrawables uses the drawable's bounds as given, so the bounds are set to its
		// minimum size before it is placed to the right of the title.
		Drawable drawable = getResources().getDrawable(R.drawable.clerk_title_right_selector);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleBar.getCenterTextView().setCompoundDrawables(null, null, drawable, null);



		btn_record = getViewById(R.id.btn_record);
		tv_clerkName = getViewById(R.id.tv_clerk_name);
		btn_sweep = getViewById(R.id.btn_sweep_receive);

		mSwipeLayout = getViewById(R.id.id_swipe_ly);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// BOTH enables pull-down refresh and pull-up load. The matching listeners are set in
		// eventOnClick.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);//不满一屏时是否可以上拉加载

		lv_record = getViewById(R.id.lv_record);
		listAdapter = new ClerkRecordAdapter(mContext);
		lv_record.setAdapter(listAdapter);

		scroll_sweep = getViewById(R.id.scroll_sweep);

		tv_money = getViewById(R.id.wechat_tv_money);
		tv_setAmount = getViewById(R.id.wechat_tv_set_amount);
		tv_setAmount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

		iv_qrCode = getViewById(R.id.wechat_ivew_qrcode);

		ivewHY = getViewById(R.id.wechat_ivew_hy);
		ivewPY = getViewById(R.id.wechat_ivew_py);
		ivewSave = getViewById(R.id.wechat_ivew_save);

		// Kept in the static field and placed in every QR URL built by getQrcodeMsg.
		registerID = JPushInterface.getRegistrationID(mContext);

		// The screen starts on the record pane. The disabled button marks the active tab, the same
		// way as the btn_record case in onClick.
		mSwipeLayout.setVisibility(View.VISIBLE);
		scroll_sweep.setVisibility(View.GONE);

		btn_record.setEnabled(false);
		btn_sweep.setEnabled(true);
		titleBar.setTitleText(UserData.getUserDataInSP().getMerchantName());
		tv_clerkName.setText(UserData.getUserDataInSP().getUserName());


		// Only starts the request. The records, the title and the QR are filled in from its
		// callback.
		getGatherCodeInfoApi();
	}

	@Override
	protected void eventOnClick() {
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming clears the stored user data and opens the login screen. finish()
				// removes this screen, because the back key is swallowed in onKeyDown.
				CustomDialog exitDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提醒", "您确定要退出吗？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserData.removeUserInfo();//清空用户数据
						goActivity(LoginActivity.class);
						finish();
					}
				});
				exitDialog.show();
			}
		});
		titleBar.getCenterTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopup();
			}
		});

		btn_record.setOnClickListener(this);
		btn_sweep.setOnClickListener(this);
		ivewHY.setOnClickListener(this);
		ivewPY.setOnClickListener(this);
		ivewSave.setOnClickListener(this);

		setViewOnclickListener(R.id.wechat_tv_set_amount, this);

		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down restarts at page 1, which makes the response handler replace the
				// list instead of appending to it.
				currPage = 1;
				if(data!=null&&data.size()>0){
					selectCollectionRecord(data.get(currItem).getGather_code());
				}
			}
		});

		mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Asks for the next page. The error paths in selectCollectionRecord step currPage
				// back if the load fails.
				currPage++;
				if(data!=null&&data.size()>0){
					selectCollectionRecord(data.get(currItem).getGather_code());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_record:
				// Returns to the record pane and always reloads page 1 for the current gather
				// code.
				currFragment = 0;
				btn_record.setEnabled(false);
				btn_sweep.setEnabled(true);
				mSwipeLayout.setVisibility(View.VISIBLE);
				scroll_sweep.setVisibility(View.GONE);
				currPage = 1;
				if(data!=null&&data.size()>0){
					selectCollectionRecord(data.get(currItem).getGather_code());
				}
				break;
			case R.id.btn_sweep_receive:
				// Only swaps the visible pane. The QR is already built whenever data loads or the
				// selection changes.
				currFragment = 1;
				btn_record.setEnabled(true);
				btn_sweep.setEnabled(false);
				mSwipeLayout.setVisibility(View.GONE);
				scroll_sweep.setVisibility(View.VISIBLE);
				break;
			case R.id.wechat_tv_set_amount:
				wechatMoneyDialog = new WechatMoneyDialog(mContext,"");
				wechatMoneyDialog.show();
				wechatMoneyDialog.setClicklistener(new WechatMoneyDialog.ClickListenerInterface() {
					@Override
					public void doConfirm() {
						amount = wechatMoneyDialog.getDealPrice();

						// Empty text, a lone point, zero, negative values and NaN are all rejected
						// here, and the dialog stays open.
						if(TextUtils.isEmpty(wechatMoneyDialog.getDealPrice())||".".equals(wechatMoneyDialog.getDealPrice())||!(Double.parseDouble(wechatMoneyDialog.getDealPrice())>0)){
							showToast("请输入正确金额");
							return;
						}else {
							wechatMoneyDialog.dismiss();
							// The dialog closes only after validation, and then the QR is rebuilt
							// so its URL carries the new amount.
							amount = wechatMoneyDialog.getDealPrice();
							tv_money.setVisibility(View.VISIBLE);
							tv_money.setText(String.format(getString(R.string.record_title_amount), amount));
							setQrcode();
						}
					}

					@Override
					public void doCancel() {
						// Cancel clears the entered amount, hides the amount label and rebuilds
						// the QR without the amount parameter.
						wechatMoneyDialog.clearDeaPrice();
						wechatMoneyDialog.dismiss();
						tv_money.setVisibility(View.GONE);
						amount = "";

						setQrcode();
					}
				});
				break;
			case R.id.wechat_ivew_hy:
				toShareToFriend();
				break;
			case R.id.wechat_ivew_py:
				toShareToZone();
				break;
			case R.id.wechat_ivew_save:
				// Without gather codes there is no QR to save.
				if(data!=null&&data.size()>0){
					// Saves the composed image (name, hint and QR) from gatherPic, not the bare QR
					// bitmap.
					ShareUtils.saveImageToGallery(mContext,gatherPic());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the popup entries in the same order as data, so a clicked position is used directly
	 * as the new currItem.
	 */
	private void showPopup(){
		//收款码信息尚未加载时不弹出
		if(data==null){
			return;
		}
		List<String> popupItemInfos=new ArrayList<>();
		for(int i=0;i<data.size();i++){
			popupItemInfos.add(data.get(i).getGather_name());
		}
		final DeskPopupWindow pop=new DeskPopupWindow(mContext,popupItemInfos);
		pop.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Choosing the item that is already selected just closes the popup, with no
				// reload.
				if (currItem == position) {
					pop.dismiss();
				}else{
					currItem = position;
					titleBar.setTitleText(data.get(currItem).getGather_name());
					// The old code's records are cleared at once. New records are fetched only
					// while the record pane is visible, and the record tab reloads them later
					// anyway. The QR is always rebuilt for the new code.
					listAdapter.removeAll();
					currPage = 1;
					if(currFragment==0){
						selectCollectionRecord(data.get(currItem).getGather_code());
					}
					setQrcode();

					pop.dismiss();
				}
			}
		});
		pop.show(titleBar,200);

	}

	/**
	 * 查看收款记录
	 * @param gatherCode
	 */
	private void selectCollectionRecord(String gatherCode){
		// Shows a progress dialog, then posts the gather code, the page and the merchant number.
		// Both callbacks dismiss the dialog and stop the swipe indicator.
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("gather_code", gatherCode);
		params.put("cpage", currPage+"");
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.clerk_record_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				checkoutRefreshIsOver();
				if(currPage>1) currPage--; // a failed load-more asks for the same page next time
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("selectCollectionRecord : onResponse = " + response);
				dismissProgressDialog();
				checkoutRefreshIsOver();
				try {
					Gson gson = new Gson();
					JsonHeader jsonHeader = gson.fromJson(response,JsonHeader.class);
					// The header is checked first through JsonHeader. Only on success is the body
					// read as a JSON array and each element turned into a RecordInfo.
					if (!jsonHeader.getHeader().getSucceed()) {
						showToast(jsonHeader.getHeader().getErrMsg());
						if(currPage>1) currPage--; // a failed load-more asks for the same page next time
					}else {
						List<RecordInfo> datas = new ArrayList<RecordInfo>();

						JSONObject obj = new JSONObject(response);
						// If body is missing or is not an array, this throws. The catch below
						// shows the data-exception toast.
						JSONArray arrayBody = obj.getJSONArray("body");
						for(int i=0;i<arrayBody.length();i++){
							datas.add(gson.fromJson(arrayBody.getJSONObject(i).toString(), RecordInfo.class));
						}
						// An empty array on page 1 clears the list. On a later page it adds
						// nothing.
						if(currPage==1){
							listAdapter.setList(datas);
						}else{
							listAdapter.addAll(datas);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		});
	}
	/**
	 * Stops whichever swipe indicator is active. Refresh is checked first, and at most one
	 * indicator is cleared per call.
	 */
	public void checkoutRefreshIsOver() {
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoading()) {
			mSwipeLayout.setLoading(false);
		}
	}


	/**
	 * QR side length in pixels. It is 0 until gather codes load, then half the device width; for
	 * example, 1080 px gives 540.
	 */
	int qrCodeWidth;
	public void getGatherCodeInfoApi(){
		// Loads the merchant's gather codes with the merchant number and bp_id. On success it
		// sizes the QR view and starts the first record load and the first QR.
		showProgressDialog();
		Map<String,String> params = ApiUtil.getParams();
		params.put("merchantNo",UserData.getUserDataInSP().getMerchantNo());
		params.put("bp_id",UserData.getUserDataInSP().getBkyBpid());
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
					Gson gson = new Gson();
					GatherCodeInfo pusInfo = gson.fromJson(response,GatherCodeInfo.class);
					if (!pusInfo.getHeader().getSucceed()) {
						showToast(pusInfo.getHeader().getErrMsg());
					}else {
						// Replaces the whole list. currItem is not reset here, so it must still
						// index into the new list.
						data =  pusInfo.getBody();
						if (data!=null&&data.size()>0) {
							qrCodeWidth = (int) (ABAppUtil.getDeviceWidth(mContext) * 0.5);
							// Makes the QR view square at qrCodeWidth so it matches the bitmap
							// size passed to createNormalQrImg.
							ViewGroup.LayoutParams qrParams = iv_qrCode.getLayoutParams();
							qrParams.width = qrCodeWidth;
							qrParams.height = qrCodeWidth;
							iv_qrCode.setLayoutParams(qrParams);

							selectCollectionRecord(data.get(currItem).getGather_code());
							titleBar.setTitleText(data.get(currItem).getGather_name());
							setQrcode();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}
			}
		},ApiUtil.get_clerk_all_info);
	}

	/**
	 * 设置二维码
	 */
	private void setQrcode() {
		BitmapFactory.decodeResource(getResources(), com.albeza.shop_library.R.mipmap.icon);
		try {
			// If creating the QR throws, bitmap keeps its previous value, and that value is still
			// shown below.
			bitmap = ShareUtils.createNormalQrImg(getQrcodeMsg(),qrCodeWidth);
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_qrCode.setImageBitmap(bitmap);
		// Refreshes the share info after every QR change so the shared URL always matches the QR
		// content.
		initShare();
	}

	/**
	 * 分享方面的
	 */
	private void initShare(){
		// Writes to the ShareInfo singleton. Both titles use the user name, and the share URL is
		// the same string as the QR content.
		ShareInfo.getInstance().setTitleZone("向" + UserData.getUserDataInSP().getUserName() + "付款");
		ShareInfo.getInstance().setTitleFriend("向" + UserData.getUserDataInSP().getUserName() + "付款");
		ShareInfo.getInstance().setDes("点击向我付款");
		ShareInfo.getInstance().setShareurl(getQrcodeMsg());
		ShareInfo.getInstance().setImgurl("");
	}
	/**
	 * 自定义二维码内容
	 * @return
	 */
	private String getQrcodeMsg(){
		// For example, with ID R, code G and amount "12.5", the result is the base URL plus
		// "?android_registerID=R&gatherCode=G&amount=12.5". The amount text is used exactly as
		// typed.
		String temUrl = ApiUtil.bky_gather_process_url + "?android_registerID=" + registerID + "&gatherCode=" + data.get(currItem).getGather_code();
		if(!TextUtils.isEmpty(amount)){
			temUrl += "&amount=" + amount;
		}

		return temUrl;
	}
	/**
	 * Static, so it is shared by all instances of this screen and set again by each initView.
	 */
	private static String registerID;

	@SuppressWarnings("deprecation")

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the share SDK so that it can report the outcome to umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 分享到好友
	 */
	private void toShareToFriend(){

		// The friend share sends the current QR bitmap as its image.
		UMImage img = new UMImage(mContext,bitmap);
		new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
				.withText(ShareInfo.getInstance().getDes())
				.withTitle(ShareInfo.getInstance().getTitleFriend())
				.withTargetUrl(ShareInfo.getInstance().getShareurl())
				.withMedia(img)
				.setCallback(umShareListener).share();
	}
	/**
	 * 分享到朋友圈
	 */
	private void toShareToZone(){

		// The moments share sends the app icon as its image rather than the QR; the target URL is
		// still the QR content.
		Bitmap bitmap_hy = BitmapFactory.decodeResource(getResources(),com.albeza.shop_library.R.mipmap.icon);
		UMImage img = new UMImage(mContext,bitmap_hy);
		new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.withText(ShareInfo.getInstance().getDes())
				.withTitle(ShareInfo.getInstance().getTitleZone())
				.withTargetUrl(ShareInfo.getInstance().getShareurl())
				.withMedia(img)
				.setCallback(umShareListener).share();
	}
	/**
	 * Each share outcome only shows a toast. No state changes here.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		/**
		 * @descrption 分享成功的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			showToast("分享成功");
		}

		/**
		 * @descrption 分享失败的回调
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			showToast("分享失败");
		}

		/**
		 * @descrption 分享取消的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			showToast("分享被取消");
		}
	};


	private Bitmap gatherPic() {
		// Margin in dp: it is added to the width, added to the height below the QR, and also taken
		// from the QR's top offset.
		int spaceWidth = 7;
		// Canvas size is (qrCodeWidth + 7dp) by (qrCodeWidth + 87dp): an 80dp band on top for the
		// user name and the hint. For example, with 540 px at density 3, that is 561 by 801.
		Bitmap imgTemp = Bitmap.createBitmap(qrCodeWidth+ABPixelUtil.dp2px(spaceWidth,mContext),qrCodeWidth + ABPixelUtil.dp2px(80+spaceWidth,mContext), Bitmap.Config.ARGB_8888);
		try
		{
			Bitmap qr = ShareUtils.createNormalQrImg(getQrcodeMsg(), qrCodeWidth);
			qr = this.bitmap;
			int imgTemp_W = imgTemp.getWidth();
			int imgTemp_H = imgTemp.getHeight();
			int portrait_W = qr.getWidth();
			int portrait_H = qr.getHeight();

			// Centres the QR horizontally and leaves 7dp below it. With the sizes above, left is
			// 10 and top is 801 - 540 - 21 = 240, below the hint's baseline at 70dp (210).
			int left = (imgTemp_W - portrait_W)/2;
			int top = imgTemp_H - portrait_H - ABPixelUtil.dp2px(spaceWidth,mContext);
			int right = left + portrait_W;
			int bottom = top+portrait_H;

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);  //创建一个画笔，并设置其属性
			paint.setDither(true); //设定是否使用图像抖动处理，会使绘制出来的图片颜色更加平滑和饱满，图像更加清晰
			paint.setFilterBitmap(true); //缩放位图时进行过滤，使图像更平滑
			Rect targetRect = new Rect(left, top, right, bottom); //创建一个指定的新矩形的坐标
			Canvas canvas = new Canvas(imgTemp); //初始化画布绘制的图像到imgTemp上
			canvas.drawColor(getResources().getColor(R.color.white)); //画布的背景
			Rect albumRect = new Rect(0, 0, portrait_W, portrait_H); //绘制的原始区域
			canvas.drawBitmap(qr, albumRect, targetRect, paint); //关键代码，将qr指定区域的部分绘制到album指定区域内，因为两个区域尺寸不一样，所以会自动进行缩放

			// A height offset of 0 puts the name's baseline at 35dp and the hint's baseline at
			// 70dp from the top of the image.
			drawStatusText(canvas, paint, UserData.getUserDataInSP().getUserName(), imgTemp_W, 0);

			//保存所有的Canvas的Layers（合成我们刚才所绘制的所有图像，并显示）
			canvas.save(Canvas.ALL_SAVE_FLAG);
			//恢复画布状态
			canvas.restore();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return imgTemp;
	}

	/**
	 * Centres each line horizontally within width using measureText. For example, with width 561
	 * and text 201 px wide, x is 180. The title at 20sp reuses the caller's paint and changes its
	 * colour and size; the hint at 15sp gets its own paint.
	 */
	private void drawStatusText(Canvas canvas, Paint paint, String title,int width,int height)
	{
		//绘制标题和提示文字
		String statusText1 = title;
		String statusText2 = "长按识别二维码,向我付钱";

		float statusTextitle = 20f;
		float statusTextContent = 15f;
		int statusTextSizePX = ABPixelUtil.sp2px(statusTextitle, mContext);
		int statusTextSizeContentPX = ABPixelUtil.sp2px(statusTextContent, mContext);
		paint.setColor(mContext.getResources().getColor(com.albeza.shop_library.R.color.anhei));
		paint.setTextSize(statusTextSizePX);

		int textWidth1 = (int) paint.measureText(statusText1);
		canvas.drawText(statusText1, (width-textWidth1)/2, ABPixelUtil.dp2px(35,mContext)+height, paint);

		Paint paintContent = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paintContent.setColor(mContext.getResources().getColor(com.albeza.shop_library.R.color.anhei));
		paintContent.setTextSize(statusTextSizeContentPX);
		int textWidth2 = (int) paintContent.measureText(statusText2);
		canvas.drawText(statusText2, (width-textWidth2)/2, ABPixelUtil.dp2px(70,mContext)+height, paintContent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key presses are consumed, so this screen can only be left through the exit dialog
		// in the title bar.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in initView.
		localBroadcastManager.unregisterReceiver(localReceiver);
	}

	/**
	 * Receives the local broadcasts registered in initView and compares the action with the same
	 * string.
	 */
	public class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.albeza.albeza_shop.WxPayResultActivity".equals(action)){
			}
		}

	}

}
