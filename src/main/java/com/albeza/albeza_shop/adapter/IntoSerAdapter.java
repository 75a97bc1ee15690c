/*
 * Lists services with name and remark, plus a details link that opens IntoDetailsActivity for that
 * service. Each row's accent colour cycles by position through red, blue and green. The matching
 * tick image shows only for services already applied for.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.albeza.albeza_shop.activity.IntoDetailsActivity;
import com.albeza.albeza_shop.model.ServiceInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ScreenSwitch;

import java.util.HashMap;

public class IntoSerAdapter extends ABBaseAdapter<ServiceInfo.Body.Res.Content> {
    private HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();

    public IntoSerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_into_service_listview;
    }

    @Override
    public void convert(ABViewHolder holder, final ServiceInfo.Body.Res.Content model) {
        holder.setText(R.id.tv_service_name, model.getBp_name());
        holder.setText(R.id.tv_service_remark, model.getRemark());
        //详情
        holder.setTvOnClick(R.id.tv_intoSer_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the link as "url", plus bp_id and bp_type; its "apply"
                // comes back to IntoRegActivity as request 101.
                Bundle mBundle = new Bundle();
                mBundle.putString("url", model.getLink());
                mBundle.putString("bp_id", model.getBp_id());
                mBundle.putString("bp_type", model.getBp_type());
                ScreenSwitch.switchActivity(mContext, IntoDetailsActivity.class, mBundle, 101);
            }
        });
        // Zero stands for "none". tick stays 0 when getIsApply is false, and that 0 is still
        // passed to setImageResource below.
        int color = 0, tick = 0;
        // For example, position 4 gives 4 % 3 = 1, which selects blue_3 and, if the service is
        // applied for, blue_tick_img.
        switch (holder.getPosition() % 3) {
            case 0:
                color = R.color.red_text_color;
                if (model.getIsApply()) {
                    tick = R.drawable.red_tick_img;
                }
                break;
            case 1:
                color = R.color.blue_3;
                if (model.getIsApply()) {
                    tick = R.drawable.blue_tick_img;
                }
                break;
            case 2:
                color = R.color.green_2;
                if (model.getIsApply()) {
                    tick = R.drawable.green_tick_img;
                }
                break;
        }
        if (color != 0) {//设置竖的分界线颜色
            // The same colour resource tints both the divider and the service name, so a row's
            // accent matches its tick colour.
            holder.setViewBackground(R.id.view_line, color);
            holder.setTextColor(R.id.tv_service_name, color);//设置TextView的颜色
        }

        holder.setImageResource(R.id.iv_service_tick, tick);
    }
}
