/*
 * Shows the quota items from the "limit" extra in a read-only list through ServerLimitAdapter;
 * nothing is clicked and no result goes back.
 */
package com.albeza.albeza_shop.activity;

import android.widget.ListView;

import com.albeza.albeza_shop.adapter.ServerLimitAdapter;
import com.albeza.albeza_shop.model.ServerInfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ServerLimitActivity extends BaseActivity {
    private ListView listview;
    List<ServerInfo> serverInfoList;
    private ServerLimitAdapter serverLimitAdapter;
    private List<ServerPhotoInfo.BodyBean.QuotaListBean> datas;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_limit;
    }

    @Override
    protected void initView() {
        // Read from the inherited bundle before any view lookup; a missing "limit" extra leaves
        // datas null and passes null to setList.
        datas = (ArrayList<ServerPhotoInfo.BodyBean.QuotaListBean>) bundle.getSerializable("limit");

        listview = (ListView) getViewById(R.id.limit_listview);

        serverLimitAdapter = new ServerLimitAdapter(mContext);
        listview.setAdapter(serverLimitAdapter);
        serverLimitAdapter.setList(datas);
    }

    @Override
    protected void eventOnClick() {

    }

    private void test() {
    }

}
