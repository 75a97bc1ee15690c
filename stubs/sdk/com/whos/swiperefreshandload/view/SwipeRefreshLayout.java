/*
 * Stand-in for the "swiperefreshandload" widget's SwipeRefreshLayout, written from this app's
 * calls: support-v4's SwipeRefreshLayout (pull down to refresh, its OnRefreshListener) plus
 * load-more. When the AbsListView inside is scrolled to its last item and the mode allows
 * loading, the OnLoadListener is called once and the layout is marked loading until
 * setLoading(false). It does not call it again for the same item count, so a list that got no
 * new items does not keep loading; a finished refresh (setRefreshing(false)) clears that.
 */
package com.whos.swiperefreshandload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public enum Mode {
        /** Pull down to refresh and load more at the end. */
        BOTH,
        /** Pull down to refresh only. */
        PULL_FROM_START,
        /** Load more at the end only. */
        PULL_FROM_END,
        DISABLED
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private Mode mode = Mode.BOTH;
    private OnLoadListener loadListener;
    private boolean loading;
    private boolean loadNoFull;
    private AbsListView listView;
    private int loadedAtCount = -1;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        super.setEnabled(mode == Mode.BOTH || mode == Mode.PULL_FROM_START);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /** Colours as resource ids, like setColorSchemeResources. */
    public void setColor(int color1, int color2, int color3, int color4) {
        setColorSchemeResources(color1, color2, color3, color4);
    }

    /** Whether loading more may start when the list does not fill the view. */
    public void setLoadNoFull(boolean loadNoFull) {
        this.loadNoFull = loadNoFull;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            loadedAtCount = -1;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listView == null) {
            listView = findList(this);
            if (listView != null) {
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                            startLoad(view, totalItemCount);
                        }
                    }
                });
            }
        }
    }

    private void startLoad(AbsListView view, int totalItemCount) {
        if (loadListener == null || loading || isRefreshing()
                || (mode != Mode.BOTH && mode != Mode.PULL_FROM_END)
                || totalItemCount == loadedAtCount
                || (!loadNoFull && !view.canScrollVertically(-1))) {
            return;
        }
        loading = true;
        loadedAtCount = totalItemCount;
        // Posted, so the listener does not run inside the list's layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                loadListener.onLoad();
            }
        });
    }

    private static AbsListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
