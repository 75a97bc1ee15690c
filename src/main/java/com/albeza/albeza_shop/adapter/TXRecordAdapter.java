/*
 * Renders withdrawal records: a fixed "提现" label, the settle amount, the formatted creation time,
 * and the status text colored by outcome.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.model.TXInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * <b>Description</b><br>
 * 提现记录适配器<br>
 */
public class TXRecordAdapter extends ABBaseAdapter<TXInfo> {
    public TXRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tx_record;
    }

    @Override
    public void convert(ABViewHolder holder, TXInfo model) {
        holder.setText(R.id.tv_item_record_name, "提现");
        holder.setText(R.id.tv_item_record_amount, model.getSettle_amount());
        // The create time is formatted as "yyyy-MM-dd HH:mm" through TimeUtil.longToString.
        holder.setText(R.id.tv_item_record_time, TimeUtil.longToString(model.getCreate_time(), "yyyy-MM-dd HH:mm"));
        // Only the exact status "提现成功" gets the library green; any other status, including null,
        // is shown in red.
        if ("提现成功".equals(model.getSettle_status())) {
            holder.setTextColor(R.id.tv_item_record_type, com.albeza.shop_library.R.color.green);
        } else {
            holder.setTextColor(R.id.tv_item_record_type, R.color.red);
        }
        holder.setText(R.id.tv_item_record_type, model.getSettle_status());
    }
}
