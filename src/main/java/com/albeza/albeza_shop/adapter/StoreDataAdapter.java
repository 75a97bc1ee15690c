/*
 * Shows each store's name, transaction count and amount, filling empty values with defaults before
 * binding.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.model.StoreInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * <b>Description</b><br>
 * 门店数据适配器<br>
 */
public class StoreDataAdapter extends ABBaseAdapter<StoreInfo.Content>{
    public StoreDataAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_store_data_listview;
    }

    @Override
    public void convert(ABViewHolder holder, StoreInfo.Content model) {
        holder.setText(R.id.tv_store_name,model.getShopName());
        // The default is written back into the model, so later readers of the same item see "0"
        // and "0.00" instead of empty.
        if (TextUtils.isEmpty(model.getCountNumer())){
            model.setCountNumer("0");
        }
        holder.setText(R.id.tv_store_count,model.getCountNumer()+"笔");
        if (TextUtils.isEmpty(model.getAmount())){
            model.setAmount("0.00");
        }
        holder.setText(R.id.tv_store_amount,"¥ "+model.getAmount());
    }
}
