/*
 * Drives the merchant home screen and the message screen end to end under Robolectric, against a
 * local backend server that each test seeds through `server`, with a merchant signed in by
 * signedInMerchant(). Each test opens an activity, clicks views by id and lets the main looper or
 * a waitFor poll bring in the asynchronous replies. It then checks the visible tab, the dialog
 * text, the list rows or the next started intent. Backend failures are produced by saving a
 * core_url that cannot be reached and then restoring server.coreUrl(). The helpers at the end seed
 * notices, wait for list row counts, count running banner threads and run pending main-thread
 * work.
 */
package com.albeza.albeza_shop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.CodeModelActivity;
import com.albeza.albeza_shop.activity.GatherCodeManageActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.IntoStep1Activity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.ServeDetailActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.StoreActivity;
import com.albeza.albeza_shop.activity.StoreDataActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.fragment.ShopFragment;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Home, its tabs, the merchant-status gate and the merchant's messages against the backend stand-in. */
public class HomeJobsTest extends HomeTestBase {

	@Test
	public void homeShowsShopFirstSwitchesTabsAndBackSignsOut() throws Exception {
		// Seeds a merchant on the server and stores it as the signed-in user; later tests keep the
		// returned merchant number to change its records.
		signedInMerchant();
		HomeActivity home = open(HomeActivity.class, null);
		assertTrue(tab(home, "shop_fragment").isVisible());
		// The button of the current tab is disabled, which is how the shop tab shows as selected.
		assertFalse(home.findViewById(R.id.tv_shop).isEnabled());
		click(home, R.id.tv_news);
		// Tab switches are fragment transactions posted to the main looper, so they must run
		// before visibility is checked.
		idle();
		assertTrue(tab(home, "shopping_fragment").isVisible());
		assertFalse(tab(home, "shop_fragment").isVisible());
		click(home, R.id.tv_my);
		idle();
		assertTrue(tab(home, "my_fragment").isVisible());
		assertFalse(tab(home, "shopping_fragment").isVisible());

		// Back is sent as a down and then an up event; the exit prompt is checked only after both,
		// and the activity must not finish until its positive button is pressed.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("您确定要退出吗？", dialogText(R.id.lib_dialog_message));
		assertFalse(home.isFinishing());
		dialogClick(R.id.lib_dialog_positive);
		// Signing out starts login as a new task, finishes home and clears the stored merchant
		// number, which the three asserts below check.
		Intent login = next(home, LoginActivity.class);
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(home.isFinishing());
		assertTrue(TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo()));
	}

	@Test
	public void aRecreatedHomeShowsItsOneShopTabAgain() throws Exception {
		signedInMerchant();
		// A controller is kept so the same activity can be recreated after the my tab has been
		// chosen.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		click(controller.get(), R.id.tv_my);
		idle();
		// recreate() rebuilds the activity from its saved state, and the fragment manager brings
		// its fragments back with it.
		HomeActivity home = controller.recreate().get();
		idle();
		assertTrue(tab(home, "shop_fragment").isVisible());
		assertFalse(tab(home, "my_fragment").isVisible());
		// Counts ShopFragment instances among all fragments; exactly one must remain, so the
		// restored shop tab is not joined by a second one.
		int shops = 0;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			shops += f instanceof ShopFragment ? 1 : 0;
		}
		assertEquals(1, shops);
	}

	@Test
	public void shopTabShowsTheStandInsBannersAndOpensTheirLinks() throws Exception {
		signedInMerchant();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		final HomeActivity home = controller.get();
		// The banner area is filled from an asynchronous server reply, so the test polls until it
		// becomes visible.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.findViewById(R.id.rl_banner).getVisibility() == View.VISIBLE;
			}
		});
		// The two online banners of position 6, heaviest first; the offline one is left out.
		final ViewGroup holder = (ViewGroup) home.findViewById(R.id.shop_rl_banner);
		final CustomDisplayView banners = (CustomDisplayView) holder.getChildAt(0);
		// getCount() is the number of pager pages, one for each banner shown.
		assertEquals(2, banners.getDisPager().getAdapter().getCount());
		// performClick returns true only when a click listener is set, so this also checks that
		// the banner image is clickable.
		assertTrue(banners.getDisPager().getChildAt(0).findViewById(R.id.iv_sale_adv).performClick());
		Intent web = next(home, WebViewActivity.class);
		assertEquals("新商户入驻指南", web.getStringExtra("title"));
		assertEquals(server.coreUrl() + "explanation", web.getStringExtra("url"));
		// Back from the page: the banners come again in place of the old ones, whose carousel stops.
		final int carousels = carousels();
		// Pausing and resuming stands for coming back from the web page; the resume loads the
		// banners again.
		controller.pause().resume();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done when the last child is a new carousel and the number of carousel threads
				// matches the earlier count, meaning the new carousel started and the old one
				// ended.
				return holder.getChildAt(holder.getChildCount() - 1) != banners && carousels() == carousels;
			}
		});
		// Only the new carousel stays in the holder; the old view is removed rather than left
		// underneath it.
		assertEquals(1, holder.getChildCount());
	}

	@Test
	public void shopButtonsOpenTheirScreensAndTheCashierDeskNeedsABpId() throws Exception {
		String merchantNo = signedInMerchant();
		// One day earlier: 24 × 3600 × 1000 = 86,400,000 ms, with the long last factor making the
		// product long.
		long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
		// Two trades for the statistics page: 12.5 at the current time and 30 at yesterday's
		// trans_time.
		server.addTrade(merchantNo, "12.5", "3");
		server.addTrade(merchantNo, "30", "2", "trans_time", yesterday);
		HomeActivity home = open(HomeActivity.class, null);
		// buttons[i] must open screens[i], so the two arrays are read in step by index.
		int[] buttons = {R.id.shop_code_tv, R.id.shop_bill_tv, R.id.tv_cashier, R.id.tv_cashier_desk, R.id.tv_store,
				R.id.tv_store_data, R.id.tv_data_stat};
		Class<?>[] screens = {CodeModelActivity.class, RecordActivity.class, ClerkManageActivity.class,
				GatherCodeManageActivity.class, StoreActivity.class, StoreDataActivity.class, WebViewActivity.class};
		// After the loop this holds the intent of the last button, the statistics web page.
		Intent stat = null;
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			stat = next(home, screens[i]);
		}
		// 数据统计: the page the stand-in computes from the merchant's trades.
		String page = new Scanner(new URL(stat.getStringExtra("url")).openStream(), "UTF-8").useDelimiter("\\A").next();
		// 42.50 is 12.50 + 30.00 over 2 trades; each trade also fills its own payment-method row,
		// and yesterday's trade fills a row for its date in yyyy-MM-dd form. The page is passed as
		// the failure message, so a mismatch prints it.
		assertTrue(page, page.contains("收款总额：42.50元") && page.contains("收款笔数：2笔")
				&& page.contains("<td>支付宝</td><td>30.00元</td><td>1笔</td>") && page.contains("<td>微信</td><td>12.50元</td><td>1笔</td>")
				&& page.contains("<td>" + TimeUtil.longToString(yesterday, "yyyy-MM-dd") + "</td><td>30.00元</td><td>1笔</td>"));
		// With an empty BpId the cashier desk button is refused with a dialog and starts nothing.
		UserData.getUserDataInSP().setBkyBpid("");
		click(home, R.id.tv_cashier_desk);
		assertEquals("请申请服务", dialogText(R.id.lib_dialog_message));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void statusGateSendsUnfinishedMerchantsOnAndRechecksPendingOnes() throws Exception {
		String merchantNo = signedInMerchant();
		// Each HomeActivity opened below sees this stored user as it was changed just before the
		// open.
		UserData user = UserData.getUserDataInSP();
		// No merchant number: complete the information first.
		user.setMerchantNo("");
		HomeActivity home = open(HomeActivity.class, null);
		assertEquals("您还未完善资料，请先完善资料", dialogText(R.id.lib_dialog_message));
		dialogClick(R.id.lib_dialog_positive);
		assertEquals("1001", next(home, IntoStep1Activity.class).getStringExtra("intent_flag"));
		// Review failed: to the service detail in "fail" mode.
		user.setMerchantNo(merchantNo);
		user.setMerStatus("3");
		home = open(HomeActivity.class, null);
		assertEquals("进件失败，请重新修改资料!", dialogText(R.id.lib_dialog_message));
		dialogClick(R.id.lib_dialog_positive);
		assertEquals("fail", next(home, ServeDetailActivity.class).getStringExtra("tag"));
		// Pending: OK asks the stand-in again; once approved there, the buttons pass.
		user.setMerStatus("1");
		home = open(HomeActivity.class, null);
		// While the status is pending, a shop button shows the waiting dialog instead of opening
		// its screen.
		click(home, R.id.shop_bill_tv);
		assertEquals("您的进件资料还未审核通过，请等待", dialogText(R.id.lib_dialog_message));
		assertNull(shadowOf(home).getNextStartedActivity());
		// The server record changes before OK is pressed, so the check that OK triggers gets the
		// new status.
		server.merchant(merchantNo).put("merStatus", "4");
		dialogClick(R.id.lib_dialog_positive);
		// The check is asynchronous; the stored status becomes "4" only once its reply has
		// arrived.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "4".equals(UserData.getUserDataInSP().getMerStatus());
			}
		});
		// With the updated status, the same button now opens its screen.
		click(home, R.id.shop_bill_tv);
		next(home, RecordActivity.class);
	}

	@Test
	public void newsTabListsNoticesRefreshesLoadsMoreAndOpensLinks() throws Exception {
		// Twelve notices give a full first page of 10 rows and a second page of 2.
		notices(signedInMerchant(), 12);
		HomeActivity home = open(HomeActivity.class, null);
		click(home, R.id.tv_news);
		idle();
		Fragment news = tab(home, "shopping_fragment");
		ListView list = (ListView) news.getView().findViewById(R.id.listView);
		waitForRows(list, 10);
		// Row 0 holds notice 12, the newest by issued_time.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("通知12", ((TextView) newest.findViewById(R.id.message_key)).getText().toString());
		// The helper stores the content inside bold tags, but the row's text has none, so the
		// content is shown as markup rather than as raw text.
		assertEquals("内容12", ((TextView) newest.findViewById(R.id.tv_content)).getText().toString());
		PreferenceUtils.saveParam("core_url", "http://127.0.0.1:1/core2/"); // a load-more that can't reach the server
		((SwipeRefreshLayout.OnLoadListener) news).onLoad();
		// Waits for the network error toast from the load-more that could not reach the server.
		waitForToast(home.getString(R.string.network_err));
		PreferenceUtils.saveParam("core_url", server.coreUrl());
		list.setSelection(9); // the next load-more asks for page 2 again
		// The second page arrives: 10 + 2 = 12 rows.
		waitForRows(list, 12);
		// Pulled down at the top, the list starts again from the first page.
		list.setSelection(0);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) news.getView().findViewById(R.id.id_swipe_ly);
		// Turning the indicator on first lets the later assert show that the refresh turned it
		// off.
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) news).onRefresh();
		// The refresh replaces the rows with the first page alone, going from 12 back to 10.
		waitForRows(list, 10);
		assertFalse(swipe.isRefreshing());
		// Only the notice with a link offers it.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_next).getVisibility());
		// Clicking the link on notice 12's row opens the web screen with that notice's link and
		// title.
		assertTrue(newest.findViewById(R.id.tv_next).performClick());
		Intent web = next(home, WebViewActivity.class);
		assertEquals("http://example.com/n12", web.getStringExtra("url"));
		assertEquals("通知12", web.getStringExtra("title"));
		// Notice 11 has no content: its row shows none, not the text of the row its view came from.
		View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		// Notice 11 has empty content, so the reused view's text must be empty.
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void messageScreenPagesToTheEndAndStopsSpinningOnNetworkError() throws Exception {
		String merchantNo = signedInMerchant();
		notices(merchantNo, 12);
		MessageActivity messages = open(MessageActivity.class, null);
		ListView list = (ListView) messages.findViewById(R.id.listView);
		waitForRows(list, 10);
		// A load-more that can't reach the server, or that it refuses, is asked for again by the next one.
		PreferenceUtils.saveParam("core_url", "http://127.0.0.1:1/core2/");
		// Scrolling to the last of the 10 rows triggers the load-more.
		list.setSelection(9);
		waitForToast(messages.getString(R.string.network_err));
		PreferenceUtils.saveParam("core_url", server.coreUrl());
		// The server refuses the page for an unknown merchant number, and the app shows the
		// server's error text as a toast.
		UserData.getUserDataInSP().setMerchantNo("M0");
		messages.onLoad();
		waitForToast("商户不存在");
		UserData.getUserDataInSP().setMerchantNo(merchantNo);
		// With the right number back, the same second page is asked for and brings the list to 12
		// rows.
		messages.onLoad();
		waitForRows(list, 12);
		// Scrolling to the end once all 12 rows are loaded asks again and gets the last-page
		// toast.
		list.setSelection(11);
		waitForToast("已经是最后一页了");
		// A refresh that can't reach the server shows the error and stops the indicator.
		PreferenceUtils.saveParam("core_url", "http://127.0.0.1:1/core2/");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) messages.findViewById(R.id.refreshLayout);
		swipe.setRefreshing(true);
		// A refresh with no reachable server gives the error toast, turns the indicator off and
		// shows the empty-state image.
		messages.onRefresh();
		waitForToast(messages.getString(R.string.network_err));
		assertFalse(swipe.isRefreshing());
		assertEquals(View.VISIBLE, messages.findViewById(R.id.iv_nothing).getVisibility());
	}

	@Test
	public void aRefusedMessageQueryShowsTheStandInsReason() throws Exception {
		signedInMerchant();
		// Set before the screen opens, so its very first query is the one that gets refused.
		UserData.getUserDataInSP().setMerchantNo("M0");
		MessageActivity messages = open(MessageActivity.class, null);
		waitForToast("商户不存在");
		// With no rows loaded, the empty-state image stays visible.
		assertEquals(View.VISIBLE, messages.findViewById(R.id.iv_nothing).getVisibility());
	}

	@Test
	public void myTabShowsNameAndBalanceAndOpensItsRows() throws Exception {
		String merchantNo = signedInMerchant();
		// One settlement of 100.00 and one withdrawal of 30.50: the balance expected below is
		// 100.00 − 30.50 = 69.50.
		server.insert("settlements", "merchantNo", merchantNo, "id", server.nextId(), "out_amount", "100.00");
		server.insert("withdrawals", "merchantNo", merchantNo, "amount", "30.50");
		final HomeActivity home = open(HomeActivity.class, null);
		click(home, R.id.tv_my);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polled because the balance arrives asynchronously after the tab opens.
				return "￥69.50元".equals(text(home, R.id.tv_balance));
			}
		});
		assertEquals("测试商户", text(home, R.id.tv_merchant_name));
		// rows[i] and screens[i] are paired by index, as in the shop buttons test.
		int[] rows = {R.id.hv_receive_note, R.id.hv_receive_serve, R.id.hv_clerk_manage, R.id.hv_merchant_news,
				R.id.hv_help_center, R.id.hv_set, R.id.hv_more};
		Class<?>[] screens = {RecordActivity.class, ServeDetailActivity.class, ClerkManageActivity.class,
				MessageActivity.class, WebViewActivity.class, SetupActivity.class, MoreActivity.class};
		Intent[] opened = new Intent[rows.length];
		for (int i = 0; i < rows.length; i++) {
			click(home, rows[i]);
			opened[i] = next(home, screens[i]);
		}
		// The service row opens the service detail in "success" mode, the counterpart of the
		// gate's "fail" mode.
		assertEquals("success", opened[1].getStringExtra("tag"));
		assertEquals("帮助中心", opened[4].getStringExtra("title"));
		// The help center row and the banner link both point at the server's explanation page.
		assertEquals(server.coreUrl() + "explanation", opened[4].getStringExtra("url"));
	}

	/** Notices 1..n for the merchant, a minute apart; the newest (n) has a link, the one before it no content. */
	private static void notices(String merchantNo, int n) {
		// Notices are numbered from 1, so notice n is the newest and notice n-1 is the one with
		// empty content.
		for (int i = 1; i <= n; i++) {
			// issued_time is a fixed base plus i minutes of 60,000 ms each, so notice 12 lies
			// 720,000 ms past the base and is the newest.
			server.insert("notices", "merchantNo", merchantNo, "title", "通知" + i, "content", i == n - 1 ? "" : "<b>内容" + i + "</b>",
					"message_img", "", "link", i == n ? "http://example.com/n" + i : "", "issued_time", 1500000000000L + i * 60000L);
		}
	}

	/**
	 * Polls until the list has an adapter and exactly the given row count; a count that goes past
	 * the target never matches.
	 */
	private static void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is null until the first reply has been set on the list.
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	/** The banner carousels' threads still running. */
	private static int carousels() {
		// Counts threads rather than frames: the break stops at the first matching frame of each
		// stack.
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// startsWith also matches nested and anonymous classes of CustomDisplayView, whose
				// names extend its own name with $.
				if (frame.getClassName().startsWith(CustomDisplayView.class.getName())) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	private static void idle() {
		// Runs every task already queued on the main looper, such as fragment transactions and
		// posted UI updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Fragment tab(FragmentActivity home, String tag) {
		// A tab is found by the tag it was added with; the result is null if no fragment has that
		// tag.
		return home.getSupportFragmentManager().findFragmentByTag(tag);
	}
}
