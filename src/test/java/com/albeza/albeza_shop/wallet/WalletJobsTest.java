/*
 * Drives the wallet screens in Robolectric against the test server. merchantWithBalance signs in a
 * merchant and stores one settlement row whose amount the screens then show as the balance.
 * Robolectric only records startActivity, so each test reads the next Intent with waitForNext and
 * builds that activity itself. Data loads asynchronously, so the waitFor conditions from count,
 * shows and loadedTX hold each step until the screen has filled in. The helpers at the end read
 * values back from LeftRightText views and list rows.
 */
package com.albeza.albeza_shop.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTestBase;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.SetPayPwd1Activity;
import com.albeza.albeza_shop.activity.TXActivity;
import com.albeza.albeza_shop.activity.TXDetailsActivity;
import com.albeza.albeza_shop.activity.TXRecordActivity;
import com.albeza.albeza_shop.activity.TXRecordDateActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The wallet balance, withdrawing with the pay password, and the withdrawal records. */
public class WalletJobsTest extends AppTestBase {

	@Test
	public void walletShowsBalanceAndOpensWithdrawal() throws Exception {
		// An empty pay password; this test only needs the balance.
		merchantWithBalance("500.00", "");
		HomeActivity home = open(HomeActivity.class, null);
		click(home, R.id.tv_my);
		// Runs the main-looper tasks queued by the tab switch before the balance row is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(home, R.id.rl_balance);
		Intent opened = waitForNext(home);
		assertEquals(WalletActivity.class.getName(), opened.getComponent().getClassName());
		final Activity wallet = Robolectric.buildActivity(WalletActivity.class, opened).setup().get();
		// The balance arrives from the server after setup, so the test waits for the text rather
		// than reading it at once.
		waitFor(shows(wallet, R.id.tv_balance, "500.00元"));
		click(wallet, R.id.hv_tixian);
		assertEquals(TXActivity.class.getName(), waitForNext(wallet).getComponent().getClassName());
	}

	@Test
	public void withdrawWithPayPassword() throws Exception {
		String no = merchantWithBalance("500.00", "123456");
		final TXActivity tx = loadedTX();
		// The net amount is the balance minus the fee: 500.00 − 2.50 = 497.50.
		assertEquals("500.00", text(tx, R.id.tv_balance));
		assertEquals("中国工商银行 (5678)", right(tx, R.id.lrt_bank_name));
		assertEquals("2.50元", right(tx, R.id.lrt_rate));
		assertEquals("497.50元", right(tx, R.id.lrt_account_sum));

		// The pay-password popup opens asynchronously, so the test waits until Robolectric has
		// recorded a popup window.
		click(tx, R.id.btn_tixian);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
			}
		});
		final View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup shows the gross amount, not the net amount.
		assertEquals("500.00元", ((TextView) popup.findViewById(R.id.tv_money)).getText().toString());
		typePayPwd(popup, "111111");
		waitForToast("支付密码错误");
		// A wrong password records no withdrawal on the server.
		assertTrue(server.where("withdrawals", "merchantNo", no).isEmpty());

		typePayPwd(popup, "123456");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return popup.findViewById(R.id.ll_succeed).getVisibility() == View.VISIBLE;
			}
		});
		// After success, the screen opens the withdrawal records and then finishes itself.
		assertEquals(TXRecordActivity.class.getName(), waitForNext(tx).getComponent().getClassName());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tx.isFinishing();
			}
		});
		Map<String, Object> w = server.where("withdrawals", "merchantNo", no).get(0);
		// The stored row carries the gross amount, the fee, the net amount, the in-progress status
		// and the card number, and the balance drops to zero.
		assertEquals("500.00 2.50 497.50 提现中 6222020012345678", w.get("amount") + " " + w.get("fee_amount") + " "
				+ w.get("out_amount") + " " + w.get("settle_status") + " " + w.get("in_acc_no"));
		assertEquals("0.00", server.balance(no).toPlainString());
	}

	@Test
	public void withoutPayPasswordOffersToSetOne() throws Exception {
		merchantWithBalance("500.00", "");
		TXActivity tx = loadedTX();
		click(tx, R.id.btn_tixian);
		// Without a pay password, the click shows a dialog instead of the popup, and its positive
		// button leads to setting a password.
		ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_positive).performClick();
		assertEquals(SetPayPwd1Activity.class.getName(), waitForNext(tx).getComponent().getClassName());
	}

	@Test
	public void withdrawalRecordsListLoadMoreAndDetail() throws Exception {
		String no = merchantWithBalance("0.00", "");
		long now = System.currentTimeMillis();
		// Twelve withdrawals of 1.00 to 12.00; each one is a minute older than the one before, and
		// only the newest has failed.
		for (int i = 0; i < 12; i++) {
			withdrawal(no, (i + 1) + ".00", i == 0 ? "提现失败" : "提现成功", now - i * 60000L);
		}
		final TXRecordActivity records = open(TXRecordActivity.class, null);
		final ListView list = (ListView) records.findViewById(R.id.listView);
		// The first page holds ten rows, newest first, so rows 0 to 9 are 1.00 to 10.00.
		waitFor(count(list, 10));
		assertEquals("1.00 提现失败", rowText(list, 0));
		assertEquals("10.00 提现成功", rowText(list, 9));

		// A load-more that can't reach the server stops the indicator; the next one asks for the same page.
		PreferenceUtils.saveParam("core_url", "http://127.0.0.1:1/core2/");
		// Selecting the last row triggers load-more against the unreachable address set just
		// above.
		list.setSelection(9);
		waitForToast(records.getString(R.string.network_err));
		assertFalse(((SwipeRefreshLayout) records.findViewById(R.id.refreshLayout)).isLoading());
		PreferenceUtils.saveParam("core_url", server.coreUrl());
		// The server refuses an unknown merchant number, and its message is shown as a toast.
		UserData.getUserDataInSP().setMerchantNo("M0"); // and one the server refuses
		records.onLoad();
		waitForToast("商户不存在");
		UserData.getUserDataInSP().setMerchantNo(no);
		records.onLoad();
		// Exactly 12 rows means the second page, holding 11.00 and 12.00, was appended once the
		// merchant was valid again.
		waitFor(count(list, 12));

		// Row 0 is the failed 1.00 withdrawal.
		list.performItemClick(null, 0, 0);
		Intent next = waitForNext(records);
		final TXDetailsActivity detail = Robolectric.buildActivity(TXDetailsActivity.class, next).setup().get();
		final LinearLayout rows = (LinearLayout) detail.findViewById(R.id.record_detail_content);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The detail screen adds eight rows; the test reads the values of the first seven.
				return rows.getChildCount() == 8;
			}
		});
		List<String> values = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			values.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_value)).getText().toString());
		}
		// 0.99 is 1.00 minus the 0.01 fee that withdrawal() stores.
		assertEquals("[" + next.getStringExtra("settleOrder") + ", 1.00, 0.01, 0.99, 提现失败, 已冲正, 6222020012345678]",
				values.toString());
	}

	@Test
	public void withdrawalRecordsFilterByStatusAndTime() throws Exception {
		String no = merchantWithBalance("0.00", "");
		withdrawal(no, "1.00", "提现成功", stamp("2024-05-01 10:00"));
		withdrawal(no, "2.00", "提现中", stamp("2024-05-02 10:00"));
		withdrawal(no, "3.00", "提现成功", stamp("2024-05-03 10:00"));
		TXRecordActivity records = open(TXRecordActivity.class, null);
		ListView list = (ListView) records.findViewById(R.id.listView);
		waitFor(count(list, 3));

		// The filter screen opens from the right-hand text of the title bar.
		records.findViewById(R.id.titleBar).findViewById(R.id.tv_right).performClick();
		Intent next = waitForNext(records);
		assertEquals(TXRecordDateActivity.class.getName(), next.getComponent().getClassName());
		TXRecordDateActivity filter = Robolectric.buildActivity(TXRecordDateActivity.class, next).setup().get();
		click(filter, R.id.tv_tx_succeed);
		type(filter, R.id.tv_start_time, "2024-05-02 00:00");
		type(filter, R.id.tv_end_time, "2024-05-01 00:00");
		click(filter, R.id.btn_confirm);
		// A start time after the end time is refused with a toast, and the filter stays open.
		assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
		assertFalse(filter.isFinishing());

		type(filter, R.id.tv_end_time, "2024-05-31 00:00");
		click(filter, R.id.btn_confirm);
		assertTrue(filter.isFinishing());
		// Robolectric does not deliver results by itself, so the filter's result Intent is handed
		// back to the records screen here.
		shadowOf(records).receiveResult(next, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		waitFor(count(list, 1));
		// Only 3.00 is left: 1.00 falls before the start time, and 2.00 is still in progress
		// rather than succeeded.
		assertEquals("3.00 提现成功", rowText(list, 0));
	}

	/** The fee RateUtils computes for each rate type, and the net amount below it. */
	@Test
	public void feeOfEachRateType() throws Exception {
		String no = merchantWithBalance("200.00", "123456");
		// Each row holds the rate type, the expected fee, the expected net amount, and then
		// key/value pairs for serviceRate. On 200.00: type 1 charges a fixed 2; type 2 charges
		// 0.6% = 1.20; type 3 gives 0.1% = 0.20, raised to the safeLine 1, or 10% = 20, capped at
		// 5; type 4 adds 0.1% to a fixed 1; type 5 takes the ladder rate 0.003 for 100 to 300 =
		// 0.60; type 9 gives zeros.
		String[][] rates = {
				{"1", "2.00元", "198.00元", "singleNumAmount", "2"},
				{"2", "1.20元", "198.80元", "rate", "0.6"},
				{"3", "1.00元", "199.00元", "rate", "0.1", "capping", "5", "safeLine", "1"},
				{"3", "5.00元", "195.00元", "rate", "10", "capping", "5", "safeLine", "1"},
				{"4", "1.20元", "198.80元", "rate", "0.1", "singleNumAmount", "1"},
				{"5", "0.60元", "199.40元", "ladder1Max", "100", "ladder1Rate", "0.001", "ladder2Max", "300",
						"ladder2Rate", "0.003", "ladder3Max", "500", "ladder3Rate", "0.005", "ladder4Max", "900", "ladder4Rate", "0.007"},
				{"9", "0.00元", "0.00元"},
		};
		for (String[] r : rates) {
			Map<String, Object> rate = new LinkedHashMap<>();
			rate.put("rateType", r[0]);
			// Pairs start at index 3 and step by two.
			for (int i = 3; i < r.length; i += 2) {
				rate.put(r[i], r[i + 1]);
			}
			server.merchant(no).put("serviceRate", rate);
			// Each pass opens a new screen, so the rate just replaced is the one loaded.
			TXActivity tx = loadedTX();
			// The rate type is the assertion message, so a failure names the row.
			assertEquals(r[0], r[1] + " " + r[2], right(tx, R.id.lrt_rate) + " " + right(tx, R.id.lrt_account_sum));
		}
	}

	@Test
	public void withdrawalRefusals() throws Exception {
		// A fee above the amount is refused before anything is sent.
		String no = merchantWithBalance("1.00", "123456");
		Map<String, Object> rate = new LinkedHashMap<>();
		rate.put("rateType", "1");
		rate.put("singleNumAmount", "3");
		server.merchant(no).put("serviceRate", rate);
		TXActivity tx = loadedTX();
		// The fixed fee of 3 on a balance of 1.00 gives a net amount of −2.00.
		assertEquals("-2.00元", right(tx, R.id.lrt_account_sum));
		click(tx, R.id.btn_tixian);
		// The toast is read without waiting because the click shows it at once.
		assertEquals("提现金额小于手续费", ShadowToast.getTextOfLatestToast());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// No pay-password popup may open.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		// Nothing to withdraw: the stand-in refuses the amount and its errMsg is shown.
		merchantWithBalance("0.00", "123456");
		tx = loadedTX();
		click(tx, R.id.btn_tixian);
		waitForToast("提现金额必须大于0");
	}

	private static String merchantWithBalance(String amount, String payPwd) {
		String no = signedInMerchant();
		server.merchant(no).put("payPwd", payPwd);
		// The fee is 0.00, so out_amount equals amount.
		server.insert("settlements", "merchantNo", no, "id", server.nextId(), "pay_method", "3", "settle_type", "1",
				"create_time", System.currentTimeMillis(), "amount", amount, "fee_amount", "0.00", "out_amount", amount);
		return no;
	}

	private static void withdrawal(String no, String amount, String status, long time) {
		// settle_order is stored as a number, so nextId must parse as an int. out_amount is
		// computed with BigDecimal, so 1.00 − 0.01 gives exactly 0.99.
		server.insert("withdrawals", "merchantNo", no, "settle_order", Integer.parseInt(server.nextId()), "amount", amount,
				"fee_amount", "0.01", "out_amount", new java.math.BigDecimal(amount).subtract(new java.math.BigDecimal("0.01")).toPlainString(),
				"settle_status", status, "correction", "已冲正", "in_acc_no", "6222020012345678", "create_time", time);
	}

	private static TXActivity loadedTX() throws Exception {
		final TXActivity tx = open(TXActivity.class, null);
		// The net amount is filled in only after the rate has loaded, so an empty text means the
		// screen is not ready.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !right(tx, R.id.lrt_account_sum).isEmpty();
			}
		});
		return tx;
	}

	private static void typePayPwd(View popup, String psw) {
		// The whole password is written as text into the last child of the password grid.
		ViewGroup grid = (ViewGroup) popup.findViewById(R.id.pswView);
		((TextView) grid.getChildAt(grid.getChildCount() - 1)).setText(psw);
	}

	private static String right(Activity screen, int id) {
		return ((LeftRightText) screen.findViewById(id)).getRightText();
	}

	private static String rowText(ListView list, int position) {
		// The row is built from the adapter without a recycled view, so rows that are scrolled off
		// screen can be read too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_item_record_amount)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_item_record_type)).getText();
	}

	private static long stamp(String time) throws Exception {
		// Parsed in the default time zone, the same zone the filter screen's text is typed in.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
	}

	private static Callable<Boolean> count(final ListView list, final int n) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == n;
			}
		};
	}

	private static Callable<Boolean> shows(final Activity screen, final int id, final String value) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return value.equals(text(screen, id));
			}
		};
	}
}
