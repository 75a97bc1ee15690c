/*
 * Shows transaction records as tabbed pages in a ViewPager under a tab indicator. There are two
 * tabs, trades and settlements, or trades only when the stored manage value is "2". The title
 * bar's filter opens RecordDateActivity for the current tab, and its result is passed on to that
 * tab's fragment. eventOnClick builds the pager from the mTitles and mFragments arrays that
 * initView sets up. Selecting the second tab hides the filter and calls onShow on its fragment,
 * and destroying the screen cancels the record requests.
 */
package com.albeza.albeza_shop.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.fragment.RecordFragment;
import com.albeza.albeza_shop.fragment.RecordGetFragment;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.SimpleViewPagerIndicator;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;

/**
 * @Description: 交易记录
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener{

	
	private Context mContext;
	private TitleBar titleBar;
	private RelativeLayout tabView;
	private SimpleViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	
	private String[] mTitles = new String[] { "交易", "到账"};
	/**
	 * Sized from the initial two titles, before initView may cut mTitles down to one.
	 */
	private BaseFragment[] mFragments = new BaseFragment[mTitles.length];
	
	private TextView rightTv; 
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private PopupWindow popupWindow;
	private RelativeLayout beginTimeRl;
	private TextView begintimeTv;
	private RelativeLayout endTimeRl;
	private TextView endTimeTv;
	
    @Override
	protected int getLayoutId() {
		return R.layout.activity_record;
	}

	@Override
	protected void initView() {
		mContext = this;
		titleBar = getViewById(R.id.title_bar);
		rightTv = getViewById(R.id.tv_right);
		titleBar.setShowRight(View.VISIBLE);
		titleBar.setRightResource(R.drawable.record_filter_select);
		tabView = getViewById(R.id.rl_record_tabs);
		mIndicator = getViewById(R.id.books_tabs);
		mViewPager = getViewById(R.id.books_pager);
		// In single-tab mode mFragments[1] stays null, but getCount returns 1, so position 1 is
		// never requested.
		if ("2".equals(UserData.getUserDataInSP().getManage())) {
			tabView.setVisibility(View.GONE);
			mFragments[0] = new RecordFragment();
			mTitles = new String[] { "交易" };
		} else {
			mFragments[0] = new RecordFragment();
			mFragments[1] = new RecordGetFragment();
		}
	}

	@Override
	protected void eventOnClick() {
		rightTv.setOnClickListener(this);
		// 初始化ViewPager
		mIndicator.setTitles(mTitles);
		
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTitles.length;
			}

			@Override
			public Fragment getItem(int position) {
				// Called only for a tab the pager has no fragment for; a recreated screen's pager
				// keeps its restored fragments, so onActivityResult and onPageSelected ask
				// instantiateItem for the one the pager holds.
				return mFragments[position];
			}
		};
		mViewPager.setAdapter(mAdapter);
		// The indicator is linked to the pager with tab 0 selected first.
		mIndicator.setViewPager(mViewPager, 0);
		mIndicator.setOnPageChangeListener(new SimpleViewPagerIndicator.PageChangeListener(){
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// The filter is shown only on the trade tab.
				if (position == 0) {
					titleBar.setShowRight(View.VISIBLE);
				} else {
					// Position 1 exists only in two-tab mode, so the cast to RecordGetFragment
					// holds.
					titleBar.setShowRight(View.GONE);
					((RecordGetFragment)mAdapter.instantiateItem(mViewPager, 1)).onShow();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
		
			}
			
		});
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_right:
				Intent intent = new Intent(mContext, RecordDateActivity.class);
				// Passes the current tab index, 0 or 1, so the date screen knows which list it
				// filters.
				intent.putExtra("tag", mViewPager.getCurrentItem());
				// The request code must match the check in onActivityResult.
				startActivityForResult(intent, BaseCons.RESULTCODE_RECORDDATE);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(getClass().getName() + "--" + "onActivityResult");
		// Only an accepted result for this request is forwarded; anything else goes no further
		// than the superclass.
		if (RESULT_OK == resultCode && BaseCons.RESULTCODE_RECORDDATE == requestCode) {
			// The filter goes to the fragment on the current tab; for example, a filter started
			// from tab 1 reaches RecordGetFragment.
			Fragment f = (Fragment) mAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
			f.onActivityResult(requestCode, resultCode, data);
		}
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		// Cancels all five record endpoints by URL, whichever tab sent them.
		OkHttpClientManager.cancel(ApiUtil.selectCollectionRecord_url);
		OkHttpClientManager.cancel(ApiUtil.selectCollectionRecordByParam_url);
		OkHttpClientManager.cancel(ApiUtil.selectCollectionRecordDetail_url);
		OkHttpClientManager.cancel(ApiUtil.selectQuerySettle_url);
		OkHttpClientManager.cancel(ApiUtil.selectQuerySettledDetail_url);
    }
}
