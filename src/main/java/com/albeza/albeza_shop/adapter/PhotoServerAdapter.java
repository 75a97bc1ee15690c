/*
 * Fills a grid of photo items returned by the server. Each cell shows the item name, and the
 * item's status decides the name colour and whether an upload button appears. The type given at
 * construction decides whether status-2 items also show a status icon. The image comes from a
 * local file if one is set, otherwise from the item's content URL, and otherwise from the example
 * drawable.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.Bimp;

public class PhotoServerAdapter extends ABBaseAdapter<ServerPhotoInfo.BodyBean.ItemPhotoBean> {
    /**
     * Fixed at construction. It is only compared against "fail", which enables the status icon for
     * status-2 items.
     */
    private String type;

    public PhotoServerAdapter(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_upload_photos_gv;
    }

    @Override
    public void convert(ABViewHolder holder, ServerPhotoInfo.BodyBean.ItemPhotoBean model) {
        if (model.getItem_name() != null) {
            holder.setText(R.id.tv_photo_name, model.getItem_name());
        }
        TextView tv_upload = (TextView) holder.getView(R.id.tv_upload);
        TextView tv_photo_name = (TextView) holder.getView(R.id.tv_photo_name);

        // Only status "2" marks the item: red name and a visible upload button. Statuses "0", "1"
        // and any other value show a black name with no upload button. A reused row's status icon
        // is hidden until a status-2 item in fail mode shows it again.
        holder.getView(R.id.ivew_status).setVisibility(View.GONE);
        if ("0".equals(model.getStatus())) {
            tv_upload.setVisibility(View.GONE);
            tv_photo_name.setTextColor(mContext.getResources().getColor(com.albeza.shop_library.R.color.black));
        } else if ("1".equals(model.getStatus())) {
            tv_upload.setVisibility(View.GONE);
            tv_photo_name.setTextColor(mContext.getResources().getColor(com.albeza.shop_library.R.color.black));
        } else if ("2".equals(model.getStatus())) {
            ImageView status = (ImageView) holder.getView(R.id.ivew_status);
            if ("fail".equals(type)) {
                status.setVisibility(View.VISIBLE);
            }
            tv_upload.setVisibility(View.VISIBLE);
            tv_photo_name.setTextColor(mContext.getResources().getColor(R.color.red_text_color));
        } else {
            tv_upload.setVisibility(View.GONE);
            tv_photo_name.setTextColor(mContext.getResources().getColor(com.albeza.shop_library.R.color.black));
        }

        // Three image sources, in order. A non-null filaPath wins. Otherwise non-empty content is
        // loaded as a URL. Otherwise only the example drawable is shown.
        if (model.getFilaPath() == null) {//请求下来的图片
            if (TextUtils.isEmpty(model.getContent())) {
                holder.setImageResource(R.id.iv_demand, model.getExample_photo());
            } else {
                // The example drawable id is passed along with the content URL to setImageByUrl.
                holder.setImageByUrl(R.id.iv_demand, model.getContent(), model.getExample_photo());
            }
        } else {//本地的图片
            // A local file is decoded through Bimp.compressBitmap with a 140 by 140 request size
            // and replaces whatever image the cell held.
            Bitmap bitmap = Bimp.compressBitmap(model.getFilaPath(), 140, 140);
            holder.setBitmap(R.id.iv_demand, bitmap);

        }

    }

}
