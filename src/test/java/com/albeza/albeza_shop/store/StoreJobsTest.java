/*
 * Drives the store screens and the cashier desk's gather-code screens against the server's
 * "stores" and "gatherCodes" tables, seeding rows with stores and code before a screen opens.
 * Screens a parent starts are not run by the system: next and pickStore read the intent the parent
 * started and build the child from it with Robolectric, and returnResult feeds the child's result
 * code and intent back to the parent and idles the main looper so the parent handles it. Lists are
 * read through rows, which renders each adapter row and joins its visible non-empty texts, and the
 * conditions built on it let asynchronous loads finish. The paged lists show ten rows on the first
 * page, so twelve seeded rows leave two for a load-more.
 */
package com.albeza.albeza_shop.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTestBase;
import com.albeza.albeza_shop.activity.ABBaseRefreshActivity;
import com.albeza.albeza_shop.activity.GatherCodeDetailActivity;
import com.albeza.albeza_shop.activity.GatherCodeManageActivity;
import com.albeza.albeza_shop.activity.GatherCodeModifyActivity;
import com.albeza.albeza_shop.activity.StoreActivity;
import com.albeza.albeza_shop.activity.StoreCodeActivity;
import com.albeza.albeza_shop.activity.StoreDataActivity;
import com.albeza.albeza_shop.activity.StoreManageActivity;
import com.albeza.albeza_shop.activity.StoreQueryActivity;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backendstub.BackendServer;

/** Stores, store data, and the cashier desk's gather codes, against the backend stand-in. */
public class StoreJobsTest extends AppTestBase {

	@Test
	public void storeListLoadsMoreAndAddsRenamesDeletes() throws Exception {
		String merchantNo = signedInMerchant();
		// Twelve stores: ten on the first page and two more after load-more.
		List<String> shopIds = stores(merchantNo, 12);
		ActivityController<StoreActivity> list = build(StoreActivity.class, extras("intent_flag", str(R.string.store)));
		waitForRows(list.get(), 10);
		scrollToEnd(list.get());
		waitForRows(list.get(), 12);
		// Row 11 is the twelfth store, so the second page was appended after the first rather than
		// replacing it.
		assertEquals("门店12", rows(list.get()).get(11));

		// On the plain store list tv_right opens the manage screen in add mode.
		click(list.get(), R.id.tv_right);
		StoreManageActivity add = next(list.get(), StoreManageActivity.class);
		assertEquals(str(R.string.store_add), text(add, R.id.tv_title_center));
		name(add, "新门店");
		click(add, R.id.btn_confirm);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		// Twelve seeded plus the one just added.
		assertEquals(13, server.where("stores", "merchantNo", merchantNo).size());

		// Row 0 opens the same manage screen in rename mode with the store's current name filled
		// in.
		tap(list.get(), 0);
		StoreManageActivity rename = next(list.get(), StoreManageActivity.class);
		assertEquals("门店01", ((LabelEditText) rename.findViewById(R.id.let_name)).getEditContent());
		name(rename, "旗舰店");
		click(rename, R.id.btn_confirm);
		waitForToast("修改成功");
		// The list is expected to reload on resume; the new name is waited for because the reload
		// is asynchronous.
		list.pause().resume();
		waitFor(rowIs(list.get(), 0, "旗舰店"));

		tap(list.get(), 0);
		StoreManageActivity delete = next(list.get(), StoreManageActivity.class);
		// In modify mode tv_right deletes the store once the confirm dialog is accepted.
		click(delete, R.id.tv_right);
		confirmDialog();
		waitForToast("删除成功");
		assertTrue(delete.isFinishing());
		// The first store's row is gone from the server's table.
		assertEquals(null, server.find("stores", "shopId", shopIds.get(0)));
		list.pause().resume();
		// After the reload, 门店02 moves up to row 0.
		waitFor(rowIs(list.get(), 0, "门店02"));
	}

	@Test
	public void failedLoadMoresStopTheIndicatorAndAskForTheSamePageAgain() throws Exception {
		String merchantNo = signedInMerchant();
		List<String> shopIds = stores(merchantNo, 12);
		// Twelve codes on the first store fill two pages of that store's code list, as the twelve
		// stores do for the store list.
		for (int i = 1; i <= 12; i++) {
			// nextId keeps each gather code unique.
			code(merchantNo, "bky" + server.nextId(), "码" + i, shopIds.get(0), "1");
		}
		// Each screen is paired with the endpoint its load-more calls; the store data screen pages
		// over the twelve stores.
		loadMoreFailsThenWorks(open(StoreActivity.class, extras("intent_flag", str(R.string.store))), "merchantShop/shopList");
		loadMoreFailsThenWorks(open(StoreCodeActivity.class, extras("id", shopIds.get(0))), "merchantShop/gatherCodeList");
		loadMoreFailsThenWorks(open(StoreDataActivity.class, null), "merchantShop/shopTransRecord");
	}

	@Test
	public void storeNamesAreCheckedBeforeAndAtTheServer() throws Exception {
		String merchantNo = signedInMerchant();
		String shopId = stores(merchantNo, 2).get(0);
		StoreManageActivity add = open(StoreManageActivity.class, extras("intent_flag", str(R.string.store_add)));
		// The delete button is hidden in add mode.
		assertEquals(View.GONE, add.findViewById(R.id.tv_right).getVisibility());
		// An empty name is refused first, then a name another store already has; the screen stays
		// open after both.
		click(add, R.id.btn_confirm);
		waitForToast("请输入门店名称后提交");
		name(add, "门店02");
		click(add, R.id.btn_confirm);
		waitForToast("门店名称已存在");
		assertTrue(!add.isFinishing());

		Bundle b = extras("intent_flag", str(R.string.store_modify));
		b.putString("id", shopId);
		b.putString("name", "门店01");
		StoreManageActivity modify = open(StoreManageActivity.class, b);
		// Confirming the unchanged current name is refused as well.
		click(modify, R.id.btn_confirm);
		waitForToast("请修改后提交");
		// Still two stores, so none of the refused attempts added one.
		assertEquals(2, server.where("stores", "merchantNo", merchantNo).size());
	}

	@Test
	public void storePickerReturnsTheTappedStoreWithOneAllRowOnTop() throws Exception {
		String merchantNo = signedInMerchant();
		List<String> shopIds = stores(merchantNo, 12);
		Bundle b = extras("intent_flag", str(R.string.pay_code));
		// tag true makes the list a picker with a 全部 row on top, so the first page of ten stores
		// shows 11 rows.
		b.putBoolean("tag", true);
		StoreActivity picker = open(StoreActivity.class, b);
		waitForRows(picker, 11);
		assertEquals("全部", rows(picker).get(0));
		assertEquals(View.GONE, picker.findViewById(R.id.tv_right).getVisibility());
		scrollToEnd(picker);
		waitForRows(picker, 13);
		// After load-more there are 13 rows and 全部 appears only once, so it is not added again
		// with the second page.
		assertEquals(1, Collections.frequency(rows(picker), "全部"));
		tap(picker, 0);
		// The 全部 row returns an empty id.
		assertPicked(picker, "", "全部");

		StoreActivity plain = open(StoreActivity.class, extras("intent_flag", str(R.string.cashier)));
		waitForRows(plain, 10);
		// Without the tag there is no 全部 row, so row 1 is the second store.
		tap(plain, 1);
		assertPicked(plain, shopIds.get(1), "门店02");
	}

	@Test
	public void storeCodePickerListsTheStoresCodesAndReturnsTheTappedOne() throws Exception {
		String merchantNo = signedInMerchant();
		List<String> shopIds = stores(merchantNo, 2);
		code(merchantNo, "bky1", "前台", shopIds.get(0), "1");
		code(merchantNo, "bky2", "旧码", shopIds.get(0), "2");
		code(merchantNo, "bky3", "二楼", shopIds.get(1), "1");
		code(merchantNo, "bky4", "后台", shopIds.get(0), "1");
		// Only the first store's codes with status 1 are listed, in insertion order: 旧码 has status
		// 2 and 二楼 belongs to the other store.
		StoreCodeActivity picker = open(StoreCodeActivity.class, extras("id", shopIds.get(0)));
		waitForRows(picker, 2);
		assertEquals(Arrays.asList("前台", "后台"), rows(picker));
		tap(picker, 1);
		// The returned id is the gather code, not the SN.
		assertPicked(picker, "bky4", "后台");
	}

	@Test
	public void storeDataShowsTodayThenTheChosenRange() throws Exception {
		String merchantNo = signedInMerchant();
		List<String> shopIds = stores(merchantNo, 3);
		server.addTrade(merchantNo, "10.00", "3", "shopId", shopIds.get(0));
		server.addTrade(merchantNo, "2.50", "2", "shopId", shopIds.get(0));
		server.addTrade(merchantNo, "5.00", "3", "shopId", shopIds.get(1));
		// A trade three days back is outside today's range; it only counts once the start date
		// moves back three days.
		server.addTrade(merchantNo, "7.00", "3", "shopId", shopIds.get(0)).put("trans_time", System.currentTimeMillis() - 3 * 86400000L);
		// A trade with no shop id belongs to no store's row and is left out of the total.
		server.addTrade(merchantNo, "99.00", "3");
		ActivityController<StoreDataActivity> data = build(StoreDataActivity.class, null);
		waitForRows(data.get(), 3);
		// Today: 10.00 + 2.50 = 12.50 in 2 trades for store 1, 5.00 for store 2, nothing for store
		// 3; the total is 17.50 over 3 trades.
		assertEquals(Arrays.asList("门店01 2笔 ¥ 12.50", "门店02 1笔 ¥ 5.00", "门店03 0笔 ¥ 0.00"), rows(data.get()));
		assertEquals("共3笔    ¥ 17.50", ((LeftRightText) data.get().findViewById(R.id.lrt_store_total)).getRightText());

		click(data.get(), R.id.tv_right);
		Intent started = waitForNext(data.get());
		StoreQueryActivity query = Robolectric.buildActivity(StoreQueryActivity.class, started).setup().get();
		// The query screen's start date defaults to today.
		assertEquals(day(0), text(query, R.id.tv_start_time));
		pickDate(query, R.id.tv_start_time, -3);
		click(query, R.id.btn_confirm);
		returnResult(data.get(), started, query);
		// Moving the start back three days adds the 7.00 trade: store 1 becomes 3 trades and
		// 19.50, the total 4 trades and 24.50.
		waitFor(rowIs(data.get(), 0, "门店01 3笔 ¥ 19.50"));
		assertEquals("共4笔    ¥ 24.50", ((LeftRightText) data.get().findViewById(R.id.lrt_store_total)).getRightText());

		// A start after the end is refused by the server.
		click(data.get(), R.id.tv_right);
		started = waitForNext(data.get());
		query = Robolectric.buildActivity(StoreQueryActivity.class, started).setup().get();
		// Tomorrow as the start while the end stays today.
		pickDate(query, R.id.tv_start_time, 1);
		click(query, R.id.btn_confirm);
		returnResult(data.get(), started, query);
		waitForToast("开始日期不能晚于结束日期");
	}

	@Test
	public void cashierDeskListsFiltersAndRetiresCodes() throws Exception {
		String merchantNo = signedInMerchant();
		List<String> shopIds = stores(merchantNo, 2);
		code(merchantNo, "bky1", "前台", shopIds.get(0), "1");
		code(merchantNo, "JH77", "聚合码", shopIds.get(0), "1");
		code(merchantNo, "bky2", "二楼", shopIds.get(1), "1");
		code(merchantNo, "bky3", "旧码", shopIds.get(0), "2");
		GatherCodeManageActivity desk = open(GatherCodeManageActivity.class, null);
		// Three rows: the status 1 codes of both stores, while the status 2 code is left out.
		waitForRows(desk, 3);

		click(desk, R.id.lrt_store);
		Intent started = waitForNext(desk);
		// The desk opens the store picker with the pay_code flag, the same flag that gives the
		// picker its 全部 row.
		assertEquals(str(R.string.pay_code), started.getStringExtra("intent_flag"));
		StoreActivity picker = Robolectric.buildActivity(StoreActivity.class, started).setup().get();
		// 全部 plus two stores, so row 1 is 门店01.
		waitForRows(picker, 3);
		tap(picker, 1);
		returnResult(desk, started, picker);
		// After picking 门店01 only that store's status 1 codes remain.
		waitFor(rowsAre(desk, "前台 SN号:SNbky1", "聚合码 SN号:SNJH77"));
		assertEquals("门店01", ((LeftRightText) desk.findViewById(R.id.lrt_store)).getRightText());

		TabLayout tabs = (TabLayout) desk.findViewById(R.id.tabLayout);
		// Tab 1 lists the status 2 code.
		tabs.getTabAt(1).select();
		waitFor(rowsAre(desk, "旧码 SN号:SNbky3"));
		tabs.getTabAt(0).select();
		waitFor(rowsAre(desk, "前台 SN号:SNbky1", "聚合码 SN号:SNJH77"));

		// Long-pressing row 1 (聚合码, code JH77) and confirming is refused with a toast; doing the
		// same on row 0 succeeds.
		longPress(desk, 1);
		confirmDialog();
		waitForToast("该收款码不可弃用");
		longPress(desk, 0);
		confirmDialog();
		waitForToast("弃用成功");
		waitFor(rowsAre(desk, "聚合码 SN号:SNJH77"));
		// Retiring sets the code's status to 2 on the server, so it moves to tab 1 next to 旧码.
		assertEquals("2", codeRow(merchantNo, "bky1").get("status"));
		tabs.getTabAt(1).select();
		waitFor(rowsAre(desk, "前台 SN号:SNbky1", "旧码 SN号:SNbky3"));
	}

	@Test
	public void codeDetailShowsTheQrAndSavesItToTheGalleryFolder() throws Exception {
		String merchantNo = signedInMerchant();
		List<String> shopIds = stores(merchantNo, 1);
		code(merchantNo, "bky1", "前台", shopIds.get(0), "1");
		GatherCodeManageActivity desk = open(GatherCodeManageActivity.class, null);
		waitForRows(desk, 1);
		tap(desk, 0);
		GatherCodeDetailActivity detail = next(desk, GatherCodeDetailActivity.class);
		assertEquals("前台", text(detail, R.id.tv_code_name));
		assertEquals("NO.SNbky1", text(detail, R.id.tv_code_no));
		// A drawable on the QR view means a code image was produced.
		assertNotNull(((ImageView) detail.findViewById(R.id.iv_qr_code)).getDrawable());

		// The folder under external storage where the image is saved.
		File folder = new File(Environment.getExternalStorageDirectory(), "albeza_shop_bky");
		click(detail, R.id.btn_save);
		waitForToast("保存成功");
		assertEquals(1, folder.listFiles().length);
		// The one saved file is a non-empty PNG.
		assertTrue(folder.listFiles()[0].getName().endsWith(".png") && folder.listFiles()[0].length() > 0);

		// Nothing can be written when a file stands where the folder should be.
		folder.listFiles()[0].delete();
		// With the file and folder removed, a plain file of the same name blocks the folder from
		// being created.
		folder.delete();
		assertTrue(folder.createNewFile());
		click(detail, R.id.btn_save);
		waitForToast("保存失败");
	}

	@Test
	public void addGatherCodeWithNameAndStore() throws Exception {
		String merchantNo = signedInMerchant();
		String shopId = stores(merchantNo, 1).get(0);
		ActivityController<GatherCodeManageActivity> desk = build(GatherCodeManageActivity.class, null);
		// On the desk tv_right starts the gather-code screen in add mode.
		click(desk.get(), R.id.tv_right);
		Intent started = waitForNext(desk.get());
		GatherCodeModifyActivity add = Robolectric.buildActivity(GatherCodeModifyActivity.class, started).setup().get();
		assertEquals(str(R.string.add_gather_code), text(add, R.id.tv_title_center));
		name(add, "收银台1");
		click(add, R.id.btn_confirm);
		// A name without a store is refused with the store hint.
		waitForToast(str(R.string.store_input_tips));

		// tv_arrow starts the store picker for the add screen.
		click(add, R.id.tv_arrow);
		pickStore(add, 0);
		// Row 0 gave 门店01, so this picker shows no 全部 row.
		assertEquals("门店01", ((LeftRightText) add.findViewById(R.id.lrt_store)).getRightText());
		click(add, R.id.btn_confirm);
		waitForToast("保存成功");
		assertTrue(add.isFinishing());
		// The new name is handed back to the desk in the result intent.
		assertEquals("收银台1", shadowOf(add).getResultIntent().getStringExtra("code_name"));
		// The merchant's only code, so index 0 is the new one; its sn comes from the server.
		Map<String, Object> code = server.where("gatherCodes", "merchantNo", merchantNo).get(0);
		assertEquals("收银台1", code.get("gather_name"));
		assertEquals(shopId, code.get("shop_id"));
		returnResult(desk.get(), started, add);
		// Resuming reloads the desk list, which now shows the new code and its server-made SN.
		desk.pause().resume();
		waitFor(rowsAre(desk.get(), "收银台1 SN号:" + code.get("sn")));
	}

	@Test
	public void editOrDeleteAGatherCodeFromItsDetail() throws Exception {
		String merchantNo = signedInMerchant();
		List<String> shopIds = stores(merchantNo, 2);
		code(merchantNo, "bky1", "前台", shopIds.get(0), "1");
		Bundle b = extras("code_no", "SNbky1");
		b.putString("code_id", "bky1");
		b.putString("code_name", "前台");
		b.putString("status", "正常");
		b.putString("name", "门店01");
		b.putString("id", shopIds.get(0));
		// The detail screen is opened directly with its code, name, status and store extras, not
		// from the desk.
		GatherCodeDetailActivity detail = open(GatherCodeDetailActivity.class, b);

		click(detail, R.id.btn_modify);
		Intent started = waitForNext(detail);
		GatherCodeModifyActivity edit = Robolectric.buildActivity(GatherCodeModifyActivity.class, started).setup().get();
		// The edit screen shows the SN and status it was handed.
		assertEquals("SNbky1", ((LeftRightText) edit.findViewById(R.id.lrt_number)).getRightText());
		assertEquals("正常", ((LeftRightText) edit.findViewById(R.id.lrt_status)).getRightText());
		name(edit, "收银台");
		click(edit, R.id.lrt_store);
		pickStore(edit, 1);
		click(edit, R.id.btn_confirm);
		waitForToast("保存成功");
		returnResult(detail, started, edit);
		// Once the edit result is handed back, the detail screen shows the new name.
		assertEquals("收银台", text(detail, R.id.tv_code_name));
		Map<String, Object> code = codeRow(merchantNo, "bky1");
		// The edit renamed the code and moved it to the second store, and the server stored that
		// store's name too.
		assertEquals(Arrays.asList("收银台", shopIds.get(1), "门店02"),
				Arrays.asList(code.get("gather_name"), code.get("shop_id"), code.get("shop_name")));

		click(detail, R.id.btn_modify);
		GatherCodeModifyActivity delete = next(detail, GatherCodeModifyActivity.class);
		// On the edit screen tv_right retires the code once the confirm dialog is accepted.
		click(delete, R.id.tv_right);
		confirmDialog();
		waitForToast("弃用成功");
		// Both the edit screen and the detail screen it came from finish.
		assertTrue(delete.isFinishing() && detail.isFinishing());
		assertEquals("2", code.get("status"));
	}

	// ---- helpers ----

	/** n stores 门店01.. for the merchant; returns their ids in order. */
	private static List<String> stores(String merchantNo, int n) {
		List<String> ids = new ArrayList<>();
		for (int i = 1; i <= n; i++) {
			ids.add(server.nextId());
			// %02d pads the number, so the stores are 门店01 to 门店12 and sort in order.
			server.insert("stores", "merchantNo", merchantNo, "shopId", ids.get(i - 1), "shopName", String.format("门店%02d", i));
		}
		return ids;
	}

	/**
	 * Inserts a gather code whose sn is "SN" plus the code and whose store name is taken from the
	 * store's row; the store must exist, as find returns null for a missing one and the get on it
	 * would throw.
	 */
	private static void code(String merchantNo, String gatherCode, String name, String shopId, String status) {
		server.insert("gatherCodes", "merchantNo", merchantNo, "gather_code", gatherCode, "gather_name", name, "sn", "SN" + gatherCode,
				"shop_id", shopId, "shop_name", server.find("stores", "shopId", shopId).get("shopName"), "status", status);
	}

	/**
	 * Linear scan of the merchant's codes; returns null when none has that gather code.
	 */
	private static Map<String, Object> codeRow(String merchantNo, String gatherCode) {
		for (Map<String, Object> row : server.where("gatherCodes", "merchantNo", merchantNo)) {
			if (gatherCode.equals(row.get("gather_code"))) {
				return row;
			}
		}
		return null;
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static Bundle extras(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return b;
	}

	/**
	 * Runs the screen through setup and returns the controller, so a test can later pause and
	 * resume it to make it reload.
	 */
	private static <T extends Activity> ActivityController<T> build(Class<T> screen, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The screen the activity starts next, built from the intent it started. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		Intent intent = waitForNext(from);
		// Fails if the parent started a different screen than the one expected.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Hands the finished child's result back to the parent that started it for a result. */
	private static void returnResult(Activity parent, Intent started, Activity child) {
		// Idling afterwards runs whatever the parent posts while it handles the result.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the store picker the screen just started, taps the row and hands its result back. */
	private static void pickStore(Activity from, int row) throws Exception {
		Intent started = waitForNext(from);
		StoreActivity picker = Robolectric.buildActivity(StoreActivity.class, started).setup().get();
		// At least rather than exactly row + 1, since the picker may also show a 全部 row or a
		// second page.
		waitFor(rowCountAtLeast(picker, row + 1));
		tap(picker, row);
		returnResult(from, started, picker);
	}

	private static void assertPicked(Activity picker, String id, String name) {
		// A pick means the picker finished with RESULT_OK and put the row's id and name in its
		// result.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(id, shadowOf(picker).getResultIntent().getStringExtra("id"));
		assertEquals(name, shadowOf(picker).getResultIntent().getStringExtra("name"));
	}

	private static void name(Activity screen, String text) {
		((LabelEditText) screen.findViewById(R.id.let_name)).getEditText().setText(text);
	}

	/**
	 * Acts on the most recent dialog, so it must be called right after the action that shows the
	 * confirm dialog.
	 */
	private static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// performClick returns true only when a click listener is set, so this also checks the
		// button has one.
		assertTrue(dialog.findViewById(R.id.lib_dialog_positive).performClick());
	}

	private static void tap(Activity screen, int row) {
		// The shadow's performItemClick goes through the list's item click listener with the row
		// as position.
		shadowOf((ListView) screen.findViewById(R.id.listView)).performItemClick(row);
	}

	private static void longPress(Activity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// Calls the long-click listener directly with a null view and the row as both position and
		// id, so the listener must not use the view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
	}

	/**
	 * Loads page 2 of 12 rows while the endpoint fails, on the network and then with a failure header: each
	 * time the indicator stops, and the next load-more brings page 2.
	 */
	private static void loadMoreFailsThenWorks(ABBaseRefreshActivity<?> screen, String path) throws Exception {
		// The layout's loading state is the load-more indicator checked after each failure.
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.refreshLayout);
		// The working handler is kept so finally can restore it even when an assertion fails.
		BackendServer.Endpoint normal = server.endpoint(path);
		waitForRows(screen, 10);
		try {
			// A handler that throws IOException leaves the app with a failed request, shown as the
			// network error toast.
			server.on(path, req -> {
				throw new IOException("down");
			});
			scrollToEnd(screen);
			waitForToast(str(R.string.network_err));
			assertFalse(swipe.isLoading());
			server.on(path, req -> {
				// Refused carries the message the screen is expected to show as its toast.
				throw new BackendServer.Refused("系统繁忙");
			});
			swipe.setLoading(true); // the user pulls up again
			// onLoad is called directly because the list is already at its end.
			screen.onLoad();
			waitForToast("系统繁忙");
			assertFalse(swipe.isLoading());
		} finally {
			server.on(path, normal);
		}
		// With the endpoint restored one more load brings the last two rows: 12 in all, so the
		// failed loads did not move the page number forward.
		swipe.setLoading(true);
		screen.onLoad();
		waitForRows(screen, 12);
	}

	private static void scrollToEnd(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// Selecting the last row and idling runs any load that reaching the end starts.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the date field through its picker to today plus the given days. */
	private static void pickDate(Activity screen, int id, int days) {
		// Clicking the field opens a date dialog whose first three NumberPickers this relies on
		// being year, month and day, in that order.
		click(screen, id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<View> pickers = new ArrayList<>();
		find(dialog.getWindow().getDecorView(), NumberPicker.class, pickers);
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over months and years, e.g. the last day of a month plus one gives
		// the first of the next; MONTH is zero-based, so 1 is added for the month picker.
		c.add(Calendar.DAY_OF_MONTH, days);
		((NumberPicker) pickers.get(0)).setValue(c.get(Calendar.YEAR));
		((NumberPicker) pickers.get(1)).setValue(c.get(Calendar.MONTH) + 1);
		((NumberPicker) pickers.get(2)).setValue(c.get(Calendar.DAY_OF_MONTH));
		List<View> buttons = new ArrayList<>();
		find(dialog.getWindow().getDecorView(), TextView.class, buttons);
		// Every text view reading 确定 is clicked, which is taken to be the dialog's confirm button.
		for (View v : buttons) {
			if ("确定".equals(((TextView) v).getText().toString())) {
				v.performClick();
			}
		}
		// The field must then show the date as day formats it.
		assertEquals(day(days), text(screen, id));
	}

	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Formats as yyyy-MM-dd, the form the date fields are compared with.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * Depth first with each parent before its children, so results follow layout order, which
	 * pickDate depends on.
	 */
	private static void find(View v, Class<?> type, List<View> out) {
		if (type.isInstance(v)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	/** Each list row as shown: the texts of its visible text views, joined by spaces. */
	private static List<String> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<View> texts = new ArrayList<>();
			// getView with a null convertView inflates a fresh row, so the result follows the
			// adapter's data rather than what is on screen.
			find(list.getAdapter().getView(i, null, list), TextView.class, texts);
			StringBuilder row = new StringBuilder();
			for (View t : texts) {
				String s = ((TextView) t).getText().toString();
				// Hidden and empty texts are skipped, so a row reads like 前台 SN号:SNbky1.
				if (t.getVisibility() == View.VISIBLE && !s.isEmpty()) {
					row.append(row.length() > 0 ? " " : "").append(s);
				}
			}
			rows.add(row.toString());
		}
		return rows;
	}

	private static void waitForRows(final Activity screen, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// An exact count, so a page that is still loading or one too many rows keeps it
				// false.
				return rows(screen).size() == n;
			}
		});
	}

	private static Callable<Boolean> rowCountAtLeast(final Activity screen, final int n) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(screen).size() >= n;
			}
		};
	}

	private static Callable<Boolean> rowIs(final Activity screen, final int i, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The size check comes first so get cannot go out of range while rows are still
				// loading.
				return rows(screen).size() > i && rows(screen).get(i).equals(text);
			}
		};
	}

	private static Callable<Boolean> rowsAre(final Activity screen, final String... texts) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Order and count must match exactly.
				return rows(screen).equals(Arrays.asList(texts));
			}
		};
	}
}
