/*
 * Exercises the settings-side screens against the local backend server: the notification switches,
 * the more screen with its service call and sign-out, the update check, feedback, the web page
 * with its JavaScript bridge, and push delivery. Each test opens a screen, clicks views by id and
 * waits for the server's asynchronous reply. It then checks dialogs, toasts, saved preferences,
 * the next started intent or the records the server holds. Push messages are fed in by sending the
 * broadcast JPush would send, and sound is observed through Robolectric's MediaPlayer shadow after
 * sound() resets the shared SoundUtils player. The update test restores the server field it
 * changes in a finally block.
 */
package com.albeza.albeza_shop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.activity.CheckUpdateActivity;
import com.albeza.albeza_shop.activity.CodeModelActivity;
import com.albeza.albeza_shop.activity.FeedBackActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.activity.NewsHintActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.AndroidJS;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.SoundUtils;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

/** Settings, more, update check, feedback, the web page and push against the backend stand-in. */
public class SettingsJobsTest extends HomeTestBase {

	@Test
	public void notificationSettingsShowAndChangeThePushFlagAndKeepVoiceLocally() throws Exception {
		// The live map of the merchant's server record, read again later to see the push flag
		// change.
		final Map<String, Object> merchant = server.merchant(signedInMerchant());
		SetupActivity setup = open(SetupActivity.class, null);
		click(setup, R.id.hv_new_hint);
		// The hint screen is built from the intent SetupActivity started, so it gets exactly the
		// extras the setup screen passed.
		final NewsHintActivity hint = Robolectric.buildActivity(NewsHintActivity.class, next(setup, NewsHintActivity.class))
				.setup().get();
		// The stand-in's flag is on until changed.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The push switch shows as selected once the server's flag has loaded.
				return hint.findViewById(R.id.iv_news_push).isSelected();
			}
		});
		// Toggling the switch sends the change to the server; polling the record waits for that
		// request to arrive.
		click(hint, R.id.iv_news_push);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2".equals(merchant.get("push_flag"));
			}
		});
		// Afterwards the push switch is unselected, and the voice switch, which is not stored on
		// the server, stays on.
		assertFalse(hint.findViewById(R.id.iv_news_push).isSelected());
		assertTrue(hint.findViewById(R.id.iv_voice).isSelected());
		// The read passes true as its default, so getting false shows that the voice switch stored
		// false locally.
		click(hint, R.id.iv_voice);
		assertFalse(PreferenceUtils.getBooleanParam("voice_flag", true));
	}

	@Test
	public void moreShowsTheServicePhoneAndExitSignsOutClosingHome() throws Exception {
		signedInMerchant();
		Application app = RuntimeEnvironment.getApplication();
		HomeActivity home = open(HomeActivity.class, null);
		MoreActivity more = open(MoreActivity.class, null);
		// CALL_PHONE is granted so the call can start directly with ACTION_CALL instead of
		// stopping at a permission request.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		click(more, R.id.hv_contact_we);
		// The dialog text is a prompt and the service number, joined by a newline.
		waitForDialog("是否拨打客服电话:\n400-820-8820");
		dialogClick(R.id.lib_dialog_positive);
		// Confirming makes the more screen start a call with a tel: URI for the same number.
		Intent call = waitForNext(more);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-820-8820", call.getDataString());
		// A mobile the stand-in doesn't know gets the default phone.
		UserData.getUserDataInSP().setPhone(newMobile());
		click(more, R.id.hv_contact_we);
		// A mobile the server does not know gets the number from the lib_phone string resource.
		waitForDialog("是否拨打客服电话:\n" + app.getString(R.string.lib_phone));
		// Cancelling closes this dialog without starting a call, so the next dialog found is the
		// exit one.
		dialogClick(R.id.lib_dialog_negative);

		click(more, R.id.btn_exit);
		dialogClick(R.id.lib_dialog_positive);
		// Exit starts login as a new task and finishes both the more screen and the home screen
		// opened before it.
		assertTrue((next(more, LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(more.isFinishing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void checkUpdateSaysCurrentOrDownloadsTheNewVersion() throws Exception {
		CheckUpdateActivity check = open(CheckUpdateActivity.class, null);
		assertEquals("当前版本：1.0.2", text(check, R.id.tv_version));
		click(check, R.id.btn_next);
		// With the server's default latest version, the check only reports that the app is
		// current.
		waitForToast("已经是最新版本");
		String latest = server.latestVersion;
		// server is shared by all tests, so its old value is restored in finally even when an
		// assert fails.
		server.latestVersion = "1.0.3";
		try {
			click(check, R.id.btn_next);
			// A newer version shows a dialog whose message is the server's versionDesc.
			waitForDialog(server.versionDesc);
			assertEquals("发现新版本", dialogText(R.id.lib_dialog_title));
			dialogClick(R.id.lib_dialog_positive);
			Intent install = waitForNext(check);
			// The install intent carries the APK MIME type and a file URI for the download.
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The file's first bytes name the version that was served, which shows the download
			// came from the changed server value.
			assertTrue(read(new File(install.getData().getPath())).startsWith("ALBEZA-APK 1.0.3\n"));
		} finally {
			server.latestVersion = latest;
		}
	}

	@Test
	public void feedbackNeedsTypeAndTextAndReachesTheStandInWithItsPhoto() throws Exception {
		signedInMerchant();
		final Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
		final FeedBackActivity feedback = open(FeedBackActivity.class, null);
		// Submitting before a type is chosen is refused at once with a toast.
		click(feedback, R.id.btn_next);
		assertEquals("请选择问题反馈类型", ShadowToast.getTextOfLatestToast());
		// The type list is the stand-in's; the row opens it once it has arrived.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The click is repeated on every poll because the row opens the popup only after
				// the type list has arrived.
				click(feedback, R.id.relativeLayout);
				return shadowOf(app).getLatestPopupWindow() != null;
			}
		});
		ListView types = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_list);
		// The three types come from the server's list.
		assertEquals(3, types.getAdapter().getCount());
		// Picks the second type, passing position and id 1.
		types.performItemClick(null, 1, 1);
		assertEquals("收款结算", text(feedback, R.id.tv_type));
		click(feedback, R.id.btn_next);
		// With a type chosen but no text, the content check fails next.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// A photo picked from the album.
		File png = new File(app.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A 40×30 PNG is written so the pick result points at a real image that can be
			// decoded.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(feedback, R.id.iv_photo);
		// The photo button starts a pick for a result, and nextForResult returns that request.
		Intent pick = nextForResult(feedback).intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result is fed back with the file URI as its data, as an album app would return it.
		shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		type(feedback, R.id.et_feedback_content, "结算到账慢");
		click(feedback, R.id.btn_next);
		waitForToast("提交成功，我们将尽快处理您反馈的问题");
		assertTrue(feedback.isFinishing());
		// The server's feedback record is found by the signed-in user's id.
		Map<String, Object> stored = server.find("feedbacks", "userId", UserData.getUserDataInSP().getUserId());
		assertEquals("2", stored.get("problemType"));
		assertEquals("结算到账慢", stored.get("content"));
		// Non-empty stored photo bytes mean the picked image was uploaded along with the text.
		assertTrue(((byte[]) stored.get("photo")).length > 0);
	}

	@Test
	public void aFeedbackPhotoPickedWhileTheScreenWasRecreatedIsShown() throws Exception {
		signedInMerchant();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
		File png = new File(app.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A controller is kept so the screen can be recreated between starting the pick and
		// receiving its result.
		ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
		click(controller.get(), R.id.iv_photo);
		Intent pick = nextForResult(controller.get()).intent;
		// The result goes to the recreated instance, which must still show the picked photo.
		FeedBackActivity feedback = controller.recreate().get();
		shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// A drawable on the result view means the photo was decoded and shown.
		assertNotNull(((ImageView) feedback.findViewById(R.id.iv_result_photo)).getDrawable());
	}

	@Test
	public void webPageShowsItsUrlAndTitleAndTheJsHookDownloadsFromTheStandIn() throws Exception {
		Bundle extras = new Bundle();
		extras.putString("url", server.coreUrl() + "explanation");
		extras.putString("title", "帮助中心");
		// open passes the bundle as intent extras carrying the url and title.
		WebViewActivity web = open(WebViewActivity.class, extras);
		assertEquals("帮助中心", ((TitleBar) web.findViewById(R.id.title_bar)).getCenterTextView().getText().toString());
		android.webkit.WebView page = (android.webkit.WebView) web.findViewById(R.id.webView);
		// The web view loads the given url at start.
		assertEquals(server.coreUrl() + "explanation", shadowOf(page).getLastLoadedUrl());
		// A link to another site opens in the browser, out of the bridge's reach; one on the page's own site stays here.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/other");
		// The other site's url is not loaded in the web view: the last loaded url stays the same,
		// and an intent carrying that url is started instead.
		assertEquals(server.coreUrl() + "explanation", shadowOf(page).getLastLoadedUrl());
		assertEquals("http://example.com/other", shadowOf(web).getNextStartedActivity().getDataString());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.coreUrl() + "explanation?p=2");
		// A url on the page's own server is loaded in place.
		assertEquals(server.coreUrl() + "explanation?p=2", shadowOf(page).getLastLoadedUrl());
		((AndroidJS) shadowOf(page).getJavascriptInterface("AndroidJS")).downloadAndroidApk(server.coreUrl() + "pub/download.apk");
		// Calling the bridge's download method asks for confirmation before anything is
		// downloaded.
		assertEquals("是否下载小蜜速贷", dialogText(R.id.lib_dialog_message));
		dialogClick(R.id.lib_dialog_positive);
		Intent install = waitForNext(web);
		// The downloaded file starts with the header the server writes for its current
		// latestVersion.
		assertTrue(read(new File(install.getData().getPath())).startsWith("ALBEZA-APK " + server.latestVersion + "\n"));
	}

	@Test
	public void pushReachesCodeModeAndANotificationSoundsOnlyWithVoiceOn() throws Exception {
		String merchantNo = signedInMerchant();
		Application app = RuntimeEnvironment.getApplication();
		final Map<String, Object> merchant = server.merchant(merchantNo);
		// The merchant's registrationId is set to this device's JPush id, so the server's push is
		// addressed to it.
		merchant.put("registrationId", JPushInterface.getRegistrationID(app));
		final CodeModelActivity codeMode = open(CodeModelActivity.class, null);
		// Opening code mode reports a push type to the server, and the test waits for pushType "2"
		// before pushing.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2".equals(merchant.get("pushType"));
			}
		});
		// server.push returns the message it would send: the title, the JSON message body and the
		// target registrationId.
		Map<String, Object> push = server.push(merchantNo, "收款通知",
				"{\"payMethod\":\"3\",\"gatherName\":\"一号桌\",\"transTime\":1500000000000,\"transAmount\":\"12.50\",\"nonceStr\":\"654321\"}");
		assertEquals(JPushInterface.getRegistrationID(app), push.get("registrationId"));
		// The custom message lists the trade in code mode, with the sound.
		MediaPlayer[] played = sound();
		// A custom message is delivered as ACTION_MESSAGE_RECEIVED with title and message extras.
		deliver(JPushInterface.ACTION_MESSAGE_RECEIVED, push);
		final ListView list = (ListView) codeMode.findViewById(R.id.listView);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The trade in the message becomes the single row of the code mode list.
				return list.getAdapter().getCount() == 1;
			}
		});
		// played[0] is the player SoundUtils created while handling the message.
		assertStarted(played[0]);
		// A notification sounds while the voice switch is on, and not when it is off.
		MediaPlayer[] notified = sound();
		// With voice on, a notification broadcast creates and starts a new player.
		deliver(JPushInterface.ACTION_NOTIFICATION_RECEIVED, push);
		assertStarted(notified[0]);
		// With voice_flag false, the next notification creates no player, so its slot stays null.
		PreferenceUtils.saveParam("voice_flag", false);
		MediaPlayer[] silent = sound();
		deliver(JPushInterface.ACTION_NOTIFICATION_RECEIVED, push);
		assertNull(silent[0]);
	}

	/** Sends the broadcast JPush would deliver for the stand-in's push. */
	private static void deliver(String action, Map<String, Object> push) {
		Intent intent = new Intent(action);
		// JPush broadcasts carry the app's package as their category; without it, a receiver that
		// filters on that category would not get this intent.
		intent.addCategory(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra(JPushInterface.EXTRA_TITLE, (String) push.get("title"));
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, (String) push.get("message"));
		// sendBroadcast only queues delivery; idling the main looper runs the receivers before the
		// caller asserts.
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Makes SoundUtils start over with a new player and returns where that player will be put. */
	private static MediaPlayer[] sound() throws Exception {
		// SoundUtils keeps one player in a static field; clearing it by reflection makes the next
		// sound create a new player, which the listener can catch.
		Field player = SoundUtils.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		player.set(null, null);
		// A one-element array lets the anonymous listener hand the player back to the caller.
		final MediaPlayer[] made = new MediaPlayer[1];
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Any data source is reported as 1000 ms long with no preparation delay, so
				// prepare and start succeed for the sound file.
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		// The listener replaces any earlier one, so only players made after this call land in
		// made.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				made[0] = player;
			}
		});
		// Returned before any player exists; made[0] is filled later, or stays null if nothing
		// plays.
		return made;
	}

	private static void assertStarted(MediaPlayer player) {
		// Reads the state through the player's shadow; STARTED means start() ran after a
		// successful prepare.
		assertEquals(ShadowMediaPlayer.State.STARTED, ((ShadowMediaPlayer) Shadow.extract(player)).getState());
	}

	private static String read(File file) throws Exception {
		// Only the first read of up to 64 bytes is kept, which is enough for the header line the
		// tests compare.
		byte[] head = new byte[64];
		try (FileInputStream in = new FileInputStream(file)) {
			return new String(head, 0, in.read(head), StandardCharsets.UTF_8);
		}
	}
}
