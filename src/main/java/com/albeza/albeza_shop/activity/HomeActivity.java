/*
 * Hosts three bottom tabs and switches between a shop, a news and a personal fragment inside
 * R.id.layout_fragment. It hides the current fragment and then shows or adds the chosen one.
 * Fragments are looked up by tag and reused when present; lastFragment tracks the visible one, and
 * the disabled tab marks the selection. A local broadcast with action "com.cn.albeza.exit_app"
 * closes the screen, and the back key goes through an exit dialog that clears user data and
 * returns to login. initView registers the receiver and onDestroy unregisters it.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.fragment.MyFragment;
import com.albeza.albeza_shop.fragment.NewsFragment;
import com.albeza.albeza_shop.fragment.ShopFragment;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_news, tv_shop, tv_my;
	private FragmentManager fragmentManager;
	/**
	 * The fragment currently shown; onClick hides it first, so it is set in initView before any
	 * tab can be clicked.
	 */
	private Fragment lastFragment;
	private CustomDialog exitDialog;
	private LocalBroadcastManager broadcastManager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home;
	}

	@Override
	protected void initView() {
		// Registered here and unregistered in onDestroy; the receiver finishes this activity on
		// the exit action.
		broadcastManager = LocalBroadcastManager.getInstance(mContext);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.cn.albeza.exit_app");
		broadcastManager.registerReceiver(localReceiver, myIntentFilter);

		tv_news = (TextView) getViewById(R.id.tv_news);
		tv_shop = (TextView) getViewById(R.id.tv_shop);
		tv_my = (TextView) getViewById(R.id.tv_my);

		fragmentManager = getSupportFragmentManager();
		// 添加当前要显示的Fragment. A recreated screen gets its tabs' fragments back: the shop one is
		// shown again and the others hidden, instead of a second copy being added over them.
		Fragment fragment = fragmentManager.findFragmentByTag("shop_fragment");
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The tag "shopping_fragment" holds the NewsFragment, as onClick shows.
		for (String tag : new String[]{"shopping_fragment", "my_fragment"}) {
			Fragment restored = fragmentManager.findFragmentByTag(tag);
			if (restored != null) {
				transaction.hide(restored);
			}
		}
		if (fragment == null) {
			fragment = new ShopFragment();
			transaction.add(R.id.layout_fragment, fragment, "shop_fragment");
		} else {
			transaction.show(fragment);
		}
		transaction.commit();
		// The selected tab is disabled and the other two enabled, so exactly one tab is disabled
		// at any time.
		tv_shop.setEnabled(false);
		tv_news.setEnabled(true);
		tv_my.setEnabled(true);
		lastFragment = fragment;

	}

	@Override
	protected void eventOnClick() {
		tv_news.setOnClickListener(this);
		tv_shop.setOnClickListener(this);
		tv_my.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 先隐藏之前的fragment
		fragmentManager.beginTransaction().hide(lastFragment).commit();
		// Disabling the clicked tab marks it as selected; disabled views get no clicks, so onClick
		// never runs for the tab already shown.
		v.setEnabled(false);
		switch (v.getId()) {
		case R.id.tv_shop:
			Fragment shopFragment = fragmentManager
					.findFragmentByTag("shop_fragment");
			// The first visit creates the fragment and adds it under its tag; later visits find it
			// and only show it, so it keeps its state.
			if (shopFragment == null) {
				shopFragment = new ShopFragment();
				fragmentManager
						.beginTransaction()
						.add(R.id.layout_fragment, shopFragment,
								"shop_fragment").commit();
			} else {
				fragmentManager.beginTransaction().show(shopFragment).commit();
			}
			// Re-enabling the other two tabs keeps exactly one tab disabled after each switch.
			tv_news.setEnabled(true);
			tv_my.setEnabled(true);
			lastFragment = shopFragment;
			break;
		case R.id.tv_news:
			Fragment shoppingFragment = fragmentManager
					.findFragmentByTag("shopping_fragment");
			if (shoppingFragment == null) {
				shoppingFragment = new NewsFragment();
				fragmentManager
						.beginTransaction()
						.add(R.id.layout_fragment, shoppingFragment,
								"shopping_fragment").commit();
			} else {
				fragmentManager.beginTransaction().show(shoppingFragment)
						.commit();
			}
			tv_shop.setEnabled(true);
			tv_my.setEnabled(true);
			lastFragment = shoppingFragment;
			break;
		case R.id.tv_my:
			Fragment myFragment = fragmentManager
					.findFragmentByTag("my_fragment");
			if (myFragment == null) {
				myFragment = new MyFragment();
				fragmentManager.beginTransaction()
						.add(R.id.layout_fragment, myFragment,"my_fragment")
						.commit();
			} else {
				fragmentManager.beginTransaction().show(myFragment).commit();
			}
			tv_news.setEnabled(true);
			tv_shop.setEnabled(true);
			lastFragment = myFragment;
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the exit confirmation and goes no further, so only the dialog closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog is built once and then reused; the isShowing check stops a repeated back press
	 * from showing it twice.
	 */
	private void showExitDialog() {
		if (exitDialog == null) {
			exitDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提醒",
					"您确定要退出吗？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming clears the stored user info, starts login as a new task
							// and finishes this screen.
							UserData.removeUserInfo();
							// 启动退出
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
						}
					});
		}
		if (!exitDialog.isShowing()) {
			exitDialog.show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView; without it the local broadcast manager would
		// keep holding the receiver and, through it, this finished activity.
		broadcastManager.unregisterReceiver(localReceiver);
		AllUtils.removeRegisterID(mContext);
	}

	BroadcastReceiver localReceiver = new BroadcastReceiver() {
		 
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any sender of this action through LocalBroadcastManager closes the home screen.
			if ("com.cn.albeza.exit_app".equals(action)) {
				finish();
			}
		}
	};
}
