/*
 * Lists merchant service products for one identifier: either a terminal serial (ksn) or the tail
 * of a scanned QR code, shown in the paged list of ABBaseRefreshActivity. The radio group chooses
 * which input panel is visible. Scanning passes a permission check and then opens CaptureActivity
 * under request 101, while a result for request 100 supplies the ksn. A new identifier, a tab
 * switch with a known identifier, or a spinner choice calls reSetListAdatper, which clears the
 * list, resets currPage and calls reqProduct. Each reply stamps its items with the local
 * identifier, then replaces or appends to the adapter and advances currPage.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.albeza.albeza_shop.adapter.CollectServeAdapter;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop.model.ServerApplyInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SpinnerUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestServeActivity extends ABBaseRefreshActivity<ContentBean> implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {


	private RadioGroup radGroupApply;
	private RadioButton rbtnDevice;
	private RadioButton rbtnScan;
	private LeftRightText deviceTxt;
	private LeftRightText scanTxt;
	private Button btnBindDevice;
	private Button btnBindScan;
	private LinearLayout layoutDevice;
	private LinearLayout layoutScan;
	private Spinner mSpinner;
	/**
	 * Spinner labels; the chosen index becomes bpType, so "全部" at index 0 sends "0".
	 */
	private ArrayList<String> mList;
	/**
	 * Set from each successful reply and checked by onMyRefresh before fetching.
	 */
	boolean lastPage = false;// 是否是最后一页
	/**
	 * Advances only when a reply brings at least one item.
	 */
	int currPage = 1;// 当前页
	/**
	 * Empty until a device result or valid scan arrives; an empty value blocks spinner-driven
	 * reloads for that mode.
	 */
	private String ksn = "";
	private String scanContent = "";
	/**
	 * Defaults to "0", the index of the first spinner entry.
	 */
	private String bpType = "0";
	private List<ContentBean> contentBeans;
    /**
     * Requested together under code 100 before the scanner opens.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
            ,Manifest.permission.CAMERA
    };
	@Override
	protected int getLayoutId() {
		return R.layout.activity_request_serve;
	}

	@Override
	protected void initView() {
		super.initView();
		radGroupApply = (RadioGroup) getViewById(R.id.rgp_into_reg);
		rbtnDevice = (RadioButton) getViewById(R.id.rbtn_reg_dev);
		rbtnScan = (RadioButton) getViewById(R.id.rbtn_reg_code);
		deviceTxt = (LeftRightText) getViewById(R.id.lrt_into_sno);
		scanTxt = (LeftRightText) getViewById(R.id.lrt_into_code);
		btnBindDevice = (Button) getViewById(R.id.btn_conn_device);
		btnBindScan = (Button) getViewById(R.id.btn_scan_code);
		layoutDevice = (LinearLayout) getViewById(R.id.ll_device_apply);
		layoutScan = (LinearLayout) getViewById(R.id.ll_code_apply);
		mSpinner = (Spinner) getViewById(R.id.request_serve_spinner);
		mList = new ArrayList<String>();
		// Clicking the first child checks the device option, which the spinner guard and
		// reqProduct read through rbtnDevice.isChecked().
		radGroupApply.getChildAt(0).performClick();
		setData();
		// setData runs first so the spinner receives all three labels.
		SpinnerUtil.setSpinner(RequestServeActivity.this, mSpinner, mList);
	}

	private void setData() {
		mList.add("全部");
		mList.add("个体商户");
		mList.add("实体商户");
	}

	@Override
	protected void eventOnClick() {
		super.eventOnClick();
		radGroupApply.setOnCheckedChangeListener(this);
		btnBindScan.setOnClickListener(new View.OnClickListener() {//扫码点击事件
			@Override
			public void onClick(View v) {
                setPermission();
			}
		});
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
				try {
                    //重置旧选中位置，使再次选择同一项也能触发回调
                    Class clazz = AdapterView.class;
                    Field field = clazz.getDeclaredField("mOldSelectedPosition");
                    field.setAccessible(true);
                    field.setInt(mSpinner, -1);
                } catch (Exception e) {
					e.printStackTrace();
                }
                // Needs the identifier for the active mode; without it the method returns before
                // bpType changes, so the selection is not applied to any request.
                if (rbtnDevice.isChecked()) {
					if(TextUtils.isEmpty(ksn)) {
						showToast("请先连接机具");
						return;
					}
				} else {
					if(TextUtils.isEmpty(scanContent)) {
						showToast("请先扫码");
						return;
					}
				}
					// The position becomes the filter, e.g. "实体商户" at index 2 sends "2".
					bpType = position + "";
					reSetListAdatper();
					}

			@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}

	/**
	 * Stores the callback in the static CheckPermissionUtil.listener before checkPermission runs.
	 * onSuccess opens the scanner under request 101, which onActivityResult handles, and onFailure
	 * only shows a toast. Exceptions are printed and nothing else happens.
	 */
	private void setPermission() {
        try {
            CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(
                            mContext,
                            CaptureActivity.class);
                    startActivityForResult(intent,
                            101);
                }

                @Override
                public void onFailure() {
                    Toast.makeText(mContext,getString(R.string.permission_denied),Toast.LENGTH_SHORT).show();
                }
            };
            CheckPermissionUtil.checkPermission(this, PERMISSIONS, null, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_reg_dev:
			layoutDevice.setVisibility(View.VISIBLE);
			layoutScan.setVisibility(View.GONE);
			// Switching tabs reloads only when that mode already has an identifier.
			if(!TextUtils.isEmpty(ksn)) {
				reSetListAdatper();
			}
			break;
		case R.id.rbtn_reg_code:
			layoutDevice.setVisibility(View.GONE);
			layoutScan.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(scanContent)) {
				reSetListAdatper();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clears the adapter and restarts from page 1, so the next reply is treated as a fresh list.
	 */
	private void reSetListAdatper(){
		listAdapter.removeAll();
		currPage = 1;
		reqProduct();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent is ignored, and resultCode is never checked.
		if (null != data) {
			switch (requestCode) {
			case 100: //连接机具
				ksn = data.getStringExtra("_ksn");
				if (!TextUtils.isEmpty(ksn)) {
					deviceTxt.setRightText(ksn);
					reSetListAdatper();
				} else {
					showToast("返回机具号为空");
				}
				break;
			case 101: //扫码
				String tempScanContent = data.getStringExtra("codedContent");
				if (!TextUtils.isEmpty(tempScanContent)) {
					// Keeps the text after the last '=', e.g. "x=1=AB12" gives "AB12"; text with
					// no '=' is rejected.
					if (tempScanContent.contains("=")) {
						int index = tempScanContent.lastIndexOf("=");
						scanContent = tempScanContent.substring(index + 1);
						scanTxt.setRightText(scanContent);
						reSetListAdatper();
					} else {
						showToast("二维码有误");
					}
				} else {
					showToast("返回内容为空");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the permission request made with code 100 is forwarded to
		// CheckPermissionUtil.verifyPermissions.
		if (requestCode == 100)
			CheckPermissionUtil.verifyPermissions(grantResults);
	}
	
	/**
	 * 请求商户服务详情
	 * 
	 */
	private void reqProduct() {
		Map<String,String> params = ApiUtil.getParams();
		// Merchant number and phone come from UserData.getUserDataInSP() on every call.
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("mobilephone", UserData.getUserDataInSP().getPhone());
		// Exactly one of "sn" or "pasmNo" is sent, chosen by the radio state at call time.
		if (rbtnDevice.isChecked()) {
			params.put("sn", ksn);
		} else {
			params.put("pasmNo", scanContent);
		}
		params.put("bpType", bpType);
		// The page to fetch, e.g. after two non-empty pages this sends "3".
		params.put("p", currPage + "");
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.server_getMerProduct_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				checkoutRefreshIsOver();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("reqServerDetail : onResponse = " + response);
				dismissProgressDialog();
				// Runs on both callbacks so the refresh indicator always stops, whatever the reply
				// holds.
				checkoutRefreshIsOver();
				try {
					ServerApplyInfo merInfo = new Gson().fromJson(response, ServerApplyInfo.class);
					if (!merInfo.getHeader().isSucceed()) {
						showToast(merInfo.getHeader().getErrMsg());
					} else {
						contentBeans = merInfo.getBody().getRes().getContent();
						lastPage = merInfo.getBody().getRes().isLastPage();
						boolean firstPage = merInfo.getBody().getRes().isFirstPage();
						// The first page replaces the list and later pages append to it; an empty
						// page leaves both the adapter and currPage unchanged.
						if (firstPage) { // 第一页
							if (contentBeans == null || contentBeans.size() == 0) {
							} else {
								if (rbtnDevice.isChecked()) {
									for (ContentBean cb : contentBeans) {
										// Each item records the identifier it was fetched for,
										// since the adapter has no other access to it.
										cb.setLocalKsn(ksn);
									}
								} else {
									for (ContentBean cb : contentBeans) {
										cb.setLocalScanCode(scanContent);
									}
								}
								listAdapter.setList(contentBeans);
								currPage ++;
							}
						} else {
							if (contentBeans == null || contentBeans.size() == 0) {
							} else {
								if (rbtnDevice.isChecked()) {
									for (ContentBean cb : contentBeans) {
										cb.setLocalKsn(ksn);
									}
								} else {
									for (ContentBean cb : contentBeans) {
										cb.setLocalScanCode(scanContent);
									}
								}
								listAdapter.addAll(contentBeans);
								currPage ++;
							}
						}
					}
				} catch (Exception e) {
					// Any failure, including a missing body or res, ends in the generic data-error
					// toast.
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		}, ApiUtil.server_getMerProduct_url);
	}
	
	@Override
	public ABBaseAdapter getListAdapter() {
		return new CollectServeAdapter(RequestServeActivity.this, 1);
	}

	@Override
	public String getTitleString() {
		return getResources().getString(R.string.serve_request);
	}

	@Override
	public void onMyRefresh() {
		// A pull fetches currPage, the next unseen page, rather than reloading; once lastPage is
		// true it only ends the refresh.
		if (lastPage) {
			checkoutRefreshIsOver();
		} else {
			reqProduct();
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the item's link in WebViewActivity with its name as title, replacing the inherited
		// bundle field.
		ContentBean contentBean = listAdapter.getItem(position);
		bundle = new Bundle();
		bundle.putString("url", contentBean.getLink());
		bundle.putString("title", contentBean.getBp_name());
		ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending product requests tagged with this URL.
		OkHttpClientManager.cancel(ApiUtil.server_getMerProduct_url);
	}
}
