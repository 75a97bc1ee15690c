/*
 * Fills a grid of photos to upload. Each cell shows the item name and an example image chosen by
 * item id. Once the item has a local file path, that example is replaced by a bitmap decoded from
 * the file at a 140 by 140 request size.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.Bimp;

public class PhotoAdapter extends ABBaseAdapter<PhotoInfo.Body> {
    public PhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_upload_photos_gv;
    }

    @Override
    public void convert(ABViewHolder holder, PhotoInfo.Body model) {
        // A null name leaves the name view's current text as it is.
        if (model.getItem_name() != null) {
            holder.setText(R.id.tv_photo_name, model.getItem_name());
        }

        // 0 is kept for item ids that have no example drawable and is passed on to
        // setImageResource as-is.
        int example_photo = 0;//为空

        // Some ids share a drawable: 19 and 20 both use shsqb, and 21 to 24 all use fwxys. Ids not
        // listed, such as 15, 16 or anything above 26, keep 0.
        switch (model.getItem_id()) {
            case 8:
                example_photo = R.drawable.scsfz;
                break;
            case 9:
                example_photo = R.drawable.sfzzm;
                break;
            case 10:
                example_photo = R.drawable.sfzfm;
                break;
            case 11:
                example_photo = R.drawable.yhkzm;
                break;
            case 12:
                example_photo = R.drawable.yyzz;
                break;
            case 13:
                example_photo = R.drawable.mtz;
                break;
            case 14:
                example_photo = R.drawable.dnz;
                break;
            case 17:
                example_photo = R.drawable.qtzl;
                break;
            case 18:
                example_photo = R.drawable.swdjz;
                break;
            case 25:
                example_photo = R.drawable.dnz02;
                break;
            case 26:
                example_photo = R.drawable.syt;
                break;
            case 19:
                example_photo = R.drawable.shsqb;
                break;
            case 20:
                example_photo = R.drawable.shsqb;
                break;
            case 21:
                example_photo = R.drawable.fwxys;
                break;
            case 22:
                example_photo = R.drawable.fwxys;
                break;
            case 23:
                example_photo = R.drawable.fwxys;
                break;
            case 24:
                example_photo = R.drawable.fwxys;
                break;
        }
        // The example is set first and, when a file path exists, is overwritten on the same
        // iv_demand view by the local bitmap.
        holder.setImageResource(R.id.iv_demand, example_photo);

        if (model.getFilaPath() != null) {
            Bitmap bitmap = Bimp.compressBitmap(model.getFilaPath(), 140, 140);
            holder.setBitmap(R.id.iv_demand, bitmap);
        }

    }

}
