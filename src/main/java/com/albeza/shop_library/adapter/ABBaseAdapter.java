/*
 * Backs a ListView with an internal list that callers fill through setList, addAll, add and
 * removeAll, each of which tells the list to redraw. getView hands row reuse to ABViewHolder.get.
 * It then passes the holder and the row's item to the subclass's convert.
 */
package com.albeza.shop_library.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 通用适配器：子类给出行布局getLayoutId()并在convert中绑定数据。
 * getLayoutId() 在getView中才调用，子类构造方法中设置的字段可以决定布局。
 */
public abstract class ABBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	/**
	 * The adapter owns this list. setList and addAll copy elements in, so later changes to the
	 * caller's list are not seen. getDatas returns this live list, and edits made through it need
	 * a manual notifyDataSetChanged.
	 */
	private final List<T> mDatas = new ArrayList<T>();

	public ABBaseAdapter(Context context) {
		this.mContext = context;
	}

	public abstract int getLayoutId();

	public abstract void convert(ABViewHolder holder, T model);

	/** 替换全部数据（复制传入的列表） */
	public void setList(List<T> list) {
		mDatas.clear();
		if (list != null) {
			mDatas.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** 追加数据 */
	public void addAll(List<T> list) {
		if (list != null) {
			mDatas.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * index must be between 0 and the current size, or ArrayList throws IndexOutOfBoundsException.
	 */
	public void add(int index, T model) {
		mDatas.add(index, model);
		notifyDataSetChanged();
	}

	public void removeAll() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	public List<T> getDatas() {
		return mDatas;
	}

	public void goActivity(Class<?> cls) {
		mContext.startActivity(new Intent(mContext, cls));
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getLayoutId is called for every row, but it only matters when a new row is inflated.
		ABViewHolder holder = ABViewHolder.get(mContext, convertView, parent, getLayoutId(), position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}
}
