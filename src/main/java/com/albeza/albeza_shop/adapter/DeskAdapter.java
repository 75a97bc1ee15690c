/*
 * Shows each String item as the text of the tv view in an item_one_text row. The ABBaseAdapter
 * base class drives each row through getLayoutId and convert.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class DeskAdapter extends ABBaseAdapter<String> {

    public DeskAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_one_text;
    }

    @Override
    public void convert(ABViewHolder holder, String model) {
        holder.setText(R.id.tv, model);
    }
}
