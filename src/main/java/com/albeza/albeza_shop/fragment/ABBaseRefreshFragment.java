/*
 * Base for fragments that show a ListView inside a SwipeRefreshLayout. initView takes the adapter
 * from the subclass, and eventOnClick wires swipe and item-click callbacks back to this fragment.
 * Refresh and load gestures are forwarded to abstract hooks. Subclasses call checkoutRefreshIsOver
 * when a request ends.
 */
package com.albeza.albeza_shop.fragment;

import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

public abstract class ABBaseRefreshFragment<T> extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    protected ABBaseAdapter<T> listAdapter;

    /**
     * 获取ListView的适配器
     */
    public abstract ABBaseAdapter<T> getListAdapter();

    /**
     * 下拉刷新调用的方法
     */
    public abstract void onMyRefresh();

    /**
     * 上拉加载调用的方法
     */
    public abstract void onLoadMore();

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview;
    }

    @Override
    protected void initView() {
        mSwipeLayout = getViewById(R.id.id_swipe_ly);
        listView = getViewById(R.id.listView);
        // Called once per view creation; subclasses add data through this same listAdapter
        // reference.
        listAdapter = getListAdapter();
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);

        // 设置下拉圆圈上的颜色，蓝色、绿色、橙色、红色
        mSwipeLayout.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // 设置为上拉加载模式
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(true);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }

    /**
     * Clears whichever indicator is active, checking refresh first; if both were active, only
     * refreshing is stopped on this call.
     */
    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

}
