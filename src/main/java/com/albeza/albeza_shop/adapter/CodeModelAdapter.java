/*
 * Binds payment records to the shared record row layout. It shows a wallet icon, the payer name,
 * the formatted time, the amount in yuan and a confirmation code.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.model.CodeModelInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class CodeModelAdapter extends ABBaseAdapter<CodeModelInfo> {
    public CodeModelAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_record;
    }

    @Override
    public void convert(ABViewHolder holder, CodeModelInfo model) {
        // Only pay methods "2" and "3" set an icon; for any other value the image view is not
        // touched.
        if("2".equals(model.getPayMethod())){
            holder.setImageResource(R.id.iv_head,R.drawable.alipay_120x120_icon);
        }else if("3".equals(model.getPayMethod())){
            holder.setImageResource(R.id.iv_head,R.drawable.weixin_big_img);
        }

        holder.setText(R.id.tv_item_record_name,model.getGatherName());
        // The transaction time is formatted by `TimeUtil` with the pattern yyyy-MM-dd HH:mm:ss.
        holder.setText(R.id.tv_item_record_time,TimeUtil.longToString(model.getTransTime(),"yyyy-MM-dd HH:mm:ss"));
        // The amount is shown as-is with the unit 元 appended, e.g. 12.5 gives "12.5元".
        holder.setText(R.id.tv_item_record_amount,model.getTransAmount()+"元");
        holder.setText(R.id.tv_affirm_code,"确认码:"+model.getNonceStr());
    }
}
