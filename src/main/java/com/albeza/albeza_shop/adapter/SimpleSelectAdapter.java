/*
 * Lists stores by shop name using the shared select-branch row layout, binding only the name in
 * convert.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.model.StoreInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Description</b><br>
 * 选择门店适配器<br>
 */
public class SimpleSelectAdapter extends ABBaseAdapter<StoreInfo.Content> {
    /**
     * A separate store list kept alongside the adapter's own items; it is not read by convert.
     */
    List<StoreInfo.Content> alllist = new ArrayList<>();

    public SimpleSelectAdapter(Context context) {
        super(context);
    }

    /**
     * The items are appended, so repeated calls accumulate entries rather than replace them.
     */
    public void setAllList(List<StoreInfo.Content> list) {
        this.alllist.addAll(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_select_branch_listview;
    }

    @Override
    public void convert(ABViewHolder holder, StoreInfo.Content model) {
        holder.setText(R.id.tv_select_branch, model.getShopName());
    }
}
