/*
 * Drives the merchant app's screens for services, terminals and cards under Robolectric, against
 * the `server` object from AppTestBase. Each test checks both what the screens show and what ends
 * up in the server's tables. A test seeds a signed-in merchant with merchant(), may add rows to
 * "services" with service(), then opens a screen and works it by clicks and typing. It waits on
 * Callable conditions built by finished, shows and rows. A screen that a click starts is captured
 * as an intent and opened with follow, which parcels the intent through ipc first; back later
 * hands the finished child's result to its parent, as a start-for-result round trip would. Some
 * tests change shared static state (the core_url preference, MyApplication.publicKey) and set it
 * back before going on.
 */
package com.albeza.albeza_shop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTestBase;
import com.albeza.albeza_shop.activity.AddBindActivity;
import com.albeza.albeza_shop.activity.BindingMachineActivity;
import com.albeza.albeza_shop.activity.CaptureActivity;
import com.albeza.albeza_shop.activity.ChangeCardActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.RequestServeActivity;
import com.albeza.albeza_shop.activity.ServeDetailActivity;
import com.albeza.albeza_shop.activity.ServerBasicActivity;
import com.albeza.albeza_shop.activity.ServerBusActivity;
import com.albeza.albeza_shop.activity.ServerSettleActivity;
import com.albeza.albeza_shop.activity.UpdateServeActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Services, terminals and cards: my services, service detail and its corrections, applying, credit and settlement cards. */
public class ServiceJobsTest extends AppTestBase {
	/**
	 * OLD_CARD is the settlement card that merchant() files; the change-card screen shows it
	 * masked as "6222********7894", keeping the first four and last four digits.
	 */
	private static final String OLD_CARD = "6222021234567894"; // 中国工商银行, Luhn-valid
	private static final String NEW_CARD = "6217001234567890122"; // 中国建设银行
	private static final String CREDIT_CARD = "6225751234567893"; // 招商银行 credit
	/**
	 * OLD_ID is on file for the merchant, NEW_ID is the correction typed in, and CHILD_ID is typed
	 * only to reach the age-limit toast.
	 */
	private static final String OLD_ID = "43010219850612003X", NEW_ID = "430104199202157711", CHILD_ID = "110101201001010015";

	@Test
	public void myServicesListsStatusesAndRowsOpenTheirScreens() throws Exception {
		String no = merchant();
		// Two services besides the merchant's own 101: product 102 with status "1" and product 201
		// with status "3".
		service(no, "102", "1");
		service(no, "201", "3");
		CollectionServeActivity list = open(CollectionServeActivity.class, null);
		// Three rows: the two inserted services plus service 101, which merchant() binds to the
		// merchant.
		waitFor(rows(list, R.id.listView, 3));
		ListView rows = (ListView) list.findViewById(R.id.listView);
		assertEquals("个体收款标准版 正在使用", text(row(rows, 2), R.id.collect_serve_item_name) + " " + text(row(rows, 2), R.id.collect_serve_item_time));
		// Only the approved row shows its update button; the others hide it with INVISIBLE, not
		// GONE, so they keep their space.
		assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.collect_serve_item_update).getVisibility());
		assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.collect_serve_item_update).getVisibility());

		// Each entry holds a row position, the tag its detail screen gets, and its product; status
		// "1" opens as "checking", "3" as "fail", and the bound 101 as "success".
		String[][] opened = {{"0", "checking", "102"}, {"1", "fail", "201"}, {"2", "success", "101"}};
		for (String[] o : opened) {
			rows.performItemClick(null, Integer.parseInt(o[0]), 0);
			// The started intent is taken before the next click, so each pass checks the intent of
			// its own row.
			Intent detail = waitForNext(list);
			assertEquals(ServeDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(o[1] + o[2], detail.getStringExtra("tag") + detail.getStringExtra("bpid"));
		}
		row(rows, 2).findViewById(R.id.collect_serve_item_update).performClick();
		Intent update = waitForNext(list);
		assertEquals(UpdateServeActivity.class.getName(), update.getComponent().getClassName());
		// The update screen gets the scan-code tag and the code P80010001 that merchant() binds.
		assertEquals("scanCode P80010001", update.getStringExtra("tag") + " " + update.getStringExtra("text"));
		row(rows, 2).findViewById(R.id.collect_serve_item_binding).performClick();
		// The binding button opens the terminal list, which lists the merchant's one code.
		BindingMachineActivity terminals = follow(waitForNext(list));
		waitFor(rows(terminals, R.id.binding_machine_lv, 1));
		ListView bound = (ListView) terminals.findViewById(R.id.binding_machine_lv);
		assertEquals("收款码牌-P80010001", text(row(bound, 0), R.id.binding_machine_item_machine_number));
	}

	@Test
	public void serviceDetailShowsRatesAndLimitsAndAPendingApplicationIsCancelled() throws Exception {
		String no = merchant();
		Map<String, Object> pending = service(no, "201", "1");
		ServeDetailActivity detail = open(ServeDetailActivity.class, extras("tag", "checking", "bpid", "201"));
		// load is used instead of next because the rate row starts nothing until the detail
		// screen's data has arrived.
		Activity fee = follow(load(detail, R.id.serve_detail_serve_rate));
		ListView rates = (ListView) fee.findViewById(R.id.rate_listview);
		assertEquals(1, rates.getCount()); // product 201's rates, not those of the stored service 101
		assertEquals("服务名称 刷卡收款 卡类型 贷记卡 交易时间 全天 费率 0.60%", texts(row(rates, 0)));
		ListView limits = (ListView) follow(next(detail, R.id.serve_detail_serve_limit)).findViewById(R.id.limit_listview);
		assertTrue(texts(row(limits, 0)), texts(row(limits, 0)).contains("50000元"));

		// A service still under review offers cancel but not confirm.
		assertFalse(detail.findViewById(R.id.serve_detail_serve_confirm).isShown());
		assertTrue(detail.findViewById(R.id.serve_detail_serve_cancel).isShown());
		click(detail, R.id.serve_detail_serve_cancel);
		waitFor(finished(detail));
		// contains compares maps by content, so the cancelled row must be gone from the table, not
		// just changed.
		assertFalse(server.table("services").contains(pending));
	}

	@Test
	public void failedItemsAreCorrectedInTheirScreensAndResubmitted() throws Exception {
		String no = merchant();
		ServeDetailActivity detail = failedDetail(no);
		assertEquals("身份证号与照片不符", text(detail, R.id.serve_detail_serve_describe));
		click(detail, R.id.serve_detail_serve_confirm);
		waitForToast(detail.getString(R.string.server_no_update)); // after "身份证反面未修改或是未提交"

		// Each correction screen is opened from the detail, and back passes its result to the
		// detail before the next section starts, so the detail gathers every edit before the final
		// submit.
		Intent request = next(detail, R.id.serve_detail_basic_info);
		ServerBasicActivity basic = follow(request);
		type(basic, R.id.tv_certid, NEW_ID);
		click(basic, R.id.btn_next);
		back(detail, request, basic);

		request = next(detail, R.id.serve_detail_operate_info);
		ServerBusActivity bus = follow(request);
		assertEquals("湖南省-长沙市-芙蓉区 五一大道100号", text(bus, R.id.tv_address) + " " + text(bus, R.id.tv_address_detail));
		click(bus, R.id.tv_address);
		// Confirming the area popup without choosing keeps the same area, as the stored address
		// below shows, yet it counts as a change to the business area.
		confirmPopup(R.id.btn_area_confirm);
		type(bus, R.id.tv_address_detail, "麓山路8号");
		click(bus, R.id.btn_next);
		back(detail, request, bus);

		request = next(detail, R.id.serve_detail_account_info);
		ServerSettleActivity settle = follow(request);
		type(settle, R.id.tv_accno, NEW_CARD);
		click(settle, R.id.tv_khdq);
		confirmPopup(R.id.btn_area_confirm);
		// The branch field fills in only after both the new card number and the area are set.
		waitFor(shows(settle, R.id.tv_zh, "中国建设银行长沙湘江支行"));
		Intent branches = next(settle, R.id.tv_zh);
		Activity select = follow(branches);
		((ListView) select.findViewById(R.id.lv_select_branch)).performItemClick(null, 0, 0);
		back(settle, branches, select);
		click(settle, R.id.btn_next);
		back(detail, request, settle);

		request = next(detail, R.id.serve_detail_certificate);
		Activity photos = follow(request);
		((AdapterView<?>) photos.findViewById(R.id.sgv_into_photos)).performItemClick(null, 1, 1); // 身份证反面
		Intent choose = waitForNext(photos);
		// A real 8×8 JPEG is written so the photo screen receives a file it can decode.
		File picture = File.createTempFile("id_back", ".jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
		// Hands the file path back as the photo picker's result, the way the started screen would.
		shadowOf(photos).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("filePath", picture.getPath()));
		click(photos, R.id.btn_into_next);
		back(detail, request, photos);

		click(detail, R.id.serve_detail_serve_confirm);
		waitForToast(detail.getString(R.string.server_waitting_check));
		waitFor(finished(detail));
		Map<String, Object> data = server.find("merchants", "merchantNo", no);
		// The server record must hold every corrected value together: ID, joined address, card,
		// bank, branch and its clearing number.
		assertEquals(Arrays.asList(NEW_ID, "湖南省-长沙市-芙蓉区-麓山路8号", NEW_CARD, "中国建设银行", "中国建设银行长沙湘江支行", "105551000037"),
				Arrays.asList(data.get("id_card_no"), data.get("address"), data.get("account_no"), data.get("bank_name"),
						data.get("zh_name"), data.get("cnaps_no")));
		for (Map<String, Object> photo : server.where("merchantPhotos", "merchantNo", no)) {
			// Only the photo with item_id 10 must hold the new picture's bytes; items 9 and 11
			// keep the two bytes seeded by merchant(), so they must not match.
			assertEquals("10".equals(String.valueOf(photo.get("item_id"))), Arrays.equals(Files.readAllBytes(picture.toPath()), (byte[]) photo.get("photo")));
		}
		// After resubmitting, both the service row and the locally saved merchant status read "1",
		// the status of a service under review.
		assertEquals("1", server.where("services", "merchantNo", no).get(0).get("status"));
		assertEquals("1", UserData.getUserDataInSP().getMerStatus());
	}

	@Test
	public void correctionScreensCheckBeforeAskingTheServer() throws Exception {
		ServeDetailActivity detail = failedDetail(merchant());
		ServerBasicActivity basic = follow(next(detail, R.id.serve_detail_basic_info));
		click(basic, R.id.btn_next);
		waitForToast("请修改身份证号码");
		// NEW_ID with its last character changed to "0", so the final check character no longer
		// fits and the number is refused.
		type(basic, R.id.tv_certid, NEW_ID.substring(0, 17) + "0");
		click(basic, R.id.btn_next);
		waitForToast("请输入正确身份证号");
		type(basic, R.id.tv_certid, CHILD_ID);
		click(basic, R.id.btn_next);
		waitForToast("身份证持有人须年满18周岁且不超过70周岁");
		// None of the refusals closes the screen.
		assertFalse(basic.isFinishing());

		ServerBusActivity bus = follow(next(detail, R.id.serve_detail_operate_info));
		click(bus, R.id.btn_next);
		waitForToast("请修改经营地区");

		ServerSettleActivity settle = follow(next(detail, R.id.serve_detail_account_info));
		click(settle, R.id.btn_next);
		waitForToast("请修改结算账号");
		// NEW_CARD with its last digit changed, so its Luhn check digit fails and the account is
		// refused before any area is asked for.
		type(settle, R.id.tv_accno, "6217001234567890123");
		click(settle, R.id.tv_khdq);
		waitForToast(settle.getString(R.string.please_input_right_account));
		type(settle, R.id.tv_accno, CREDIT_CARD);
		click(settle, R.id.tv_khdq);
		confirmPopup(R.id.btn_area_confirm);
		waitForToast("暂不支持该银行的卡"); // the branch look-up refuses a card no bank of the stand-in settles to
		assertFalse(settle.isFinishing());
	}

	@Test
	public void settlementScreenTakesEditableItemsInAnyOrderAndTheTypeAsLabelOrCode() throws Exception {
		ServerSettleActivity settle = settle("[{mri_id:'7',status:'2'},{mri_id:'2',status:'2',content:'王小明'}]");
		// The next button is enabled even when the address item comes before the name item in the
		// list.
		assertTrue(settle.findViewById(R.id.btn_next).isEnabled()); // an address item (7) ahead of the name

		settle = settle("[{mri_id:'1',status:'2',content:'对私'}]");
		View pub = settle.findViewById(R.id.rbtn_bis_public);
		assertTrue(pub.isEnabled()); // an account type to change can be changed
		pub.performClick();
		click(settle, R.id.btn_next);
		// Choosing the public account type is handed back as item 1 holding the label "对公".
		assertEquals("对公", returned(settle, "1"));

		// A public account: the number edited after a submit that failed on a later item is returned.
		settle = settle("[{mri_id:'1',status:'1',content:'对公'},{mri_id:'3',status:'2',content:'" + OLD_CARD + "'},{mri_id:'2',status:'2',content:'王小明'}]");
		type(settle, R.id.tv_accno, NEW_CARD);
		click(settle, R.id.btn_next);
		// The first submit stops at the unchanged account name, item 2.
		waitForToast("请修改开户名");
		type(settle, R.id.tv_accno, CREDIT_CARD);
		type(settle, R.id.tv_name, "王大明");
		click(settle, R.id.btn_next);
		// The number typed after that failed submit, not the one typed before it, is what comes
		// back as item 3.
		assertEquals(CREDIT_CARD, returned(settle, "3"));

		// A private account whose type comes as its code "2": the new card is checked, then returned.
		settle = settle("[{mri_id:'1',status:'1',content:'2'},{mri_id:'3',status:'2',content:'" + OLD_CARD + "'}]");
		type(settle, R.id.tv_accno, NEW_CARD);
		click(settle, R.id.btn_next);
		// The card check is waited out, since the result is only set once the screen finishes.
		waitFor(finished(settle));
		assertEquals(NEW_CARD, returned(settle, "3"));
	}

	@Test
	public void applyForAServiceOnAScannedCode() throws Exception {
		String no = merchant();
		// Camera and storage permissions are granted before the scan button is pressed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		RequestServeActivity apply = open(RequestServeActivity.class, null);
		apply.findViewById(R.id.rbtn_reg_code).performClick();
		Intent scan = next(apply, R.id.btn_scan_code);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(apply).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "albeza://pay?pasmNo=P80010002"));
		// After the scan, four products are listed; choosing spinner position 1 narrows them to
		// three.
		waitFor(rows(apply, R.id.listView, 4));
		((Spinner) apply.findViewById(R.id.request_serve_spinner)).setSelection(1); // 个体商户
		waitFor(rows(apply, R.id.listView, 3));

		ListView products = (ListView) apply.findViewById(R.id.listView);
		// Clicking the row body opens the product's web page; the apply button inside the row
		// opens the application form.
		products.performItemClick(null, 1, 1);
		Intent page = waitForNext(apply);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The page URL is the core URL followed by "merchant/productPage?bp_id=" and the product,
		// here 102.
		assertEquals("个体收款简易版 " + server.coreUrl() + "merchant/productPage?bp_id=102", page.getStringExtra("title") + " " + page.getStringExtra("url"));
		row(products, 1).findViewById(R.id.collect_serve_item_binding).performClick(); // 申请
		Intent form = waitForNext(apply);
		assertEquals("apply 102 P80010002", form.getStringExtra("tag") + " " + form.getStringExtra("bpid") + " " + form.getStringExtra("scancode"));
		ServeDetailActivity detail = follow(form);
		load(detail, R.id.serve_detail_serve_rate);
		assertEquals("提交申请", text(detail, R.id.serve_detail_serve_confirm));
		click(detail, R.id.serve_detail_serve_confirm);
		waitForToast(detail.getString(R.string.server_apply_success));
		waitFor(finished(detail));
		// get(1) because entry 0 is the merchant's own service 101.
		Map<String, Object> applied = server.where("services", "merchantNo", no).get(1);
		assertEquals("102 1 P80010002", applied.get("bp_id") + " " + applied.get("status") + " " + applied.get("pasmNo"));

		// Following the same form intent again opens a new detail screen and applies a second
		// time.
		follow(form); // once more: the stand-in refuses and says why
		waitForToast("您已申请过该服务");
	}

	@Test
	public void bindACreditCardWithARepaymentReminder() throws Exception {
		String no = merchant();
		AddBindActivity bind = open(AddBindActivity.class, null);
		click(bind, R.id.btn_save);
		waitForToast("请输入卡号");
		type(bind, R.id.et_card_no, CREDIT_CARD);
		// Typing a credit card number is enough for the screen to name the bank and card kind and
		// show the credit-only fields.
		waitFor(shows(bind, R.id.lrt_bank_name, "招商银行-贷记卡"));
		assertTrue(bind.findViewById(R.id.ll_is_credit).isShown());
		click(bind, R.id.btn_save);
		waitForToast("请输入预留手机号");
		type(bind, R.id.et_phone, "13800138000");
		click(bind, R.id.btn_save);
		waitForToast("请输入有效期");
		type(bind, R.id.et_useful, "1229");
		// Turning the reminder on makes the repayment date required.
		bind.findViewById(R.id.mTogBtn).performClick();
		click(bind, R.id.btn_save);
		waitForToast("请选择还款日期");
		click(bind, R.id.et_refund_date);
		// The stored day is one more than the picker value set here: 14 is saved as repaymentDate
		// 15, and 2 as warnDay 3.
		pick(14);
		click(bind, R.id.et_day_count);
		pick(2);
		click(bind, R.id.btn_save);
		waitForToast("添加成功");
		assertTrue(bind.isFinishing());
		Map<String, Object> card = server.find("creditCards", "merchantNo", no);
		// warnSwitch "1" records the reminder that was turned on.
		assertEquals("招商银行 1229 1 15 3", card.get("bankName") + " " + card.get("effectiveDate") + " " + card.get("warnSwitch")
				+ " " + card.get("repaymentDate") + " " + card.get("warnDay"));
	}

	@Test
	public void changeTheSettlementCard() throws Exception {
		String no = merchant();
		ChangeCardActivity change = changeCardFilledIn();
		String mobile = newMobile();
		edit(change, R.id.let_bank_phone, mobile);
		click(change, R.id.btn_get_sms_code);
		waitForToast("获取验证码成功");
		// The SMS code is read from the server's smsCodes map, keyed by the mobile it was sent to.
		edit(change, R.id.let_sms_code, server.smsCodes.get(mobile));
		click(change, R.id.btn_confirm);
		waitForToast("结算卡更换成功");
		assertTrue(change.isFinishing());
		Map<String, Object> data = server.find("merchants", "merchantNo", no);
		assertEquals(NEW_CARD + " 中国建设银行 105551000037 湖南省-长沙市-芙蓉区", data.get("account_no") + " " + data.get("bank_name") + " "
				+ data.get("cnaps_no") + " " + data.get("zh_address"));
		// Besides the merchants table, the merchant's own record gets the new bankNo.
		assertEquals(NEW_CARD, server.merchant(no).get("bankNo"));
	}

	@Test
	public void changeCardChecksItsFormAndDoesNotSubmitAfterANetworkError() throws Exception {
		String no = merchant();
		ChangeCardActivity change = open(ChangeCardActivity.class, null);
		// A card number alone, with no branch, is refused at the branch check.
		edit(change, R.id.let_change_card_no, "6217001234567890123");
		click(change, R.id.btn_confirm);
		waitForToast(change.getString(R.string.please_input_zh));
		change = changeCardFilledIn();
		click(change, R.id.btn_confirm);
		waitForToast(change.getString(R.string.please_input_right_phone));
		String mobile = newMobile();
		edit(change, R.id.let_bank_phone, mobile);
		click(change, R.id.btn_confirm);
		waitForToast(change.getString(R.string.input_captcha));
		click(change, R.id.btn_get_sms_code);
		waitForToast("获取验证码成功");
		String code = server.smsCodes.get(mobile);
		// Chooses a code sure to differ from the one that was sent.
		edit(change, R.id.let_sms_code, code.equals("111111") ? "222222" : "111111");
		click(change, R.id.btn_confirm);
		waitForToast("验证码错误");

		// A network error on confirm ends that submit: a later check of the card number sends nothing.
		edit(change, R.id.let_sms_code, code);
		// Points core_url at port 1 on localhost, where the connection fails, so confirm ends in a
		// network error; the real URL is restored straight after.
		PreferenceUtils.saveParam("core_url", "http://127.0.0.1:1/core2/");
		click(change, R.id.btn_confirm);
		waitForToast(change.getString(R.string.network_err));
		PreferenceUtils.saveParam("core_url", server.coreUrl());
		((LeftRightText) change.findViewById(R.id.lrt_account_bank)).setRightText("");
		View card = ((LabelEditText) change.findViewById(R.id.let_change_card_no)).getEditText();
		card.getOnFocusChangeListener().onFocusChange(card, false);
		waitFor(shows(change, R.id.lrt_account_bank, "中国建设银行"));
		// The pause and idle let any late callback run; the screen still being open shows that
		// nothing was submitted.
		Thread.sleep(300);
		shadowOf(change.getMainLooper()).idle();
		assertFalse(change.isFinishing());

		// A 1024-bit key takes 117 bytes a chunk, fewer than 117 characters with Chinese in them: nothing is sent.
		KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
		keys.initialize(1024);
		// Replaces the public key with a fresh 1024-bit one for this step only; the server's key
		// is put back after the toast.
		MyApplication.publicKey = Base64.getEncoder().encodeToString(keys.generateKeyPair().getPublic().getEncoded());
		click(change, R.id.btn_confirm);
		waitForToast("加密出错");
		// The confirm button is enabled again after the failure, so the form can be resubmitted.
		assertTrue(change.findViewById(R.id.btn_confirm).isEnabled());
		MyApplication.publicKey = server.publicKey();

		// So does a card that the check refuses on confirm.
		edit(change, R.id.let_change_card_no, CREDIT_CARD);
		click(change, R.id.btn_confirm);
		waitForToast("暂不支持该银行的卡");
		edit(change, R.id.let_change_card_no, NEW_CARD);
		card.getOnFocusChangeListener().onFocusChange(card, false);
		waitFor(shows(change, R.id.lrt_account_bank, "中国建设银行"));
		Thread.sleep(300);
		shadowOf(change.getMainLooper()).idle();
		// The refusal is still the latest toast, so the later focus-loss check showed nothing new,
		// and the stored account below is unchanged.
		assertEquals("暂不支持该银行的卡", ShadowToast.getTextOfLatestToast());
		assertEquals(OLD_CARD, server.find("merchants", "merchantNo", no).get("account_no"));
	}

	/** A signed-in approved merchant with its onboarding data on file; its service 101 is approved and bound to code P80010001. */
	private static String merchant() {
		String no = signedInMerchant();
		// Service 101 is set both on the server's merchant record and in the locally saved user
		// data, so the screens and the server agree.
		server.merchant(no).put("bpId", "101");
		UserData.getInstance().setBkyBpid("101");
		UserData.getInstance().saveUserInfo();
		// The onboarding fields that the correction and change-card screens read and update.
		server.insert("merchants", "merchantNo", no, "merchantName", "测试商户", "account_name", "王小明",
				"account_type", "对私", "account_no", OLD_CARD, "bank_name", "中国工商银行", "zh_name", "中国工商银行长沙五一路支行",
				"cnaps_no", "102551000131", "zh_address", "湖南省-长沙市-芙蓉区", "id_card_no", OLD_ID,
				"address", "湖南省-长沙市-芙蓉区-五一大道100号", "industryType", "5812", "pasmNo", "P80010001");
		// Each photo holds the same two bytes, so a replaced photo can be told apart from the
		// seeded ones.
		for (int item : new int[]{9, 10, 11}) {
			server.insert("merchantPhotos", "merchantNo", no, "item_id", item, "photo", new byte[]{1, 2});
		}
		return no;
	}

	/**
	 * Callers pass either no failure details or all three (cause, failed items, failed photos);
	 * with none, the cause is empty and both lists are empty.
	 */
	private static Map<String, Object> service(String no, String bpId, String status, Object... fails) {
		return server.insert("services", "merchantNo", no, "bp_id", bpId, "status", status, "sn", "", "pasmNo", "",
				"fialCause", fails.length > 0 ? fails[0] : "", "failItems", fails.length > 0 ? fails[1] : Arrays.asList(),
				"failPhotos", fails.length > 0 ? fails[2] : Arrays.asList());
	}

	/** The merchant's service 101 failed review on the ID number, business address, settlement card and ID back photo; its detail, loaded. */
	private static ServeDetailActivity failedDetail(String no) throws Exception {
		// The failed item ids and failed photo id that the correction test goes on to fix.
		service(no, "101", "3", "身份证号与照片不符", Arrays.asList("6", "7", "3", "15", "4", "5"), Arrays.asList("10"));
		ServeDetailActivity detail = open(ServeDetailActivity.class, extras("tag", "fail", "bpid", "101"));
		// Returns only once the rate row can open its screen, which means the detail's data has
		// loaded.
		load(detail, R.id.serve_detail_serve_rate);
		return detail;
	}

	/** ServerSettleActivity opened (as a correction) on the account items given as JSON. */
	private static ServerSettleActivity settle(String items) {
		Bundle extras = extras("tag", "fail");
		// Gson's fromJson reads leniently, so the single-quoted, unquoted-name JSON used by
		// callers parses; the cast gives the Serializable type that putSerializable needs.
		extras.putSerializable("account", (ArrayList<?>) new Gson().fromJson(items, new TypeToken<ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>>() {
		}.getType()));
		return open(ServerSettleActivity.class, extras);
	}

	/** The content of the item that the finished settlement screen hands back. */
	@SuppressWarnings("unchecked")
	private static String returned(ServerSettleActivity settle, String mri) {
		// Fails unless the screen finished with RESULT_OK; returns null when no item has the given
		// id.
		assertEquals(Activity.RESULT_OK, shadowOf(settle).getResultCode());
		for (ServerPhotoInfo.BodyBean.ItemPrayerBean item : (List<ServerPhotoInfo.BodyBean.ItemPrayerBean>) shadowOf(settle).getResultIntent().getSerializableExtra("account")) {
			if (mri.equals(item.getMri_id())) {
				return item.getContent();
			}
		}
		return null;
	}

	/** ChangeCardActivity showing the current card, with the new card, its bank, area and branch chosen. */
	private static ChangeCardActivity changeCardFilledIn() throws Exception {
		ChangeCardActivity change = open(ChangeCardActivity.class, null);
		waitFor(shows(change, R.id.lrt_card_no, "6222********7894"));
		assertEquals("王小明", right(change, R.id.lrt_card_username));
		assertEquals(OLD_ID, right(change, R.id.lrt_id_card_no));
		edit(change, R.id.let_change_card_no, NEW_CARD);
		// Clicking the bank field makes the screen fill in the bank for the typed card.
		click(change, R.id.lrt_account_bank);
		waitFor(shows(change, R.id.lrt_account_bank, "中国建设银行"));
		click(change, R.id.lrt_step2_area);
		confirmPopup(R.id.btn_area_confirm);
		Intent branches = next(change, R.id.lrt_bank_branch);
		Activity select = follow(branches);
		((ListView) select.findViewById(R.id.lv_select_branch)).performItemClick(null, 0, 0);
		back(change, branches, select);
		assertEquals("中国建设银行长沙湘江支行", right(change, R.id.lrt_bank_branch));
		return change;
	}

	/** Clicks the row until the screen's data has come and the row opens its screen; returns the intent it started. */
	private static Intent load(final Activity screen, final int row) throws Exception {
		// A one-element array lets the anonymous Callable pass the intent out.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A click made before the screen's data has arrived starts nothing, so the click
				// is repeated on each check until an intent appears.
				screen.findViewById(row).performClick();
				next[0] = shadowOf(screen).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Clicks the view and returns the intent of the screen it opens. */
	private static Intent next(Activity screen, int id) throws Exception {
		click(screen, id);
		return waitForNext(screen);
	}

	/** A copy of the intent as it would cross between processes (its extras parcelled, so no list is shared). */
	private static Intent ipc(Intent intent) {
		// Writes the intent to a parcel, rewinds to the start and reads a new Intent back, so the
		// receiver gets its own copies of lists in the extras.
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(parcel);
			// Extras hold app classes, so the test's class loader is set for them to be read back.
			copy.setExtrasClassLoader(ServiceJobsTest.class.getClassLoader());
			return copy;
		} finally {
			parcel.recycle();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Intent intent) throws Exception {
		// Builds the screen named in the intent's component; setup takes it through create, start
		// and resume.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, ipc(intent)).setup().get();
	}

	/** Waits for the child to finish and hands its result to the screen that started it. */
	private static void back(Activity parent, Intent request, Activity child) throws Exception {
		waitFor(finished(child));
		Intent result = shadowOf(child).getResultIntent();
		// A child that set no result intent passes null; otherwise the parent gets a parcelled
		// copy, not the child's objects.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), result == null ? null : ipc(result));
	}

	private static Callable<Boolean> finished(final Activity screen) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		};
	}

	private static Callable<Boolean> shows(final Activity screen, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				View view = screen.findViewById(id);
				// LeftRightText fields are read by their right text; any other view must be a
				// TextView.
				return text.equals(view instanceof LeftRightText ? ((LeftRightText) view).getRightText() : ((TextView) view).getText().toString());
			}
		};
	}

	private static Callable<Boolean> rows(final Activity screen, final int list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) screen.findViewById(list)).getCount() == count;
			}
		};
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a fresh row view, so rows can be checked whether or not they are
		// laid out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The non-empty texts of the view's TextViews, parted by spaces. */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		// Depth first; a space goes in only between non-empty texts, so children "a", "" and "b"
		// give "a b".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = texts(((ViewGroup) view).getChildAt(i));
			all.append(all.length() > 0 && !text.isEmpty() ? " " : "").append(text);
		}
		return all.toString();
	}

	private static String right(Activity screen, int id) {
		return ((LeftRightText) screen.findViewById(id)).getRightText();
	}

	private static void edit(Activity screen, int id, String text) {
		((LabelEditText) screen.findViewById(id)).getEditText().setText(text);
	}

	private static Bundle extras(String... keysAndValues) {
		Bundle extras = new Bundle();
		// Arguments are key/value pairs, all stored as strings.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			extras.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		return extras;
	}

	private static void confirmPopup(int buttonId) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// performClick returns true only if the button has a click listener, so this also checks
		// the button is wired.
		assertTrue(popup.getContentView().findViewById(buttonId).performClick());
	}

	/** Chooses the item at the index in the open picker and confirms. */
	private static void pick(int index) {
		// The picker and its confirm button are found in the content of the latest dialog.
		View root = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((NumberPicker) find(root, NumberPicker.class, null)).setValue(index);
		assertTrue(find(root, TextView.class, "确定").performClick());
	}

	/** The first view of the type in the tree (with the text, if one is given). */
	private static View find(View view, Class<?> type, String text) {
		// Pre-order search that returns the first match; when text is given, the type must be a
		// TextView or a subclass of it.
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
