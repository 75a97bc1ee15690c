/*
 * Formats today's date as a string, and wires a TextView to a TimePickerView that reads and writes
 * the view's text in one pattern.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public final static int DATE = 0;
	public final static int TIME = 1;
	public final static int DATE_TIME = 2;
	
	/**
	 * 获取当前日期，格式yyyy-M-d
	 * @return
	 */
	public static String getNowDate() {
		Calendar    c       =   Calendar.getInstance();  
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1; month and day are not zero-padded.
		int month = c.get(Calendar.MONTH)+1;
		int day = c.get(Calendar.DATE);
		return year+"-"+month+"-"+day;
	}
	
	/**
	 * 新版时间选择控件
	 */
	public static void newDateTimePicker(Context mContext, final TextView tv, int dateFlag){
		final TimePickerView pvTime;
		final String str;
		// Only DATE_TIME gets the full picker and a pattern with minutes; DATE, TIME and any other
		// value get year-month-day.
		if(dateFlag==DATE_TIME){
			pvTime = new TimePickerView(mContext, TimePickerView.Type.ALL);
			str = "yyyy-MM-dd HH:mm";
		}else{
			pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
			str = "yyyy-MM-dd";
		}
		
		String time = tv.getText().toString();
		if(!TextUtils.isEmpty(time)){
			// Text that does not parse with the pattern is caught and printed, and setTime is
			// skipped.
			try {
				pvTime.setTime(new Date(TimeUtil.stringToLong(time, str)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			pvTime.setTime(new Date());
		}
		pvTime.setTitle("选择时间");
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		// 时间选择后回调
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// The selection is written back in the same pattern, so the next open can parse it
				// again.
				SimpleDateFormat format=new SimpleDateFormat(str);
				String timeString=format.format(date);
				tv.setText(timeString);
			}
		});
		// Replaces any click listener already on tv; each click reopens the same picker.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pvTime.show();

				tv.setSelected(true);
			}
		});
	}
}
