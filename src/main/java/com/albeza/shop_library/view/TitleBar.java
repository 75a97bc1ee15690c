/*
 * Inflates a three-part title bar into itself and configures it from XML attributes. Clicks on the
 * left and right text views go to optional listeners. The left button falls back to finishing the
 * hosting Activity when no listener is set, while the right button does nothing without one. The
 * setters only change the text, icons and visibility of the children already inflated, so they can
 * be called at any time after construction.
 */
package com.albeza.shop_library.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

/**
 * 标题栏：左边返回按钮，中间标题，右边按钮（id为R.id.tv_right，默认隐藏）。
 * 布局属性（app:）：titleText 标题，showRight 是否显示右边按钮，
 * titleRightText 右边按钮文字，titleRightIcon 右边按钮图标。
 * 没有设置左边按钮监听时，点击左边按钮关闭当前Activity。
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

	private TextView leftTv, centerTv, rightTv;
	private LeftBtnOnClickListener leftListener;
	private RightBtnOnClickListener rightListener;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true adds the layout's views directly under this RelativeLayout.
		LayoutInflater.from(context).inflate(R.layout.lib_title_bar, this, true);
		leftTv = (TextView) findViewById(R.id.tv_title_left);
		centerTv = (TextView) findViewById(R.id.tv_title_center);
		rightTv = (TextView) findViewById(R.id.tv_right);
		// With attrs null, as from the one-argument constructor, every attribute falls back to its
		// default, which leaves the right button hidden.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		String title = arr.getString(R.styleable.TitleBar_titleText);
		if (title != null) {
			centerTv.setText(title);
		}
		String rightText = arr.getString(R.styleable.TitleBar_titleRightText);
		if (rightText != null) {
			rightTv.setText(rightText);
		}
		// 0 means no icon was given, so the right view gets no drawable.
		int rightIcon = arr.getResourceId(R.styleable.TitleBar_titleRightIcon, 0);
		if (rightIcon != 0) {
			setRightResource(rightIcon);
		}
		// showRight defaults to false, so the right button is GONE unless the layout asks for it.
		setShowRight(arr.getBoolean(R.styleable.TitleBar_showRight, false) ? View.VISIBLE : View.GONE);
		// The TypedArray is recycled once all attributes have been read; it must not be read after
		// this.
		arr.recycle();
		leftTv.setOnClickListener(this);
		rightTv.setOnClickListener(this);
	}

	public void setTitleText(String title) {
		centerTv.setText(title);
	}

	/** 同 {@link #setTitleText(String)} */
	public void setTiteTextView(String title) {
		centerTv.setText(title);
	}

	public TextView getCenterTextView() {
		return centerTv;
	}

	/** 左边按钮的图标 */
	public void setLeftResource(int resId) {
		// The icon is drawn at the start of the text view at its own size, and 0 removes it.
		leftTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	/** @param visibility {@link View#VISIBLE}、{@link View#INVISIBLE} 或 {@link View#GONE} */
	public void setShowRight(int visibility) {
		rightTv.setVisibility(visibility);
	}

	/** 右边按钮的图标 */
	public void setRightResource(int resId) {
		// As with the left icon, the drawable goes before the right button's text.
		rightTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setRightText(String text) {
		rightTv.setText(text);
	}

	/** 同 {@link #setRightText(String)} */
	public void setRightTextView(String text) {
		rightTv.setText(text);
	}

	public void setLeftBtnOnClickListener(LeftBtnOnClickListener listener) {
		this.leftListener = listener;
	}

	public void setRightBtnOnClickListener(RightBtnOnClickListener listener) {
		this.rightListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference, not by id.
		if (v == leftTv) {
			// Without a listener the bar finishes its Activity, but only when the context is the
			// Activity itself; a wrapped context does nothing.
			if (leftListener != null) {
				leftListener.onClick(v);
			} else if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
			}
		} else if (v == rightTv) {
			if (rightListener != null) {
				rightListener.onClick(v);
			}
		}
	}

	public interface LeftBtnOnClickListener {
		void onClick(View v);
	}

	public interface RightBtnOnClickListener {
		void onClick(View v);
	}
}
