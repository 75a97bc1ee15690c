/*
 * Tests the merchant collection screens in Robolectric against the in-process `server` from the
 * base class. Helpers seed merchants and gather codes into server tables, then open activities. A
 * customer payment is simulated by calling the gatherProcess endpoint and replaying each push
 * stored for this device as a JPush broadcast. `waitFor` polls conditions. State shared across
 * these steps includes the server tables, the `ShareInfo` singleton, the static player in
 * `SoundUtils`, and the latest dialog, popup and toast seen by Robolectric. `merchantWithDevice`
 * has to run before a screen opens, so that pushes are stored under this device's registration ID.
 */
package com.albeza.albeza_shop.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTestBase;
import com.albeza.albeza_shop.activity.CodeModelActivity;
import com.albeza.albeza_shop.activity.InputMoneyActivity;
import com.albeza.albeza_shop.activity.ReceivedResultActivity;
import com.albeza.albeza_shop.activity.RemarkActivity;
import com.albeza.albeza_shop.activity.ScanReceiveActivity;
import com.albeza.albeza_shop.activity.WechatDebitActivity;
import com.albeza.albeza_shop.activity.WeiXinCollectionActivity;
import com.albeza.albeza_shop.activity.WxPayResultActivity;
import com.albeza.albeza_shop.model.ShareInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.SoundUtils;
import com.albeza.albeza_shop_hnyhf.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

/** Collecting payments (payment-code mode, QR collection, amount entry, scan to receive). */
public class CollectJobsTest extends AppTestBase {

	@Test
	public void paymentCodeModeListsPushedPaymentsNewestFirstWithSound() throws Exception {
		String merchantNo = merchantWithDevice();
		// The first code inserted is the one `firstCodeOf` returns, so payments to it and to
		// `upstairs` can be told apart later.
		gatherCode(merchantNo, "G" + server.nextId(), "前台");
		String upstairs = gatherCode(merchantNo, "G" + server.nextId(), "二楼");
		// Every data source reports a 500 ms duration, so the one-second idle after the first
		// payment lets that sound end before the second one starts.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
		// The controller is kept so that the screen can be paused, stopped and destroyed at the
		// end, which is what switches the push type back.
		ActivityController<CodeModelActivity> controller = Robolectric.buildActivity(CodeModelActivity.class).setup();
		CodeModelActivity screen = controller.get();
		// Paying before the account shows pushType "2" would race with the screen's own setup on
		// opening.
		waitFor(pushType("2"));
		ListView list = (ListView) screen.findViewById(R.id.listView);

		pay(firstCodeOf(merchantNo), "12.5");
		assertEquals("12.50元", row(list, 0, R.id.tv_item_record_amount));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sound plays to its end
		pay(upstairs, "3");
		// Two rows, with the later payment at row 0: the list puts the newest first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("二楼", row(list, 0, R.id.tv_item_record_name));
		assertEquals("3.00元", row(list, 0, R.id.tv_item_record_amount));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());

		// The title's popup lists the gather codes; picking one shows only its payments from then on.
		final TextView title = (TextView) screen.findViewById(R.id.tv_title_center);
		// The click is retried inside the poll because `popupList` returns null until a popup is
		// actually showing.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				title.performClick();
				return popupList() != null;
			}
		});
		ListView codes = popupList();
		assertEquals("二楼", ((TextView) codes.getAdapter().getView(1, null, codes).findViewById(R.id.tv)).getText().toString());
		// Choosing the second entry empties the list; afterwards the 8.00 paid to the first code
		// is filtered out, and only the 9.90 paid to `upstairs` shows.
		codes.performItemClick(null, 1, 1);
		assertEquals("二楼", title.getText().toString());
		assertEquals(0, list.getAdapter().getCount());
		pay(firstCodeOf(merchantNo), "8");
		pay(upstairs, "9.9");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("9.90元", row(list, 0, R.id.tv_item_record_amount));

		controller.pause().stop().destroy();
		// After the screen is destroyed, the account's pushType goes back to "1".
		waitFor(pushType("1"));
	}

	@Test
	public void paymentCodeModeListsPaymentsWithVoiceOffAndForAnUnnamedCode() throws Exception {
		String merchantNo = merchantWithDevice();
		gatherCode(merchantNo, "G" + server.nextId(), "前台");
		String unnamed = "G" + server.nextId();
		// No gather_name is inserted, so the popup has only the sn to label this code with.
		server.insert("gatherCodes", "merchantNo", merchantNo, "gather_code", unnamed, "sn", "SN" + unnamed, "status", "1");
		CodeModelActivity screen = open(CodeModelActivity.class, null);
		waitFor(pushType("2"));
		ListView list = (ListView) screen.findViewById(R.id.listView);
		click(screen, R.id.iv_voice); // voice off
		pay(firstCodeOf(merchantNo), "5");
		assertEquals(1, list.getAdapter().getCount());

		waitFor(() -> {
			click(screen, R.id.tv_title_center);
			return popupList() != null;
		});
		popupList().performItemClick(null, 1, 1); // labelled SN..., as it has no name
		pay(unnamed, "6");
		// Still one row after two payments: switching to the unnamed code dropped the earlier 5.00
		// row.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("6.00元", row(list, 0, R.id.tv_item_record_amount));
	}

	@Test
	public void qrCollectionShowsTheCodeWithAndWithoutAmountSavesAndShares() throws Exception {
		String merchantNo = merchantWithDevice();
		String code = gatherCode(merchantNo, "G" + server.nextId(), "前台");
		final WechatDebitActivity screen = open(WechatDebitActivity.class, null);
		// The registration ID is part of the QR link and is also the key used to count pushes at
		// the end.
		String regId = JPushInterface.getRegistrationID(screen);
		// Expected content: the gather process URL, then "?android_registerID=" with this device's
		// ID, then "&gatherCode=" with the code.
		assertEquals(ApiUtil.bky_gather_process_url + "?android_registerID=" + regId + "&gatherCode=" + code, qrOf(screen));
		assertEquals(qrOf(screen), ShareInfo.getInstance().getShareurl()); // the link the share buttons hand over

		// A zero amount is refused with a toast and the dialog stays open, so the same dialog
		// takes the corrected amount below.
		setAmount(screen, "0");
		assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_wechat_money)).setText("25.8");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat_money_confirm).performClick();
		// A valid amount closes the dialog, shows the money label and appends "&amount=25.8" to
		// the QR link.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.wechat_tv_money).getVisibility());
		assertTrue(text(screen, R.id.wechat_tv_money).contains("25.8"));
		String qr = qrOf(screen);
		assertTrue(qr, qr.endsWith("&gatherCode=" + code + "&amount=25.8"));

		// The customer scans it and pays: the merchant gets the trade and a push.
		get(qr.replace(ApiUtil.API_HOST_URL, server.coreUrl()));
		Map<String, Object> trade = server.where("trades", "merchantNo", merchantNo).get(0);
		// The stored amount is formatted with two decimals, so "25.8" becomes "25.80".
		assertEquals("25.80", trade.get("trans_amount"));
		assertEquals(code, trade.get("gatherCode"));
		assertEquals(1, server.where("pushes", "registrationId", regId).size());

		// An empty amount leaves the dialog open without confirming; cancel then clears the amount
		// from the label, the QR link and the share link.
		setAmount(screen, "");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat_money_cancel).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.wechat_tv_money).getVisibility());
		assertFalse(qrOf(screen).contains("amount="));
		assertEquals(qrOf(screen), ShareInfo.getInstance().getShareurl());

		saveAndShareTheQr(screen);
	}

	@Test
	public void qrCollectionWithoutGatherCodesSavesNothing() throws Exception {
		merchantWithDevice();
		WechatDebitActivity screen = open(WechatDebitActivity.class, null);
		// The test waits for the loading dialog to close. A null latest toast afterwards means
		// pressing save showed no message at all.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // no codes came
		click(screen, R.id.wechat_ivew_save);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void finishedPaymentBroadcastOpensTheResult() throws Exception {
		merchantWithDevice();
		// With `orderNo` and `amount` extras, the screen shows that fixed amount.
		Bundle order = new Bundle();
		order.putString("orderNo", "W1");
		order.putString("amount", "30.00");
		WechatDebitActivity screen = open(WechatDebitActivity.class, order);
		assertTrue(text(screen, R.id.wechat_tv_money).contains("30.00"));
		// The result screen shows the `amountK` and `codeK` extras of this local broadcast, as the
		// asserts below check.
		Intent paid = new Intent("com.albeza.albeza_shop.WxPayResultActivity");
		paid.putExtra("amountK", "30.00");
		paid.putExtra("codeK", "886622");
		LocalBroadcastManager.getInstance(screen).sendBroadcast(paid);
		Intent next = waitForNext(screen);
		assertEquals(WxPayResultActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// The result screen is built from the intent the debit screen started, so it receives that
		// intent's extras.
		Activity result = Robolectric.buildActivity(WxPayResultActivity.class, next).setup().get();
		assertEquals("30.00元", text(result, R.id.tv_price));
		assertEquals("886622", text(result, R.id.tv_result_code));
		click(result, R.id.btn_next);
		assertTrue(result.isFinishing());
	}

	@Test
	public void amountEntryBuildsTheSumTakesARemarkAndGoesToScan() throws Exception {
		InputMoneyActivity screen = open(InputMoneyActivity.class, null);
		// The total is 12.5 + 3×2 = 18.50. `tv_result` shows it with a currency sign;
		// `tv_real_pay` shows it without one.
		keys(screen, "12.5+3x2");
		assertEquals("12.5+3x2", text(screen, R.id.tv_expression));
		assertEquals("￥18.50", text(screen, R.id.tv_result));
		assertEquals("18.50", text(screen, R.id.tv_real_pay));

		click(screen, R.id.tv_remark);
		Intent toRemark = waitForNext(screen);
		RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, toRemark).setup().get();
		// Saving an empty remark is refused with a toast and the screen stays open.
		remark.findViewById(R.id.tv_right).performClick();
		assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
		type(remark, R.id.et_remark, "两杯咖啡");
		remark.findViewById(R.id.tv_right).performClick();
		assertTrue(remark.isFinishing());
		// Activities built separately do not pass results between them, so the remark screen's
		// result code and intent are handed back to the amount screen here.
		shadowOf(screen).receiveResult(toRemark, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
		assertEquals("两杯咖啡", text(screen, R.id.tv_remark));

		// With camera permission granted, the go-receive button starts the scan screen directly.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(screen, R.id.btn_go_receive);
		Intent toScan = waitForNext(screen);
		assertEquals(ScanReceiveActivity.class.getName(), toScan.getComponent().getClassName());
		// The scan screen receives the displayed total, sign included, as its `amount` extra.
		assertEquals("￥18.50", toScan.getStringExtra("amount"));

		// "C" resets the total to zero; go-receive is then refused with a toast and starts
		// nothing.
		keys(screen, "C");
		click(screen, R.id.btn_go_receive);
		assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void scanToReceiveShowsTheTradeOrTheRefusal() throws Exception {
		// Only a signed-in merchant is needed here; this flow uses no pushes.
		String merchantNo = signedInMerchant();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Bundle amount = new Bundle();
		amount.putString("amount", "￥18.50");
		ScanReceiveActivity scan = open(ScanReceiveActivity.class, amount);
		assertEquals("￥18.50", text(scan, R.id.tv_scan_amount));
		// The frame must match the preview size the camera reports; otherwise the luminance plane
		// would not line up with the decoder's width and height.
		Camera.Size size = previewSize();
		// This 18-digit content is accepted as a pay code: the trade is stored with pay_method
		// "3", and the result screen shows 微信支付.
		scan.onPreviewFrame(frame("134567890123456789", size.width, size.height), null); // the camera's next frame
		ReceivedResultActivity done = result(scan);
		Map<String, Object> trade = server.find("trades", "auth_code", "134567890123456789");
		assertEquals(merchantNo, trade.get("merchantNo"));
		assertEquals("18.50", trade.get("trans_amount"));
		assertEquals("3", trade.get("pay_method"));
		assertEquals("收款成功", text(done, R.id.tv_status));
		assertEquals("微信支付", text(done, R.id.tv_trade_type));
		assertEquals(trade.get("order_no"), text(done, R.id.tv_trade_no));
		assertTrue(text(done, R.id.tv_trade_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// On success, the amount is shown as a half-width ¥ plus a space. On failure below, the
		// passed "￥18.50" is shown unchanged.
		assertEquals("¥ 18.50", text(done, R.id.tv_amount));

		scan = open(ScanReceiveActivity.class, amount);
		// Content that is not a pay code produces a failure result and a toast; no trade asserts
		// follow.
		scan.onPreviewFrame(frame("not-a-pay-code", size.width, size.height), null);
		done = result(scan);
		assertEquals("付款码无效，请重新扫码", ShadowToast.getTextOfLatestToast());
		assertEquals("收款失败", text(done, R.id.tv_status));
		assertEquals("付款码无效，请重新扫码", text(done, R.id.tv_trade_type));
		assertEquals("￥18.50", text(done, R.id.tv_amount));
		// On failure, the container holding the trade details is hidden.
		assertEquals(View.GONE, done.findViewById(R.id.ll_container1).getVisibility());
		click(done, R.id.btn_back);
		assertTrue(done.isFinishing());
	}

	@Test
	public void weiXinCollectionOpens() {
		Activity screen = open(WeiXinCollectionActivity.class, null);
		assertEquals("微信收款", text(screen, R.id.tv_title_center));
	}

	@Test
	public void numpadRules() {
		InputMoneyActivity screen = open(InputMoneyActivity.class, null);
		// Trace: the leading "00" are dropped, "12.34" is accepted, and the third decimal "5" is
		// dropped.
		keys(screen, "0012.345"); // no leading zeros, two decimal places at most
		assertEquals("12.34", text(screen, R.id.tv_expression));
		// Trace: "." is refused because a point already exists, "+" is accepted, and "x" directly
		// after "+" is refused.
		keys(screen, ".+x"); // a second point and two symbols in a row are ignored
		assertEquals("12.34+", text(screen, R.id.tv_expression));
		// Trace: "2" and "x" are accepted; then "0" and "." are refused at the start of the
		// quantity, "3" is kept, the second "x" is refused, and "15" is appended. The total is
		// 12.34 + 2×315 = 642.34.
		keys(screen, "2x0.3x15"); // a quantity takes no zero start, no point, no second "x"
		assertEquals("12.34+2x315", text(screen, R.id.tv_expression));
		assertEquals("￥642.34", text(screen, R.id.tv_result));
		// Four backspaces remove "5", "1", "3" and "x", leaving 12.34 + 2 = 14.34.
		keys(screen, "<<<<");
		assertEquals("12.34+2", text(screen, R.id.tv_expression));
		assertEquals("￥14.34", text(screen, R.id.tv_result));
		// Three backspaces remove "2", "+" and "4", leaving "12.3", which takes "5" as its second
		// decimal.
		keys(screen, "<<<5"); // the price after a backspace counts its decimals again
		assertEquals("12.35", text(screen, R.id.tv_expression));
		keys(screen, "C");
		assertEquals("0", text(screen, R.id.tv_expression));
		assertEquals("￥0.00", text(screen, R.id.tv_result));
		assertEquals("0.00", text(screen, R.id.tv_real_pay));
		// 999999.99 × 3 = 2999999.97, with no rounding error in the last cent.
		keys(screen, "999999.99x3"); // after a clear a new price takes its decimals; the total is exact
		assertEquals("999999.99x3", text(screen, R.id.tv_expression));
		assertEquals("￥2999999.97", text(screen, R.id.tv_result));
		// After a clear, a leading point keeps the "0" in front, giving "0.5".
		keys(screen, "C.5");
		assertEquals("0.5", text(screen, R.id.tv_expression));
	}

	@Test
	public void moneyDialogTakesOnlyAnAmount() throws Exception {
		gatherCode(merchantWithDevice(), "G" + server.nextId(), "前台");
		WechatDebitActivity screen = open(WechatDebitActivity.class, null);
		setAmount(screen, "");
		EditText money = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_wechat_money);
		// Trace: "." is refused as the first character; "0" is kept; "5" is refused after a lone
		// 0; "." is kept; "1" and "2" are kept; "3" would be a third decimal and is refused; the
		// second "." and the "a" are refused. The result is "0.12".
		for (String typed : new String[]{".", "0", "5", ".", "1", "2", "3", ".", "a"}) {
			money.append(typed);
		}
		assertEquals("0.12", money.getText().toString()); // no point first, no "05", two decimals, one point
		money.setText("");
		for (String typed : new String[]{"8", "8", ".", "5"}) {
			money.append(typed);
		}
		assertEquals("88.5", money.getText().toString());
		money.setText("1.");
		// Deleting the "1" leaves just ".", which confirm rejects with the same toast as zero.
		money.getText().delete(0, 1); // a lone point is left
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat_money_confirm).performClick();
		assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** An approved merchant signed in on this device, whose pushes come here (as after login). */
	private static String merchantWithDevice() {
		String merchantNo = signedInMerchant();
		// Pushes for this merchant's trades are stored under this registration ID, which `pay` and
		// `pushType` read back.
		server.merchant(merchantNo).put("registrationId", JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()));
		return merchantNo;
	}

	private static String gatherCode(String merchantNo, String code, String name) {
		// Each code is active (status "1") and gets the sn "SN" followed by the code; the popup
		// shows that sn when there is no name.
		server.insert("gatherCodes", "merchantNo", merchantNo, "gather_code", code, "gather_name", name, "sn", "SN" + code,
				"status", "1");
		return code;
	}

	private static String firstCodeOf(String merchantNo) {
		// Returns the code of the first row `server.where` yields for the merchant.
		return (String) server.where("gatherCodes", "merchantNo", merchantNo).get(0).get("gather_code");
	}

	/**
	 * Builds a condition for `waitFor`: it stays false until this device's account row has a
	 * pushType equal to `type`.
	 */
	private static Callable<Boolean> pushType(final String type) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return type.equals(server.find("accounts", "registrationId",
						JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication())).get("pushType"));
			}
		};
	}

	/** A customer pays the amount to the gather code; the pushes that follow reach this device as JPush delivers them. */
	private static void pay(String code, String amount) throws Exception {
		get(server.coreUrl() + "beikeying/gatherProcess?gatherCode=" + code + "&amount=" + amount);
		// Each stored push is removed before it is broadcast, so a later `pay` does not deliver it
		// again. The final idle runs the receivers, so the screen is updated before the caller's
		// asserts.
		Application app = RuntimeEnvironment.getApplication();
		for (Map<String, Object> push : server.where("pushes", "registrationId", JPushInterface.getRegistrationID(app))) {
			server.table("pushes").remove(push);
			Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
			intent.putExtra(JPushInterface.EXTRA_TITLE, (String) push.get("title"));
			intent.putExtra(JPushInterface.EXTRA_MESSAGE, (String) push.get("message"));
			app.sendBroadcast(intent);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			// The "\A" delimiter reads the whole body as one token. An empty body makes `next`
			// throw, and a reply without "succeed":true fails the assert.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(body, body.contains("\"succeed\":true"));
			return body;
		}
	}

	private static android.media.MediaPlayer player() throws Exception {
		// The player is a static field, so `get(null)` reads it without an instance; this gives
		// the player for the sound that last played.
		java.lang.reflect.Field f = SoundUtils.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return (android.media.MediaPlayer) f.get(null);
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh view for the row from the adapter instead of reading views already laid
		// out, so rows that were never drawn can still be checked.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static ListView popupList() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Returns null both before any popup exists and after the latest one has been dismissed,
		// which makes it usable as a poll condition.
		return popup == null || !popup.isShowing() ? null : (ListView) popup.getContentView().findViewById(R.id.lv_pop_list);
	}

	/** Opens the money dialog from the title's popup and types the amount, leaving the dialog open. */
	private static void setAmount(final WechatDebitActivity screen, String amount) throws Exception {
		// Once the QR image has a drawable, the code has loaded; only then does the title menu's
		// second entry open the money dialog.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ImageView) screen.findViewById(R.id.wechat_ivew_qrcode)).getDrawable() != null;
			}
		});
		screen.findViewById(R.id.tv_right).performClick();
		popupList().performItemClick(null, 1, 1);
		EditText money = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_wechat_money);
		money.setText(amount);
		// An empty amount is never confirmed, so the caller can cancel or keep typing in the open
		// dialog.
		if (!amount.isEmpty()) {
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat_money_confirm).performClick();
		}
	}


	/** Presses Numpad keys: digits, ".", "+", "x", "<" backspace, "C" clear. */
	private static void keys(Activity screen, String keys) {
		View pad = screen.findViewById(R.id.num_pad);
		for (char k : keys.toCharArray()) {
			// Each key's id is its index in this string plus one: '1'→1, '0'→10, '.'→11, 'C'→13,
			// '<'→14, '+'→15, 'x'→16. `performClick` returns true only when a listener is set, so
			// a key that is not wired fails here.
			assertTrue(pad.findViewById("1234567890. C<+x".indexOf(k) + 1).performClick()); // the keys' tags
		}
	}

	private static Camera.Size previewSize() {
		// The camera is opened only to read the preview size and is released straight away.
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		camera.release();
		return size;
	}

	/** A preview frame (its luminance plane) showing the QR code of the content. */
	private static byte[] frame(String content, int width, int height) throws Exception {
		// The code is drawn as a side×side square in the top-left corner. For example, 640×480
		// gives a 480×480 code in a frame of 640×480×3/2 = 460800 bytes.
		int side = Math.min(width, height);
		BitMatrix qr = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side);
		// The 3/2 size matches the NV21 preview layout: a full luminance plane followed by chroma
		// at half size. Only the luminance plane is filled; the chroma bytes stay 0.
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Dark modules get luminance 0; all other pixels, including those outside the
				// square, get 255.
				frame[y * width + x] = x < side && y < side && qr.get(x, y) ? 0 : (byte) 255;
			}
		}
		return frame;
	}

	private static ReceivedResultActivity result(Activity scan) throws Exception {
		Intent next = waitForNext(scan);
		// After starting the result screen, the scan screen must also be finishing.
		assertTrue(scan.isFinishing());
		return Robolectric.buildActivity(ReceivedResultActivity.class, next).setup().get();
	}
}
