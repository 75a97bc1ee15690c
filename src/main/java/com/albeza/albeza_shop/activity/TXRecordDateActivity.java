/*
 * Lets the user pick a withdrawal status and a start/end time range, then returns them to the
 * calling screen. The three status views act as a toggle group whose tags 1–3 become the status
 * string, while the two time views get pickers from DateUtils. On confirm, checkDate turns both
 * texts into longs before the result Intent is built, so the returned startDate and endDate come
 * from that check. Clearing resets the selected status through the same toggle path and empties
 * both time texts.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

import java.util.Calendar;

// 提现记录
public class TXRecordDateActivity extends BaseActivity implements View.OnClickListener {
    TitleBar titleBar;
    /**
     * Status buttons in order succeed, in progress, failed; array index plus one equals each
     * view's tag.
     */
    private TextView[] tv_sels;
    /**
     * Selected status as the tag text "1", "2" or "3", or empty when none is selected; clear-all
     * tests for that empty value.
     */
    private String status = "";

    TextView tv_setttle_hint;
    TextView tv_startTime, tv_endTime;
    // if(开始时间 > 结束时间) 提示错误， else setResult(-1, intent)
    String initDateTime;// 时间初始化
    /**
     * Set by checkDate from the start view's text, or 0 when the text is empty.
     */
    long longStartTime;// 开始时间
    long longEndTime;// 结束时间

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tx_record_date;
    }

	private void initDate() {
		final Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; hour and minute are not zero-padded.
		initDateTime = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1)
				+ "月" + c.get(Calendar.DAY_OF_MONTH) + "日 " + c.get(Calendar.HOUR_OF_DAY)
				+ ":" + c.get(Calendar.MINUTE);
	}

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("收起");

        tv_setttle_hint = (TextView) getViewById(R.id.tv_settle_hint);
        tv_startTime = (TextView) getViewById(R.id.tv_start_time);
		tv_endTime = (TextView) getViewById(R.id.tv_end_time);

        // Tags are stored as Integers; changeTXStatus turns the chosen tag into the status string
        // with + "".
        tv_sels = new TextView[3];
        tv_sels[0] = (TextView) getViewById(R.id.tv_tx_succeed);
        tv_sels[0].setTag(1);
        tv_sels[1] = (TextView) getViewById(R.id.tv_tx_ing);
        tv_sels[1].setTag(2);
        tv_sels[2] = (TextView) getViewById(R.id.tv_tx_failed);
        tv_sels[2].setTag(3);

        tv_startTime.setText(initDateTime);
        tv_endTime.setText(initDateTime);
    }

    @Override
    protected void eventOnClick() {

        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_sels[0].setOnClickListener(this);
        tv_sels[1].setOnClickListener(this);
        tv_sels[2].setOnClickListener(this);
        setViewOnclickListener(R.id.btn_clear_all, this);
        setViewOnclickListener(R.id.btn_confirm, this);

        DateUtils.newDateTimePicker(mContext, tv_startTime, 2);
        DateUtils.newDateTimePicker(mContext, tv_endTime, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_confirm:
                if (checkDate()) {
                    Intent intent = new Intent();
                    intent.putExtra("status", status);
                    // Times are sent as decimal strings of the longs set by checkDate, so an empty
                    // field is sent as "0".
                    intent.putExtra("startDate", "" + longStartTime);
                    intent.putExtra("endDate", "" + longEndTime);

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    showToast("开始时间不能大于结束时间");
                }
                break;

            case R.id.btn_clear_all:// 清空：状态不选(再点一次选中的那个)，时间清空
                // Maps the stored tag back to its index, e.g. status "2" gives index 1; that view
                // is the selected one, so changeTXStatus deselects it and empties status.
                if (!TextUtils.isEmpty(status)) {
                    changeTXStatus(Integer.parseInt(status) - 1);
                }
                tv_startTime.setText("");
                tv_endTime.setText("");
                break;

            case R.id.tv_tx_succeed:// 提现成功 button 0
                changeTXStatus(0);
                break;
            case R.id.tv_tx_ing:// 提现中 button中央值 1
                changeTXStatus(1);
                break;
            case R.id.tv_tx_failed:// 提现失败 button 2
                changeTXStatus(2);
                break;
        }
    }

    /**
     * Empty fields count as 0, so an empty start passes whatever the end is, while a filled start
     * with an empty end fails whenever the parsed start is above 0. Non-empty text is parsed with
     * the yyyy-MM-dd HH:mm pattern, and equal times pass.
     */
    private boolean checkDate() {
        String tempStartTime = tv_startTime.getText().toString().trim();
        String tempEndTime = tv_endTime.getText().toString().trim();

        if (TextUtils.isEmpty(tempStartTime)) {
            longStartTime = 0;
        } else {
            longStartTime = TimeUtil.stringToLong(tempStartTime, "yyyy-MM-dd HH:mm");
        }
        if (TextUtils.isEmpty(tempEndTime)) {
            longEndTime = 0;
        } else {
            longEndTime = TimeUtil.stringToLong(tempEndTime, "yyyy-MM-dd HH:mm");
        }

        if (longStartTime <= longEndTime) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Works like a radio group that can be unselected: tapping the selected view clears status and
     * deselects it, while tapping another selects it and sets status to its tag, e.g. index 2
     * gives "3". Every other view is deselected and reset to blue text.
     */
    private void changeTXStatus(int index) {
        for (int i = 0; i < tv_sels.length; i++) {
            if (i == index) {
                if (tv_sels[i].isSelected()) {
                    status = "";
                    tv_sels[i].setSelected(false);
                    tv_sels[i].setTextColor(getResources().getColor(R.color.blue));
                } else {
                    status = tv_sels[i].getTag() + "";
                    tv_sels[i].setSelected(true);
                    tv_sels[i].setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                tv_sels[i].setSelected(false);
                tv_sels[i].setTextColor(getResources().getColor(R.color.blue));
            }
        }

    }

}
