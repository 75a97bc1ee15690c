/*
 * Drives the clerk screens under Robolectric against the shared BackendServer:
 * ClerkManageActivity's paged list with load-more, delete and store filter, ClerkModifyActivity
 * adding and editing clerks, and ClerkActivity, the screen a signed-in clerk sees, with its record
 * list, gather-code popup and QR pane. Data is seeded by inserting rows straight into the server's
 * stores, accounts and gatherCodes tables and through addTrade; the screens' lists are then read
 * back through rows, which renders every adapter row and joins its visible texts. Screens started
 * by a screen are built from the captured intent, and store picks are returned by feeding
 * StoreActivity's result back with receiveResult. Tests that swap an endpoint for a failing
 * handler put the saved one back in finally so later tests see the normal endpoint.
 */
package com.albeza.albeza_shop.clerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTestBase;
import com.albeza.albeza_shop.activity.ClerkActivity;
import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.ClerkModifyActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.StoreActivity;
import com.albeza.albeza_shop.model.ShareInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backendstub.BackendServer;
import cn.jpush.android.api.JPushInterface;

/** The clerk list, adding, editing and deleting clerks, and the clerk's own screen. */
public class ClerkJobsTest extends AppTestBase {

	/**
	 * The password-rule toast shared by the add and edit forms.
	 */
	private static final String PWD_RULE = "请输入4到20位登陆密码，需包含数字和字母";

	@Test
	public void clerkListLoadsMoreDeletesOnLongPressAndFiltersByStore() throws Exception {
		String merchantNo = signedInMerchant();
		String main = store(merchantNo, "总店"), branch = store(merchantNo, "分店");
		List<Map<String, Object>> clerks = new ArrayList<>();
		// Eleven clerks in the main store, so a first page of 10 leaves one for page 2.
		for (int i = 1; i <= 11; i++) {
			clerks.add(clerk(merchantNo, "店员" + i, main));
		}
		// One clerk in the branch, for the store filter later.
		Map<String, Object> other = clerk(merchantNo, "分店店员", branch);
		ClerkManageActivity screen = open(ClerkManageActivity.class, null);
		// With 12 clerks in all, the first page shows 10.
		waitFor(rowCount(screen, R.id.listView, 10));
		assertEquals("店员1 登录名:" + clerks.get(0).get("mobilephone"), rows(screen, R.id.listView).get(0));
		// Selecting the last row triggers the load of page 2, which brings the remaining 2.
		scrollToEnd(screen, R.id.listView);
		waitFor(rowCount(screen, R.id.listView, 12));

		ListView list = (ListView) screen.findViewById(R.id.listView);
		// Calls the long-press listener directly for position 4, the fifth clerk.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 4);
		// confirm checks the dialog's message and taps its positive button.
		confirm("是否删除收银员？");
		waitForToast("删除成功");
		assertNull(server.find("accounts", "user_id", clerks.get(4).get("user_id")));
		waitFor(rowCount(screen, R.id.listView, 11)); // from page 1 again (and on to page 2, as the list sits at its end)
		assertFalse(rows(screen, R.id.listView).toString().contains("店员5 "));

		click(screen, R.id.lrt_store);
		pickStore(screen, 2); // 全部, 总店, 分店
		// The chosen store's name shows on the filter row.
		assertEquals("分店", ((LeftRightText) screen.findViewById(R.id.lrt_store)).getRightText());
		// Filtered to the branch, only its one clerk is listed.
		waitFor(rowCount(screen, R.id.listView, 1));
		assertEquals("分店店员 登录名:" + other.get("mobilephone"), rows(screen, R.id.listView).get(0));
		shadowOf(list).performItemClick(0);
		Intent edit = waitForNext(screen);
		// Tapping a row opens the editor in mode 2 with the filtered store's name and id as
		// extras.
		assertEquals(2, edit.getIntExtra("clerk", 0));
		assertEquals("分店", edit.getStringExtra("name"));
		assertEquals(branch, edit.getStringExtra("id"));
	}

	@Test
	public void clerkListLoadMoreStopsOnAFailureHeaderAndRetriesAPageLostOnTheNetwork() throws Exception {
		String merchantNo = signedInMerchant();
		String main = store(merchantNo, "总店");
		// 21 clerks: pages of 10 give 10, 20, then 21 rows.
		for (int i = 1; i <= 21; i++) {
			clerk(merchantNo, "店员" + i, main);
		}
		// Saves the real handler before replacing it, so it can be put back.
		BackendServer.Endpoint clerks = server.endpoint("store/getStorAllInfo");
		try {
			ClerkManageActivity screen = open(ClerkManageActivity.class, null);
			waitFor(rowCount(screen, R.id.listView, 10));
			// A Refused error makes the server answer with a failure carrying this message, which
			// becomes the toast.
			server.on("store/getStorAllInfo", req -> {
				throw new BackendServer.Refused("系统繁忙");
			});
			scrollToEnd(screen, R.id.listView);
			waitForToast("系统繁忙");
			// The failure must also end the loading state of the layout.
			assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.refreshLayout)).isLoading());

			server.on("store/getStorAllInfo", clerks);
			// A fresh screen for the network-failure case.
			screen = open(ClerkManageActivity.class, null);
			waitFor(rowCount(screen, R.id.listView, 10));
			// Throwing IOException makes the request fail on the network, shown as network_err.
			server.on("store/getStorAllInfo", req -> {
				throw new IOException("down");
			});
			scrollToEnd(screen, R.id.listView);
			waitForToast(RuntimeEnvironment.getApplication().getString(R.string.network_err));
			server.on("store/getStorAllInfo", clerks);
			((SwipeRefreshLayout) screen.findViewById(R.id.refreshLayout)).setLoading(true); // the user pulls up again
			// Calls onLoad as a pull-up would, after setLoading(true).
			screen.onLoad();
			final ClerkManageActivity again = screen;
			// 20 rows or more shows page 2 was asked for again; page 3 would have added only one
			// row, to 11.
			waitFor(() -> rows(again, R.id.listView).size() >= 20); // page 2, not 3
		} finally {
			// Restores the real handler even when an assertion fails.
			server.on("store/getStorAllInfo", clerks);
		}
	}

	@Test
	public void addedClerkIsListedAndSignsIn() throws Exception {
		String merchantNo = signedInMerchant();
		String main = store(merchantNo, "总店");
		// Kept as a controller so the list can later be paused and resumed to reload.
		ActivityController<ClerkManageActivity> list = Robolectric.buildActivity(ClerkManageActivity.class).setup();
		click(list.get(), R.id.tv_right);
		// The title's right button opens ClerkModifyActivity, checked and built by next.
		ClerkModifyActivity add = next(list.get(), ClerkModifyActivity.class);
		String mobile = newMobile();
		type(add, R.id.et_clerk_name, "小王");
		type(add, R.id.et_clerk_phone, mobile);
		click(add, R.id.btn_clerk_sms_code);
		waitForToast("获取验证码成功");
		assertFalse(add.findViewById(R.id.btn_clerk_sms_code).isEnabled()); // counting down
		// The code the server recorded as sent to the new number.
		type(add, R.id.et_sms_code, server.smsCodes.get(mobile));
		type(add, R.id.et_pwd, "abc123");
		// The password field masks its text.
		assertTrue(((EditText) add.findViewById(R.id.et_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
		click(add, R.id.tv_store);
		// Row 0 is the only store, so rowCount's exact wait for one row holds.
		pickStore(add, 0);
		assertEquals("总店", text(add, R.id.tv_store));
		click(add, R.id.btn_confirm);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		Map<String, Object> clerk = server.find("accounts", "mobilephone", mobile);
		// manage "2" marks the account as a clerk; entity_id ties it to the merchant and shop_id
		// to the store.
		assertEquals(Arrays.asList("2", merchantNo, main, "小王", "abc123"), Arrays.asList(clerk.get("manage"),
				clerk.get("entity_id"), clerk.get("shop_id"), clerk.get("user_name"), clerk.get("password")));
		// Pausing and resuming reloads the list, which now shows the new clerk.
		list.pause().resume();
		waitFor(rowCount(list.get(), R.id.listView, 1));
		assertEquals("小王 登录名:" + mobile, rows(list.get(), R.id.listView).get(0));

		// The clerk signs in with that password, for the owner's merchant.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The permissions granted above keep LoginActivity from stopping to request them.
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.et_phone, mobile);
		type(login, R.id.et_pwd, "abc123");
		click(login, R.id.btn_login);
		assertEquals(HomeActivity.class.getName(), waitForNext(login).getComponent().getClassName());
		// Read from saved preferences, so this checks what the login persisted.
		assertEquals("2", UserData.getUserDataInSP().getManage());
		assertEquals(merchantNo, UserData.getUserDataInSP().getMerchantNo());
	}

	@Test
	public void editedClerkGetsNewPasswordAndStoreThenIsDeleted() throws Exception {
		String merchantNo = signedInMerchant();
		String main = store(merchantNo, "总店"), branch = store(merchantNo, "分店");
		Map<String, Object> clerk = clerk(merchantNo, "小李", main);
		ClerkManageActivity list = open(ClerkManageActivity.class, null);
		waitFor(rowCount(list, R.id.listView, 1));
		shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(0);
		Intent started = waitForNext(list);
		// Builds the editor from the captured intent, which carries the mode and the store name
		// and id.
		ClerkModifyActivity edit = Robolectric.buildActivity(ClerkModifyActivity.class, started).setup().get();
		assertEquals(clerk.get("mobilephone"), ((LeftRightText) edit.findViewById(R.id.lrt_phone)).getRightText());
		assertEquals("小李", ((LabelEditText) edit.findViewById(R.id.let_name)).getEditContent());
		assertEquals("总店", ((LeftRightText) edit.findViewById(R.id.lrt_store)).getRightText());
		((LabelEditText) edit.findViewById(R.id.let_pwd)).getEditText().setText("xyz789");
		// tv_arrow opens the store picker too.
		click(edit, R.id.tv_arrow);
		pickStore(edit, 1);
		assertEquals("分店", ((LeftRightText) edit.findViewById(R.id.lrt_store)).getRightText());
		click(edit, R.id.btn_confirm);
		waitForToast("修改成功");
		assertTrue(edit.isFinishing());
		// This is the map the server holds, so the edit shows in it directly.
		assertEquals(Arrays.asList("xyz789", branch, "分店"),
				Arrays.asList(clerk.get("password"), clerk.get("shop_id"), clerk.get("shop_name")));

		// A second editor from the same intent, for the delete.
		edit = Robolectric.buildActivity(ClerkModifyActivity.class, started).setup().get();
		// Picking a store first leaves the clerk id the delete sends.
		click(edit, R.id.lrt_store);
		pickStore(edit, 1);
		// In edit mode tv_right is the delete button.
		click(edit, R.id.tv_right);
		confirm("是否删除店员？");
		waitForToast("删除成功");
		assertTrue(edit.isFinishing());
		// The editor finishes with RESULT_OK after deleting.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertNull(server.find("accounts", "user_id", clerk.get("user_id")));
	}

	@Test
	public void clerkScreenShowsEachCodesRecordsAndSignsOut() throws Exception {
		String merchantNo = signedInMerchant();
		String main = store(merchantNo, "总店");
		String front = code(merchantNo, "前台", main), upstairs = code(merchantNo, "二楼", main);
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		noon.set(Calendar.SECOND, 0);
		// Trades at noon plus i minutes, so the newest is at 12:11 and the amounts total 1 + 2 + …
		// + 11 = 66.00.
		for (int i = 1; i <= 11; i++) {
			server.addTrade(merchantNo, i + ".00", "3", "gatherCode", front, "name", "前台", "trans_time", noon.getTimeInMillis() + i * 60000L);
		}
		// One trade on the second code, with no time given.
		server.addTrade(merchantNo, "8.80", "2", "gatherCode", upstairs, "name", "二楼");
		signInAsClerk(merchantNo, main);
		// The Test screen is expected to start ClerkActivity for this clerk; next checks and
		// builds it.
		Activity test = open(com.albeza.albeza_shop.activity.Test.class, null);
		ClerkActivity screen = next(test, ClerkActivity.class);
		waitFor(rowCount(screen, R.id.lv_record, 11)); // the day row, then the first page's 10 trades
		// Once the codes load, the title shows the first code's name.
		assertEquals("前台", title(screen));
		assertEquals("小王", text(screen, R.id.tv_clerk_name));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(noon.getTime());
		// The day row gives the day's count and sum: 11 trades, 66.00.
		assertEquals(today + " 共11笔 ￥66.00", rows(screen, R.id.lv_record).get(0));
		// Trades come newest first: the 11th, at 12:11:00, for 11.00.
		assertEquals("前台 " + today + " 12:11:00 ￥11.00", rows(screen, R.id.lv_record).get(1));
		scrollToEnd(screen, R.id.lv_record);
		waitFor(rowCount(screen, R.id.lv_record, 12));
		// Page 2 brings the oldest trade, 1.00.
		assertTrue(rows(screen, R.id.lv_record).get(11).endsWith(" ￥1.00"));

		ListView codes = popup(screen);
		assertEquals(Arrays.asList("前台", "二楼"), rows(codes));
		// Picking the second code retitles the screen and reloads its records: one day row and one
		// trade.
		codes.performItemClick(null, 1, 1);
		assertEquals("二楼", title(screen));
		waitFor(rowCount(screen, R.id.lv_record, 2));
		assertEquals(today + " 共1笔 ￥8.80", rows(screen, R.id.lv_record).get(0));
		assertTrue(rows(screen, R.id.lv_record).get(1).endsWith(" ￥8.80"));

		click(screen, R.id.tv_right);
		// Confirming sign-out starts LoginActivity, finishes the screen and clears the saved
		// merchant number.
		confirm("您确定要退出吗？");
		assertEquals(LoginActivity.class.getName(), waitForNext(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertTrue(TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo()));
	}

	@Test
	public void clerkRecordsLoadMoreAsksForAPageLostOnTheNetworkAgain() throws Exception {
		String merchantNo = signedInMerchant();
		String main = store(merchantNo, "总店");
		String front = code(merchantNo, "前台", main);
		for (int i = 1; i <= 11; i++) {
			// Page 1 shows the day row plus 10 trades, 11 rows; page 2 adds the last one.
			server.addTrade(merchantNo, i + ".00", "3", "gatherCode", front, "name", "前台");
		}
		signInAsClerk(merchantNo, main);
		ClerkActivity screen = open(ClerkActivity.class, null);
		waitFor(rowCount(screen, R.id.lv_record, 11));
		BackendServer.Endpoint records = server.endpoint("collectionRecord/selectCollectionRecordStore");
		// A network failure on the records endpoint for the load-more.
		server.on("collectionRecord/selectCollectionRecordStore", req -> {
			throw new IOException("down");
		});
		try {
			scrollToEnd(screen, R.id.lv_record);
			waitForToast(RuntimeEnvironment.getApplication().getString(R.string.network_err));
		} finally {
			server.on("collectionRecord/selectCollectionRecordStore", records);
		}
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.id_swipe_ly);
		// The listener sits in a private field of the layout; reflection reads it so its onLoad
		// can be called directly.
		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("loadListener"); // the screen's own
		listener.setAccessible(true);
		swipe.setLoading(true); // the user pulls up again
		((SwipeRefreshLayout.OnLoadListener) listener.get(swipe)).onLoad();
		waitFor(rowCount(screen, R.id.lv_record, 12)); // page 2, not 3
	}

	@Test
	public void clerkQrFollowsTheCodeTakesAnAmountSavesAndShares() throws Exception {
		String merchantNo = signedInMerchant();
		String main = store(merchantNo, "总店");
		String front = code(merchantNo, "前台", main), upstairs = code(merchantNo, "二楼", main);
		signInAsClerk(merchantNo, main);
		ClerkActivity screen = open(ClerkActivity.class, null);
		click(screen, R.id.btn_sweep_receive);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.scroll_sweep).getVisibility());
		// The QR holds the gather URL with this device's JPush registration id, then the selected
		// code and any amount.
		String base = ApiUtil.bky_gather_process_url + "?android_registerID=" + JPushInterface.getRegistrationID(screen);
		assertEquals(base + "&gatherCode=" + front, qrOf(screen));
		assertEquals(qrOf(screen), ShareInfo.getInstance().getShareurl()); // what the two shares hand over
		popup(screen).performItemClick(null, 1, 1);
		assertEquals(base + "&gatherCode=" + upstairs, qrOf(screen));
		assertEquals(qrOf(screen), ShareInfo.getInstance().getShareurl());

		// Zero is refused with the amount toast and the dialog stays open.
		setAmount(screen, "0");
		assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
		EditText money = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_wechat_money);
		money.setText("1.");
		// Deleting the 1 from "1." leaves ".", which the confirm must refuse too.
		money.getText().delete(0, 1); // a lone point is left
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat_money_confirm).performClick();
		assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
		money.setText("12.5");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat_money_confirm).performClick();
		// A valid amount closes the dialog, shows on the screen and is appended to the QR.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(text(screen, R.id.wechat_tv_money).contains("12.5"));
		assertEquals(base + "&gatherCode=" + upstairs + "&amount=12.5", qrOf(screen));

		// A customer scans it and pays; the record pane shows the trade.
		HttpURLConnection c = (HttpURLConnection) new URL(qrOf(screen).replace(ApiUtil.API_HOST_URL, server.coreUrl())).openConnection();
		try (InputStream in = c.getInputStream()) {
			// The 200 reply and the record pane below show the payment was taken as a trade.
			assertEquals(200, c.getResponseCode());
		}
		click(screen, R.id.btn_record);
		waitFor(rowCount(screen, R.id.lv_record, 2));
		assertTrue(rows(screen, R.id.lv_record).get(1).startsWith("二楼 "));
		// The amount 12.5 is shown with two decimals in the records.
		assertTrue(rows(screen, R.id.lv_record).get(1).endsWith(" ￥12.50"));

		click(screen, R.id.btn_sweep_receive);
		// An empty amount then cancel clears it: the label hides and the QR drops the amount part.
		setAmount(screen, "");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat_money_cancel).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.wechat_tv_money).getVisibility());
		assertEquals(base + "&gatherCode=" + upstairs, qrOf(screen));

		// Checks saving to the gallery and both share buttons.
		saveAndShareTheQr(screen);
	}

	@Test
	public void clerkWithoutGatherCodesHasNoQrToSave() throws Exception {
		String merchantNo = signedInMerchant();
		signInAsClerk(merchantNo, store(merchantNo, "总店"));
		ClerkActivity screen = open(ClerkActivity.class, null);
		click(screen, R.id.btn_sweep_receive);
		click(screen, R.id.wechat_ivew_save); // before the codes have come
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // and none came
		click(screen, R.id.wechat_ivew_save);
		// With no gather code there is no QR, so saving shows no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clerkFormChecksPhoneCodePasswordAndStore() throws Exception {
		String merchantNo = signedInMerchant();
		String main = store(merchantNo, "总店");
		ClerkModifyActivity add = open(ClerkModifyActivity.class, mode(1));
		String mobile = newMobile();
		type(add, R.id.et_clerk_phone, "12" + mobile.substring(2)); // the second digit must be 3 to 8
		click(add, R.id.btn_clerk_sms_code);
		// The local phone check refuses before sending and leaves the button enabled.
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(add.findViewById(R.id.btn_clerk_sms_code).isEnabled());
		// Each submit shows which check fires next: name, phone, code, password rule, the server's
		// code check, store, registered phone.
		submit(add, RuntimeEnvironment.getApplication().getString(R.string.input_clerk_name));
		type(add, R.id.et_clerk_name, "小王");
		submit(add, "请输入正确手机号");
		type(add, R.id.et_clerk_phone, mobile);
		submit(add, "请输入验证码");
		type(add, R.id.et_sms_code, "000000");
		// Too short, no digit, no letter, and an underscore.
		for (String pwd : new String[]{"abc", "abcdef", "123456", "abc_123"}) {
			type(add, R.id.et_pwd, pwd);
			submit(add, PWD_RULE);
		}
		type(add, R.id.et_pwd, "abc123");
		// All local checks pass, so the server's check of the code refuses it.
		submit(add, "验证码错误"); // refused by the stand-in
		// sendCode gives a valid code, so the next refusal is the missing store.
		type(add, R.id.et_sms_code, server.sendCode(mobile));
		submit(add, "请选择所属门店");
		// With the owner's own number the refusal is that the phone is already registered.
		type(add, R.id.et_clerk_phone, UserData.getUserDataInSP().getPhone());
		submit(add, "该手机号已注册");
		assertFalse(add.isFinishing());
		// Nothing was created for the new number.
		assertNull(server.find("accounts", "mobilephone", mobile));

		// The edit form masks the password and takes the same rule.
		Map<String, Object> clerk = clerk(merchantNo, "小李", main);
		// Mode 2 is the edit form; phone and name come as extras.
		Bundle extras = mode(2);
		extras.putString("phone", (String) clerk.get("mobilephone"));
		extras.putString("clerk_name", "小李");
		ClerkModifyActivity edit = open(ClerkModifyActivity.class, extras);
		EditText pwd = ((LabelEditText) edit.findViewById(R.id.let_pwd)).getEditText();
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		pwd.setText("123456");
		click(edit, R.id.btn_confirm);
		assertEquals(PWD_RULE, ShadowToast.getTextOfLatestToast());
		// The rule refusal leaves the server password unchanged.
		assertEquals("abc123", clerk.get("password"));
	}

	// ---- helpers ----

	private static String store(String merchantNo, String name) {
		// nextId gives the store a unique shop id.
		String id = server.nextId();
		server.insert("stores", "merchantNo", merchantNo, "shopId", id, "shopName", name);
		return id;
	}

	/** A clerk of the merchant's store, as add_clerk leaves it (password abc123). */
	private static Map<String, Object> clerk(String merchantNo, String name, String shopId) {
		// Looks the store up for its name, so shopId must name a store already inserted.
		return server.insert("accounts", "mobilephone", newMobile(), "password", "abc123", "user_id", server.nextId(), "user_name", name,
				"merchantName", "测试商户", "merStatus", "4", "entity_id", merchantNo, "manage", "2", "bp_type", "1", "payPwd", "",
				"shop_id", shopId, "shop_name", server.find("stores", "shopId", shopId).get("shopName"));
	}

	private static String code(String merchantNo, String name, String shopId) {
		// A "bky" prefix plus a unique id.
		String code = "bky" + server.nextId();
		server.insert("gatherCodes", "merchantNo", merchantNo, "gather_code", code, "gather_name", name, "sn", "SN" + code,
				"shop_id", shopId, "shop_name", server.find("stores", "shopId", shopId).get("shopName"), "status", "1");
		return code;
	}

	/** Signs in a new clerk 小王 of the merchant as LoginActivity leaves a clerk. */
	private static void signInAsClerk(String merchantNo, String shopId) {
		// Reads the owner's bpId before the user is replaced, so the clerk keeps it.
		String bpId = UserData.getUserDataInSP().getBkyBpid();
		Map<String, Object> clerk = clerk(merchantNo, "小王", shopId);
		UserData user = UserData.getInstance();
		user.setUserId((String) clerk.get("user_id"));
		user.setUserName("小王");
		user.setPhone((String) clerk.get("mobilephone"));
		// manage "2" marks a clerk, as the add test's login shows.
		user.setManage("2");
		user.setBkyBpid(bpId);
		user.saveUserInfo();
	}

	private static Bundle mode(int clerk) {
		Bundle b = new Bundle();
		b.putInt("clerk", clerk);
		return b;
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		Intent intent = waitForNext(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the store picker the screen just started, taps the row and hands its result back. */
	private static void pickStore(Activity from, int row) throws Exception {
		// The picker's intent must already have been started by the screen.
		Intent started = waitForNext(from);
		StoreActivity picker = Robolectric.buildActivity(StoreActivity.class, started).setup().get();
		// Waits for exactly row + 1 rows, so callers always pick the last row of the list.
		waitFor(rowCount(picker, R.id.listView, row + 1));
		shadowOf((ListView) picker.findViewById(R.id.listView)).performItemClick(row);
		// Robolectric does not route results by itself; receiveResult hands the picker's code and
		// intent to the caller's onActivityResult.
		shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Lets the caller run what its result handling posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void submit(Activity screen, String toast) throws Exception {
		// Reset first so a toast from an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		click(screen, R.id.btn_confirm);
		waitForToast(toast);
	}

	private static void confirm(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, ((TextView) dialog.findViewById(R.id.lib_dialog_message)).getText().toString());
		assertTrue(dialog.findViewById(R.id.lib_dialog_positive).performClick());
	}

	private static String title(Activity screen) {
		return text(screen, R.id.tv_title_center);
	}

	/** Taps the title and returns the list of its gather-code popup. */
	private static ListView popup(Activity screen) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !title(screen).equals("测试商户"); // the codes have come
			}
		});
		click(screen, R.id.tv_title_center);
		// The popup is found through the application shadow as the latest one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.lv_pop_list);
	}

	/** Opens the money dialog and types the amount; a non-empty amount is confirmed. */
	private static void setAmount(Activity screen, String amount) {
		click(screen, R.id.wechat_tv_set_amount);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_wechat_money)).setText(amount);
		// An empty amount leaves the dialog open so the caller can cancel it.
		if (!amount.isEmpty()) {
			dialog.findViewById(R.id.btn_wechat_money_confirm).performClick();
		}
	}


	private static void scrollToEnd(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		// Selecting the last row is what triggers load-more in these tests.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Callable<Boolean> rowCount(final Activity screen, final int listId, final int n) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// An exact count, so the wait keeps polling until timeout if more or fewer rows
				// arrive.
				return rows(screen, listId).size() == n;
			}
		};
	}

	private static List<String> rows(Activity screen, int listId) {
		return rows((ListView) screen.findViewById(listId));
	}

	/** Each row as shown: the non-empty texts of its visible text views, joined by spaces. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// Reads the adapter, not the on-screen children, so rows scrolled out of view are
		// included.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(list.getAdapter().getView(i, null, list), row);
			// trim drops the space texts puts before the first text.
			rows.add(row.toString().trim());
		}
		return rows;
	}

	private static void texts(View v, StringBuilder out) {
		// Hidden views and all their children add nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(' ').append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
