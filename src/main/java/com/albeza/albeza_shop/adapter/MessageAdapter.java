/*
 * Lists merchant messages with title, an optional image, HTML content and issue time. A "next"
 * view appears only when the message has a link and opens WebViewActivity with that link and the
 * title. Each optional part sets its visibility in both branches, because row views are reused
 * between messages.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ImageLoaderUtils;

public class MessageAdapter extends ABBaseAdapter<MerMessage.Content> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_item;
    }

    @Override
    public void convert(ABViewHolder holder, final MerMessage.Content model) {
        holder.setText(R.id.message_key, model.getTitle());
        ImageView iv = (ImageView) holder.getView(R.id.iv_img);
        // An empty or null image URL hides the image view. The else branch sets it visible again
        // in case a reused row had it hidden.
        if (TextUtils.isEmpty(model.getMessage_img())) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadBitmap(model.getMessage_img(), iv);
        }
        // Content is rendered as HTML. Empty content clears the text a reused row view holds.
        if (!TextUtils.isEmpty(model.getContent())) {
            holder.setText(R.id.tv_content, Html.fromHtml(model.getContent()));
        } else {
            holder.setText(R.id.tv_content, "");
        }
        TextView tv = (TextView) holder.getView(R.id.tv_next);
        if (TextUtils.isEmpty(model.getLink())) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            // A fresh listener is attached on every bind so it captures this row's model. A
            // recycled view then opens the current message's link, not the one it showed before.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // WebViewActivity receives the link under "url" and the message title under
                    // "title".
                    bundle.putString("url", model.getLink());
                    bundle.putString("title", model.getTitle());
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
        // issued_time is formatted by TimeUtil as yyyy-MM-dd HH:mm.
        holder.setText(R.id.tv_time, TimeUtil.longToString(model.getIssued_time(), "yyyy-MM-dd HH:mm"));
    }
}
