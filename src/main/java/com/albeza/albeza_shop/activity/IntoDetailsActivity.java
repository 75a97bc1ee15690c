/*
 * Displays a detail page from a URL passed in the launch bundle and lets the user apply for it.
 * Links open inside the same WebView, with a progress dialog while each page loads. Back walks the
 * WebView's history before closing the screen. The apply button returns bp_id and bp_type to the
 * caller with result code 101.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;

public class IntoDetailsActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private Button applyBtn;
	private String url,bp_id,bp_type;
	private Intent intent;
	private boolean isApply =false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_into_details;
	}

	@Override
	protected void initView() {
		// All three values are read from the inherited bundle field; url is loaded once the web
		// view is set up in eventOnClick.
		url=bundle.getString("url");
		bp_id=bundle.getString("bp_id");
		bp_type =bundle.getString("bp_type");
		Log.d("IntoSer", "IntoDetailsActivity >>>  bp_id: "+bp_id+"  url: "+url);
		webView=(WebView) getViewById(R.id.webView_into_details);
		applyBtn=(Button) getViewById(R.id.btn_into_apply);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void eventOnClick() {
		applyBtn.setOnClickListener(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 启用JS脚本
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDatabaseEnabled(true);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Loading the link here and returning true keeps every clicked link in this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon){
				// Each page start shows the loading dialog, and onPageFinished dismisses it.
				showProgressDialog(mContext.getResources().getString(R.string.network_loading));
			}
			@Override
			public void onPageFinished(WebView view, String url){
				dismissProgressDialog();
			}
		});

		webView.loadUrl(url);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// The back press is consumed only when the WebView has history; otherwise it goes
				// to the default handling, which closes the screen.
				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		isApply=true; 
		intent=new Intent();

		intent.putExtra("bp_id", bp_id);
		intent.putExtra("bp_type", bp_type);
		// The caller receives result code 101, with bp_id and bp_type in the result intent.
		setResult(101, intent);
		finish();
	}
}
