/*
 * Renders store rows in one of two layouts, chosen by whether intentFlag equals the R.string.store
 * text. In store mode, each row gets a colored icon that cycles with its position. Otherwise it
 * shows a plain selectable name row.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.model.StoreInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * <b>Description</b><br>
 * 门店适配器<br>
 */
public class StoreAdapter extends ABBaseAdapter<StoreInfo.Content> {

    private String intentFlag;

    public StoreAdapter(Context context, String intentFlag) {
        super(context);
        this.intentFlag = intentFlag;
    }


    @Override
    public int getLayoutId() {
        // The layout and the binding branch in convert must test the same condition, so the holder
        // finds the views it binds.
        return mContext.getString(R.string.store).equals(intentFlag) ?
                R.layout.item_store_list : R.layout.item_select_branch_listview;
    }

    @Override
    public void convert(ABViewHolder holder, StoreInfo.Content model) {
        if (mContext.getString(R.string.store).equals(intentFlag)) {
            int resImgId = 0;
            // The icon color cycles by position modulo 3; for example, position 4 gives 1 (red), 5
            // gives 2 (blue), and 6 gives 0 (yellow).
            switch (holder.getPosition() % 3) {
                case 1:
                    resImgId = R.drawable.store_red;
                    break;
                case 2:
                    resImgId = R.drawable.store_blue;
                    break;
                case 0:
                case 3:
                default:
                    resImgId = R.drawable.store_yellow;
                    break;
            }
            holder.setHivLeftIcon(R.id.hiv_store, resImgId);
            holder.setHivLeftText(R.id.hiv_store, model.getShopName());
        } else {
            holder.setText(R.id.tv_select_branch, model.getShopName());
        }
    }
}
