/*
 * Opens every activity declared in the app's manifest, one at a time, after signing in a merchant
 * and granting the runtime permissions the screens ask for. extrasFor builds each screen's launch
 * bundle from its simple class name, so the detail screens and the Server screens get values of
 * the types they read. Failures are collected rather than thrown, so one run reports every screen
 * that could not open.
 */
package com.albeza.albeza_shop.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.albeza.albeza_shop.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.albeza.albeza_shop.model.ServerPhotoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Every screen the manifest registers opens with the extras its callers send and finds the views it looks up. */
public class AllScreensTest extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void everyRegisteredScreenOpens() throws Exception {
		signedInMerchant();
		Application app = RuntimeEnvironment.getApplication();
		// Granted up front so screens that check these permissions while opening do not take the
		// denied path.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		// GET_ACTIVITIES fills the activities array; each entry's name is a fully qualified class
		// name, which Class.forName loads below.
		ActivityInfo[] screens = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<>();
		for (ActivityInfo info : screens) {
			try {
				// The unchecked cast relies on every manifest entry being an Activity subclass;
				// extrasFor is handed the full class name.
				Activity screen = open((Class<? extends Activity>) Class.forName(info.name), extrasFor(info.name));
				assertTrue(screen.getWindow().getDecorView() != null);
			} catch (Throwable e) {
				// Catching Throwable rather than Exception also records errors such as a failed
				// class load, and the loop goes on to the next screen.
				failed.add(info.name + ": " + e);
			}
		}
		// The message lists each failure as class name and error, so only an empty list passes.
		assertTrue(failed.toString(), failed.isEmpty());
	}

	/** What the screen's callers put in. */
	private static Bundle extrasFor(String screen) {
		Bundle b = new Bundle();
		// Keeps the text after the last dot, e.g. com.albeza.albeza_shop.activity.TicketActivity
		// gives TicketActivity; a name with no dot is kept whole, since lastIndexOf returns -1.
		String name = screen.substring(screen.lastIndexOf('.') + 1);
		if (name.equals("RecordDetailActivity") || name.equals("TicketActivity") || name.equals("DZDetailActivity")) {
			HashMap<String, String> datas = new HashMap<>();
			datas.put("订单号", "T1001");
			b.putString("title", "收款详情");
			b.putString("pay_method", "1");
			b.putString("money", "12.50");
			b.putSerializable("datas", datas);
			// keyDatas carries the map's keys as a list, here the single key put above.
			b.putSerializable("keyDatas", new ArrayList<>(datas.keySet()));
		} else if (name.startsWith("Server") && !name.equals("ServerFeeActivity") && !name.equals("ServerLimitActivity")) {
			// Reached for names starting with Server other than ServerFeeActivity and
			// ServerLimitActivity; the bean is empty and each list holds no items.
			b.putString("tag", "fail");
			b.putSerializable("merinfo", new ServerPhotoInfo.BodyBean.MerInfoBean());
			b.putSerializable("account", new ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>());
			b.putSerializable("opetate", new ArrayList<ServerPhotoInfo.BodyBean.ManagementBean>());
			b.putSerializable("photo", new ArrayList<ServerPhotoInfo.BodyBean.ItemPhotoBean>());
		}
		// Any other screen gets an empty bundle.
		return b;
	}
}
