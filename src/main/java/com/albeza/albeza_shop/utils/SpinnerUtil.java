/*
 * Fills a Spinner with a list of strings, using the app's spinner_textview layout for the shown
 * item and the platform's dropdown item layout for the open list.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.albeza.albeza_shop_hnyhf.R;

import java.util.ArrayList;

public class SpinnerUtil {
    public static void setSpinner(Context context, Spinner mSpinner, ArrayList<String> mList) {
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(context, R.layout.spinner_textview, mList);
        // 下拉列表的样式
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将适配器添加到下拉列表上
        mSpinner.setAdapter(mAdapter);

    }
}
