/*
 * Shows the detail of one record entirely from the launching bundle: a date, an amount prefixed
 * with "￥" and a fee label, followed by one key-value row per entry.
 */
package com.albeza.albeza_shop.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;

import java.util.HashMap;
import java.util.List;

public class DZDetailActivity extends BaseActivity {

    private LinearLayout layout_content;
    private TextView dateTv;
    private TextView amountTv;
    private TextView feeTv;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dz_detail;
    }

    @Override
    protected void initView() {

        dateTv = getViewById(R.id.tv_date);
        amountTv = getViewById(R.id.tv_amount);
        feeTv = getViewById(R.id.tv_fee);
        layout_content = getViewById(R.id.record_detail_content);

        dateTv.setText(bundle.getString("time"));
        amountTv.setText("￥"+bundle.getString("money"));
        feeTv.setText("手续费:"+bundle.getString("merchant_fee"));

        // datas maps each row label to its value, and keyDatas gives the order of the rows.
        HashMap<String, String> datas = (HashMap<String, String>) bundle.getSerializable("datas");
        List<String> keyDatas = (List<String>)bundle.getSerializable("keyDatas");
        int size = keyDatas.size();

        // Rows follow keyDatas order, because a HashMap has no order of its own; a key missing
        // from datas gets a null value.
        for (int i = 0; i < size; i++) {
            KeyValueView keyValueView = new KeyValueView("2", mContext);
            keyValueView.setTextKey(keyDatas.get(i));
            keyValueView.setTextValue(datas.get(keyDatas.get(i)));
            layout_content.addView(keyValueView);
        }

    }

    @Override
    protected void eventOnClick() {


    }
}
