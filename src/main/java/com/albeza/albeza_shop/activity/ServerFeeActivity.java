/*
 * Shows the rate items from the "rate" extra in a read-only list through ServerRateAdapter;
 * nothing is clicked and no result goes back to the caller.
 */
package com.albeza.albeza_shop.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.adapter.ServerRateAdapter;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ServerFeeActivity extends BaseActivity {
    private ListView listview;
    private TextView tv_msg;
    private ServerRateAdapter serverRateAdapter;
    private List<ServerPhotoInfo.BodyBean.RateListBean> datas;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_fee;
    }

    @Override
    protected void initView() {

        datas = (ArrayList<ServerPhotoInfo.BodyBean.RateListBean>) bundle.getSerializable("rate");

        tv_msg = (TextView) getViewById(R.id.tv_server_fee_msg);

        listview = (ListView) getViewById(R.id.rate_listview);
        serverRateAdapter = new ServerRateAdapter(mContext);
        listview.setAdapter(serverRateAdapter);
        // The adapter gets the list straight from the extras, so a missing "rate" extra passes
        // null to setList.
        serverRateAdapter.setList(datas);
    }

    @Override
    protected void eventOnClick() {

    }
}
