/*
 * Binds terminal list entries to rows, loading each terminal's image from its URL and labelling it
 * with its type and serial number.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.model.TerListInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class BindingMachineAdapter extends ABBaseAdapter<TerListInfo.BodyBean.TerListBean> {
    public BindingMachineAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.binding_machine_item;
    }

    @Override
    public void convert(ABViewHolder holder, TerListInfo.BodyBean.TerListBean model) {
        holder.setImageByUrl(R.id.binding_machine_item_iv,model.getImage_url());
        // Type name and serial number are joined with a hyphen, e.g. type "A8" and sn "123" give
        // "A8-123".
        holder.setText(R.id.binding_machine_item_machine_number,model.getType_name()+"-"+model.getSn());
    }
}
