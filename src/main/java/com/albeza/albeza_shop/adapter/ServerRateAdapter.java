/*
 * Shows one row per service rate entry, binding name, card type, holiday mark and rate into
 * KeyValueViews through the ABBaseAdapter layout and convert hooks.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ServerRateAdapter extends ABBaseAdapter<ServerPhotoInfo.BodyBean.RateListBean> {
    public ServerRateAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.server_rate_item;
    }

    @Override
    public void convert(ABViewHolder holder, ServerPhotoInfo.BodyBean.RateListBean infos) {
        KeyValueView Name = holder.getView(R.id.rate_name);
        KeyValueView cardType = holder.getView(R.id.rate_cardtype);
        KeyValueView transTime = holder.getView(R.id.rate_transtime);
        KeyValueView rate = holder.getView(R.id.rate_server_rate);

        Name.setTextValue(infos.getService_name());
        cardType.setTextValue(infos.getCard_type());
        transTime.setTextValue(infos.getHolidays_mark());
        // Only the rate value is drawn in the red color resource.
        rate.setTextValueColor(mContext.getResources().getColor(R.color.red));
        rate.setTextValue(infos.getRate());

    }

}
