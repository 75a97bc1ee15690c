package com.albeza.albeza_shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.utils.PreferenceUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import backendstub.BackendServer;

/** Runs the app under Robolectric against the backend stand-in, started once on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static BackendServer server;

	@Before
	public void pointAppAtServer() throws Exception {
		if (server == null) {
			server = new BackendServer().start();
		}
		UserData.removeUserInfo();
		PreferenceUtils.saveParam("core_url", server.coreUrl());
		PreferenceUtils.saveParam("log_url", server.logUrl());
	}

	private static int mobiles;

	/** A mobile number no earlier test has used (the stand-in lives for the whole run). */
	protected static String newMobile() {
		return String.format("139%08d", ++mobiles);
	}

	/** Signs in an approved merchant as LoginActivity would leave it; returns the merchant number. */
	protected static String signedInMerchant() {
		String mobile = newMobile();
		Map<String, Object> account = server.createAccount(mobile, "abc123");
		String merchantNo = server.onboard(mobile, "测试商户", "4");
		MyApplication.publicKey = server.publicKey();
		UserData user = UserData.getInstance();
		user.setUserId((String) account.get("user_id"));
		user.setUserName(mobile);
		user.setPhone(mobile);
		user.setMerchantName("测试商户");
		user.setMerchantNo(merchantNo);
		user.setMerStatus("4");
		user.setManage("1");
		user.setBkyBpid((String) account.get("bpId"));
		user.setDecPwd("abc123");
		user.saveUserInfo();
		return merchantNo;
	}

	protected static <T extends Activity> T open(Class<T> screen, Bundle extras) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (requests come back on OkHttp's threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits for the screen to start its next activity and returns that intent. */
	protected static Intent waitForNext(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** The screen started for a result, also taken off the started list that waitForNext reads. */
	protected static ShadowActivity.IntentForResult nextForResult(Activity from) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).getNextStartedActivity();
		return next;
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Reads the QR code the screen shows in wechat_ivew_qrcode, once it shows one. */
	protected static String qrOf(Activity screen) throws Exception {
		final ImageView qr = (ImageView) screen.findViewById(com.albeza.albeza_shop_hnyhf.R.id.wechat_ivew_qrcode);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return qr.getDrawable() != null;
			}
		});
		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	/** Saves the shown QR code to the gallery, then tries both WeChat shares (the umeng stand-in: WeChat is not installed here). */
	protected static void saveAndShareTheQr(Activity screen) throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		int saved = pictures.exists() ? pictures.list().length : 0;
		click(screen, com.albeza.albeza_shop_hnyhf.R.id.wechat_ivew_save);
		assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
		assertEquals(saved + 1, pictures.list().length);
		for (int id : new int[]{com.albeza.albeza_shop_hnyhf.R.id.wechat_ivew_hy, com.albeza.albeza_shop_hnyhf.R.id.wechat_ivew_py}) {
			ShadowToast.reset();
			click(screen, id);
			waitForToast("分享失败");
		}
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		View v = screen.findViewById(id);
		assertTrue(v.performClick());
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
