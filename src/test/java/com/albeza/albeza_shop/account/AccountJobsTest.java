/*
 * Drives the account screens end to end under Robolectric against the shared BackendServer: each
 * test seeds accounts on the server, opens a screen with open or follow, types into fields and
 * taps buttons, then checks the toast, the next started intent and the server's account record.
 * The private helpers chain screens: logIn grants permissions and waits for
 * MyApplication.publicKey before tapping login; verifyPhone runs RegisterActivity through smsCode
 * and follows its intent to SetPwdActivity; fromAccount taps a row of AccountActivity and builds
 * the screen it starts. The toast helper resets ShadowToast after each wait so the same text can
 * be awaited twice in a row. Each test takes fresh numbers from newMobile, because server accounts
 * persist between tests.
 */
package com.albeza.albeza_shop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.albeza.albeza_shop.AppTestBase;
import com.albeza.albeza_shop.activity.AccountActivity;
import com.albeza.albeza_shop.activity.ChangePass2Activity;
import com.albeza.albeza_shop.activity.ChangePhone1Activity;
import com.albeza.albeza_shop.activity.ChangePhone2Activity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.IntoStep1Activity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.RegSucceedActivity;
import com.albeza.albeza_shop.activity.RegisterActivity;
import com.albeza.albeza_shop.activity.SetPwdActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

/** Sign-in, registration, login and pay passwords and phone change, driven through their screens against the stand-in. */
public class AccountJobsTest extends AppTestBase {

	@Test
	public void logInOpensHomeAndRemembersPhoneAndPassword() throws Exception {
		String mobile = newMobile();
		server.createAccount(mobile, "abc123");
		MyApplication.publicKey = null; // Login fetches the key itself
		// logIn's wait blocks until the key has arrived, so reaching HomeActivity also shows the
		// key fetch worked.
		assertNext(HomeActivity.class, logIn(mobile, "abc123"));
		assertEquals(server.publicKey(), MyApplication.publicKey);
		assertEquals(mobile, UserData.getInstance().getPhone());
		// An account that was never onboarded comes back with an empty merchant number, not null.
		assertEquals("", UserData.getInstance().getMerchantNo());
		// A second LoginActivity prefills phone and password from what the successful login saved.
		LoginActivity again = open(LoginActivity.class, null);
		assertEquals(mobile, text(again, R.id.et_phone));
		assertEquals("abc123", text(again, R.id.et_pwd));
	}

	@Test
	public void merchantLogInSavesBpIdAndRegistersPushId() throws Exception {
		String mobile = newMobile();
		// Final so the anonymous Callable can read it; the test waits on this same map until the
		// server has written registrationId into it, which happens only after login.
		final Map<String, Object> account = server.createAccount(mobile, "abc123");
		String merchantNo = server.onboard(mobile, "老王小吃", "4");
		// Onboarding with status "4" gives the account a merchant number, which the login then
		// carries into UserData.
		assertNext(HomeActivity.class, logIn(mobile, "abc123"));
		assertEquals(merchantNo, UserData.getInstance().getMerchantNo());
		assertEquals(account.get("bpId"), UserData.getInstance().getBkyBpid());
		// The bpId must also be persisted under the "user_bky_bpid" preference, not only held in
		// the UserData singleton.
		assertEquals(account.get("bpId"), PreferenceUtils.getStringParam("user_bky_bpid"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return account.containsKey("registrationId");
			}
		});
		// The id the JPush SDK reports for this application must be the one the server stored.
		assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), account.get("registrationId"));
	}

	@Test
	public void logInRejectsEmptyPhoneAndShowsServerErrors() throws Exception {
		String mobile = newMobile();
		server.createAccount(mobile, "abc123");
		// Setting the key directly lets logIn's wait return at once.
		MyApplication.publicKey = server.publicKey();
		// With an empty phone the screen refuses before sending anything.
		LoginActivity login = logIn("", "abc123");
		toast("\u8bf7\u8f93\u5165\u8d26\u53f7");
		type(login, R.id.et_phone, mobile);
		// Existing account, wrong password: the server's error message becomes the toast.
		type(login, R.id.et_pwd, "abc124");
		click(login, R.id.btn_login);
		toast("密码错误");
		// A fresh number with no account, so the server answers that it is not registered.
		type(login, R.id.et_phone, newMobile());
		click(login, R.id.btn_login);
		toast("该手机号未注册");
		// None of the three failures started another screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerCreatesTheAccountAndOpensOnboarding() throws Exception {
		String mobile = newMobile();
		MyApplication.publicKey = server.publicKey();
		// In "register" mode the password screen hides the confirmation row, checked next.
		SetPwdActivity setPwd = verifyPhone("register", mobile);
		assertFalse(setPwd.findViewById(R.id.ll_pwd_confirm).isShown());
		type(setPwd, R.id.et_pwd, "abc123");
		click(setPwd, R.id.btn_complete);
		assertNext(IntoStep1Activity.class, setPwd);
		// The server keeps the password as sent, so plain text can be compared.
		assertEquals("abc123", server.account(mobile).get("password"));
		assertEquals(mobile, UserData.getInstance().getPhone());
		assertEquals(server.account(mobile).get("user_id"), UserData.getInstance().getUserId());
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		String mobile = newMobile();
		server.createAccount(mobile, "abc123");
		MyApplication.publicKey = server.publicKey();
		// In "reset_pwd" mode the confirmation field is shown and must match.
		SetPwdActivity setPwd = verifyPhone("reset_pwd", mobile);
		type(setPwd, R.id.et_pwd, "new456");
		type(setPwd, R.id.et_pwd_confirm, "new456");
		click(setPwd, R.id.btn_complete);
		toast("修改成功");
		// On success the screen finishes itself instead of starting another.
		assertTrue(setPwd.isFinishing());
		// The old password now fails and the new one reaches home.
		logIn(mobile, "abc123");
		toast("密码错误");
		assertNext(HomeActivity.class, logIn(mobile, "new456"));
	}

	@Test
	public void registrationSucceededGoesHomeOrToOnboarding() throws Exception {
		String mobile = newMobile();
		server.createAccount(mobile, "abc123");
		MyApplication.publicKey = server.publicKey();
		// Preloads UserData as registration leaves it: phone plus the RSA-encrypted password;
		// tapping btn_go then signs in, as the user id check below shows.
		UserData.getInstance().setPhone(mobile);
		UserData.getInstance().setPwd(EncRSA.EncPass("abc123"));
		UserData.getInstance().saveUserInfo();
		RegSucceedActivity done = open(RegSucceedActivity.class, null);
		click(done, R.id.btn_go);
		assertNext(HomeActivity.class, done);
		assertEquals(server.account(mobile).get("user_id"), UserData.getInstance().getUserId());
		// A fresh RegSucceedActivity for the other button, since the first one already started
		// HomeActivity.
		done = open(RegSucceedActivity.class, null);
		click(done, R.id.btn_perfect);
		assertNext(IntoStep1Activity.class, done);
	}

	@Test
	public void changeLoginPassword() throws Exception {
		signedInMerchant();
		Activity step1 = fromAccount(R.id.hv_update_pwd);
		type(step1, R.id.et_pwd, "abc124");
		click(step1, R.id.btn_next);
		toast("密码错误");
		type(step1, R.id.et_pwd, "abc123");
		click(step1, R.id.btn_next);
		// follow builds whatever class the intent names; the assignment's type fixes what it must
		// be, and a mismatch throws ClassCastException here.
		ChangePass2Activity step2 = follow(waitForNext(step1));
		type(step2, R.id.et_pwd1, "xyz789");
		type(step2, R.id.et_pwd2, "xyz789");
		click(step2, R.id.btn_next);
		Intent back = assertNext(AccountActivity.class, step2);
		// CLEAR_TOP returns to the existing AccountActivity instead of stacking another.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		toast("修改密码成功");
		assertEquals("xyz789", server.account(UserData.getInstance().getPhone()).get("password"));
		// The decrypted password is updated both in memory and in preferences, and LoginActivity's
		// prefill below shows the new one.
		assertEquals("xyz789", UserData.getInstance().getDecPwd());
		assertEquals("xyz789", PreferenceUtils.getStringParam("user_dec_pwd"));
		// Granted before opening LoginActivity so it opens no permission request.
		grantPermissions();
		String shown = text(open(LoginActivity.class, null), R.id.et_pwd);
		assertEquals("xyz789", shown);
		assertNext(HomeActivity.class, logIn(UserData.getInstance().getPhone(), shown));
	}

	@Test
	public void changePhoneMovesTheAccountAndSignsOut() throws Exception {
		signedInMerchant();
		// The old phone is kept to check the server no longer has an account under it.
		String old = UserData.getInstance().getPhone(), mobile = newMobile();
		ChangePhone1Activity step1 = open(ChangePhone1Activity.class, null);
		type(step1, R.id.et_pwd, "abc123");
		click(step1, R.id.btn_next);
		Activity step2 = follow(waitForNext(step1));
		type(step2, R.id.et_phone, mobile);
		// smsCode sends the code to the new number typed just above.
		type(step2, R.id.et_msgcode, smsCode(step2, R.id.btn_msg, mobile));
		click(step2, R.id.btn_next);
		Intent login = assertNext(LoginActivity.class, step2);
		// NEW_TASK on the login intent, and with step2 finishing, the user is signed out of the
		// current screens.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(step2.isFinishing()); // the exit broadcast closes the open screens
		assertEquals(mobile, server.account(mobile).get("mobilephone"));
		// The record moved: the old number now finds nothing.
		assertNull(server.find("accounts", "mobilephone", old));
		// The saved login phone preference is the new number.
		assertEquals(mobile, PreferenceUtils.getStringParam("phone"));
	}

	@Test
	public void changePhoneRefusesAWrongCode() throws Exception {
		signedInMerchant();
		String mobile = newMobile();
		Bundle extras = new Bundle();
		// Opens step 2 directly with the encrypted password under "encPwd", as step 1 passes it,
		// skipping the password screen.
		extras.putString("encPwd", EncRSA.EncPass("abc123"));
		Activity step2 = open(ChangePhone2Activity.class, extras);
		type(step2, R.id.et_phone, mobile);
		// wrong() returns a six-digit code that differs from the one sent.
		type(step2, R.id.et_msgcode, wrong(smsCode(step2, R.id.btn_msg, mobile)));
		click(step2, R.id.btn_next);
		toast("验证码错误");
		// The refused change leaves no account under the new number.
		assertNull(server.find("accounts", "mobilephone", mobile));
	}

	@Test
	public void setPayPasswordWithSmsCode() throws Exception {
		signedInMerchant();
		String mobile = UserData.getInstance().getPhone();
		Activity step1 = fromAccount(R.id.hv_reset_pay_pwd);
		// The reset screen sends the code to the signed-in phone.
		type(step1, R.id.et_msgcode, smsCode(step1, R.id.btn_msg, mobile));
		click(step1, R.id.btn_next);
		Activity step2 = follow(waitForNext(step1));
		// Filling all six cells advances to the next screen with no button tap.
		grid(step2, "135790");
		Activity step3 = follow(waitForNext(step2));
		// A different second entry is caught on step 3 before anything is sent.
		grid(step3, "135791");
		click(step3, R.id.btn_confirm);
		toast("两次输入不一致");
		grid(step3, "135790");
		click(step3, R.id.btn_confirm);
		toast("支付密码设置成功");
		assertTrue(step3.isFinishing());
		assertEquals("135790", server.account(mobile).get("payPwd"));
	}

	@Test
	public void changePayPasswordChecksTheOldOne() throws Exception {
		signedInMerchant();
		String mobile = UserData.getInstance().getPhone();
		// Seeds a known pay password directly in the server record so step 1 has one to check.
		server.account(mobile).put("payPwd", "246810");
		Activity step1 = fromAccount(R.id.hv_update_pay_pwd);
		// A wrong old pay password shows the error and stays; the right one advances.
		grid(step1, "246811");
		toast("支付密码错误");
		grid(step1, "246810");
		Activity step2 = follow(waitForNext(step1));
		grid(step2, "975310");
		Activity step3 = follow(waitForNext(step2));
		grid(step3, "975310");
		click(step3, R.id.btn_confirm);
		toast("支付密码设置成功");
		assertEquals("975310", server.account(mobile).get("payPwd"));
	}

	@Test
	public void passwordRuleAndConfirmationAreCheckedBeforeSending() throws Exception {
		MyApplication.publicKey = server.publicKey();
		Bundle extras = new Bundle();
		extras.putString("intent_flag", "reset_pwd");
		extras.putString("phone", newMobile());
		extras.putString("code", "none");
		SetPwdActivity setPwd = open(SetPwdActivity.class, extras);
		// Each breaks the rule: letters only, digits only, 2 characters, an underscore, and 21
		// characters (one over 20).
		for (String bad : new String[]{"abcd", "1234", "a1", "ab_123", "abcdefghij1234567890x"}) {
			type(setPwd, R.id.et_pwd, bad);
			click(setPwd, R.id.btn_complete);
			toast("请输入4到20位登陆密码，需包含数字和字母");
		}
		type(setPwd, R.id.et_pwd, "abc123");
		type(setPwd, R.id.et_pwd_confirm, "abc124");
		click(setPwd, R.id.btn_complete);
		toast("两次输入的密码不一致");
		// A mismatched confirmation keeps the screen open.
		assertFalse(setPwd.isFinishing());
		// A reply that is not JSON (the server address here answers with the help page) is an error, not a crash.
		PreferenceUtils.saveParam("core_url", server.coreUrl() + "explanation?");
		type(setPwd, R.id.et_pwd_confirm, "abc123");
		click(setPwd, R.id.btn_complete);
		// The non-JSON reply surfaces as the generic exception_getdata message.
		toast(setPwd.getString(R.string.exception_getdata));
		assertFalse(setPwd.isFinishing());
		// Restores the real address so later requests in this test reach the API.
		PreferenceUtils.saveParam("core_url", server.coreUrl());

		// Second half: the change-password screen applies the same checks with its own messages.
		signedInMerchant();
		ChangePass2Activity change = open(ChangePass2Activity.class, null);
		// "abcdef" has no digit, so the rule hint shows.
		type(change, R.id.et_pwd1, "abcdef");
		click(change, R.id.btn_next);
		toast(change.getString(R.string.pwd_check_hint));
		type(change, R.id.et_pwd1, "abc456");
		type(change, R.id.et_pwd2, "abc457");
		click(change, R.id.btn_next);
		toast(change.getString(R.string.pwd_diff_hint));
		// Advances the main looper 500 ms so any delayed navigation would have run before checking
		// that none did.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(shadowOf(change).getNextStartedActivity());
		// The server still holds the password signedInMerchant set.
		assertEquals("abc123", server.account(UserData.getInstance().getPhone()).get("password"));
	}

	@Test
	public void smsButtonCountsDownAndWrongCodesAreRefused() throws Exception {
		String mobile = newMobile();
		RegisterActivity register = openRegister("register");
		// A five-digit number fails the local phone check and leaves the button enabled.
		type(register, R.id.et_phone, "12345");
		click(register, R.id.tv_get_captcha);
		toast("不是正确的手机号");
		assertTrue(register.findViewById(R.id.tv_get_captcha).isEnabled());
		type(register, R.id.et_phone, mobile);
		String code = smsCode(register, R.id.tv_get_captcha, mobile);
		// After a successful send the button is disabled while it counts down.
		assertFalse(register.findViewById(R.id.tv_get_captcha).isEnabled());
		// Two seconds of looper time later the label shows a remaining count in the fifties, e.g.
		// 58.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(text(register, R.id.tv_get_captcha).matches("获取验证码\\(5\\d\\)"));
		// Another 60 seconds runs past the whole countdown, restoring the plain label and the
		// button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(register, R.id.tv_get_captcha));
		assertTrue(register.findViewById(R.id.tv_get_captcha).isEnabled());

		type(register, R.id.et_captcha, wrong(code));
		click(register, R.id.btn_next_step);
		toast("验证码错误");
		// Tapping cb_xy toggles the agreement box; in its new state even the right code is
		// refused, by the agreement check.
		click(register, R.id.cb_xy);
		type(register, R.id.et_captcha, code);
		click(register, R.id.btn_next_step);
		toast("请先同意服务协议");

		// a registered phone gets no register code
		RegisterActivity again = openRegister("register");
		type(again, R.id.et_phone, mobile);
		// The account is created after the phone is typed but before the tap, so the server
		// refuses a register code for a now-registered number.
		server.createAccount(mobile, "abc123");
		click(again, R.id.tv_get_captcha);
		toast("获取验证码失败");
	}

	// --- helpers ---

	/** Opens LoginActivity, waits for its key if it fetches one, types and taps login. */
	private static LoginActivity logIn(String mobile, String pwd) throws Exception {
		// Granted before opening so LoginActivity does not stop to request them.
		grantPermissions();
		LoginActivity login = open(LoginActivity.class, null);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls because LoginActivity may fetch the key over the network; returns at once
				// when the test set it beforehand.
				return MyApplication.publicKey != null && !MyApplication.publicKey.isEmpty();
			}
		});
		type(login, R.id.et_phone, mobile);
		type(login, R.id.et_pwd, pwd);
		click(login, R.id.btn_login);
		return login;
	}

	/** The permissions LoginActivity asks for, so that it opens no request for them. */
	private static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Taps the row of AccountActivity and opens the screen it starts. */
	private static Activity fromAccount(int row) throws Exception {
		AccountActivity account = open(AccountActivity.class, null);
		click(account, row);
		return follow(waitForNext(account));
	}

	private static RegisterActivity openRegister(String flag) {
		Bundle extras = new Bundle();
		extras.putString("intent_flag", flag);
		return open(RegisterActivity.class, extras);
	}

	/** RegisterActivity in the flag's mode: phone, SMS code, next; returns the SetPwdActivity it opens. */
	private static SetPwdActivity verifyPhone(String flag, String mobile) throws Exception {
		RegisterActivity register = openRegister(flag);
		type(register, R.id.et_phone, mobile);
		type(register, R.id.et_captcha, smsCode(register, R.id.tv_get_captcha, mobile));
		click(register, R.id.btn_next_step);
		Intent next = waitForNext(register);
		// The mode flag must be passed on so SetPwdActivity runs in the same mode.
		assertEquals(flag, next.getStringExtra("intent_flag"));
		return follow(next);
	}

	/** Taps the screen's get-code button and returns the code the stand-in's SMS gateway sent. */
	private static String smsCode(Activity screen, int button, final String mobile) throws Exception {
		// Clearing the entry first means the value read after the success toast can only be the
		// code this tap sent.
		server.smsCodes.remove(mobile);
		click(screen, button);
		toast("获取验证码成功");
		return server.smsCodes.get(mobile);
	}

	/** A code other than the one sent. */
	private static String wrong(String code) {
		// "111111" unless that is the sent code, then "222222".
		return code.equals("111111") ? "222222" : "111111";
	}

	/** Types digits into the screen's six-cell pay password entry. */
	private static void grid(Activity screen, String digits) {
		// Child 1 of the grid is used as its text input; setting all the digits at once fills
		// every cell.
		GridPasswordView grid = (GridPasswordView) screen.findViewById(R.id.pswView);
		((EditText) grid.getChildAt(1)).setText(digits);
	}

	/** Waits for the toast, then clears toasts so the same text can be awaited again. */
	private static void toast(String text) throws Exception {
		waitForToast(text);
		// Without the reset, a later wait for the same text would succeed at once on this old
		// toast.
		ShadowToast.reset();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Intent intent) throws Exception {
		// Loads the class named in the intent's component, so the caller gets the screen that was
		// really started.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent assertNext(Class<?> screen, Activity from) throws Exception {
		Intent next = waitForNext(from);
		// Compared by class name, since the intent only names the component.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
