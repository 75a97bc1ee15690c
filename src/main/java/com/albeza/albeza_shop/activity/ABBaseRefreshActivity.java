/*
 * Base screen for a pull-to-refresh list. initView binds the titleBar, refreshLayout and listView
 * views, takes the adapter and title from the subclass, and eventOnClick registers this activity
 * as the refresh, load and item-click listener. The swipe layout's refresh and load callbacks are
 * forwarded to the subclass's onMyRefresh and onLoadMore. checkoutRefreshIsOver lets subclasses
 * stop whichever indicator is running when their work ends.
 */
package com.albeza.albeza_shop.activity;

import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

/**刷新基类
 * 使用方法注意：
 * 1 标题栏 titleBar
 * 2 控件使用 SwipeRefreshLayout 类型，ID refreshLayout
 * 3 list控件 的ID  listView
 *
 */
public abstract class ABBaseRefreshActivity<T> extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener,
        AdapterView.OnItemClickListener {

    TitleBar titleBar;
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    protected ABBaseAdapter<T> listAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ab_refresh;
    }


    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.titleBar);

        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.refreshLayout);
        listView = (ListView) getViewById(R.id.listView);
        // getListAdapter is called once here; the list view and the listAdapter field share that
        // same instance, so the subclass should keep feeding data through it.
        listAdapter = getListAdapter();
        listView.setAdapter(listAdapter);

        titleBar.setTitleText(getTitleString());


    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);

        // 设置进度条的颜色变化，最多可以设置4种颜色
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // 设置模式,默认支持上拉也支持下拉
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);

        //如果一次没有达到规定的量，能否继续执行加载
        mSwipeLayout.setLoadNoFull(false);

        listView.setOnItemClickListener(this);
    }


    public abstract void onLoadMore();

    public abstract void onMyRefresh();

    public abstract String getTitleString();



    @Override
    public void onRefresh() {
        onMyRefresh();
    }


    @Override
    public void onLoad() {
        onLoadMore();
    }

    public abstract ABBaseAdapter<T> getListAdapter();


    /**
     * 判断刷新是否在进行，如果是的话，结束刷新
     */
    public void checkoutRefreshIsOver(){
        // Only one indicator is cleared per call: refreshing is checked first, and loading is
        // stopped only when no refresh is in progress.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

}
