/*
 * Checks the app's start path against the test server: what application start-up has done before
 * any screen opens, the splash screen's delayed hand-off to login, crash-log upload from external
 * storage, the guide pager, the code typed at login that opens the server address setting, the
 * public key fetch, and the update dialog. Several tests set static fields on MyApplication and
 * AppUpdateUtil, and the server's latestVersion, that later tests also read; some of these are put
 * back in finally blocks. The main looper is idled by hand, so posted and delayed work runs only
 * when a test allows it.
 */
package com.albeza.albeza_shop.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTestBase;
import com.albeza.albeza_shop.activity.ForwardToMainActivity;
import com.albeza.albeza_shop.activity.GuideActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.MainActivity;
import com.albeza.albeza_shop.activity.TestUpdateIPAct;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The start: application set-up, splash, log upload, guide, server setting, public key and update check. */
public class StartJobsTest extends AppTestBase {

	@Test
	public void splashOpensLoginAfterTheApplicationIsSetUp() {
		// These three hold before any screen is opened, so they come from application start-up
		// itself.
		assertTrue(ImageLoader.getInstance().isInited());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
		assertTrue(ShadowLog.getLogsForTag("STService").get(0).msg.contains("refused"));
		MainActivity splash = open(MainActivity.class, null);
		// Nothing is started yet because the hand-off is delayed and the main looper's clock moves
		// only when the test advances it below.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		// Advancing 1500 ms runs the delayed start; a splash delay longer than that would leave no
		// started activity and fail the next assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void errorLogsAreUploadedAndThenDeleted() throws Exception {
		// mkdirs must create this folder, so the test expects it not to exist at the start.
		final File dir = new File(Environment.getExternalStorageDirectory(), "log/albeza_shop_bky");
		assertTrue(dir.mkdirs());
		try (FileWriter w = new FileWriter(new File(dir, "crash-1.txt"))) {
			w.write("java.lang.IllegalStateException");
		}
		// Opening the splash starts the upload; the condition below holds once no file is left in
		// the folder.
		open(MainActivity.class, null);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dir.listFiles().length == 0;
			}
		});
		// The server keeps each uploaded body under its file name, so this checks the sent content
		// equals what was written.
		assertEquals("java.lang.IllegalStateException", new String(server.logs.get("crash-1.txt"), "UTF-8"));
	}

	@Test
	public void guideStartButtonRemembersTheVersionAndOpensLogin() {
		GuideActivity guide = open(GuideActivity.class, null);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		// Four pages, so index 3 is the last one, where the start button is clicked.
		assertEquals(4, pages.getAdapter().getCount());
		pages.setCurrentItem(3);
		// Idling lets the page change settle before the button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.btn_start_use).performClick();
		// The guide stores the version string under is_use when the button is clicked.
		assertEquals("1.0.2", PreferenceUtils.getStringParam("is_use"));
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hiddenCodeOpensTheServerSettingWhichTheNextRequestUses() throws Exception {
		// With a key already set, opening login here is not expected to reach the server; clearing
		// it below is what makes the second login send a request.
		MyApplication.publicKey = "x";
		LoginActivity login = open(LoginActivity.class, null);
		// Only text is typed into the password field, no button is clicked, yet a screen is
		// expected to start.
		type(login, R.id.et_pwd, "#*apptype*#");
		Intent next = waitForNext(login);
		assertEquals(TestUpdateIPAct.class.getName(), next.getComponent().getClassName());
		TestUpdateIPAct setting = Robolectric.buildActivity(TestUpdateIPAct.class, next).setup().get();
		// The field starts out holding the address the app currently uses, the test server's core
		// URL.
		assertEquals(server.coreUrl(), text(setting, R.id.et_core_url));
		type(setting, R.id.et_core_url, "http://127.0.0.1:9/core2");
		click(setting, R.id.btn_save);
		assertEquals("http://127.0.0.1:9/core2/", PreferenceUtils.getStringParam("core_url"));
		assertTrue(setting.isFinishing());
		// The next request goes to the saved address, where nothing answers.
		MyApplication.publicKey = "";
		LoginActivity again = open(LoginActivity.class, null);
		// The network error toast shows that the request went to the saved address and not to the
		// test server.
		waitForToast(again.getString(R.string.network_err));
	}

	@Test
	public void loginScreenKeepsThePublicKeyAndOffersANewerVersion() throws Exception {
		MyApplication.publicKey = "";
		// Cleared first so the "1" asserted below can only come from this login's version check.
		AppUpdateUtil.downFlag = "";
		// A version above the app's own 1.0.2 makes the check offer an update; finally puts 1.0.2
		// back so later tests see no newer version.
		server.latestVersion = "1.0.3";
		try {
			open(LoginActivity.class, null);
			// downFlag is asserted as soon as the key arrives, so this relies on the version check
			// finishing no later than the key fetch.
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return server.publicKey().equals(MyApplication.publicKey);
				}
			});
			assertEquals("1", AppUpdateUtil.downFlag);
		} finally {
			server.latestVersion = "1.0.2";
		}
		// Checked after the version is restored; the dialog shown during the check is still open.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The update message must include the server's version description.
		assertTrue(((TextView) dialog.findViewById(com.albeza.shop_library.R.id.lib_dialog_message)).getText().toString().contains(server.versionDesc));
	}

	@Test
	public void aFailedDownloadClosesEvenAForcedUpdatesDialog() throws Exception {
		MyApplication.publicKey = "";
		LoginActivity login = open(LoginActivity.class, null);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.publicKey().equals(MyApplication.publicKey);
			}
		});
		// With downFlag set to 2, the case the test's name calls a forced update, the dialog is
		// still expected to close once the download fails.
		AppUpdateUtil.downFlag = "2";
		AppUpdateUtil.downloadUrl = "http://127.0.0.1:1/pub/download.apk"; // nothing answers there
		try {
			AppUpdateUtil.doNewVersionUpdate(login);
			// The positive button of the update dialog starts the download, which shows a progress
			// dialog that is now the latest.
			ShadowDialog.getLatestDialog().findViewById(com.albeza.shop_library.R.id.lib_dialog_positive).performClick();
			final Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			// Port 1 gives no answer, and the progress dialog must close on that failure.
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !progress.isShowing();
				}
			});
		} finally {
			// Reset so later tests do not start with downFlag at 2.
			AppUpdateUtil.downFlag = "";
		}
	}

	@Test
	public void forwardToMainActivityOpensMain() {
		ForwardToMainActivity screen = open(ForwardToMainActivity.class, null);
		// Checked right after opening, so the forward to MainActivity has to happen during
		// creation, with no delay.
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
