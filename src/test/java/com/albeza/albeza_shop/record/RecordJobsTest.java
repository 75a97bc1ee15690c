/*
 * Robolectric tests that seed trades and settlements on the fake `server` from `AppTestBase`, open
 * the records, filter, detail, receipt and statistics screens, and check what they draw. Each test
 * signs in a merchant, inserts rows, opens a screen, then polls with `rows` until a tab's list
 * holds an exact row count, with day headers counted as rows. Rows and detail screens are read
 * back as joined text by `row`, `collect` and `keyValues`. Screens the app starts are caught as
 * intents and built by hand. `openFilter` stores the request intent that `confirm` later replays,
 * so each `confirm` must follow an `openFilter`.
 */
package com.albeza.albeza_shop.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTestBase;
import com.albeza.albeza_shop.activity.DZDetailActivity;
import com.albeza.albeza_shop.activity.DataStatActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.RecordDateActivity;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.activity.StoreActivity;
import com.albeza.albeza_shop.activity.StoreCodeActivity;
import com.albeza.albeza_shop.activity.TXRecordDateActivity;
import com.albeza.albeza_shop.activity.TicketActivity;
import com.albeza.albeza_shop.model.RecordDetailInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Trade and settlement records, the record filter, receipts and statistics. */
public class RecordJobsTest extends AppTestBase {
	/**
	 * One day in milliseconds, 86,400,000; it is used to seed trades on earlier days.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * Taken once per test instance, so seeded times and expected day headers all come from the
	 * same instant.
	 */
	private final long now = System.currentTimeMillis();
	/**
	 * The request intent from the latest openFilter; confirm passes it back as the request the
	 * filter's result answers.
	 */
	private Intent filterRequest;

	@Test
	public void tradesListByDayAndOpenTheirDetail() throws Exception {
		String m = signedInMerchant();
		// The map returned for the trade holds the values the server generated, such as
		// trans_time, nonce_str and order_no, which the assertions below read.
		Map<String, Object> wx = server.addTrade(m, "12.5", "3", "trans_remark", "午餐");
		server.addTrade(m, "3", "2", "trans_time", now - 1);
		server.addTrade(m, "20", "1", "trans_time", now - DAY);
		server.addTrade(m, "99", "3", "trans_time", now - 10 * DAY); // older than the week first shown
		RecordActivity screen = open(RecordActivity.class, null);
		// Five rows: today's header and two trades, then yesterday's header and one trade; the
		// ten-day-old trade is not loaded.
		ListView list = rows(screen, 0, 5);
		// The header counts today's trades and sums them: 12.5 + 3 = 15.50 over 2 trades.
		assertEquals(day(now) + "|共2笔  ￥15.50", row(list, 0));
		String time = TimeUtil.longToString((Long) wx.get("trans_time"), "yyyy-MM-dd HH:mm:ss");
		assertEquals("微信收款|" + time + "|￥12.50|确认码：" + wx.get("nonce_str"), row(list, 1));
		assertTrue(row(list, 2).startsWith("支付宝收款|") && row(list, 2).contains("|￥3.00|"));
		assertEquals(day(now - DAY) + "|共1笔  ￥20.00", row(list, 3));

		RecordDetailActivity detail = openRow(screen, list, 1, RecordDetailActivity.class);
		assertEquals("微信收款", text(detail, R.id.tv_money));
		assertEquals("￥12.5元", text(detail, R.id.tv_fee));
		assertEquals("测试商户", text(detail, R.id.tv_customer));
		assertEquals(Arrays.asList("收款金额: 12.5", "交易状态: 支付成功", "确认码: " + wx.get("nonce_str"), "收款对象: 微信收款",
				"交易类型: 收款码-微信", "交易时间: " + time, "订单号: " + wx.get("order_no"),
				"备注： 午餐"), keyValues(detail, R.id.record_detail_content));
		// The receipt button stays hidden for this trade, while cardPaymentOpensItsReceipt shows
		// it for a card trade.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_get_ticket).getVisibility());
	}

	@Test
	public void pullUpLoadsTheNextPageUnderTheSameDayAndPullDownStartsOver() throws Exception {
		String m = signedInMerchant();
		// Twelve trades and twelve settlements, each 1 ms apart, so all fall under today's header.
		for (int i = 0; i < 12; i++) {
			server.addTrade(m, "1", "3", "trans_time", now - i);
			server.insert("settlements", "merchantNo", m, "id", server.nextId(), "pay_method", "3", "settle_type", "3",
					"create_time", now - i, "amount", "2.00", "fee_amount", "0.50", "out_amount", "1.50");
		}
		RecordActivity screen = open(RecordActivity.class, null);
		// Eleven rows are one header plus ten records, so the first page holds ten.
		ListView trades = rows(screen, 0, 11);
		pullUp(screen, 0);
		// Thirteen rows after the pull-up: the last two records are appended under the existing
		// header, with no second header for the same day.
		rows(screen, 0, 13);
		// The header now covers all twelve trades: 12 × 1.00 = 12.00.
		assertEquals(day(now) + "|共12笔  ￥12.00", row(trades, 0));
		assertEquals(2, trades.getAdapter().getItemViewType(12));
		pullDown(screen, 0);
		// A pull-down reloads from the first page instead of appending, so the count drops back to
		// 11.
		rows(screen, 0, 11); // page 1 again, under its day's header
		assertEquals(day(now) + "|共12笔  ￥12.00", row(trades, 0));

		((ViewGroup) screen.findViewById(R.id.books_tabs)).getChildAt(1).performClick();
		ListView settled = rows(screen, 1, 11);
		// Nothing listens on port 1 of the loopback address, so this load fails and the network
		// error toast appears.
		PreferenceUtils.saveParam("core_url", "http://127.0.0.1:1/core2/"); // a pull-up that can't reach the server
		pullUp(screen, 1);
		waitForToast(screen.getString(R.string.network_err));
		// Restoring the server address lets the retry below succeed.
		PreferenceUtils.saveParam("core_url", server.coreUrl());
		SwipeRefreshLayout swipe = pullUp(screen, 1);
		rows(screen, 1, 13);
		// The settlement header sums out_amount, not amount: 12 × 1.50 = 18.00.
		assertEquals(day(now) + "|到账总额￥18.00", row(settled, 0));
		// The loading flag that pullUp set is cleared once the page has arrived.
		assertFalse(swipe.isLoading());
		pullDown(screen, 1);
		rows(screen, 1, 11);
		assertEquals(day(now) + "|到账总额￥18.00", row(settled, 0));
	}

	@Test
	public void filterNarrowsTheListAndClearAllResetsIt() throws Exception {
		String m = signedInMerchant();
		// Four trades; only the 8.00 one matches WeChat, today, store S1 and code G1: 9 has G2, 7
		// is Alipay and 6 is from yesterday.
		server.addTrade(m, "8", "3", "shopId", "S1", "gatherCode", "G1");
		server.addTrade(m, "9", "3", "shopId", "S1", "gatherCode", "G2", "trans_time", now - 1);
		server.addTrade(m, "7", "2", "shopId", "S1", "gatherCode", "G1", "trans_time", now - 2);
		server.addTrade(m, "6", "3", "shopId", "S1", "gatherCode", "G1", "trans_time", now - DAY);
		RecordActivity screen = open(RecordActivity.class, null);
		ListView list = rows(screen, 0, 6);

		RecordDateActivity filter = openFilter(screen);
		click(filter, R.id.tv_wechat);
		click(filter, R.id.tv_today);
		pick(filter, R.id.tv_store, StoreActivity.class, "一号店", "S1");
		// Before a code is picked, the code field reads "全部".
		assertEquals("全部", text(filter, R.id.tv_code));
		Intent codes = pick(filter, R.id.tv_code, StoreCodeActivity.class, "收银台1", "G1");
		// The code picker is asked with the chosen store's id under "id".
		assertEquals("S1", codes.getStringExtra("id"));
		confirm(screen, filter);
		rows(screen, 0, 2);
		assertTrue(row(list, 1).contains("|￥8.00|"));

		filter = openFilter(screen);
		click(filter, R.id.tv_alipay);
		click(filter, R.id.tv_yesterday);
		pick(filter, R.id.tv_store, StoreActivity.class, "一号店", "S1");
		type(filter, R.id.tv_start_time, "2020-01-01 00:00");
		// Clear all undoes the pay type, the day, the store and the typed start time.
		click(filter, R.id.btn_clear_all);
		assertFalse(filter.findViewById(R.id.tv_alipay).isSelected() || filter.findViewById(R.id.tv_yesterday).isSelected());
		assertEquals("", text(filter, R.id.tv_store));
		// After clearing, the start time shows today at 00:00 rather than staying empty.
		assertEquals(day(now) + " 00:00", text(filter, R.id.tv_start_time));
		Intent result = confirm(screen, filter);
		// Concatenation yields "" only if both extras are empty strings; a null would add the text
		// "null".
		assertEquals("", result.getStringExtra("pay_source") + result.getStringExtra("pay_time"));
		assertNull(result.getStringExtra("id"));
		// Four rows are today's header plus today's three trades; yesterday's trade drops out
		// because the cleared start time is today at 00:00.
		rows(screen, 0, 4); // today's three trades

		// The settlement filter screen is opened directly, with no caller waiting for its result.
		TXRecordDateActivity tx = open(TXRecordDateActivity.class, null);
		click(tx, R.id.tv_tx_succeed);
		type(tx, R.id.tv_start_time, "2020-01-01 00:00");
		click(tx, R.id.btn_clear_all);
		assertFalse(tx.findViewById(R.id.tv_tx_succeed).isSelected());
		click(tx, R.id.btn_confirm);
		Intent txResult = shadowOf(tx).getResultIntent();
		// After clearing, the status is empty and both dates are "0".
		assertEquals("|0|0", txResult.getStringExtra("status") + "|" + txResult.getStringExtra("startDate") + "|"
				+ txResult.getStringExtra("endDate"));
	}

	@Test
	public void aRecreatedScreenHandsTheFilterToTheTabItShows() throws Exception {
		String m = signedInMerchant();
		server.addTrade(m, "8", "3");
		server.addTrade(m, "7", "2", "trans_time", now - 1);
		settlement(m, "1", now, "100.00", "2.00", "98.00");
		// recreate() destroys and rebuilds the activity, as a rotation would; the test then checks
		// that the filter still reaches the tab's restored fragment.
		RecordActivity screen = Robolectric.buildActivity(RecordActivity.class).setup().recreate().get();
		rows(screen, 0, 3);
		RecordDateActivity filter = openFilter(screen);
		click(filter, R.id.tv_wechat);
		confirm(screen, filter);
		assertTrue(row(rows(screen, 0, 2), 1).contains("|￥8.00|"));
		((ViewGroup) screen.findViewById(R.id.books_tabs)).getChildAt(1).performClick();
		// The one settlement (pay_method "3", shown as WeChat) passes the WeChat filter: its
		// header plus one row.
		rows(screen, 1, 2);
	}

	@Test
	public void todayYesterdayAndCustomTimesPickTheirDays() throws Exception {
		String m = signedInMerchant();
		server.addTrade(m, "5", "3");
		server.addTrade(m, "4", "3", "trans_time", now - DAY);
		server.addTrade(m, "3", "3", "trans_time", now - 3 * DAY);
		RecordActivity screen = open(RecordActivity.class, null);
		// Six rows: three day headers, each with one trade; the three-day-old trade is inside the
		// first range shown.
		ListView list = rows(screen, 0, 6);

		RecordDateActivity filter = openFilter(screen);
		click(filter, R.id.tv_yesterday);
		confirm(screen, filter);
		rows(screen, 0, 2);
		assertEquals(day(now - DAY) + "|共1笔  ￥4.00", row(list, 0));

		filter = openFilter(screen);
		click(filter, R.id.tv_today);
		confirm(screen, filter);
		rows(screen, 0, 2);
		assertEquals(day(now) + "|共1笔  ￥5.00", row(list, 0));

		filter = openFilter(screen);
		// This range runs from the start of three days ago to the end of yesterday, so today's
		// trade is excluded.
		type(filter, R.id.tv_start_time, day(now - 3 * DAY) + " 00:00");
		type(filter, R.id.tv_end_time, day(now - DAY) + " 23:59");
		confirm(screen, filter);
		rows(screen, 0, 4);
		// Newest day first: yesterday's header and trade take rows 0 and 1, so the older day's
		// header is row 2.
		assertEquals(day(now - 3 * DAY) + "|共1笔  ￥3.00", row(list, 2));
	}

	@Test
	public void cardPaymentOpensItsReceipt() throws Exception {
		String m = signedInMerchant();
		// Pay type "1" is a card trade, shown below as "刷卡收款".
		Map<String, Object> card = server.addTrade(m, "20", "1");
		RecordActivity screen = open(RecordActivity.class, null);
		ListView list = rows(screen, 0, 2);
		RecordDetailActivity detail = openRow(screen, list, 1, RecordDetailActivity.class);
		click(detail, R.id.btn_get_ticket);
		Intent next = waitForNext(detail);
		assertEquals(TicketActivity.class.getName(), next.getComponent().getClassName());
		// The ticket screen is built from the intent the detail screen sent, so it reads the trade
		// from that intent's extras.
		TicketActivity ticket = Robolectric.buildActivity(TicketActivity.class, next).setup().get();
		assertEquals("刷卡收款", text(ticket, R.id.tv_method));
		assertEquals("￥20元", text(ticket, R.id.tv_money));
		assertTrue(keyValues(ticket, R.id.ticket_content).contains("订单号: " + card.get("order_no")));
	}

	@Test
	public void aTradeDetailPassesBetweenScreensWithItsBody() throws Exception {
		RecordDetailInfo info = new Gson().fromJson("{\"header\":{\"succeed\":true},\"body\":{\"order_no\":\"T1\"}}", RecordDetailInfo.class);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(info); // as a serializable extra is written
		Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The nested body survives the round trip, so a detail passed as an extra keeps its order
		// number.
		assertEquals("T1", ((RecordDetailInfo) back).getBody().getOrder_no());
	}

	@Test
	public void settlementsListByDayAndOpenTheirDetail() throws Exception {
		String m = signedInMerchant();
		// Settle types "1", "3" and "2" are shown below as T0到账, T1到账 and 手工提现.
		settlement(m, "1", now, "100.00", "2.00", "98.00");
		settlement(m, "3", now - 1, "50.00", "0.50", "49.50");
		settlement(m, "2", now - DAY, "10.00", "0.00", "10.00");
		RecordActivity screen = open(RecordActivity.class, null);
		((ViewGroup) screen.findViewById(R.id.books_tabs)).getChildAt(1).performClick();
		// The filter button is hidden while the settlements tab is showing.
		assertEquals(View.GONE, screen.findViewById(R.id.tv_right).getVisibility());
		ListView list = rows(screen, 1, 5);
		// Settlement times are shown to the minute, while trade times are shown to the second.
		String time = TimeUtil.longToString(now, "yyyy-MM-dd HH:mm");
		// Today's settlement header sums out_amount: 98.00 + 49.50 = 147.50.
		assertEquals(day(now) + "|到账总额￥147.50", row(list, 0));
		assertEquals("T0到账|" + time + "|￥98.00|已划款", row(list, 1));
		assertTrue(row(list, 2).startsWith("T1到账|"));
		assertEquals(day(now - DAY) + "|到账总额￥10.00", row(list, 3));
		assertTrue(row(list, 4).startsWith("手工提现|"));

		DZDetailActivity detail = openRow(screen, list, 1, DZDetailActivity.class);
		assertEquals(time, text(detail, R.id.tv_date));
		assertEquals("￥98.00", text(detail, R.id.tv_amount));
		assertEquals("手续费:2.00", text(detail, R.id.tv_fee));
		assertEquals(Arrays.asList("结算卡号: 6222****5678", "发卡机构: 中国工商银行", "结算订单: JS" + m, "到账时间: " + time,
				"结算方式: T0到账", "结算状态: 已到账", "支付方式 微信", "出款金额 100.00", "到账手续费 2.00", "实际到账 98.00"),
				keyValues(detail, R.id.record_detail_content));
	}

	@Test
	public void statisticsShowTotalsAndChartsOfTheSignedInMerchant() throws Exception {
		String m = signedInMerchant();
		// A trade of 12,000 is large enough to be shown in units of ten thousand.
		server.addTrade(m, "12000", "2");
		server.addTrade(m, "5", "3");
		server.addTrade(m, "2.5", "3", "trans_time", now - DAY);
		server.addTrade(m, "20", "1", "trans_time", now - DAY); // card: no pie slice
		final DataStatActivity screen = open(DataStatActivity.class, null);
		// The charts are filled after the response arrives, so the test waits until the pie chart
		// has data.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((PieChart) screen.findViewById(R.id.pie_chart)).getData() != null;
			}
		});
		// The count includes the card trade, so four trades are counted; 1.20万元 is the total in
		// units of 10,000 to two decimals.
		assertEquals("1.20万元", ((LeftRightText) screen.findViewById(R.id.lrt_amount_receive)).getRightText());
		assertEquals("4次", ((LeftRightText) screen.findViewById(R.id.lrt_number_receive)).getRightText());
		PieChart pie = (PieChart) screen.findViewById(R.id.pie_chart);
		// Two slices with labels for 12000 (1.20万元) and 5 + 2.5 = 7.50元; the card trade gets no
		// slice.
		assertEquals(Arrays.asList("1.20万元", "7.50元"), pie.getData().getXVals());
		// Amounts in 元, each at the index of its label.
		assertEquals("[12000.0@0, 7.5@1]", values(pie.getData().getDataSet().getYVals()));
		BarChart bar = (BarChart) screen.findViewById(R.id.bar_char);
		// Bar labels drop the "yyyy-" prefix, leaving MM-dd, with yesterday first.
		assertEquals(Arrays.asList(day(now - DAY).substring(5), day(now).substring(5)), bar.getData().getXVals());
		// Yesterday's bar, 22.5 = 2.5 + 20, includes the card trade.
		assertEquals("[22.5@0, 12000.0@1]", values(bar.getData().getDataSet().getYVals()));
	}

	@Test
	public void refusedRequestsShowTheirMessage() throws Exception {
		// With no one signed in, the server refuses and its message is shown as a toast.
		open(RecordActivity.class, null); // nobody signed in: no merchant number
		waitForToast("商户不存在");

		String m = signedInMerchant();
		Map<String, Object> gone = settlement(m, "1", now, "100.00", "2.00", "98.00");
		RecordActivity screen = open(RecordActivity.class, null);
		((ViewGroup) screen.findViewById(R.id.books_tabs)).getChildAt(1).performClick();
		ListView list = rows(screen, 1, 2);
		// Removing the row after it is listed makes the detail request fail.
		server.table("settlements").remove(gone);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		waitForToast("结算记录不存在");
		// On a refused detail request, only the toast appears and no screen is started.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/**
	 * Inserts a settlement paid by WeChat (pay_method "3") with a fixed card, bank, status and an
	 * order number of "JS" plus the merchant number; type is its settle_type.
	 */
	private Map<String, Object> settlement(String m, String type, long time, String amount, String fee, String out) {
		return server.insert("settlements", "merchantNo", m, "id", server.nextId(), "pay_method", "3", "settle_type", type,
				"create_time", time, "amount", amount, "fee_amount", fee, "out_amount", out, "in_acc_no", "6222****5678",
				"bank_name", "中国工商银行", "order_no", "JS" + m, "settle_status", "已到账");
	}

	/**
	 * The calendar day as the headers show it; tests take substring(5) of it to get chart labels.
	 */
	private static String day(long time) {
		return TimeUtil.longToString(time, "yyyy-MM-dd");
	}

	/**
	 * Tab 0 holds trades and tab 1 settlements; instantiateItem returns the fragment the pager
	 * already holds for that position.
	 */
	private static Fragment tab(RecordActivity screen, int tab) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.books_pager);
		return (Fragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, tab);
	}

	/** Waits for the tab's list to hold n rows and returns it. */
	private static ListView rows(final RecordActivity screen, final int tab, final int n) throws Exception {
		// The fragment's view may still be null while the screen is being built, and the count
		// must equal n exactly, so a list that is too long also keeps waiting.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = tab(screen, tab).getView();
				return v != null && ((ListView) v.findViewById(R.id.listView)).getAdapter().getCount() == n;
			}
		});
		// The list is looked up again after the wait, since the earlier lookup happened inside the
		// poll.
		return (ListView) tab(screen, tab).getView().findViewById(R.id.listView);
	}

	/** What the list widget does when the list is pulled up past its end. */
	private static SwipeRefreshLayout pullUp(RecordActivity screen, int tab) {
		Fragment f = tab(screen, tab);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) f.getView().findViewById(R.id.id_swipe_ly);
		// The flag is set first, as the widget would set it, before the fragment's onLoad is
		// called; the fragment must implement OnLoadListener.
		swipe.setLoading(true);
		((SwipeRefreshLayout.OnLoadListener) f).onLoad();
		return swipe;
	}

	/** What the list widget does when the list is pulled down at its top. */
	private static void pullDown(RecordActivity screen, int tab) {
		Fragment f = tab(screen, tab);
		((SwipeRefreshLayout) f.getView().findViewById(R.id.id_swipe_ly)).setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
	}

	/** The visible texts of a row as the list draws it, joined by "|". */
	private static String row(ListView list, int position) {
		List<String> texts = new ArrayList<>();
		// Passing a null convertView inflates a fresh row, so the texts come from the adapter's
		// data and not from a recycled view.
		collect(list.getAdapter().getView(position, null, list), texts);
		return android.text.TextUtils.join("|", texts);
	}

	private static void collect(View v, List<String> texts) {
		// Hidden or gone views are skipped along with their children, so hidden fields never
		// appear in row strings.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// TextView is tested before ViewGroup, so a TextView's text is recorded and the walk
			// does not look inside it.
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** The KeyValueView rows of a detail screen as "key value". */
	private static List<String> keyValues(Activity screen, int container) {
		ViewGroup content = (ViewGroup) screen.findViewById(container);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < content.getChildCount(); i++) {
			View kv = content.getChildAt(i);
			// Each child must contain tv_key and tv_value; key and value are joined by one space,
			// so a key ending in ":" reads "key: value".
			rows.add(((TextView) kv.findViewById(R.id.tv_key)).getText() + " " + ((TextView) kv.findViewById(R.id.tv_value)).getText());
		}
		return rows;
	}

	private static String values(List<? extends Entry> entries) {
		List<String> values = new ArrayList<>();
		for (Entry e : entries) {
			// Each entry reads as value@xIndex, for example "7.5@1".
			values.add(e.getVal() + "@" + e.getXIndex());
		}
		return values.toString();
	}

	private static <T extends Activity> T openRow(RecordActivity screen, ListView list, int position, Class<T> next) throws Exception {
		// The position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent intent = waitForNext(screen);
		// The started screen's class is checked before it is built from the intent.
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	private RecordDateActivity openFilter(RecordActivity screen) throws Exception {
		// tv_right is the filter button on the records screen.
		click(screen, R.id.tv_right);
		filterRequest = waitForNext(screen);
		return Robolectric.buildActivity(RecordDateActivity.class, filterRequest).setup().get();
	}

	/** Confirms the filter and hands its result back to the records screen, as Android would. */
	private Intent confirm(RecordActivity screen, RecordDateActivity filter) {
		click(filter, R.id.btn_confirm);
		// The filter must finish with RESULT_OK, otherwise no result is handed back.
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		Intent result = shadowOf(filter).getResultIntent();
		// Delivers the result to the records screen's onActivityResult as the answer to
		// filterRequest.
		shadowOf(screen).receiveResult(filterRequest, Activity.RESULT_OK, result);
		return result;
	}

	/** Taps a picker field and answers for the picker screen with the chosen name and id. */
	private static Intent pick(RecordDateActivity filter, int field, Class<?> picker, String name, String id) throws Exception {
		click(filter, field);
		Intent request = waitForNext(filter);
		assertEquals(picker.getName(), request.getComponent().getClassName());
		// Answers for the picker screen with "name" and "id" extras, as a real pick would.
		shadowOf(filter).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("name", name).putExtra("id", id));
		// The field then shows the picked name.
		assertEquals(name, text(filter, field));
		return request;
	}
}
