/*
 * Renders service entries in one of three modes chosen by the `come` value given at construction.
 * Mode 0 lists existing services with a status badge, an in-use label, and detail, binding and
 * update buttons. Mode 1 lists services that can be applied for. Mode 2 lists services that can be
 * changed. Row name and line colours cycle by position. The button listeners each build a fresh
 * Bundle in the shared field and open another screen through `ScreenSwitch`. In modes 0 to 2, the
 * adapter-level listener set on the binding view is replaced by a listener for that row.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.activity.BindingMachineActivity;
import com.albeza.albeza_shop.activity.ServeDetailActivity;
import com.albeza.albeza_shop.activity.UpdateServeActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;

public class CollectServeAdapter extends ABBaseAdapter<ContentBean> implements View.OnClickListener {
    /**
     * Mode selector: 0, 1 and 2 each set up their own buttons. Any other value skips that setup,
     * leaving the adapter's own `onClick` on the binding button.
     */
    private int come;
    /**
     * Overwritten by every click just before switching screens, so one Bundle is never shared
     * between two launches.
     */
    Bundle bundle;

    public CollectServeAdapter(Context context, int come) {
        super(context);
        this.come=come;
    }

    @Override
    public int getLayoutId() {
        return R.layout.collection_serve_item;
    }


    @Override
    public void convert(ABViewHolder holder, final ContentBean model) {
        // The adapter is attached as the first listener here, but modes 0 to 2 later call
        // `setOnClickListener` on this same view and replace it.
        holder.setTvOnClick(R.id.collect_serve_item_binding, this);
        int position = holder.getPosition();
        // Rows 0, 3 use red_2, rows 1, 4 use style_btn_color_nor, and rows 2, 5 use green_2. Each
        // colour is applied to both the divider line and the name.
        switch (position % 3) {
            case 0:
                holder.setViewBackground(R.id.collect_serve_text_line, com.albeza.shop_library.R.color.red_2);
                holder.setTextAndColor(R.id.collect_serve_item_name, model.getBp_name(), com.albeza.shop_library.R.color.red_2);
                break;
            case 1:
                holder.setViewBackground(R.id.collect_serve_text_line, com.albeza.shop_library.R.color.style_btn_color_nor);
                holder.setTextAndColor(R.id.collect_serve_item_name, model.getBp_name(), com.albeza.shop_library.R.color.style_btn_color_nor);
                break;
            case 2:
                holder.setViewBackground(R.id.collect_serve_text_line, R.color.green_2);
                holder.setTextAndColor(R.id.collect_serve_item_name, model.getBp_name(), R.color.green_2);
                break;
        }
        // Stays -1 outside mode 0, so the status badge at the end is only set in mode 0.
        int status= -1;
        switch(come) {
            case 0:
                // Status must be a numeric string; `parseInt` throws NumberFormatException
                // otherwise.
                status = Integer.parseInt(model.getStatus());
                final TextView tvVailDate= (TextView) holder.getView(R.id.collect_serve_item_time);
                TextView tvDetail= (TextView) holder.getView(R.id.collect_serve_item_detail);
                TextView tvBinding= (TextView) holder.getView(R.id.collect_serve_item_binding);
                TextView tvUpdate= (TextView) holder.getView(R.id.collect_serve_item_update);
                tvVailDate.setVisibility(View.VISIBLE);
                // Both visibility and text are set on every path because rows are recycled and
                // would otherwise keep an earlier row's state. With status 4, the update button
                // shows only when up_flag is non-empty. The label reads "正在使用" when either jh_code
                // or using_flag is non-empty.
                if (status==4) {
                    if (!TextUtils.isEmpty(model.getUp_flag())){
                        tvUpdate.setVisibility(View.VISIBLE);
                    }else {
                        tvUpdate.setVisibility(View.INVISIBLE);
                    }
                    if (!TextUtils.isEmpty(model.getJh_code())) {
                        tvVailDate.setText("正在使用");
                    }else if (!TextUtils.isEmpty(model.getUsing_flag())){
                        tvVailDate.setText("正在使用");
                    }else {
                        tvVailDate.setText("");
                    }
                }else {
                    // Any status other than 4 clears the label and hides the update button.
                    tvVailDate.setText("");
                    tvUpdate.setVisibility(View.INVISIBLE);
                }
                // Opens the service's link in WebViewActivity, passing its name as the page title.
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("url", model.getLink());
                        bundle.putString("title", model.getBp_name());
                        ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                    }
                });
                // The bp id is turned into a string by concatenation, e.g. 12 becomes "12",
                // because the extra is read as a string.
                tvBinding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("bpid", model.getBp_id()+"");
                        ScreenSwitch.switchActivity(mContext, BindingMachineActivity.class, bundle, -1);
                    }
                });
                tvUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The update button is only visible when up_flag is set, but the flag is
                        // checked again on click. With a jh_code it opens UpdateServeActivity
                        // tagged "scanCode" and passes the code as "text". Without one it opens
                        // the same screen tagged "device". An empty flag only logs.
                        if (!TextUtils.isEmpty( model.getUp_flag())){
                            if (!TextUtils.isEmpty(model.getJh_code())){
                                bundle = new Bundle();
                                bundle.putString("tag", "scanCode");
                                bundle.putString("text", model.getJh_code());
                                ScreenSwitch.switchActivity(mContext, UpdateServeActivity.class, bundle, -1);
                            }else {
                                bundle = new Bundle();
                                bundle.putString("tag", "device");
                                ScreenSwitch.switchActivity(mContext, UpdateServeActivity.class, bundle, -1);
                            }
                        }else {
                            LogUtils.d("后台下发数据不合逻辑");
                        }
                    }
                });


                break;
            case 1:
                // The layout is shared between modes, so the button labels are rewritten here, and
                // the update button is removed with GONE so it takes no space.
                holder.setText(R.id.collect_serve_item_detail,"查看详情");
                holder.setText(R.id.collect_serve_item_binding,"申请");
                final TextView tvLookDetail1= (TextView) holder.getView(R.id.collect_serve_item_detail);
                TextView tvRequest= (TextView) holder.getView(R.id.collect_serve_item_binding);
                TextView tvUpdate1= (TextView) holder.getView(R.id.collect_serve_item_update);
                tvUpdate1.setVisibility(View.GONE);
                tvLookDetail1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("url", model.getLink());
                        bundle.putString("title", model.getBp_name());
                        ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                    }
                });
                // The apply button opens ServeDetailActivity tagged "apply", carrying the locally
                // held ksn and scan code along with the bp id.
                tvRequest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("tag", "apply");
                        bundle.putString("ksn", model.getLocalKsn());
                        bundle.putString("scancode",model.getLocalScanCode());
                        bundle.putString("bpid", model.getBp_id()+"");
                        ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class, bundle, -1);
                    }
                });
                break;
            case 2:
                holder.setText(R.id.collect_serve_item_detail,"查看详情");
                // The change label comes from a string resource, while the detail label is a
                // literal.
                holder.setText(R.id.collect_serve_item_binding,mContext.getString(R.string.change));
                final TextView tvLookDetail2= (TextView) holder.getView(R.id.collect_serve_item_detail);
                TextView tv_Update= (TextView) holder.getView(R.id.collect_serve_item_binding);
                TextView tvUpdate2= (TextView) holder.getView(R.id.collect_serve_item_update);
                tvUpdate2.setVisibility(View.GONE);
                tvLookDetail2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("url", model.getLink());
                        bundle.putString("title", model.getBp_name());
                        ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                    }
                });
                // Sends the same extras as the apply button in mode 1, but tagged "update", so the
                // same screen can tell a change request from a new application.
                tv_Update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("tag", "update");
                        bundle.putString("ksn", model.getLocalKsn());
                        bundle.putString("scancode",model.getLocalScanCode());
                        bundle.putString("bpid", model.getBp_id()+"");
                        ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class, bundle, -1);
                    }
                });
                break;
        }

        // The remark is set in every mode, including unknown ones.
        holder.setText(R.id.collect_serve_item_scribe, model.getRemark());

        // Badge: status 1 or 2 shows the audit image, 3 shows fail, and 4 shows workable. Any
        // other number leaves the badge view as it was, which may be a recycled row's image.
        if (status!=-1){
            switch (Integer.parseInt(model.getStatus())) {
                case 1:
                case 2:
                    ImageView iv2=(ImageView)holder.getView(R.id.collect_serve_item_status);
                    iv2.setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.collect_serve_item_status,R.drawable.audit_img);
                    break;
                case 3:
                    ImageView iv3=(ImageView)holder.getView(R.id.collect_serve_item_status);
                    iv3.setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.collect_serve_item_status,R.drawable.fail_img);
                    break;
                case 4:
                    ImageView iv4=(ImageView)holder.getView(R.id.collect_serve_item_status);
                    iv4.setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.collect_serve_item_status,R.drawable.workable_img);
                    break;
            }
        }

    }

    /**
     * Only reached while the adapter is still the binding view's listener. In that case it opens
     * BindingMachineActivity through the base class's `goActivity`, without the bp id that the
     * per-row listener passes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect_serve_item_binding:
                goActivity(BindingMachineActivity.class);
                break;


        }
    }
}
