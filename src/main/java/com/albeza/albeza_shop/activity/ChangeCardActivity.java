/*
 * Lets a merchant replace the settlement bank card. On start it loads the current account and
 * shows the masked card number, name and ID number. The user then enters a new card, picks a
 * region and a branch, and confirms with an SMS code. Losing focus on the card field, or tapping
 * bank, region or branch, checks the card remotely and fills in the bank name. The shared flag
 * decides whether a successful check goes on to submit the change, so confirm sets it before
 * calling the check and the other paths clear it.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AreaSelectView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换银行卡
 */
public class ChangeCardActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {
	private ImageView cautionIv; // 查看开户支行的帮助提示信息
	private Button confirmBtn, smsCodeBtn;

	private LabelEditText newBankNoLet; // 输入的新的银行卡号

	private LeftRightText oldBankNoLrt, usernameLrt, idCardNoLrt, bankNameLrt, bankAreaLrt, zhLrt;
	// 旧的银行卡号，用户名，证件号，开户银行，开户地区，开户支行
	private LabelEditText phoneLet, smsCodeLet;

	private String oldBankNo, newBankNo, phone, bankName, zhName, cnaps_no;// 旧的银行卡号，新的银行卡号，手机号，银行名，支行名，支行行号
	private String city; // 开户地区
	/**
	 * Rebuilt from ApiUtil.getParams() by each request that uses this field, so it only holds the
	 * latest such request's values.
	 */
	private Map<String, String> params;

	private List<BankInfo.Body> bankList;
	private BankInfo.Body bankInfo;
	private AreaSelectView zhAreaPop; // 选择开户地区

	private CountDownTimer mCountDownTimer; // 60S计时器，用来控制获取验证码
	/**
	 * Only the confirm button sets this true; check failures clear it, and so does
	 * updateSettleAccountApi on entry, so a later card check does not resubmit.
	 */
	private boolean flag = false; // 默认不执行修改结算账户。只有把数据填好后才可以点击修改
	Bundle mBundle = null; // 新建Bundle对象，用来传递对象
	String temp = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_card;
	}

	@Override
	protected void initView() {
		oldBankNoLrt = getViewById(R.id.lrt_card_no);
		usernameLrt = getViewById(R.id.lrt_card_username);
		idCardNoLrt = getViewById(R.id.lrt_id_card_no);
		bankNameLrt = getViewById(R.id.lrt_account_bank);
		bankAreaLrt = getViewById(R.id.lrt_step2_area);
		zhLrt = getViewById(R.id.lrt_bank_branch);

		newBankNoLet = getViewById(R.id.let_change_card_no);
		phoneLet = getViewById(R.id.let_bank_phone);
		smsCodeLet = getViewById(R.id.let_sms_code);

		cautionIv = getViewById(R.id.iv_bank_caution);
		smsCodeBtn = getViewById(R.id.btn_get_sms_code);
		confirmBtn = getViewById(R.id.btn_confirm);

		showSettleAccountApi(); // 查看当前结算账户信息，并把它填到相应的位置
	}

	@Override
	protected void eventOnClick() {
		bankNameLrt.setOnClickListener(this);
		bankAreaLrt.setOnClickListener(this);
		zhLrt.setOnClickListener(this);
		smsCodeBtn.setOnClickListener(this);
		cautionIv.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);

		newBankNoLet.getEditText().setOnFocusChangeListener(this);
		// TYPE_CLASS_PHONE gives a numeric keypad for the card number, phone and SMS code fields.
		newBankNoLet.setInputType(InputType.TYPE_CLASS_PHONE);

		phoneLet.setFilter(11);
		phoneLet.setInputType(InputType.TYPE_CLASS_PHONE);
		smsCodeLet.setFilter(6);
		smsCodeLet.setInputType(InputType.TYPE_CLASS_PHONE);

		// 选择银行地区弹窗
		zhAreaPop = new AreaSelectView(mContext);
		zhAreaPop.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
			@Override
			public void onSelected(String area) {
				bankAreaLrt.setRightText(area);
				bankAreaLrt.setRightTextColor(R.color.gray_text_color_3);
				zhAreaPop.dismiss(); // 主动调用address选择器的dismiss方法来关闭弹窗
				// The city is read from the selector, not from the shown area text, and its last
				// character is dropped, so a value like 杭州市 becomes 杭州; that trimmed name is what
				// getBranchApi sends as cityName.
				String cityStr = zhAreaPop.getCitySelected(); //根据最底层获得城市
				Log.d("bank", " 城市: " + cityStr.substring(0, cityStr.length() - 1));
				//去掉最后一个字符
				city = cityStr.substring(0, cityStr.length() - 1);
			}
		});


		/** 获取验证码计时器设置代码 */
		mCountDownTimer = new CountDownTimer(60000, 1000) {

			// Shows whole seconds left, e.g. 59000 ms displays (59); the button stays disabled
			// from the click until onFinish re-enables it after 60 s.
			@Override
			public void onTick(long millisUntilFinished) {
				smsCodeBtn.setText("获取验证码" + "(" + millisUntilFinished / 1000 + ")");
				smsCodeBtn.setTextColor(getResources().getColor(R.color.keyborad_pressed));
			}

			@Override
			public void onFinish() {
				smsCodeBtn.setTextColor(getResources().getColor(R.color.white));
				smsCodeBtn.setText("获取验证码");
				smsCodeBtn.setEnabled(true);
			}
		};
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) { // 当失去焦点时，根据银行卡号获取开户银行信息
		// Fires only when the card field loses focus and holds text, so an empty field never
		// triggers a check.
		if (!hasFocus) {
			if (!TextUtils.isEmpty(newBankNoLet.getEditContent())) {
				checkBankNoApi();
			}
		}
	}

	/**
	 * 银行卡各项数据需要符合要求才可以点击，填入的手机号码需要符合要求
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_confirm: // 确认更换银行卡

			// Checks run in order: card format, branch chosen (cnaps_no), phone pattern, then SMS
			// code present; the first failure shows a toast and stops.
			newBankNo = newBankNoLet.getEditContent().trim();
			CardTools.getInstance();
			if (!CardTools.isBankCardNo(newBankNoLet.getEditContent().trim())) {
				showToast(getResources().getString(R.string.please_input_zh));
			}
			else if (TextUtils.isEmpty(cnaps_no)) { // 支行编号为空
				showToast(getResources().getString(R.string.select_branch));
			}
			else {// 新的银行卡号，手机号
				phone = phoneLet.getEditContent();
				// The pattern wants a leading 1, then one or more digits 3–8, then nine digits;
				// for example 13812345678 fits as 1, 3, 812345678.
				if (!ABRegUtil.isRegiest(phoneLet.getEditContent(), "^[1][3-8]+\\d{9}")) {
					showToast(getResources().getString(R.string.please_input_right_phone));
				}
				else {
					if (TextUtils.isEmpty(smsCodeLet.getEditContent())) {
						showToast(getResources().getString(R.string.input_captcha));
					}
					else {
						// post数据
						confirmBtn.setEnabled(false);
						// The button stays disabled until the check's callback re-enables it; flag
						// tells that callback to call updateSettleAccountApi once the card is
						// accepted.
						flag = true;
						checkBankNoApi();
					}
				}
			}

			break;
		case R.id.lrt_account_bank: // 开户银行
			// With flag cleared, these taps re-check the card only to refresh the bank name and
			// never submit.
			flag = false;
			checkBankNoApi();
			zhLrt.setRightText(getResources().getString(R.string.select_branch));
			// A new bank makes the old branch invalid, so cnaps_no is emptied and confirm will ask
			// for a branch again.
			cnaps_no = "";
			break;
		case R.id.lrt_step2_area: // 开户地区选择
			flag = false;
			checkBankNoApi();
			if (zhAreaPop == null) {
				zhAreaPop = new AreaSelectView(mContext);
			}
			zhAreaPop.showAtLocation(bankAreaLrt, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.lrt_bank_branch: // 开户地区分行信息
			flag = false;
			checkBankNoApi();
			// The branch lookup needs the city from the region selector, so region must be picked
			// first.
			if (TextUtils.isEmpty(city)) {
				showToast("请选择开户地区!");
			}
			else {
				getBranchApi();
			}
			break;
		case R.id.iv_bank_caution:
			showToast(mContext.getResources().getString(R.string.branch_caution));
			break;
		case R.id.btn_get_sms_code: // 获取验证码
			phone = phoneLet.getEditContent();
			// The timer and button lock start only after the phone passes the same pattern that
			// confirm uses.
			if (ABRegUtil.isRegiest(phoneLet.getEditContent().trim(), "^[1][3-8]+\\d{9}")) {
				getCaptchaApi();
				smsCodeBtn.setTextColor(getResources().getColor(R.color.gray_text_color));
				smsCodeBtn.setEnabled(false);
				mCountDownTimer.start(); // 按钮执行计时器
			}
			else {
				showToast("手机号不正确");
			}
			break;
		default:
			break;
		}
	}

	private void getAccountBankApi() {
		// Passing a null view is harmless because onFocusChange never reads v; this runs the card
		// check whenever the field holds text.
		onFocusChange(null, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither requestCode nor resultCode is checked: any returned Intent with a BankInfo.Body
		// under "tag" sets the branch name and cnaps_no.
		if (data != null) {
			bankInfo = (BankInfo.Body) data.getSerializableExtra("tag");
			if (bankInfo != null) { // 填充支行信息
				zhName = bankInfo.getBank_name();
				zhLrt.setRightTextColor(zhName, R.color.gray_text_color_3);
				cnaps_no = bankInfo.getCnaps_no();
			}
		}
	}

	/**
	 * 获取当前的结算账户信息
	 */
	public void showSettleAccountApi() {
		showProgressDialog();
		params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getInstance().getMerchantNo());


		OkHttpClientManager.ResultCallback<String> myStringCallback = new OkHttpClientManager.ResultCallback<String>() {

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
						boolean status = header.getBoolean("succeed");
						// The name and ID number filled in here are read back as name and idCred
						// in updateSettleAccountApi, so the submit depends on this load having
						// succeeded.
						if (status) {
							JSONObject body = object.getJSONObject("body");
							oldBankNo = body.getString("account_no");
							// The full number stays in oldBankNo; only the starred form is
							// displayed.
							oldBankNoLrt.setRightText(CardTools.hideCardNumWithStar(oldBankNo));
							usernameLrt.setRightText(body.getString("name"));
							idCardNoLrt.setRightText(body.getString("id_card_no"));
						}
						else {
							showToast(header.getString("errMsg"));
							finish(); // 获取失败时关闭本页面
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		OkHttpClientManager.postAsyn(ApiUtil.show_settlement_account, params, myStringCallback,ApiUtil.show_settlement_account);
	}

	/**
	 * 校验新银行卡号并获取开户银行，flag为true时继续提交修改
	 */
	public void checkBankNoApi() {
		// Hiding the keyboard first lets the toast or filled-in bank name be seen right away.
		ABAppUtil.hideSoftInput(this);
		newBankNo = newBankNoLet.getEditContent().trim();
		// An empty card number returns without a request or toast; a card failing the local check
		// shows a toast and sends nothing.
		if (!TextUtils.isEmpty(newBankNo)) {
			CardTools.getInstance();
			if (CardTools.isBankCardNo(newBankNo)) { // 判断银行卡号是否有效
				params = ApiUtil.getParams();
				params.put("settleAccountNo", newBankNo);


				OkHttpClientManager.ResultCallback<String> myStringCallback = new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						showToast(getString(R.string.network_err));
						confirmBtn.setEnabled(true);
						flag = false; // 提交中断，之后的卡号校验不再自动提交
					}

					@Override
					public void onResponse(String response) {
						// Re-enabled on every response, including checks started by focus loss or
						// the other taps.
						confirmBtn.setEnabled(true);
						if (response != null) {
							try {
								JSONObject object = new JSONObject(response);
								JSONObject header = object.getJSONObject("header");
								boolean status = header.getBoolean("succeed");
								// A rejected card also clears the bank name and branch, so a
								// branch picked for an earlier card cannot be submitted with this
								// one.
								if (!status) { // 返回状态有误, 重置支行和开户银行
									String errMsg = header.getString("errMsg");
									zhLrt.setRightText(getResources().getString(R.string.select_branch));
									cnaps_no = null;
									bankNameLrt.setRightText("");
									flag = false; // 卡号被拒，提交中断
									showToast(errMsg);
								}
								else {
									Log.d("bank", " 开户行: " + object.getString("body"));
									bankNameLrt.setRightText(object.getString("body"));
									if (flag) { // 能调用到此处，可以执行结算账户信息修改
										updateSettleAccountApi();
									}

								}
							}
							catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				};
				OkHttpClientManager.postAsyn(ApiUtil.check_bank_card, params, myStringCallback);
			}
			else {
				showToast("请输入有效的银行卡号");
			}
		}
	}

	/**
	 * 根据填入的银行卡号和城市，显示支行列表
	 */
	private void getBranchApi() {
		// Does nothing without a card number or a city; the branch list goes to SelectBankActivity
		// with request code 100, and the pick returns through onActivityResult.
		newBankNo = newBankNoLet.getEditContent();
		if (!TextUtils.isEmpty(newBankNo)) {
			if (!TextUtils.isEmpty(city)) {
				showProgressDialog();
				params = ApiUtil.getParams();
				params.put("cityName", city);
				params.put("account_no", newBankNo);

				OkHttpClientManager.ResultCallback<BankInfo> myStringCallback = new OkHttpClientManager.ResultCallback<BankInfo>() {

					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
					}

					@Override
					public void onResponse(BankInfo response) {
						dismissProgressDialog();
						if (response != null) {
							if (!response.getHeader().getSucceed()) {
								showToast(response.getHeader().getErrMsg());
							}
							else {
								// 获取信息成功，跳转到SelectBankActivity选择支行
								BankInfo.Body[] body = response.getBody();
								bankList = Arrays.asList(body);

								// An empty list opens nothing and shows no message.
								if (bankList != null && bankList.size() > 0) {
									mBundle = new Bundle();
									mBundle.putSerializable("list", (Serializable) bankList);
									goActivityForResult(SelectBankActivity.class, mBundle, 100);
								}

							}
						}
					}
				};
				OkHttpClientManager.postAsyn(ApiUtil.get_branch, params, myStringCallback);
			}

		}
	}

	/**
	 * 获取验证码信息
	 */
	public void getCaptchaApi() {
		// This local map shadows the params field, so asking for a code does not overwrite the
		// field.
		Map<String, String> params = ApiUtil.getParams();
		params.put("type", "100060");
		params.put("mobile", phone);


		OkHttpClientManager.ResultCallback<String> myStringCallback = new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("getCaptcha : response = " + response);
				try {
					JSONObject object = new JSONObject(response);
					JSONObject header = object.getJSONObject("header");
					Boolean status = header.getBoolean("succeed");
					if (status) {
						showToast("获取验证码成功");
					}
					else {
						showToast("获取验证码失败");
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		OkHttpClientManager.postAsyn(ApiUtil.get_captcha_url, params, myStringCallback,ApiUtil.get_captcha_url);
	}

	/**
	 * 上传表单数据信息
	 */
	private void updateSettleAccountApi() {
		showProgressDialog();
		flag = false; // 使用完后置为false
		Map<String, String> params = ApiUtil.getParams();
		// paramMap carries the form values; only the string from AllUtils.setReqParam is sent,
		// under "data".
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("cardNo", newBankNo); // 卡号
		paramMap.put("mobileNo", phone);// 电话号码
		paramMap.put("merchantNo", UserData.getInstance().getMerchantNo()); // 商户号

		paramMap.put("verifyCode", smsCodeLet.getEditContent());// 验证码
		// A lowercase x in the ID number is turned into X before sending.
		paramMap.put("idCred", idCardNoLrt.getRightText().replace("x", "X")); // 身份证号
		paramMap.put("name", usernameLrt.getRightText()); // 用户姓名
		paramMap.put("bankName", bankNameLrt.getRightText());// 开户银行
		paramMap.put("zhAddress", bankAreaLrt.getRightText());// 开户地区
		paramMap.put("cnapsNo", cnaps_no);// 支行行号

		// This local temp shadows the field; it joins pairs in HashMap iteration order, which is
		// not fixed, e.g. "cardNo=…&mobileNo=…&" with a trailing &.
		String temp = "";
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			temp += entry.getKey() + "=" + entry.getValue() + "&";
		}
		String data = AllUtils.setReqParam(temp, paramMap); // 生成请求参数
		// A null result restores the button and stops here, so nothing is posted.
		if (data == null) {
			dismissProgressDialog();
			confirmBtn.setEnabled(true);
			showToast("加密出错");
			return;
		}
		params.put("data", data);
		params.put("type", "100060");


		OkHttpClientManager.ResultCallback<JsonHeader> myStringCallback = new OkHttpClientManager.ResultCallback<JsonHeader>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
				confirmBtn.setEnabled(true);
			}

			@Override
			public void onResponse(JsonHeader response) {
				dismissProgressDialog();
				confirmBtn.setEnabled(true);
				// The server message is shown on both success and failure; the page closes only on
				// success.
				showToast(response.getHeader().getErrMsg());
				LogUtils.d("updateSettleAccount : changeCard = " + response.getHeader().getErrMsg());
				if (response.getHeader().getSucceed()) {
					finish();
				}

			}
		};
		OkHttpClientManager.postAsyn(ApiUtil.update_settlement_account, params, myStringCallback,ApiUtil.update_settlement_account);
	}


	/**
	 * Builds num digits by string concatenation; num of 0 gives an empty string, and
	 * createRandom(4) could give something like "3071".
	 */
	public static String createRandom(int num) {
		// num: 生成num位长度;
		Random random = new Random();
		String result = "";
		for (int i = 0; i < num; i++) {
			result += random.nextInt(9);// 每次产生一个0到8的数，然后叠加到字符串后面
		}
		return result;
	}

}
