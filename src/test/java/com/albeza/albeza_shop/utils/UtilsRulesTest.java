/*
 * Checks the app's shared helpers against the test server and Robolectric's main looper. It covers
 * four areas: OkHttpClientManager requests follow the saved core_url and call back on the main
 * thread, EncRSA seals with the key held in MyApplication.publicKey, and UserData can be rebuilt
 * after its in-memory instance is lost. It also checks the text that MathUtil, TimeUtil,
 * CashierInputFilter and Constans.ID_REGEX produce or accept. The private post helper serves the
 * two request tests; it turns the asynchronous callback into a return value.
 */
package com.albeza.albeza_shop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.widget.EditText;

import com.albeza.albeza_shop.AppTestBase;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.UserData;
import com.squareup.okhttp.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;

/** The rules the screens rest on: request routing and callbacks, encryption, the kept user, formats. */
public class UtilsRulesTest extends AppTestBase {

	@Test
	public void requestsGoToCoreUrlAndAnswerOnTheMainThread() throws Exception {
		// The answer's loginPubkey must equal the server's own public key, which proves the
		// request reached that server.
		Object[] got = post(ApiUtil.get_pub_data);
		JSONObject answer = new JSONObject((String) got[0]);
		assertEquals(server.publicKey(), answer.getString("loginPubkey"));
		// got[1] is true only when the callback ran on the main looper.
		assertEquals(Boolean.TRUE, got[1]);
	}

	/** Posts to the address and waits for the callback: {response or error, whether it came on the main thread}. */
	private static Object[] post(String url) throws Exception {
		// A final array lets the anonymous callback hand back its result: slot 0 holds the
		// response or the Exception, and slot 1 holds the thread flag.
		final Object[] got = new Object[2];
		OkHttpClientManager.postAsyn(url, ApiUtil.getParams(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// The flag is written before got[0], so once waitFor sees a result, the flag
				// beside it is already set.
				got[1] = Looper.myLooper() == Looper.getMainLooper();
				got[0] = e;
			}

			@Override
			public void onResponse(String response) {
				got[1] = Looper.myLooper() == Looper.getMainLooper();
				got[0] = response;
			}
		});
		// Either callback ends the wait, because each fills got[0].
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return got[0] != null;
			}
		});
		return got;
	}

	@Test
	public void unreachableServerReportsAnError() throws Exception {
		// Requests now go to a local address where the connection is expected to fail, so the
		// error path is taken.
		com.albeza.shop_library.utils.PreferenceUtils.saveParam("core_url", "http://127.0.0.1:9/core2/");
		Object[] got = post(ApiUtil.login_url);
		// The failure must reach onError, which leaves an Exception rather than a String in
		// got[0].
		assertTrue(got[0] instanceof Exception);
	}

	@Test
	public void encPassDecryptsWithThePrivateHalf() throws Exception {
		// Uses a fresh key pair, so EncPass can only have used the public half placed in
		// MyApplication.publicKey below, not a key of its own.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		MyApplication.publicKey = java.util.Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
		String sealed = EncRSA.EncPass("a1b2c3");
		// Decrypting with PKCS#1 padding requires EncPass to produce Base64 of an RSA/ECB/PKCS1
		// ciphertext of the UTF-8 bytes.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertEquals("a1b2c3", new String(cipher.doFinal(java.util.Base64.getDecoder().decode(sealed)), "UTF-8"));
	}

	@Test
	public void savedUserIsBackAfterANewStart() throws Exception {
		UserData user = UserData.getInstance();
		// While a user is in memory, both lookups return the same object.
		assertSame(user, UserData.getUserDataInSP());
		user.setPhone("13800000000");
		user.setMerchantNo("M0001");
		user.saveUserInfo();
		Field kept = UserData.class.getDeclaredField("userData");
		kept.setAccessible(true);
		kept.set(null, null); // a new process has no user in memory
		// With the static field cleared, getUserDataInSP has to rebuild the user from
		// SharedPreferences, and getInstance then sees the same saved values.
		assertEquals("13800000000", UserData.getUserDataInSP().getPhone());
		assertEquals("M0001", UserData.getInstance().getMerchantNo());
		UserData.removeUserInfo();
		// After removeUserInfo, a newly made instance has no merchant number.
		assertTrue(android.text.TextUtils.isEmpty(UserData.getInstance().getMerchantNo()));
	}

	@Test
	public void amountsAndTimesAsTheScreensShowThem() {
		// Rounding is half up: 12.345 becomes 12.35, where half-even rounding would give 12.34.
		assertEquals("12.35", MathUtil.twoNumber("12.345"));
		assertEquals("5.00", MathUtil.twoNumber(5));
		// An empty string is treated as zero.
		assertEquals("0.00", MathUtil.twoNumber(""));
		long t = TimeUtil.stringToLong("2026-12-17 09:30", "yyyy-MM-dd HH:mm");
		// A round trip through a pattern without seconds yields :00 seconds.
		assertEquals("2026-12-17 09:30:00", TimeUtil.longToString(t, "yyyy-MM-dd HH:mm:ss"));
	}

	@Test
	public void amountFieldTakesOnePointAndTwoDecimals() {
		EditText money = new EditText(RuntimeEnvironment.getApplication());
		money.setFilters(new InputFilter[]{new CashierInputFilter()});
		Editable amount = money.getText();
		// A paste with two points is refused whole rather than trimmed, so the field stays empty.
		amount.append("1.2.3"); // pasted
		assertEquals("", amount.toString());
		amount.append("1.5");
		// The field already has a point, so this second one is refused even when it arrives as
		// spanned text.
		amount.append(new SpannableString(".")); // the keyboard's point as spanned text
		// 1.5 followed by 23 would give three decimals, so the whole append is dropped; inserting
		// 4 at index 2 then gives 1.45, and a 6 there would give 1.645, which is refused.
		amount.append("23");
		amount.insert(2, "4");
		amount.insert(2, "6"); // a third decimal
		assertEquals("1.45", amount.toString());
		// Replacing the integer digit 1 with 36 is allowed, which shows that the filter limits
		// only the decimals.
		amount.replace(0, 1, "36"); // the selected digit is replaced
		assertEquals("36.45", amount.toString());
	}

	@Test
	public void idNumbersOfFifteenOrEighteenCharacters() {
		// Fifteen digits, eighteen digits and seventeen digits ending in X all match; sixteen
		// digits do not.
		assertTrue("110105900101123".matches(Constans.ID_REGEX));
		assertTrue("110105199001011234".matches(Constans.ID_REGEX));
		assertTrue("11010519900101123X".matches(Constans.ID_REGEX));
		assertFalse("1101051990010112".matches(Constans.ID_REGEX));
	}
}
