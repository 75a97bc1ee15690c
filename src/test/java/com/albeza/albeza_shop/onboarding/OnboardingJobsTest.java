/*
 * Drives merchant onboarding screen by screen against the local backend server: choosing the
 * account type, scanning a terminal code and picking a product, filling in and checking the
 * merchant data, and adding the required photos before submission. Before each test,
 * freshApplicant creates a new account on the server, stores it as the current user, drops any
 * saved draft and empties the saved photo item list, so tests share no onboarding state. Each step
 * runs its activity under Robolectric and builds the next screen from the intent the previous one
 * started. Results are handed back with receiveResult, so the screens are joined the way the app
 * joins them. The helpers fake camera preview frames, seed drafts and item lists, and fill in or
 * read the library's label views.
 */
package com.albeza.albeza_shop.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.albeza.albeza_shop.AppTestBase;
import com.albeza.albeza_shop.activity.CameraActivity;
import com.albeza.albeza_shop.activity.CaptureActivity;
import com.albeza.albeza_shop.activity.ChooseImageActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.IntoCommitActivity;
import com.albeza.albeza_shop.activity.IntoDetailsActivity;
import com.albeza.albeza_shop.activity.IntoPhotoActivity;
import com.albeza.albeza_shop.activity.IntoRegActivity;
import com.albeza.albeza_shop.activity.IntoStep1Activity;
import com.albeza.albeza_shop.activity.IntoStep2Activity;
import com.albeza.albeza_shop.activity.SelectBankActivity;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.FocusView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import backendstub.BackendServer;

/** Merchant onboarding: account type, terminal and product, merchant data, photos. */
public class OnboardingJobsTest extends AppTestBase {
	private static final String ICBC_CARD = "6222020000123452"; // 中国工商银行, Luhn-valid
	/**
	 * Used as the valid ID throughout; the invalid-ID case below changes only its last character.
	 */
	private static final String ADULT_ID = "430102199003071234";

	/**
	 * The new account's mobile, used after submission to look the account up on the server.
	 */
	private String mobile;

	@Before
	public void freshApplicant() {
		// A fresh mobile for each test keeps the accounts apart on the shared server.
		mobile = newMobile();
		Map<String, Object> account = server.createAccount(mobile, "abc123");
		UserData user = UserData.getInstance();
		user.setUserId((String) account.get("user_id"));
		user.setPhone(mobile);
		// Persists the user, so screens that read the stored user see this applicant.
		user.saveUserInfo();
		// Drops any onboarding draft saved by an earlier test.
		SPUtils.removeHistory("intoInfo");
		// The photo item list is reset to an empty list rather than removed.
		SPUtils.saveList("ariList", new ArrayList<>());
		// Camera and storage permissions are granted up front, so the scanner, camera and album
		// screens open without prompts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void accountTypeThenScannedCodeListsThatTerminalsProducts() throws Exception {
		IntoStep1Activity step1 = open(IntoStep1Activity.class, null);
		// Choosing this account type starts the scanner with business_license "3".
		click(step1, R.id.btn_no);
		Intent scan = waitForNext(step1);
		assertEquals("3", scan.getStringExtra("business_license"));

		// The scanner is built from the intent step 1 started and is then shown the terminal code.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		showCode(capture, "albeza://pay?pasmNo=P80010001");
		// A successful scan starts product registration, which is built from that started intent.
		final IntoRegActivity reg = Robolectric.buildActivity(IntoRegActivity.class, waitForNext(capture)).setup().get();

		// Four products are listed for that terminal.
		waitFor(listHas(reg, 4));
		assertTrue(((RadioButton) reg.findViewById(R.id.rbtn_reg_code)).isChecked());
		assertEquals("P80010001", ((com.albeza.shop_library.view.LeftRightText) reg.findViewById(R.id.lrt_into_code)).getRightText());
		// The account type chosen in step 1 has been saved in the draft.
		assertEquals("对公", SPUtils.getIntoInfo().getAccountType());
	}

	@Test
	public void productsByTypeDetailsScanAndRequiredItems() throws Exception {
		// A draft holding only an account type, as step 1 leaves it.
		draft("对私", null);
		final IntoRegActivity reg = open(IntoRegActivity.class, null);
		reg.findViewById(R.id.rbtn_reg_code).performClick(); // a radio button has no click listener of its own
		// Scan mode with no scanned code answers with a toast.
		waitForToast("请扫码");

		click(reg, R.id.btn_scan_code);
		// The scan button starts the scanner for a result under request code 102.
		ShadowActivity.IntentForResult scan = nextForResult(reg);
		assertEquals(102, scan.requestCode);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// A calling activity makes the scanner act as if it was started for a result; its result
		// is handed back to the registration screen below.
		shadowOf(capture).setCallingActivity(new ComponentName(reg, IntoRegActivity.class));
		showCode(capture, "albeza://pay?pasmNo=P80010002");
		// The scanner's result code and intent go back to the registration screen under the scan
		// request.
		shadowOf(reg).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

		waitFor(listHas(reg, 4));
		ListView list = (ListView) reg.findViewById(R.id.listView);
		// Scrolling to the fourth row triggers a load-more: 4 + 2 = 6 rows.
		list.setSelection(3);
		waitFor(listHas(reg, 6));
		// A second scan result starts the list again from its first page.
		shadowOf(reg).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent()); // scanned again
		waitFor(listHas(reg, 4)); // from the first page again
		// With an unreachable core_url, the load-more fails with the network error toast.
		PreferenceUtils.saveParam("core_url", "http://127.0.0.1:1/core2/");
		reg.onLoadMore();
		waitForToast(reg.getString(R.string.network_err));
		PreferenceUtils.saveParam("core_url", server.coreUrl());
		reg.onLoadMore(); // the failed page once more
		// The retried page brings the list back to 6 rows rather than skipping a page.
		waitFor(listHas(reg, 6));

		((Spinner) reg.findViewById(R.id.sp_into_serType)).setSelection(1); // 个体
		// The product type spinner narrows the list to 3 products.
		waitFor(listHas(reg, 3));
		list.setSelection(0);
		// Runs the scroll and layout so that row 0 exists as a child before it is clicked.
		shadowOf(reg.getMainLooper()).idle();
		// The details link of the first row opens the product page for a result.
		list.getChildAt(0).findViewById(R.id.tv_intoSer_details).performClick();
		ShadowActivity.IntentForResult detail = nextForResult(reg);
		IntoDetailsActivity details = Robolectric.buildActivity(IntoDetailsActivity.class, detail.intent).setup().get();
		String url = shadowOf((WebView) details.findViewById(R.id.webView_into_details)).getLastLoadedUrl();
		// The page url is the server's productPage with this product's bp_id; startsWith allows
		// further query parameters.
		assertTrue(url, url.startsWith(server.coreUrl() + "merchant/productPage?bp_id=101"));
		click(details, R.id.btn_into_apply);
		// Apply hands the product back to the registration screen, which selects it.
		shadowOf(reg).receiveResult(detail.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());

		// Next opens step 2 with the product's photo items.
		click(reg, R.id.btn_into_next);
		Intent step2 = waitForNext(reg);
		assertEquals(IntoStep2Activity.class.getName(), step2.getComponent().getClassName());
		// The cast is unchecked; the extra is the list the registration screen put into the
		// intent.
		List<PhotoInfo.Body> prayer = (List<PhotoInfo.Body>) step2.getSerializableExtra("prayerList");
		assertEquals(7, prayer.get(0).getItem_id());
		assertEquals(4, prayer.get(1).getItem_id());
		// Three more items are saved as ariList, the list the photo step reads.
		assertEquals(3, SPUtils.getList("ariList").size());
		IntoInfo info = SPUtils.getIntoInfo();
		assertEquals("101", info.getBpId());
		assertEquals("A8001", info.getAgentNo());
		// The agent, product and terminal taken from the scan and the chosen product are kept in
		// the draft.
		assertEquals("P80010002", info.getPasmNo());
	}

	@Test
	public void merchantDataIsCheckedKeptAsDraftAndSubmittedWithoutPhotos() throws Exception {
		// A draft with an account type and a product, as registration leaves it.
		draft("对私", "102");
		// The same prayerList extras serve both instances, so they start alike.
		Bundle extras = prayer(7, 4);
		ActivityController<IntoStep2Activity> first = Robolectric.buildActivity(IntoStep2Activity.class, intent(extras)).setup();
		// Waits for the progress dialog of the start-up requests to close before typing.
		settle(first.get());
		typeIn(first.get(), R.id.let_into_merName, "湘味小馆");
		typeIn(first.get(), R.id.let_step2_username, "刘洋");
		typeIn(first.get(), R.id.let_referee, "张伟");
		typeIn(first.get(), R.id.let_step2_lawyer, "王强");
		// Destroying the first instance saves what was typed into the draft.
		first.pause().stop().destroy();

		ActivityController<IntoStep2Activity> second = Robolectric.buildActivity(IntoStep2Activity.class, intent(extras)).setup();
		final IntoStep2Activity step2 = second.get();
		settle(step2);
		// A second instance of step 2 restores the four typed fields from the draft.
		assertEquals("湘味小馆", editText(step2, R.id.let_into_merName));
		assertEquals("刘洋", editText(step2, R.id.let_step2_username));
		assertEquals("张伟", editText(step2, R.id.let_referee));
		assertEquals("王强", editText(step2, R.id.let_step2_lawyer));

		click(step2, R.id.tv_into_area);
		// Confirms the area popup with its preset choice.
		confirmPopup(R.id.btn_area_confirm);
		assertEquals("湖南省-长沙市-芙蓉区", text(step2, R.id.tv_into_area));
		type(step2, R.id.et_into_address, "五一大道100号");
		click(step2, R.id.lrt_step2_industry);
		confirmPopup(R.id.btn_type_confirm);
		// The industry popup's preset choice is confirmed the same way.
		assertEquals("餐娱类-餐馆", rightText(step2, R.id.lrt_step2_industry));
		typeIn(step2, R.id.let_step2_idNo, ADULT_ID);
		typeIn(step2, R.id.let_step2_bank_no, ICBC_CARD);

		// Tapping the account row asks the server for the card number's bank, and the row shows it
		// when the reply arrives.
		click(step2, R.id.lrt_step2_account);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "中国工商银行".equals(rightText(step2, R.id.lrt_step2_account));
			}
		});
		// The bank's area is chosen in the same area popup.
		click(step2, R.id.lrt_step2_area);
		confirmPopup(R.id.btn_area_confirm);
		click(step2, R.id.lrt_bank_branch);
		// The branch row starts SelectBankActivity, which is built from that intent.
		Intent branches = waitForNext(step2);
		SelectBankActivity select = Robolectric.buildActivity(SelectBankActivity.class, branches).setup().get();
		type(select, R.id.et_zh, "芙蓉");
		// Idling lets the typed filter take effect before the list is read.
		shadowOf(select.getMainLooper()).idle();
		ListView list = (ListView) select.findViewById(R.id.lv_select_branch);
		// Exactly one branch matches the filter.
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The picked branch is handed back and shown on the branch row.
		shadowOf(step2).receiveResult(branches, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("中国工商银行长沙芙蓉支行", rightText(step2, R.id.lrt_bank_branch));

		click(step2, R.id.btn_into_next);
		// Submitting opens the commit screen and shows the success toast.
		Intent done = waitForNext(step2);
		assertEquals(IntoCommitActivity.class.getName(), done.getComponent().getClassName());
		waitForToast("资料提交成功，请等待审核");
		Map<String, Object> account = server.account(mobile);
		// The server links the new merchant number to the account as entity_id, and the app stores
		// the same number.
		String merchantNo = (String) account.get("entity_id");
		assertEquals(merchantNo, UserData.getUserDataInSP().getMerchantNo());
		Map<String, Object> merchant = server.find("merchants", "merchantNo", merchantNo);
		assertEquals("湘味小馆", merchant.get("merchantName"));
		// The merchant record holds the branch's cnaps_no, and its address is the area joined to
		// the street with "-".
		assertEquals("102551000211", merchant.get("cnaps_no"));
		assertEquals("湖南省-长沙市-芙蓉区-五一大道100号", merchant.get("address"));
		assertEquals("张伟", merchant.get("sale_name"));
		// Destroying after submission leaves no draft, unlike the destroy of the first instance.
		second.pause().stop().destroy();
		assertNull(SPUtils.getIntoInfo()); // the submitted draft does not come back
	}

	@Test
	public void aPublicAccountKeepsThePickedBankAfterPickersAndInItsDraft() throws Exception {
		// A public-account draft, for which step 2 loads a bank list on start.
		draft("对公", "102");
		ActivityController<IntoStep2Activity> first = Robolectric.buildActivity(IntoStep2Activity.class, intent(prayer(7, 4))).setup();
		IntoStep2Activity step2 = first.get();
		waitFor(bankListIn(step2));
		assertEquals("中国工商银行", rightText(step2, R.id.lrt_step2_account)); // none chosen yet: the first bank
		typeIn(step2, R.id.let_step2_bank_no, "43001234567890");
		click(step2, R.id.lrt_step2_account);
		Intent banks = waitForNext(step2);
		SelectBankActivity select = Robolectric.buildActivity(SelectBankActivity.class, banks).setup().get();
		((ListView) select.findViewById(R.id.lv_select_branch)).performItemClick(null, 1, 1);
		// The second bank in SelectBankActivity's list is handed back to step 2.
		shadowOf(step2).receiveResult(banks, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// Clearing the field makes the industry click below fetch the list again, so the check
		// covers a reload.
		ReflectionHelpers.setField(step2, "bankList", null);
		click(step2, R.id.lrt_step2_industry); // reloads the bank list
		waitFor(bankListIn(step2));
		// The reload keeps the picked bank instead of going back to the first one.
		assertEquals("中国建设银行", rightText(step2, R.id.lrt_step2_account));
		// Destroying saves the draft, including the picked bank.
		first.pause().stop().destroy();

		IntoStep2Activity again = Robolectric.buildActivity(IntoStep2Activity.class, intent(prayer(7, 4))).setup().get();
		waitFor(bankListIn(again));
		// A new instance shows the bank from the draft once its list has loaded.
		assertEquals("中国建设银行", rightText(again, R.id.lrt_step2_account));
	}

	@Test
	public void photosFromCameraAndAlbumAreUploadedThenStatusOpensHome() throws Exception {
		// The draft is filled as step 2 would leave it, so the photo step can submit the whole
		// application.
		IntoInfo info = draft("对私", "101");
		info.setMerchantName("星沙便利店");
		info.setArea("湖南省-长沙市-岳麓区");
		info.setAddress("麓山路1号");
		info.setAccount_name("刘洋");
		info.setId_card_no(ADULT_ID);
		info.setAccoun_no(ICBC_CARD);
		info.setBusiness_type("1104");
		info.setIndustryType("5331");
		info.setReferee("李娜");
		SPUtils.saveIntoInfo(info);
		// Three photo items; Gson's fromJson reads leniently, so the unquoted keys and single
		// quotes are accepted.
		SPUtils.saveList("ariList", items("[{item_id:9,item_name:'身份证正面',photo:'1'},"
				+ "{item_id:10,item_name:'身份证反面',photo:'1'},{item_id:11,item_name:'银行卡正面',photo:'0'}]"));

		IntoPhotoActivity photos = open(IntoPhotoActivity.class, null);
		click(photos, R.id.btn_into_next);
		// Next with no photos added names the first required item.
		waitForToast("请添加身份证正面");

		// Positions 0 and 1 are photographed with the camera screen, and position 2 is picked from
		// the album.
		takePhoto(photos, 0);
		takePhoto(photos, 1);
		ChooseImageActivity choose = choose(photos, 2);
		click(choose, R.id.btn_into_album);
		ShadowActivity.IntentForResult pick = nextForResult(choose);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The album returns the file URI, and ChooseImageActivity turns it into its own result
		// with a filePath, which deliver checks and passes on.
		shadowOf(choose).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		deliver(choose, photos);

		// Next with all three photos submits the data and uploads the photos.
		click(photos, R.id.btn_into_next);
		Intent done = waitForNext(photos);
		assertEquals(IntoCommitActivity.class.getName(), done.getComponent().getClassName());
		String merchantNo = (String) server.account(mobile).get("entity_id");
		// One merchantPhotos record per photo, found by the merchant number created on submission.
		assertEquals(3, server.where("merchantPhotos", "merchantNo", merchantNo).size());
		assertEquals("李娜", server.find("merchants", "merchantNo", merchantNo).get("sale_name"));
		// The saved item list is emptied after submission.
		assertTrue(SPUtils.getList("ariList").isEmpty());

		IntoCommitActivity commit = Robolectric.buildActivity(IntoCommitActivity.class, done).setup().get();
		// The commit screen's button opens home, and the stored merStatus is set to "1".
		click(commit, R.id.btn_into_next);
		assertEquals(HomeActivity.class.getName(), waitForNext(commit).getComponent().getClassName());
		assertEquals("1", UserData.getUserDataInSP().getMerStatus());
	}

	@Test
	public void albumPicksWithoutAnItemAreEachSavedUnderTheirOwnName() throws Exception {
		// The same PNG is picked twice.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "any.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		List<String> saved = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			// Opened each time with no extras, so there is no item in its intent.
			ChooseImageActivity choose = open(ChooseImageActivity.class, null);
			click(choose, R.id.btn_into_album);
			shadowOf(choose).receiveResult(nextForResult(choose).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
			// The path ChooseImageActivity saved the pick under, read from its result.
			saved.add(shadowOf(choose).getResultIntent().getStringExtra("filePath"));
			assertTrue(new File(saved.get(i)).exists());
		}
		// The two picks must give two different paths, so the second does not overwrite the first.
		assertTrue(saved.toString(), !saved.get(0).equals(saved.get(1)));
	}

	@Test
	public void cameraFocusViewDrawsNothingBeforeItsSurfaceIsReady() {
		FocusView focus = new FocusView(RuntimeEnvironment.getApplication(), null);
		// Passes if drawZoomRect returns without throwing on a view that has no surface yet.
		focus.drawZoomRect(5);
	}

	@Test
	public void merchantNameRequiredFieldsAndCardAndIdChecks() throws Exception {
		// A draft with the business and industry types already set.
		IntoInfo info = draft("对私", "102");
		info.setBusiness_type("1101");
		info.setIndustryType("5812");
		SPUtils.saveIntoInfo(info);
		IntoStep2Activity step2 = open(IntoStep2Activity.class, null);
		settle(step2);
		// The name rule's message from resources is the toast expected for every bad name.
		String nameRule = step2.getString(R.string.mer_name_rex);

		click(step2, R.id.btn_into_next);
		// An empty name is refused first.
		assertEquals("请输入商户名称", latestToast());
		// Letters only, digits only and a name with a symbol are each refused with the rule's
		// message; bad is the assert message, so a failure names its input.
		for (String bad : new String[]{"abcdef", "123456", "小店#1"}) {
			typeIn(step2, R.id.let_into_merName, bad);
			click(step2, R.id.btn_into_next);
			assertEquals(bad, nameRule, latestToast());
		}
		typeIn(step2, R.id.let_into_merName, "Mary花店");
		click(step2, R.id.btn_into_next);
		// A name that mixes letters and Chinese passes, so the next check, on the user name,
		// answers instead.
		assertEquals("请填写有效的用户名", latestToast());

		// The code's own checks answer at once, before any request.
		typeIn(step2, R.id.let_step2_username, "刘洋");
		// Differs from ADULT_ID only in its last character, so the local check digit test fails.
		typeIn(step2, R.id.let_step2_idNo, "430102199003071235");
		click(step2, R.id.btn_into_next);
		assertEquals("请填写有效的身份证号", latestToast());
		typeIn(step2, R.id.let_step2_idNo, ADULT_ID);
		// Waits out the ID check request that the valid ID triggers.
		settle(step2);
		// ICBC_CARD with its last digit changed, which fails the Luhn check locally.
		typeIn(step2, R.id.let_step2_bank_no, "6222020000123453");
		click(step2, R.id.btn_into_next);
		assertEquals("请输入有效的银行卡号", latestToast());

		// What only the stand-in knows comes back as its errMsg.
		typeIn(step2, R.id.let_step2_idNo, "430102201503071230");
		// The server refuses this ID for the holder's age as soon as it is typed, and its errMsg
		// appears as a toast.
		waitForToast("身份证持有人须年满18周岁且不超过70周岁");
		typeIn(step2, R.id.let_step2_idNo, ADULT_ID);
		typeIn(step2, R.id.let_step2_bank_no, "6011000000000004");
		// A card the server does not support is refused only when Next is pressed.
		click(step2, R.id.btn_into_next);
		waitForToast("暂不支持该银行的卡");
		typeIn(step2, R.id.let_step2_bank_no, ICBC_CARD);
		typeIn(step2, R.id.let_referee, "赵六");
		click(step2, R.id.btn_into_next);
		waitForToast("推荐人不存在");
		// After the three refusals entity_id is still empty, so no merchant has been created.
		assertEquals("", server.account(mobile).get("entity_id"));

		// Once the ID check passes, Next stays disabled while the card check is still out.
		typeIn(step2, R.id.let_referee, "");
		// The latch holds back the card-check reply until the assert has run; asked shows that the
		// request reached the server.
		final CountDownLatch held = new CountDownLatch(1);
		final boolean[] asked = new boolean[1];
		// The original endpoint is kept so it can answer once released and be put back afterwards.
		final BackendServer.Endpoint cardCheck = server.endpoint("merchant/checkSettleAccountNo");
		server.on("merchant/checkSettleAccountNo", req -> {
			asked[0] = true;
			// Blocks the thread that serves the request, while the test thread goes on to the
			// assert.
			held.await();
			return cardCheck.answer(req);
		});
		try {
			click(step2, R.id.btn_into_next);
			waitFor(() -> asked[0]);
			assertFalse(step2.findViewById(R.id.btn_into_next).isEnabled());
		} finally {
			// Released in finally so a failed assert never leaves a server thread waiting, and the
			// original handler is restored for later tests.
			held.countDown();
			server.on("merchant/checkSettleAccountNo", cardCheck);
		}
		// Once released, the card check passes and the application is submitted.
		waitForToast("资料提交成功，请等待审核");
	}

	// ---- helpers ----

	/** The draft as IntoStep1 (account type) and IntoRegActivity (product, agent, terminal) leave it. */
	private static IntoInfo draft(String accountType, String bpId) {
		IntoInfo info = new IntoInfo();
		info.setAccountType(accountType);
		// With a bpId, the draft also gets the terminal, product, agent and parent agent, as
		// registration leaves them.
		if (bpId != null) {
			info.setSnOrPasmNo(1, "P80010003");
			info.setBpId(bpId);
			info.setAgentNo("A8001");
			info.setParentNode("A8000");
		}
		// Saved so screens opened afterwards read this draft; the returned object can be changed
		// and saved again.
		SPUtils.saveIntoInfo(info);
		return info;
	}

	private static List<PhotoInfo.Body> items(String json) {
		// The anonymous TypeToken subclass keeps the generic List<PhotoInfo.Body> type for Gson.
		return new Gson().fromJson(json, new TypeToken<List<PhotoInfo.Body>>() {
		}.getType());
	}

	private static Bundle prayer(int... ids) {
		List<PhotoInfo.Body> list = new ArrayList<>();
		for (int id : ids) {
			// Each id becomes an item with only item_id set.
			list.addAll(items("[{item_id:" + id + "}]"));
		}
		Bundle extras = new Bundle();
		// The cast is needed because putSerializable takes a Serializable; step 2 reads the list
		// back with getSerializableExtra.
		extras.putSerializable("prayerList", (Serializable) list);
		return extras;
	}

	private static Intent intent(Bundle extras) {
		// An explicit intent for step 2 with the given extras, used to build the activity
		// directly.
		return new Intent(RuntimeEnvironment.getApplication(), IntoStep2Activity.class).putExtras(extras);
	}

	/** Shows the QR code to the scanner's camera, as one preview frame. */
	private static void showCode(CaptureActivity capture, String text) throws Exception {
		// The scanner's camera is taken from its private field so a frame can be fed to it.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is drawn as a square as wide as the shorter preview side.
		int side = Math.min(size.width, size.height);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 frame size: a full-resolution luma plane plus half as many chroma bytes; for
		// 640×480 that is 307,200 + 153,600 = 460,800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Everything starts white, chroma bytes included, so only the code's dark modules are
		// dark.
		Arrays.fill(frame, (byte) 0xFF);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				// The luma byte of (x, y) sits at y × width + x; set modules become 0 (black) and
				// the rest stay 0xFF.
				frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 0xFF;
			}
		}
		// Delivers the frame through the preview callback the scanner registered.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	private static ChooseImageActivity choose(IntoPhotoActivity photos, int position) {
		android.widget.GridView grid = (android.widget.GridView) photos.findViewById(R.id.sgv_into_photos);
		// Idling lays out the grid so its children exist for getChildAt.
		shadowOf(photos.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(position), position, position);
		ShadowActivity.IntentForResult pick = nextForResult(photos);
		// Each item opens ChooseImageActivity for a result under RESULTCODE_PHOTO.
		assertEquals(BaseCons.RESULTCODE_PHOTO, pick.requestCode);
		return Robolectric.buildActivity(ChooseImageActivity.class, pick.intent).setup().get();
	}

	/** Picks the item, takes its picture with the camera screen and hands it back. */
	private static void takePhoto(IntoPhotoActivity photos, int position) {
		ChooseImageActivity choose = choose(photos, position);
		// For these items the album button is hidden, leaving only the camera.
		assertEquals(View.INVISIBLE, choose.findViewById(R.id.btn_into_album).getVisibility());
		click(choose, R.id.btn_into_camera);
		ShadowActivity.IntentForResult shot = nextForResult(choose);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shot.intent).setup().get();
		// The shutter alone does not finish the screen; after the autofocus callback reports
		// success, the camera screen is finishing with its result.
		click(camera, R.id.btn_shutter);
		Camera device = ReflectionHelpers.getField(camera, "camera");
		shadowOf(device).invokeAutoFocusCallback(true, device);
		assertTrue(camera.isFinishing());
		// The camera's result goes back to ChooseImageActivity, which then sets a result of its
		// own.
		shadowOf(choose).receiveResult(shot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		deliver(choose, photos);
	}

	private static void deliver(ChooseImageActivity choose, IntoPhotoActivity photos) {
		// ChooseImageActivity must have finished with RESULT_OK and a filePath to a file that
		// exists.
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		Intent result = shadowOf(choose).getResultIntent();
		assertTrue(new File(result.getStringExtra("filePath")).exists());
		// choose.getIntent() is the request the photo screen started, so receiveResult matches the
		// result to that request.
		shadowOf(photos).receiveResult(choose.getIntent(), Activity.RESULT_OK, result);
	}

	/** Lets the screen's start-up requests (MCC list, ID re-check) come back. */
	private static void settle(Activity screen) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done when no dialog has been shown or the latest one is closed, that is, when
				// the progress dialog of the start-up requests is gone.
				return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	private static void confirmPopup(int buttonId) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup the click opened must be showing before its button is pressed.
		assertTrue(popup.isShowing());
		assertTrue(popup.getContentView().findViewById(buttonId).performClick());
	}

	/** The public bank list's reply has come back. */
	private static Callable<Boolean> bankListIn(final IntoStep2Activity step2) {
		// bankList turns non-null once the reply with the public bank list has been handled.
		return () -> ReflectionHelpers.getField(step2, "bankList") != null;
	}

	private static Callable<Boolean> listHas(final IntoRegActivity reg, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// getCount reads the adapter's row count, not only the children that are laid out.
				return ((ListView) reg.findViewById(R.id.listView)).getCount() == count;
			}
		};
	}

	/**
	 * LabelEditText fields are filled and read through their own setters and getters rather than
	 * through an inner view.
	 */
	private static void typeIn(Activity screen, int id, String text) {
		((com.albeza.shop_library.view.LabelEditText) screen.findViewById(id)).setEditContent(text);
	}

	private static String editText(Activity screen, int id) {
		return ((com.albeza.shop_library.view.LabelEditText) screen.findViewById(id)).getEditContent();
	}

	private static String rightText(Activity screen, int id) {
		return ((com.albeza.shop_library.view.LeftRightText) screen.findViewById(id)).getRightText();
	}

	private static String latestToast() {
		// Read without waiting, so it is used only for checks that answer synchronously.
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}
}
