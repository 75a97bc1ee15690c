/*
 * Lists store payment codes by their gather name using the shared select-branch row layout.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.model.StoreCodeInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * <b>Description</b><br>
 * 门店收款码适配器<br>
 */
public class StoreCodeAdapter extends ABBaseAdapter<StoreCodeInfo.Content> {
    public StoreCodeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_select_branch_listview;
    }

    @Override
    public void convert(ABViewHolder holder, StoreCodeInfo.Content model) {
        holder.setText(R.id.tv_select_branch, model.getGatherName());
    }


}
