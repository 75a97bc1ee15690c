/*
 * A filter screen for transaction records. The user picks a payment source chip, a quick time
 * range chip or explicit start and end times, then a store and a collection code, and the choices
 * go back to the caller through setResult. initView binds the views and tags each chip.
 * eventOnClick wires the listeners and pre-fills today's times. onClick toggles chips and launches
 * the pickers, and onActivityResult stores what those pickers return. shopId and gatherCode are
 * shared between these steps, and a store must be chosen before the code picker will open.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

public class RecordDateActivity extends BaseActivity implements  View.OnClickListener {

    TitleBar titleBar;
    /**
     * Two chip groups. Each chip's view tag, not its array position, is what getTextViewTag reads
     * and what reaches the result intent.
     */
    private TextView[] tv_payTime,tv_paySource;
    private TextView tv_startTime,tv_endTime, tv_store,tv_code;
    private LinearLayout ll_trans,ll_dz;

    int TAG;
    private String startTime,endTime;
    String type_id="0";
    Intent intent;
    /**
     * Set only from the StoreActivity and StoreCodeActivity results and cleared by clear-all;
     * shopId also decides whether the code picker may open.
     */
    private String gatherCode,shopId;
    private TimePickerView startTimePv = null,endTimePv=null;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_date;
    }

    @Override
    protected void initView() {
        TAG=getIntent().getIntExtra("tag",0);
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("收起");
        ll_trans=(LinearLayout)getViewById(R.id.ll_trans);
        ll_dz=(LinearLayout)getViewById(R.id.ll_dz);
        tv_startTime=(TextView)getViewById(R.id.tv_start_time);
        tv_endTime=(TextView) getViewById(R.id.tv_end_time);
        tv_store=(TextView)getViewById(R.id.tv_store);
        tv_code=(TextView)getViewById(R.id.tv_code);

        // Array positions are what onClick passes to changeTXStatus, while the setTag values are
        // what get returned; for example tv_wechat is position 1 but sends tag 3.
        tv_paySource=new TextView[3];
        tv_paySource[0]= (TextView) getViewById(R.id.tv_all);
        tv_paySource[0].setTag(0);
        tv_paySource[1]=(TextView) getViewById(R.id.tv_wechat);
        tv_paySource[1].setTag(3);
        tv_paySource[2]=(TextView) getViewById(R.id.tv_alipay);
        tv_paySource[2].setTag(2);

        // Positions 0 to 5 hold the week, month, three-month, six-month, today and yesterday
        // chips, with tags 1 to 6 in the same order.
        tv_payTime=new TextView[6];
        tv_payTime[0]= (TextView) getViewById(R.id.tv_one_week);
        tv_payTime[0].setTag(1);
        tv_payTime[1]=(TextView) getViewById(R.id.tv_one_month);
        tv_payTime[1].setTag(2);
        tv_payTime[2]=(TextView) getViewById(R.id.tv_three_month);
        tv_payTime[2].setTag(3);
        tv_payTime[3]=(TextView) getViewById(R.id.tv_six_month);
        tv_payTime[3].setTag(4);
        tv_payTime[4]=(TextView) getViewById(R.id.tv_today);
        tv_payTime[4].setTag(5);
        tv_payTime[5]=(TextView) getViewById(R.id.tv_yesterday);
        tv_payTime[5].setTag(6);

    }

    @Override
    protected void eventOnClick() {

        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });
        setOnclick(tv_paySource);
        setOnclick(tv_payTime);
        setViewOnclickListener(R.id.btn_confirm,this);
        setViewOnclickListener(R.id.btn_clear_all,this);
        setViewOnclickListener(R.id.tv_store,this);
        setViewOnclickListener(R.id.tv_code,this);
        // Pre-filling today's 00:00 and 23:59 means the confirm checks pass unless a time view has
        // been emptied.
        tv_startTime.setText(TimeUtil.getCurrentTime("yyyy-MM-dd") + " 00:00");
        tv_endTime.setText(TimeUtil.getCurrentTime("yyyy-MM-dd") + " 23:59");
        DateUtils.newDateTimePicker(this,tv_startTime,2);
        DateUtils.newDateTimePicker(this,tv_endTime,2);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_confirm:
                // Explicit times are validated only when no quick range chip is selected; with a
                // chip selected, both time texts are still sent as they stand.
                if (TextUtils.isEmpty(getTextViewTag(tv_payTime))) {
                    if(TextUtils.isEmpty(tv_startTime.getText())&&TextUtils.isEmpty(tv_endTime.getText())) {
                        showToast("请选择交易时间");
                        break;
                    }else if(TextUtils.isEmpty(tv_startTime.getText())&&!TextUtils.isEmpty(tv_endTime.getText())){
                        showToast("请选择开始时间");
                        break;
                    }else if(!TextUtils.isEmpty(tv_startTime.getText())&&TextUtils.isEmpty(tv_endTime.getText())){
                        showToast("请选择结束时间");
                        break;
                    }
                }
                startTime=tv_startTime.getText().toString();
                endTime=tv_endTime.getText().toString();
                // pay_source and pay_time are empty strings when nothing in that group is
                // selected, and gather_code and id may be null if no store was picked.
                intent=new Intent();
                intent.putExtra("pay_source", getTextViewTag(tv_paySource));
                intent.putExtra("pay_time", getTextViewTag(tv_payTime));
                intent.putExtra("start_time",startTime);
                intent.putExtra("end_time",endTime);
                intent.putExtra("store",tv_store.getText().toString());
                intent.putExtra("gather_code",gatherCode);
                intent.putExtra("id",shopId);
                setResult(RESULT_OK, intent);

                finish();

                break;

            case R.id.btn_clear_all:
                // 清空：支付方式、快捷时间、门店和收款码都不选，时间回到今天
                changeTXStatus(tv_paySource, -1);
                clearTXStatus();
                tv_startTime.setText(TimeUtil.getCurrentTime("yyyy-MM-dd") + " 00:00");
                tv_endTime.setText(TimeUtil.getCurrentTime("yyyy-MM-dd") + " 23:59");
                tv_store.setText("");
                tv_code.setText("");
                shopId = null;
                gatherCode = null;
                break;

            case R.id.tv_all:
                changeTXStatus(tv_paySource, 0);
                break;

            case R.id.tv_wechat:
                changeTXStatus(tv_paySource, 1);
                break;

            case R.id.tv_alipay:
                changeTXStatus(tv_paySource, 2);
                break;

            case R.id.tv_today:
                changeTXStatus(tv_payTime, 4);
                break;

            case R.id.tv_yesterday:
                changeTXStatus(tv_payTime, 5);
                break;

            case R.id.tv_one_week:
                changeTXStatus(tv_payTime, 0);
                break;

            case R.id.tv_one_month:
                changeTXStatus(tv_payTime, 1);
                break;

            case R.id.tv_three_month:
                changeTXStatus(tv_payTime, 2);
                break;

            case R.id.tv_six_month:
                changeTXStatus(tv_payTime, 3);
                break;

            case R.id.tv_store:
                //跳转选择门店列表界面，重新选择门店则收款码重置为全部
                bundle=new Bundle();
                bundle.putString("intent_flag",getString(R.string.receive_note));
                bundle.putBoolean("tag",true);
                // Request code 100 is handled in onActivityResult, which also resets the
                // collection code.
                goActivityForResult(StoreActivity.class,bundle,100);
                break;
            case R.id.tv_code:
                //必传shopId
                if(TextUtils.isEmpty(shopId)){
                    showToast("请选择门店后获取收款码");
                    break;
                }
                bundle=new Bundle();
                bundle.putString("id",shopId);
                goActivityForResult(StoreCodeActivity.class,bundle,101);
                break;
        }
    }

    /**
     * Keeps at most one chip selected in the group. The tapped chip toggles and turns white when
     * selected, and every other chip is forced off and blue. For example, tapping an already
     * selected today chip clears it, so pay_time becomes empty.
     */
    private void changeTXStatus(TextView[] tv_sels,int index) {
        if(!tv_paySource.equals(tv_sels)){
            startTime="";
            endTime="";
        }
        for (int i = 0; i < tv_sels.length; i++) {
            if (i == index) {
                if (tv_sels[i].isSelected()) {
                    tv_sels[i].setSelected(false);
                    tv_sels[i].setTextColor(getResources().getColor(R.color.blue));
                } else {
                    tv_sels[i].setSelected(true);
                    tv_sels[i].setTextColor(getResources().getColor(R.color.white));
                }
            }else{
                //防止多选
                tv_sels[i].setSelected(false);
                tv_sels[i].setTextColor(getResources().getColor(R.color.blue));

            }
        }


    }

    /**
     * Clear-all uses this for the time group, since it only needs to switch chips off and has no
     * chip to toggle.
     */
    private void clearTXStatus() {

        for (TextView tv : tv_payTime) {
            tv.setSelected(false);
            tv.setTextColor(getResources().getColor(R.color.blue));
        }
    }


    private void setOnclick(TextView... tvs) {

        for (TextView tv : tvs) {
            tv.setOnClickListener(this);
        }

    }

    /**
     * Returns the tag of the last selected view, or an empty string if none is selected; because
     * changeTXStatus leaves at most one selected, that is the single choice.
     */
    private String getTextViewTag(TextView... tvs) {
        String tag = "";
        for (TextView tv : tvs) {
            if (tv.isSelected()) {
                tag = "" + tv.getTag();
            }
        }

        return tag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or data-less return leaves the current store and code as they are.
        if (data!=null&&resultCode==RESULT_OK) {
            switch (requestCode) {

                // A new store resets the code label to the all text with an empty gatherCode, so a
                // code chosen under the previous store is not carried over.
                case 100:
                    tv_store.setText(data.getStringExtra("name"));
                    shopId=data.getStringExtra("id");
                    tv_code.setText(getString(R.string.all));
                    gatherCode="";
                    break;
                case 101:
                    tv_code.setText(data.getStringExtra("name"));
                    gatherCode=data.getStringExtra("id");
                    break;

            }
        }
    }
}
