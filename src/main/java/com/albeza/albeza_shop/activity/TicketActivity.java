/*
 * Fills a receipt screen from the incoming bundle: fixed header views first, then one KeyValueView
 * row for each key of keyDatas, in that list's order, with each value looked up in datas.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

import java.util.HashMap;
import java.util.List;

/**
 * 刷卡小票。RecordDetailActivity把自己的bundle传过来：title, method_name, pay_method, money,
 * customer (String)，datas (HashMap key->value)，keyDatas (List，行的顺序)。
 */
public class TicketActivity extends BaseActivity {
	private TitleBar titleBar;
	private TextView methodTv, moneyTv, customerTv;
	private LinearLayout layout_content;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ticket;
	}

	@Override
	protected void initView() {
		titleBar = getViewById(R.id.title_bar);
		methodTv = getViewById(R.id.tv_method);
		moneyTv = getViewById(R.id.tv_money);
		customerTv = getViewById(R.id.tv_customer);
		layout_content = getViewById(R.id.ticket_content);

		// The bundle must be present; a missing key only yields a null title.
		titleBar.setTitleText(bundle.getString("title"));
		// 刷卡记录的bundle里没有method_name，这时按pay_method显示
		String methodName = bundle.getString("method_name");
		methodTv.setText(TextUtils.isEmpty(methodName) ? AllUtils.collectionPayMethod(bundle.getString("pay_method")) : methodName);
		// A money value of "12.50" is shown as "￥12.50元".
		moneyTv.setText("￥" + bundle.getString("money") + "元");
		String customer = bundle.getString("customer");
		// The literal text "null" counts as no customer, and the view then keeps its layout text.
		if (!TextUtils.isEmpty(customer) && !"null".equals(customer)) {
			customerTv.setText(customer);
		}

		HashMap<String, String> datas = (HashMap<String, String>) bundle.getSerializable("datas");
		List<String> keyDatas = (List<String>) bundle.getSerializable("keyDatas");
		// keyDatas must be present and sets the row order, which the HashMap alone does not keep;
		// a key missing from datas gets a null value.
		for (String key : keyDatas) {
			KeyValueView keyValueView = new KeyValueView(mContext);
			keyValueView.setTextKey(key);
			keyValueView.setTextValue(datas.get(key));
			layout_content.addView(keyValueView);
		}
	}

	@Override
	protected void eventOnClick() {
	}
}
