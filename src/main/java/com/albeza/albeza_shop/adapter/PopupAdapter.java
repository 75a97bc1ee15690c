/*
 * Binds rows of a popup list, each with an icon view and a name. getID doubles as the icon's
 * drawable resource id, and -1 marks a text-only row.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class PopupAdapter extends ABBaseAdapter<PopupItemInfo> {
    public PopupAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_wechat_item;
    }

    @Override
    public void convert(ABViewHolder holder, PopupItemInfo model) {
        ImageView ivew = (ImageView) holder.getView(R.id.iv_item);
        // an ID of -1 means the item has no icon: hide it and center the text
        if (model.getID() == -1) {
            ivew.setVisibility(View.GONE);
            TextView tv = (TextView) holder.getView(R.id.tv_item);
            tv.setGravity(Gravity.CENTER);
            holder.setText(R.id.tv_item, model.getName());
        } else {
            // The ID is used directly as a drawable resource and set as the icon view's
            // background, not its image source.
            ivew.setBackgroundResource(model.getID());
            holder.setText(R.id.tv_item, model.getName());//标题
        }
    }
}
