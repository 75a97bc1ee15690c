/*
 * Tabs are equal-weight TextViews built by setTitles, and the underline is drawn in dispatchDraw
 * over them, at mTranslationX and mTabWidth wide. The pager drives both: its scroll callbacks move
 * the line through scroll() and its selection recolors the titles through highlight(), while a
 * title click goes back to the pager. mTabWidth is set only in onSizeChanged, from the tab count
 * known at that moment.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles over a ViewPager, with a line under the current tab that follows the pager's
 * scroll. A click on a title shows its page; page changes are passed on to the listener.
 */
public class SimpleViewPagerIndicator extends LinearLayout {
    private static final int COLOR_TEXT_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_INDICATOR = Color.parseColor("#2A8CE8");

    private String[] mTitles;
    private int mTabCount;
    /**
     * Zero until the first size change with titles set, so until then the line has no width.
     */
    private int mTabWidth;
    private float mTranslationX;
    private Paint mPaint = new Paint();
    private int mLineHeight;
    private ViewPager mViewPager;
    private PageChangeListener onPageChangeListener;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mPaint.setColor(COLOR_INDICATOR);
        mLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    public void setTitles(String[] titles) {
        mTitles = titles;
        mTabCount = titles.length;
        removeAllViews();
        for (int i = 0; i < mTabCount; i++) {
            TextView tv = new TextView(getContext());
            // Width 0 with weight 1 splits the row equally among the tabs, matching mTabWidth = w
            // / mTabCount.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(COLOR_TEXT_NORMAL);
            tv.setText(mTitles[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Five line heights top and bottom, that is 10dp with the 2dp line.
            int pad = mLineHeight * 5;
            tv.setPadding(0, pad, 0, pad);
            tv.setLayoutParams(lp);
            // Copied to a final local so each click listener keeps its own tab index.
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            addView(tv);
        }
        // New titles mark the first tab, whatever page the pager is showing.
        highlight(0);
    }

    /**
     * Follows the pager from now on and shows page pos.
     */
    public void setViewPager(ViewPager viewPager, int pos) {
        mViewPager = viewPager;
        // addOnPageChangeListener adds to the pager's listeners, so other listeners already on the
        // pager keep working.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scroll(position, positionOffset);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        mViewPager.setCurrentItem(pos);
        // The line and colors are set directly here too, so they show pos even before any page
        // callback arrives.
        scroll(pos, 0);
        highlight(pos);
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    /**
     * Moves the line under tab position, plus offset of the next tab's width.
     */
    public void scroll(int position, float offset) {
        // With a tab width of 240, position 1 and offset 0.5 put the line at 360 px, halfway
        // between the second and third tabs.
        mTranslationX = mTabWidth * (position + offset);
        invalidate();
    }

    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_INDICATOR : COLOR_TEXT_NORMAL);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mTabCount > 0) {
            // Integer division: 1080 px over 4 tabs gives 270; any remainder leaves a few pixels
            // after the last tab that the line never covers.
            mTabWidth = w / mTabCount;
            if (mViewPager != null) {
                // mTranslationX was computed with the old tab width, so the line position is
                // recomputed for the current page.
                scroll(mViewPager.getCurrentItem(), 0);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the line sits on top of the titles' bottom padding.
        super.dispatchDraw(canvas);
        canvas.drawRect(mTranslationX, getHeight() - mLineHeight, mTranslationX + mTabWidth, getHeight(), mPaint);
    }

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
