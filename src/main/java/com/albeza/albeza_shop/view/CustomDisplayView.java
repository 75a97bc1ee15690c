/*
 * Hosts a pager with a row of radio buttons as page indicators and rotates the pages on its own.
 * setAdapter builds one button per page and hands the adapter to the pager. It then starts a
 * worker thread that posts the next page index to a Handler every 3 seconds, and the Handler moves
 * the pager on the thread that called setAdapter. Page changes check the matching button and
 * button checks select the matching page, so the two stay in step both ways. Height reports from
 * the pager are passed on to an optional listener.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop_hnyhf.R;

/**
 * Shows the pager with one radio button per page as an indicator, and advances the page every 3
 * seconds from a background thread until it is detached.
 */
public class CustomDisplayView extends RelativeLayout {
    private View view;
    private CustomViewPager disPager;
    private RadioGroup vpRadioGroup;

    private int CountPager;
    /**
     * Worker that drives the rotation, kept so it can be interrupted when a new adapter is set or
     * the view is detached.
     */
    private Thread switcher;

    public CustomViewPager getDisPager() {
        return disPager;
    }

    public CustomDisplayView(Context context) {
        super(context);
        InitView(context);
    }

    private void InitView(Context context) {
        view = View.inflate(context, R.layout.sale_viewpager, this);
        disPager = (CustomViewPager) view.findViewById(R.id.display_viewpager);
        vpRadioGroup = (RadioGroup) view.findViewById(R.id.vp_radiogroup);
        InitListener();


    }

    /**
     * 初始化 监听
     */
    private void InitListener() {
        disPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Buttons are added in page order with ids equal to their page index, so child i
                // is the button for page i.
                RadioButton childAt = (RadioButton) vpRadioGroup.getChildAt(i);
                childAt.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        vpRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id is the page index given in setAdapter; when the check came from
                // onPageSelected, this selects the page already shown, so the round trip ends
                // here.
                disPager.setCurrentItem(i);
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        CountPager = adapter.getCount();
        for (int i = 0; i < CountPager; i++) {
            RadioButton viewPage = new RadioButton(getContext());
            viewPage.setButtonDrawable(R.drawable.radio_selector);
            // Ids 0 to count-1 let onCheckedChanged use the checked id directly as a page index.
            viewPage.setId(i);
            viewPage.setPadding(3, 0, 3, 0);
            vpRadioGroup.addView(viewPage);
        }
        vpRadioGroup.check(0);
        disPager.setAdapter(adapter);
        disPager.setIGetViewHeight(new CustomViewPager.IGetViewHeightListener() {
            @Override
            public void getViewHeight(int height) {
                // Checked on each call, so the listener may be set before or after setAdapter, or
                // never.
                if (listener!=null){
                    listener.getHeight(height);
                }
            }
        });
        SwitchViewPager();

    }

    /**
     * 自动轮播图片
     */
    private void SwitchViewPager() {
        // Created on the calling thread, so setCurrentItem runs on that thread's looper and not on
        // the worker.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                disPager.setCurrentItem((Integer)msg.obj);
            }
        };
        // Stops a rotation left from an earlier setAdapter so that a single worker posts indexes.
        if (switcher != null) {
            switcher.interrupt();
        }
        switcher = new Thread(new Runnable() {
            @Override
            public void run() {
                int temp = 0;
                // The loop ends when the thread is interrupted: by the next setAdapter or when the
                // view is detached.
                while (true) {
                    Message msg = Message.obtain();
                    // Posts the current index and then advances it, wrapping at the page count:
                    // with 3 pages the sequence is 0, 1, 2, 0, and so on. The first index goes out
                    // at once, before the first sleep.
                    msg.obj = temp++;
                    if (temp == CountPager){
                        temp = 0;
                    }
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        switcher.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Interrupting wakes the worker from its sleep, and its catch block returns, ending the
        // thread.
        if (switcher != null) {
            switcher.interrupt();
        }
    }
    private onGetViewHeightListener listener;

    public void setOnGetViewHeightListener(onGetViewHeightListener listener) {
        this.listener = listener;
    }

    public interface onGetViewHeightListener {
        void getHeight(int height);

    }
}
