package com.albeza.albeza_shop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTestBase;
import com.albeza.albeza_shop_hnyhf.R;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** Dialog and next-screen helpers of the home tests. */
abstract class HomeTestBase extends AppTestBase {

	@After
	public void closeDialogs() {
		// AllUtils keeps its gate dialog in a static field: leave none showing for the next test.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			d.dismiss();
		}
	}

	/** The next screen the activity starts, which must be the given one. */
	static Intent next(Activity from, Class<?> screen) throws Exception {
		Intent intent = waitForNext(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The latest showing dialog with buttons (not a progress dialog). */
	static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && d.findViewById(R.id.lib_dialog_positive).getVisibility() == View.VISIBLE) {
				return d;
			}
		}
		throw new AssertionError("no dialog");
	}

	static String dialogText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	static void dialogClick(int id) {
		assertTrue(dialog().findViewById(id).performClick());
	}

	static void waitForDialog(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try {
					return message.equals(dialogText(R.id.lib_dialog_message));
				} catch (AssertionError e) {
					return false;
				}
			}
		});
	}
}
