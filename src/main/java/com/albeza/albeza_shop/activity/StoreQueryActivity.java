/*
 * Date-range screen: it shows the start and end dates passed in as "start_time" and "end_time"
 * extras and sets up date pickers for the two text views. confirm sends back whatever the two
 * views currently display, under the same keys, with RESULT_OK. The title bar's right button
 * closes the screen without a result.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

public class StoreQueryActivity extends BaseActivity implements View.OnClickListener {
  TitleBar titleBar;
  private TextView startTimeTv,endTimeTv;
  private String startTime,endTime;
  private TimePickerView startPv,endPv;
  @Override
  protected int getLayoutId() {
    return R.layout.item_store_data_popup;
  }

  @Override
  protected void initView() {
    titleBar = getViewById(R.id.titleBar);
    startTimeTv=getViewById(R.id.tv_start_time);
    endTimeTv=getViewById(R.id.tv_end_time);
    // Either extra may be absent; getStringExtra then gives null, and the matching text view
    // starts blank.
    startTime=getIntent().getStringExtra("start_time");
    endTime=getIntent().getStringExtra("end_time");
    startPv = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
    endPv = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
    startTimeTv.setText(startTime);
    endTimeTv.setText(endTime);
    DateUtils.newDateTimePicker(this,startTimeTv,0);
    DateUtils.newDateTimePicker(this,endTimeTv,0);
  }

  @Override
  protected void eventOnClick() {
    titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }
  public void confirm(View view){
    Intent intent=new Intent();
    // The values are read from the text views, not from the startTime and endTime fields, so any
    // change made to the displayed text after initView is what the caller receives.
    intent.putExtra("start_time",startTimeTv.getText());
    intent.putExtra("end_time",endTimeTv.getText());
    setResult(RESULT_OK,intent);
    finish();
  }
  @Override
  public void onClick(View v) {
    // Each date view opens its own picker and is marked selected; other view ids do nothing.
    switch (v.getId()){
      case R.id.tv_start_time:
        startPv.show();
        startTimeTv.setSelected(true);
        break;
      case R.id.tv_end_time:
        endPv.show();
        endTimeTv.setSelected(true);
        break;
    }
  }
}
