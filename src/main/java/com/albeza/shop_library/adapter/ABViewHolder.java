/*
 * Pairs one inflated row view with a cache of its child views, so each id is searched with
 * findViewById only until it is found. The holder stores itself as the row's tag. get either
 * inflates a new row, or pulls the holder back out of a recycled convertView and updates its
 * position. The setter helpers all go through getView and cast the cached child to the widget type
 * they need.
 */
package com.albeza.shop_library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.HorizontalItemView;

/**
 * ABBaseAdapter 的通用ViewHolder，缓存行布局中按id查找过的控件。
 */
public class ABViewHolder {
	private final Context mContext;
	private final View mConvertView;
	/**
	 * Keyed by view id and filled lazily by getView.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private int mPosition;

	private ABViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mContext = context;
		mPosition = position;
		// Inflating with the parent and attachToRoot false applies the parent's layout params
		// without adding the row to it; the ListView adds it itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/** 复用convertView中的holder，没有时按layoutId新建 */
	public static ABViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ABViewHolder(context, parent, layoutId, position);
		}
		// A recycled row keeps the layout it was first inflated with, because layoutId is used
		// only when convertView is null. The tag must be a holder set by the constructor.
		ABViewHolder holder = (ABViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	/** 当前绑定的行号 */
	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong widget type fails with ClassCastException
		// at the caller's assignment.
		return (T) view;
	}

	public void setText(int viewId, CharSequence text) {
		((TextView) getView(viewId)).setText(text);
	}

	/** colorRes 为颜色资源id */
	public void setTextColor(int viewId, int colorRes) {
		((TextView) getView(viewId)).setTextColor(mContext.getResources().getColor(colorRes));
	}

	public void setTextAndColor(int viewId, CharSequence text, int colorRes) {
		setText(viewId, text);
		setTextColor(viewId, colorRes);
	}

	/** res 为颜色或图片资源id */
	public void setViewBackground(int viewId, int res) {
		getView(viewId).setBackgroundResource(res);
	}

	public void setTvOnClick(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
	}

	public void setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
	}

	public void setBitmap(int viewId, Bitmap bitmap) {
		((ImageView) getView(viewId)).setImageBitmap(bitmap);
	}

	public void setImageByUrl(int viewId, String url) {
		// Loading runs asynchronously through ImageLoaderUtils, which needs initImageLoader to
		// have run first.
		ImageLoaderUtils.loadBitmap(url, (ImageView) getView(viewId));
	}

	/** 加载中、失败时显示defaultRes */
	public void setImageByUrl(int viewId, String url, int defaultRes) {
		ImageLoaderUtils.loadBitmap(url, (ImageView) getView(viewId), defaultRes);
	}

	public void setHivLeftIcon(int viewId, int resId) {
		((HorizontalItemView) getView(viewId)).setLeftResource(resId);
	}

	public void setHivLeftText(int viewId, String text) {
		((HorizontalItemView) getView(viewId)).setLeftText(text);
	}
}
