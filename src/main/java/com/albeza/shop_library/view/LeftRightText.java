/*
 * A labelled row view that inflates a layout holding a left label, a right value and a right icon,
 * then fills them from XML attributes. The constructor reads every attribute into fields, inflates
 * the layout into this RelativeLayout, and applies the fields through setViewContent. The public
 * setters and getters then act directly on the inflated TextViews.
 */
package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

public class LeftRightText extends RelativeLayout{

    private Context mContext;
    private View view;
    private String leftText;
    private String rightText;
    private boolean showRightDraw;
    private TextView tv_iconRight;
    private Drawable right_drawable;
    private int rightTextColor;
    private int leftTextColor;
    private TextView tv_left;
    private TextView tv_right;
    private boolean toRight;
    private int backgroundColor;
    private float rightTextSize;

    /**
     * Fallback for right_text_size; it goes to setTextSize(float), which reads it as scaled
     * pixels, so 15 means 15sp.
     */
    private final float defaultRtSize = 15;

    public LeftRightText(Context context, AttributeSet attrs){
        super(context, attrs);

        this.mContext = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftRightText);

        leftText = typedArray.getString(R.styleable.LeftRightText_left_Text);

        rightText = typedArray.getString(R.styleable.LeftRightText_right_Text);

        // Read as a plain float, not a dimension, so the XML value carries no unit.
        rightTextSize = typedArray.getFloat(R.styleable.LeftRightText_right_text_size, defaultRtSize);

        showRightDraw = typedArray.getBoolean(R.styleable.LeftRightText_showRightIcon, false);

        rightTextColor = typedArray.getColor(R.styleable.LeftRightText_lrtRightColor, getResources().getColor(R.color.right_text_color));

        leftTextColor = typedArray.getColor(R.styleable.LeftRightText_lrtLeftColor,getResources().getColor(R.color.left_text_color));

        backgroundColor = typedArray.getColor(R.styleable.LeftRightText_background_Color, getResources().getColor(R.color.white));

        // Defaults to true, so the right text is right-aligned unless the attribute is set to
        // false.
        toRight = typedArray.getBoolean(R.styleable.LeftRightText_to_right, true);

        // Falls back to right_arrow_nor when icon_right is absent, so a drawable is loaded even if
        // the icon stays hidden.
        int rightDrawable_id = typedArray.getResourceId(R.styleable.LeftRightText_icon_right, R.drawable.right_arrow_nor);
        right_drawable = context.getResources().getDrawable(rightDrawable_id);


        // With attachToRoot true the returned view is this layout itself, so the background colour
        // later covers the whole row.
        view = LayoutInflater.from(context).inflate(R.layout.view_left_right_text, this, true);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_iconRight = (TextView) view.findViewById(R.id.tv_right_icon);

        // Must run after the findViewById calls because it writes into those TextViews; the
        // TypedArray is recycled afterwards since every value is already copied into fields.
        setViewContent();
        typedArray.recycle();
    }

    private void setViewContent() {
        if (tv_left != null) {
            tv_left.setText(leftText);
        }
        if(tv_right != null){
            tv_right.setText(rightText);
        }

        tv_left.setTextColor(leftTextColor);
        tv_right.setTextColor(rightTextColor);

        tv_right.setTextSize(rightTextSize);

        view.setBackgroundColor(backgroundColor);
        tv_right.setGravity(toRight ? Gravity.RIGHT : Gravity.NO_GRAVITY);
        // Visibility comes only from showRightIcon, which defaults to false, whatever drawable was
        // loaded.
        tv_iconRight.setVisibility(showRightDraw ? VISIBLE : GONE);
        if(right_drawable != null){
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized
            // to its minimum width and height.
            right_drawable.setBounds(0, 0, right_drawable.getMinimumWidth(), right_drawable.getMinimumHeight());
            tv_iconRight.setCompoundDrawables(null,null,right_drawable, null);
        }
    }
    /**
     * 设置右边TextView内容
     *
     */
    public void setRightText(CharSequence hintText) {
        tv_right.setText(hintText);
    }

    /**
     * 设置右边TextView内容、文字颜色
     *
     */
    public void setRightTextColor(CharSequence hintText , int resId) {
        tv_right.setText(hintText);
        tv_right.setTextColor(mContext.getResources().getColor(resId));
    }


    /**
     * 获取右边TextView内容
     *
     */
    public String getRightText () {
        // Trims surrounding whitespace, unlike getLeftText.
        return  tv_right.getText().toString().trim();
    }

    public void setRightTextColor(int resId) {
        tv_right.setTextColor(mContext.getResources().getColor(resId));
    }


    /**
     * 设置左边TextView内容
     *
     */
    public void setLeftText(CharSequence hintText) {
        tv_left.setText (hintText);
    }

    public String getLeftText() {
        return tv_left.getText().toString();
    }

    public void setLeftTextColor(int resId) {
        tv_left.setTextColor(mContext.getResources().getColor(resId));
    }


    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setShowIconRight(int visible){
        tv_iconRight.setVisibility(visible);
    }
}
