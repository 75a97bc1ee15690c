/*
 * Lists collection codes by gather name and SN, reusing the clerk-list row layout. Each row gets
 * one of three icons in turn by its position.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class GatherCodeManageAdapter extends ABBaseAdapter<GatherCodeInfo.BodyEntity> {

    public GatherCodeManageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_clerk_manger_listview;
    }

    @Override
    public void convert(ABViewHolder holder, GatherCodeInfo.BodyEntity model) {
        int icon = R.drawable.code_1;
        // Icons cycle by position modulo 3. Position 0 gets code_1, 1 gets code_2, 2 gets code_3,
        // and 3 returns to code_1. The initial value is the same as case 0.
        int ico = holder.getPosition() % 3;
        switch (ico) {
            case 0:
                icon = R.drawable.code_1;
                break;
            case 1:
                icon = R.drawable.code_2;
                break;
            case 2:
                icon = R.drawable.code_3;
                break;
        }
        holder.setImageResource(R.id.iv_clerk_icon, icon);

        holder.setText(R.id.tv_clerk_name, model.getGather_name());
        holder.setText(R.id.tv_clerk_id, "SN号:" + model.getSn());
    }


}
