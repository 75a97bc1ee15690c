/*
 * Lists clerks, showing each clerk's name and mobile number as the login name. Each row gets one
 * of three coloured icons chosen by its position.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.model.ClerkInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ClerkManageAdapter extends ABBaseAdapter<ClerkInfo.Content> {
    public ClerkManageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_clerk_manger_listview;
    }

    /**
     * The icon colour depends only on row position, not on the clerk, so the same clerk can change
     * colour when the list reorders.
     */
    @Override
    public void convert(ABViewHolder holder, ClerkInfo.Content model) {
        int position = holder.getPosition();
        int  id=  R.drawable.clerk_blue;
        // Cycles through three colours: rows 0, 3, 6 are blue, rows 1, 4 are red, and rows 2, 5
        // are yellow.
        switch (position%3){
            case 0:
                id = R.drawable.clerk_blue;
                break;
            case 1:
                id = R.drawable.clerk_red;
                break;
            case 2:
                id = R.drawable.clerk_yellow;
                break;
        }
        holder.setImageResource(R.id.iv_clerk_icon,id);
        holder.setText(R.id.tv_clerk_name,model.getUser_name());
        // The login name shown is the mobile phone number with a label prefix.
        holder.setText(R.id.tv_clerk_id,"登录名:"+model.getMobilephone());
    }
}
