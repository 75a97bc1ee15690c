/*
 * A settings-row view: a left label with an optional icon, a right value with a trailing icon, a
 * red alert marker and a failure hint. The three-argument constructor reads the HorizontalItemView
 * XML attributes into fields, inflates the row layout into itself, finds the child views and
 * applies the fields once through setViewContent. After construction the public setters change the
 * children directly and the fields are not updated again.
 */
package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

public class HorizontalItemView extends RelativeLayout implements View.OnClickListener{
	
	/**
	 * Kept so the setters can load drawables from resources after construction.
	 */
	private Context mContext;
	private View view;
	private TextView leftTv,rightTv,iconLeft,iconRight;
	private String leftText;
	private String rightText;
	private Drawable right_drawable,left_drawable;
	private boolean showLeftDraw,showRightDraw,showLeftText,showRightText;
	private int rightTextColor;
	private ImageView alertIv;
	private final TextView failHintTv;

	public HorizontalItemView(Context context) {
		this(context,null);
	}
	
	public HorizontalItemView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public HorizontalItemView(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.HorizontalItemView);
		leftText = arr.getString(R.styleable.HorizontalItemView_leftText);
		rightText = arr.getString(R.styleable.HorizontalItemView_rightText);
		// Visibility flags default to true, so each element is shown unless the XML turns it off.
		showLeftDraw = arr.getBoolean(R.styleable.HorizontalItemView_showLeftDraw, true);
		showRightDraw = arr.getBoolean(R.styleable.HorizontalItemView_showRightDraw, true);
		showLeftText = arr.getBoolean(R.styleable.HorizontalItemView_showLeftText, true);
		showRightText = arr.getBoolean(R.styleable.HorizontalItemView_showRightText, true);
		rightTextColor = arr.getColor(R.styleable.HorizontalItemView_rightTextColor, getResources().getColor(R.color.right_text_color));
		// The right icon falls back to the arrow drawable, while the left icon uses -1 as "not
		// set" and is loaded only when the attribute exists.
		int rightDrawable_id = arr.getResourceId(R.styleable.HorizontalItemView_iconRight, R.drawable.right_arrow_nor);
		right_drawable = context.getResources().getDrawable(rightDrawable_id);
		int leftDrawable_id = arr.getResourceId(R.styleable.HorizontalItemView_iconLeft, -1);
		if(leftDrawable_id != -1){
			left_drawable = context.getResources().getDrawable(leftDrawable_id);
		}
		// Attaching to this layout makes the inflated children part of the view itself;
		// setViewContent must come after the lookups below because it dereferences the text views
		// they find.
		view = LayoutInflater.from(context).inflate(R.layout.view_horizontal_itemview, this,true);
		leftTv = (TextView) view.findViewById(R.id.tv_hiv_leftText);		
		failHintTv = (TextView) view.findViewById(R.id.tv_hiv_fail_hint);
		rightTv = (TextView) view.findViewById(R.id.tv_hiv_rightText);
		iconLeft = (TextView) view.findViewById(R.id.tv_hiv_iconLeft);
		iconRight = (TextView) view.findViewById(R.id.tv_hiv_iconRight);
		alertIv = (ImageView) view.findViewById(R.id.iv_alert);
		setViewContent();
		// Returns the TypedArray for reuse; every attribute has already been copied into a field.
		arr.recycle();
	}
	
	private void setViewContent() {
		leftTv.setVisibility(showLeftText? View.VISIBLE : View.GONE);
		rightTv.setVisibility(showRightText ? View.VISIBLE : View.GONE);
		iconLeft.setVisibility(showLeftDraw ? View.VISIBLE : View.GONE);
		iconRight.setVisibility(showRightDraw ? View.VISIBLE : View.GONE);
		setLeftText(leftText);
		if(right_drawable != null){
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; with empty bounds the icon would not show.
			right_drawable.setBounds(0, 0, right_drawable.getMinimumWidth(), right_drawable.getMinimumHeight());
			iconRight.setCompoundDrawables(null, null, right_drawable, null);
		}
		if(left_drawable != null){
			left_drawable.setBounds(0, 0, left_drawable.getMinimumWidth(), left_drawable.getMinimumHeight());
			iconLeft.setCompoundDrawables(left_drawable, null, null, null);
		}
		setRightText(rightText);
		// The color is applied only if it isn't -1, which as an ARGB int is opaque white, so a
		// white attribute leaves the layout's color in place.
		if(rightTextColor != -1){
			rightTv.setTextColor(rightTextColor);
		}
	}

	public void setRightBackgroundResource(int resid){
		rightTv.setBackgroundResource(resid);
	}

	/**
	 * Places the drawable in the left slot of the right-hand text, beside the value, rather than
	 * in the trailing icon view.
	 */
	public void setRightResource(int resid){
		Drawable drawable = mContext.getResources().getDrawable(resid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		rightTv.setCompoundDrawables(drawable, null, null, null);
	}
	
	public void setLeftResource(int resid){
		Drawable drawable = mContext.getResources().getDrawable(resid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		iconLeft.setCompoundDrawables(drawable, null, null, null);
	}
	
	public void setRightTextColor(int color){
		if(rightTv != null)
			rightTv.setTextColor(color);
	}
	
	public void setLeftTextColor(int color){
		if(leftTv != null)
			leftTv.setTextColor(color);
	}
	
	/**
	 * 设置左边文字的内容
	 * @param leftText
	 */
	public void setLeftText(String leftText){
		// Null is ignored so the layout's text stays; an empty string still clears it.
		if(leftText != null){
			leftTv.setText(leftText);
		}
	}

	/**
	 * 设置右边文字的内容
	 * @param rightContent 给右边文字设置的内容
	 */
	public void setRightText(String rightContent){
		// Unlike setLeftText, null is passed through and leaves the text empty.
		if(rightTv != null)
			rightTv.setText(rightContent);
	}
	
	public void showRightDraw(boolean showRightDraw){
		iconRight.setVisibility(showRightDraw ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 设置rightTv的显示或者隐藏
	 * @param visibility 传入 {@link View#VISIBLE} 或 {@link View#INVISIBLE} 或 {@link View#GONE}
	 */
	public void showRightText(int visibility){
		if(rightTv != null)
			rightTv.setVisibility(visibility);
	}
	
	/** 获取rightTv 对象*/
	public TextView getRightTv() {
		return rightTv;
	}

	/**
	 * 获取rightTv 控件的值
	 */
	public String getRightText() {
		// Returns the displayed text trimmed, so " 12 " comes back as "12".
		return rightTv.getText().toString().trim();
	}
	@Override
	public void onClick(View v) {

	}

	/**
	 * 显示或者隐藏红色提醒小图标
	 * @param showAlert
	 */
	public void showAlertIv(boolean showAlert) {
		alertIv.setVisibility(showAlert ? View.VISIBLE : View.GONE );
	}

	/**
	 * 显示失败提示，内容为空时隐藏
     */
	public void showFailHintTv(String hintTv) {
		// Null or empty input hides the hint; any other text shows it, e.g. "Failed" makes the
		// hint visible with "Failed".
		if(TextUtils.isEmpty(hintTv)){
			failHintTv.setVisibility(View.GONE);
		}else{
			failHintTv.setVisibility(View.VISIBLE);
			failHintTv.setText(hintTv);
		}
	}
}
