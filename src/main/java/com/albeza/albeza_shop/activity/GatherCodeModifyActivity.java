/*
 * Creates a new payment code, or edits an existing code's name and store and can delete it. The
 * "intent_flag" extra chooses the mode: "add_gather_code" hides the number row, the status row and
 * the delete control, while any other value fills the fields from the bundle and intent extras.
 * Confirm requires a name and a store. In add mode it then calls autoCreateCode, which asks the
 * server for a new code and passes it to updateGatherCodeApi; edit mode calls updateGatherCodeApi
 * directly. The store comes from StoreActivity and is kept in shopId, which both paths send.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * 收款码修改收款码
 */

public class GatherCodeModifyActivity extends BaseActivity implements View.OnClickListener,TitleBar.RightBtnOnClickListener
{
	private TitleBar titleBar;
	private LeftRightText numberLrt;
	private LabelEditText nameLet;
	private TextView storeTv;
	private String codeName;//收款码名称
	private String codeNo;//收款码号
	private LeftRightText storeLrt,statusLrt;
	private Button confirmBtn;
	private String intentFlag;
	/**
	 * Store id sent with updates; in add mode it is null until a store is picked.
	 */
	private String shopId;
	/**
	 * Id of the code being edited, read from "code_id"; add mode passes the newly created code as
	 * a parameter instead of using this field.
	 */
	private String gatherCode;

	@Override protected int getLayoutId()
	{
		return R.layout.activity_modify_code;
	}


	@Override protected void initView()
	{
		titleBar = (TitleBar) getViewById(R.id.titleBar);
		numberLrt = (LeftRightText) getViewById(R.id.lrt_number);
		nameLet = (LabelEditText) getViewById(R.id.let_name);
		storeTv = (TextView) getViewById(R.id.tv_arrow);
		storeLrt = (LeftRightText) getViewById(R.id.lrt_store);
		statusLrt = (LeftRightText) getViewById(R.id.lrt_status);
		confirmBtn = (Button) getViewById(R.id.btn_confirm);

		// Bundle values are null when absent, as in add mode; a null or empty name leaves the edit
		// field untouched.
		codeName = bundle.getString("code_name");
		codeNo = bundle.getString("code_no");
		gatherCode = bundle.getString("code_id");

		intentFlag = getIntent().getStringExtra("intent_flag");
		numberLrt.setRightText(codeNo);

		if (!TextUtils.isEmpty(codeName))
		{
			nameLet.setEditContent(codeName);
		}
		
		if ("add_gather_code".equals(intentFlag))//新增收款码
		{
			titleBar.setTitleText(getString(R.string.add_gather_code));
			titleBar.setShowRight(View.GONE);
			numberLrt.setVisibility(View.GONE);
			statusLrt.setVisibility(View.GONE);

		}
		else
		{
			// Edit mode takes status, store id and store name from intent extras. Only in this
			// mode is the title's right button wired to the delete dialog.
			statusLrt.setRightText(getIntent().getStringExtra("status"));
			shopId = getIntent().getStringExtra("id");
			storeLrt.setRightText(getIntent().getStringExtra("name"));

			titleBar.setRightBtnOnClickListener(this);
		}

	}

	@Override protected void eventOnClick()
	{
		confirmBtn.setOnClickListener(this);
		storeTv.setOnClickListener(this);
		storeLrt.setOnClickListener(this);
	}

	/**
	 * StoreActivity is the only screen started for a result here, so any OK result with data is
	 * taken as a store choice and replaces the shown name and shopId.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (resultCode == Activity.RESULT_OK) {
				storeLrt.setRightText(data.getStringExtra("name"));
				shopId = data.getStringExtra("id");
			}
		}
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_confirm:
				codeName = nameLet.getEditContent();
				// TextUtils.isEmpty treats null as empty, so in add mode a store must be chosen
				// before confirming.
				if (TextUtils.isEmpty(codeName) || TextUtils.isEmpty(shopId))
				{
					showToast(getString(R.string.store_input_tips));
				}
				else
				{
					if ("add_gather_code".equals(intentFlag))//新增收款码
					{
						autoCreateCode();
					}
					else
					{
						updateGatherCodeApi(codeName,gatherCode);
					}
				}
				break;
			case R.id.tv_right:
				final CustomDialog dialog = new CustomDialog(mContext,0);
				dialog.setMessage(getString(R.string.code_delete_tips))
						.show();
				dialog.setTitles(getString(R.string.code_delete));
				dialog.setNegativeButton("取消",new View.OnClickListener() {
					@Override public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				dialog.	setPositiveButton("确认", new View.OnClickListener() {
					@Override public void onClick(View v)
					{
						// Confirming dismisses the dialog before sending the delete request for
						// the current code.
						dialog.dismiss();
						delGatherCodeApi(gatherCode);
					}
				});
				break;
			case R.id.lrt_store:
			case R.id.tv_arrow:
				bundle = new Bundle();
				// StoreActivity receives a different flag here than it does from the list screen.
				bundle.putString("intent_flag", getString(R.string.cashier));//跳转StoreActivity的标识
				goActivityForResult(StoreActivity.class, bundle,0);
				break;
		}
	}


	/**
	 * 修改收款码
	 */
	public void updateGatherCodeApi(String placeFlag,String gatherCode) {
		showProgressDialog();
		Map<String,String> maps = ApiUtil.getParams();
		maps.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		maps.put("gatherCode", gatherCode);
		// placeFlag carries the typed name; the result Intent later reports the codeName field,
		// which the shown callers pass as this argument.
		maps.put("gather_name",placeFlag);//上传时收款码别名
		maps.put("shopId",shopId);//门店ID
		OkHttpClientManager.postAsyn(ApiUtil.update_desk_gather_code_url, maps, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("updateGatherCode = " + response);
				try {
					JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
					showToast(jsonHeader.getHeader().getErrMsg());
					// On success the screen returns RESULT_OK with the name and closes; on failure
					// it stays open with the server message shown.
					if (jsonHeader.getHeader().getSucceed()) {
						Intent intent = new Intent();
						intent.putExtra("code_name",codeName);
						setResult(Activity.RESULT_OK,intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}
			}
		},ApiUtil.update_desk_gather_code_url);
	}

	/**
	 * 自动生成收款码
	 */
	private void autoCreateCode() {
		// Only the merchant and "bp_id" are sent; the server picks the new code's values.
		Map<String,String> maps = ApiUtil.getParams();
		maps.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		maps.put("bp_id",UserData.getUserDataInSP().getBkyBpid());
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.bky_auto_add_code_url, maps, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				try {
					JsonHeader header = new Gson().fromJson(response,JsonHeader.class);
					showToast(header.getHeader().getErrMsg());
					if (header.getHeader().getSucceed()) {
						// The body is read again as a raw JSONObject. A missing "sn" or
						// "gather_code" key throws JSONException, which ends in the catch with the
						// data-exception toast.
						JSONObject jsonObject = new JSONObject(response);
						JSONObject body = jsonObject.getJSONObject("body");
						body.getString("sn");
						String gatherCode = body.getString("gather_code");
						// Creation alone does not name the code: the new code goes through
						// updateGatherCodeApi with the typed name and chosen store, and that call
						// closes the screen.
						updateGatherCodeApi(codeName, gatherCode);//调用修改的接口
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}
			}
		}, ApiUtil.bky_auto_add_code_url);
	}

	/**
	 * 删除收款码
	 */
	public void delGatherCodeApi(String gatherCode) {
		showProgressDialog();
		Map<String,String> maps = ApiUtil.getParams();
		maps.put("merchantNo",UserData.getUserDataInSP().getMerchantNo());
		maps.put("gatherCode",gatherCode);
		OkHttpClientManager.postAsyn(ApiUtil.del_gather_code_url, maps, new OkHttpClientManager.ResultCallback<String>() {
			@Override public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override public void onResponse(String response) {
				dismissProgressDialog();
				try {
					JsonHeader header = new Gson().fromJson(response,JsonHeader.class);
					showToast(header.getHeader().getErrMsg());
					if (header.getHeader().getSucceed()) {
						// On success AllUtils.finishActivity() is called and this screen closes;
						// on failure it stays open with the server message.
						AllUtils.finishActivity();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}
			}
		},ApiUtil.del_gather_code_url);
	}

}
