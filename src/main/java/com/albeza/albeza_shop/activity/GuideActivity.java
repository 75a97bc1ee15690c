/*
 * Shows a four-page swipeable guide, and the last page's start button records the app version
 * under "is_use" before opening the login screen. initView inflates the four page layouts, puts
 * them in pageViews in display order, and hands that list to GuidePageAdapter. The adapter adds
 * and removes those same View objects as the pager asks for them. The adapter reads pageViews on
 * every call, so the list must be filled before setAdapter.
 */
package com.albeza.albeza_shop.activity;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

    private ViewGroup main; // 引导页面的布局
    private ViewPager viewPager; // 引导页面的viewpager

    /**
     * Holds the guide pages in the order they are shown; index 3, the last one, carries the start
     * button.
     */
    private ArrayList<View> pageViews; // 页面布局组件的集合
    private ImageView imageView; // 页面布局组件的iamgeview
    private View page00View, page01View, page02View, page03View;

    private Context mContext; // 上下文对象

    LayoutInflater inflater; // builder

    private Button mStartBtn;// 开始使用按钮

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void eventOnClick() {
    }

    @Override
    protected void initView() {
        mContext = GuideActivity.this;
        pageViews = new ArrayList<View>();

        // 将view加载到数组中
        initWidget();
        // initWidget has to run before these adds because it both creates the page views and
        // assigns inflater, which the inflate call below reads; in the other order this list would
        // get nulls and the inflate call would have no inflater.
        pageViews.add(page00View);
        pageViews.add(page01View);
        pageViews.add(page02View);
        pageViews.add(page03View);

        // 加载引导页面布局
        main = (ViewGroup) inflater.inflate(R.layout.activity_guide, null);
        // 加载引导页面
        viewPager = (ViewPager) main.findViewById(R.id.guidePages);

        // 对imageviews进行设置
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(GuideActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(8, 0, 8, 0);
        }

        // The freshly inflated main becomes the content view, so the viewPager found inside it is
        // the pager on screen.
        setContentView(main);

        // 设置数据
        viewPager.setAdapter(new GuidePageAdapter());
    }

    /**
     * Assigns inflater as well as inflating each page without a parent; the pager attaches them
     * later in instantiateItem.
     */
    protected void initWidget() {
        inflater = getLayoutInflater();
        page00View = inflater.inflate(R.layout.guide_item00, null);
        page01View = inflater.inflate(R.layout.guide_item01, null);
        page02View = inflater.inflate(R.layout.guide_item02, null);
        page03View = inflater.inflate(R.layout.guide_item03, null);
    }

    // 指引页面数据适配器
    class GuidePageAdapter extends PagerAdapter {

        // 获取要滑动的页面的数量
        @Override
        public int getCount() {
            // The count follows pageViews, which is four pages here.
            return pageViews.size();
        }

        // 判断是否由对象生成页面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The PagerAdapter default returns POSITION_UNCHANGED, so pages keep their place if
            // the data set is reported as changed.
            return super.getItemPosition(object);
        }

        // 销毁position位置的界面
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(View container, int position) {

            // Only the last position, size - 1 (3 with four pages), gets its start button wired;
            // the listener is set again each time that page is instantiated, replacing the
            // previous one.
            if (position == pageViews.size() - 1) {
                View view = pageViews.get(pageViews.size() - 1);
                mStartBtn = (Button) view.findViewById(R.id.btn_start_use);
                mStartBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the current app version under "is_use", then opens login and
                        // finishes so back does not return to the guide.
                        PreferenceUtils.saveParam("is_use",
                                ABAppUtil.getAppVersion(mContext));
                        goActivity(LoginActivity.class);
                        finish();
                    }
                });
            }
            ((ViewPager) container).addView(pageViews.get(position));
            // Returns the same view just added to the container, which is what isViewFromObject
            // compares against.
            return pageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {

            // Returning null means the pager keeps no adapter state across recreation;
            // restoreState likewise ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

    }

}
