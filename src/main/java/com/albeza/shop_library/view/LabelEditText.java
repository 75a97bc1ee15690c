/*
 * A form row that pairs a label with an EditText and an optional right-hand button text. The
 * constructor copies the LabelEditText XML attributes into fields, inflates the layout into itself
 * and applies them once through setViewContent. That step also installs the length limit and
 * routes right-button taps to onClick, which forwards them to the RightOnClickListener registered
 * with setOnRightClickListener; with none registered a tap does nothing. The other methods read or
 * change the children directly and don't update the fields.
 */
package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

/**
 * 自定义控件EditText编辑，左侧带有textView
 */
public class LabelEditText extends RelativeLayout implements View.OnClickListener {

    private EditText editText;
    private TextView labelTv, rightTv;
    private String label, hint, rightBtnText;
    /**
     * Boxed Booleans, but always filled by getBoolean with defaults in the constructor, so
     * unboxing them in setViewContent never meets null.
     */
    private Boolean isEdit, isNumber;
    private int maxLength, hintTextColor, labelTextColor, rightTextColor,labelPaddingLeft,editPaddingLeft;
    private boolean showRight,toLeftGravity;

    public LabelEditText(Context context) {
        this(context, null);
    }

    public LabelEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.LabelEditText);
        label = arr.getString(R.styleable.LabelEditText_labelText);
        hint = arr.getString(R.styleable.LabelEditText_hintText);
        rightBtnText = arr.getString(R.styleable.LabelEditText_rightBtnText);
        isEdit = arr.getBoolean(R.styleable.LabelEditText_isEdit, true);
        isNumber = arr.getBoolean(R.styleable.LabelEditText_isNumber, false);
        showRight = arr.getBoolean(R.styleable.LabelEditText_showRightBtn, false);
        // Without attributes the field is editable and not numeric, hides the right button, allows
        // 20 characters and pads the edit text 15 pixels on the left; both paddings are read as
        // plain integers and used as pixel values by setPadding.
        maxLength = arr.getInt(R.styleable.LabelEditText_maxLength, 20);
        hintTextColor = arr.getColor(R.styleable.LabelEditText_hintTextColor, getResources().getColor(R.color.lrt_textColor));
        labelTextColor = arr.getColor(R.styleable.LabelEditText_labelTextColor, getResources().getColor(R.color.lrt_textColor));
        rightTextColor = arr.getColor(R.styleable.LabelEditText_editTxtColor, getResources().getColor(R.color.lrt_textColor));
        toLeftGravity = arr.getBoolean(R.styleable.LabelEditText_toLeftGravity, false);
        labelPaddingLeft = arr.getInt(R.styleable.LabelEditText_labelPaddingLeft, 0);
        editPaddingLeft = arr.getInt(R.styleable.LabelEditText_editPaddingLft, 15);
        View view = LayoutInflater.from(context).inflate(R.layout.view_label_edittext, this, true);
        labelTv = (TextView) view.findViewById(R.id.tv_let_label);
        editText = (EditText) view.findViewById(R.id.et_input);
        rightTv = (TextView) view.findViewById(R.id.tv_let_right);
        setViewContent();
        arr.recycle();
    }

    private void setViewContent() {
        // Enabled and both focusable flags follow isEdit together, so a read-only field can
        // neither be typed into nor take focus.
        editText.setEnabled(isEdit);
        editText.setFocusableInTouchMode(isEdit);
        editText.setFocusable(isEdit);
        rightTv.setVisibility(showRight ? View.VISIBLE : View.GONE);
        if (label != null) {
            labelTv.setText(label);
        }
        if (rightBtnText != null) {
            rightTv.setText(rightBtnText);
        }
        if (editText != null) {
            editText.setHint(hint);
        }
        // -1 is opaque white as an ARGB int, so a white attribute value is skipped and the
        // layout's color remains.
        if (hintTextColor != -1) {
            editText.setHintTextColor(hintTextColor);
        }
        if (labelTextColor != -1) {
            labelTv.setTextColor(labelTextColor);
        }
        if (rightTextColor != -1) {
            editText.setTextColor(rightTextColor);
        }
        // The text sits against the right edge unless toLeftGravity is set.
        if (toLeftGravity) {
            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        if (isNumber) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Installs the maxLength limit; with the default of 20, input stops at the twentieth
        // character.
        setFilter(maxLength);
        rightTv.setOnClickListener(this);
        // Only left padding is given; top, right and bottom are reset to 0, overriding any padding
        // from the layout.
        labelTv.setPadding(labelPaddingLeft, 0, 0, 0);
        editText.setPadding(editPaddingLeft, 0, 0, 0);
    }


    /**
     * 获取label控件的值
     */
    public String getLabel() {
        return labelTv.getText().toString();
    }

    /**
     * 设置label值
     */
    public void setLabel(String label) {
        labelTv.setText(label);
    }

    /**
     * 设置label的字体颜色
     */
    public void setLabelTextColor(int color) {
        // Takes a color resource id and resolves it, unlike setHintTextColor, which takes a color
        // value.
        labelTv.setTextColor(getResources().getColor(color));
    }

    /**
     * 获取label值控件
     */
    public TextView getLabelView() {
        return labelTv;
    }

    /**
     * 获取editText 控件的值
     */
    public String getEditContent() {
        return editText.getText().toString().trim();
    }

    /**
     * 获取editText 控件
     */
    public EditText getEditText() {
        return editText;
    }


    /**
     * 设置EditText中要显示的字符串
     *
     * @param content
     */
    public void setEditContent(String content) {
        editText.setText(content);
    }


    /**
     * 设置LabelEditText里的EditText为可获得焦点状态
     */
    public boolean setSubViewFocus() {
        return editText.requestFocus();
    }

    /**
     * 设置EditText是否可编辑
     *
     * @param isEdit
     */
    public void setEnableEdit(boolean isEdit) {
        // Only toggles enabled; the focus flags set from isEdit in setViewContent stay as they
        // were.
        editText.setEnabled(isEdit);
    }

    /**
     * 设置EditText 提示信息（hint）的字体颜色
     *
     * @param hintTextColor
     */
    public void setHintTextColor(int hintTextColor) {
        editText.setHintTextColor(hintTextColor);
    }

    /**
     * 设置editText的背景
     * @param drawable 设置的背景
     */
    public void setRightBackDrawable(Drawable drawable){
        if(editText != null)
            editText.setBackgroundDrawable(drawable);
    }

    /**
     * 设置右边按钮的显示或者隐藏
     */
    public void showRight(boolean showRight) {
        rightTv.setVisibility(showRight ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置右边按钮显示的文本
     */
    public void setRightBtnText(String rightBtnText) {
        rightTv.setText(rightBtnText);
    }

    /**
     * 设置editText的允许输入的长度
     *
     * @param num
     */
    public void setFilter(int num) {
        // Replaces every existing filter with one LengthFilter, so any other InputFilter set
        // earlier is dropped; setFilter(11) lets 11 characters in and rejects the twelfth.
        InputFilter[] filterArray = new InputFilter[1];
        // 限制规定数量后无法输入
        filterArray[0] = new InputFilter.LengthFilter(num);
        editText.setFilters(filterArray);
    }

    private RightOnClickListener rightClickListener;

    public void setOnRightClickListener(RightOnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    /**
     * 监听EditText输入的值
     *
     * @param editListener
     */
    public void setEditListener(TextWatcher editListener) {
        // Watchers are added, not replaced, so calling this twice leaves both listening.
        editText.addTextChangedListener(editListener);
    }

    public interface RightOnClickListener {
        public void onRightClick(View view);
    }

    @Override
    public void onClick(View v) {
        // The id check limits forwarding to the right text, the only view that registers this
        // listener.
        if (v.getId() == R.id.tv_let_right) {
            if (rightClickListener != null) {
                rightClickListener.onRightClick(v);
            }
        }

    }


    public void setInputType(int numberType){
        // Matches the argument against three InputType constants and ignores other values, so
        // passing TYPE_CLASS_NUMBER changes nothing here.
        switch (numberType){
            case InputType.TYPE_CLASS_PHONE:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case InputType.TYPE_NUMBER_FLAG_DECIMAL:
                // The decimal flag is combined with the number class, because the flag alone is
                // not a complete input type.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            // The text-class case installs a restricted key listener instead of a plain text type;
            // its getInputType still reports a text class, so a text keyboard is offered while the
            // listener accepts only the characters listed below.
            case InputType.TYPE_CLASS_TEXT:
                // 只允许输入数字和 X/x
                editText.setKeyListener(new NumberKeyListener() {
                    @Override
                    protected char[] getAcceptedChars() {
                        return new char[]{'1','2','3','4','5','6','7','8','9','0','X','x'};
                    }
                    @Override
                    public int getInputType() {
                        return InputType.TYPE_CLASS_TEXT;
                    }
                });
                break;
            default:
                break;
        }
    }
}
