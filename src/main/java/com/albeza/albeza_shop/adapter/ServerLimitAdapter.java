/*
 * Fills a list with one row per service quota entry, using the ABBaseAdapter pattern: getLayoutId
 * names the row layout and convert binds one item. Each row sets six KeyValueView values: name,
 * card type, holiday mark, and three limit figures.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ServerLimitAdapter extends ABBaseAdapter<ServerPhotoInfo.BodyBean.QuotaListBean> {

    public ServerLimitAdapter(Context context) {
        super(context);

    }

    @Override
    public int getLayoutId() {
        return R.layout.server_limit_item;
    }

    @Override
    public void convert(ABViewHolder holder, ServerPhotoInfo.BodyBean.QuotaListBean infos) {
        KeyValueView Name = holder.getView(R.id.limit_name);
        KeyValueView cardType = holder.getView(R.id.limit_cardtype);
        KeyValueView transTime = holder.getView(R.id.limit_transtime);
        KeyValueView single_count_amount = holder.getView(R.id.limit_server_onemaxamount);
        KeyValueView single_day_amount = holder.getView(R.id.limit_server_daymaxamount);
        KeyValueView single_daycard_count = holder.getView(R.id.limit_server_onedayonecardmaxamountno);

        Name.setTextValue(infos.getService_name());
        cardType.setTextValue(infos.getCard_type());
        transTime.setTextValue(infos.getHolidays_mark());

        // The two amounts get a "元" suffix, and the per-day per-card count is shown as a bare
        // number.
        single_count_amount.setTextValue(infos.getSingle_count_amount() + "元");
        single_day_amount.setTextValue(infos.getSingle_day_amount() + "元");
        single_daycard_count.setTextValue(infos.getSingle_daycard_count() + "");
    }

}
