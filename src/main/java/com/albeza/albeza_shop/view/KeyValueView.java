/*
 * Lays out a key label beside a value label in a horizontal row. The row is inflated from one of
 * two layouts and filled from the kvKey and kvValue XML attributes or from the setters. The
 * setters pass straight through to the two text views, which exist once any constructor has run.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.utils.ABPixelUtil;

/**
 * <p>
 * Summary:
 * 该控件是左KYE，右VALUE的一种控件。主要用在商户资料界面上
 * <p>
 *
 */
public class KeyValueView extends LinearLayout {
    private TextView tv_key, tv_value;
    private String flag;

    public KeyValueView(String f, Context context) {
        super(context);
        // flag must be set before initView, because getLayoutId reads it while inflating.
        this.flag = f;
        initView(context, null);
    }

    public KeyValueView(Context context) {
        this(context, null);
    }

    public KeyValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
initView(context, attrs);
    }
    private void initView(Context mContext, AttributeSet attrs){
        setOrientation(HORIZONTAL);
        // 13 dp of horizontal padding on both sides, converted to pixels.
        setPadding(ABPixelUtil.dp2px(13f, mContext), 0, ABPixelUtil.dp2px(13f, mContext), 0);
        TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.KeyValueView );
        String keyText = mTypedArray.getString(R.styleable.KeyValueView_kvKey);
        String valueText = mTypedArray.getString(R.styleable.KeyValueView_kvValue);
        View mlLinearLayout = LayoutInflater.from(mContext).inflate(getLayoutId(), this, true);
        tv_key = (TextView) mlLinearLayout.findViewById(R.id.tv_key);
        tv_value = (TextView) mlLinearLayout.findViewById(R.id.tv_value);
        // An empty or missing attribute leaves the layout's own text in place.
        if (!TextUtils.isEmpty(keyText))
            tv_key.setText(keyText);
        if (!TextUtils.isEmpty(valueText))
            tv_value.setText(valueText);
        // Recycled after both strings are read so the TypedArray can be reused.
        mTypedArray.recycle();
    }

    protected int getLayoutId() {
        // Only the string "2" picks the alternate layout; null from the other constructors, or any
        // other value, gives the default layout.
        return "2".equals(flag) ? R.layout.value_item_2_layout : R.layout.value_item_layout;
    }

    public void setTextKey(String text) {
        tv_key.setText(text);
    }

    public void setTextKeySize(int res) {
        // The int is passed to setTextSize, which reads it as sp.
        tv_key.setTextSize(res);
    }

    public void setTextKeyColor(ColorStateList res) {
        tv_key.setTextColor(res);
    }

    public void setTextKeyColor(int res) {
        tv_key.setTextColor(res);
    }

    public void setTextValue(String text) {
        tv_value.setText(text);
    }

    public void setTextValueSize(float res) {
        tv_value.setTextSize(res);
    }

    public void setTextValueColor(ColorStateList res) {
        tv_value.setTextColor(res);
    }

    public void setTextValueColor(int res) {
        tv_value.setTextColor(res);
    }
    /**
     * Sets one height on both labels so the key and value line up.
     */
    public void setHeight(int height){
        tv_key.setHeight(height);
        tv_value.setHeight(height);
    }
}
