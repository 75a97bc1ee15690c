/*
 * Shows one transaction or settlement record from the extras in the activity's bundle. The title
 * selects the header mode: the settlement detail title picks an image by settle_type and hides the
 * ticket button, while any other title picks an image and button visibility by pay_method. It then
 * fills the amount and customer and adds one key-value row per key in keyDatas, in list order. The
 * ticket button opens TicketActivity with the same bundle.
 */
package com.albeza.albeza_shop.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

import java.util.HashMap;
import java.util.List;

/**收银台详情界面*/
public class RecordDetailActivity extends BaseActivity {
    TitleBar titleBar;
    LinearLayout layout_content;
    private ImageView  iv_head;
    private TextView tv_money, tv_fee,customerTv;
    private Button btn_getTicket;
    Resources resource;
    ColorStateList csl ;
    String strStatus;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_detail;
    }

    @Override
    protected void initView() {
        resource =getBaseContext().getResources();
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        iv_head = (ImageView) getViewById(R.id.iv_head);
        tv_money = (TextView) getViewById(R.id.tv_money);
        tv_fee = (TextView) getViewById(R.id.tv_fee);
        btn_getTicket = (Button) getViewById(R.id.btn_get_ticket);
        layout_content= (LinearLayout) getViewById(R.id.record_detail_content);
        customerTv= (TextView) getViewById(R.id.tv_customer);
        // The title doubles as the mode switch for the header image and the ticket button below.
        String title=bundle.getString("title");
        titleBar.setTitleText(title);
        //----------------到账类型详情---------------
        if("到账详情".equals(title)){
            String settleType=bundle.getString("settle_type");
            if("1".equals(settleType)){
                iv_head.setImageResource(R.drawable.t0_big_img);
            }else if("2".equals(settleType)){
                iv_head.setImageResource(R.drawable.tx_big_img);
            } else{
                // Any settle_type other than 1 or 2, including a missing one, falls through to
                // this image.
                iv_head.setImageResource(R.drawable.t1_big_img);
            }
            btn_getTicket.setVisibility(View.GONE);
        }else{
            //收款图片的处理
            String payMethod=bundle.getString("pay_method");
            // A pay_method outside 1 to 4 leaves the layout's image and button visibility
            // untouched; only 1 shows the ticket button.
            if("3".equals(payMethod)){
                iv_head.setImageResource(R.drawable.weixin_big_img);
                btn_getTicket.setVisibility(View.GONE);
            }else if("1".equals(payMethod)){
                iv_head.setImageResource(R.drawable.shuaka_big_img);
                btn_getTicket.setVisibility(View.VISIBLE);
            }else if("4".equals(payMethod)){
                iv_head.setImageResource(R.drawable.quick_img);
                btn_getTicket.setVisibility(View.GONE);
            }else if ("2".equals(payMethod)){
                iv_head.setImageResource(R.drawable.alipay_120x120_icon);
                btn_getTicket.setVisibility(View.GONE);
            }
        }
        tv_money.setText(bundle.getString("method_name"));
        tv_fee.setText("￥"+bundle.getString("money")+"元");
        String customer=bundle.getString("customer");
        // The literal text null is treated like an empty value, so the layout's own text stays.
        if(!TextUtils.isEmpty(customer)&&!"null".equals(customer)){
            customerTv.setText(customer);
        }
        //添加详情
        HashMap<String,String> datas= (HashMap<String, String>) bundle.getSerializable("datas");
        List<String> keyDatas= (List<String>) bundle.getSerializable("keyDatas");
        int keySize=keyDatas.size();
        for(int i=0;i<keySize;i++){
            KeyValueView keyValueView=new KeyValueView(mContext);
            keyValueView.setTextKey(keyDatas.get(i));
            keyValueView.setTextValue(datas.get(keyDatas.get(i)));
            layout_content.addView(keyValueView);
        }
    }

    @Override
    protected void eventOnClick() {
        btn_getTicket.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The same bundle that filled this screen is passed on unchanged.
                goActivity(TicketActivity.class, bundle);
            }
        });
    }
}
