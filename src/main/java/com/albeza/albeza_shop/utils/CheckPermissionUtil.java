package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限检查. Set listener, then call checkPermission; the activity passes the result of
 * the request to verifyPermissions from onRequestPermissionsResult.
 */
public class CheckPermissionUtil {

	/**
	 * Answers the latest request once: it is cleared when it has been called, so a result that is
	 * verified twice, or a later request without a new listener, does not call it again.
	 */
	public static onPermissionListener listener;

	public interface onPermissionListener {
		void onSuccess();

		void onFailure();
	}

	/**
	 * When every permission is already granted, listener.onSuccess() runs at once. Otherwise the
	 * missing ones are requested with requestCode; when the system asks for an explanation and a
	 * view is given, a Snackbar on that view explains first and requests on "确定".
	 */
	public static void checkPermission(final Activity activity, String[] permissions, View view, final int requestCode) {
		List<String> denied = new ArrayList<String>();
		boolean rationale = false;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
				rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
			}
		}
		if (denied.isEmpty()) {
			callListener(true);
			return;
		}
		final String[] request = denied.toArray(new String[denied.size()]);
		if (rationale && view != null) {
			Snackbar.make(view, "需要相关权限才能继续使用", Snackbar.LENGTH_INDEFINITE)
					.setAction("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityCompat.requestPermissions(activity, request, requestCode);
						}
					}).show();
		} else {
			ActivityCompat.requestPermissions(activity, request, requestCode);
		}
	}

	/**
	 * True when every result is granted (an empty result, from a cancelled request, is not);
	 * calls listener.onSuccess() or onFailure() accordingly.
	 */
	public static boolean verifyPermissions(int[] grantResults) {
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		callListener(granted);
		return granted;
	}

	private static void callListener(boolean granted) {
		onPermissionListener l = listener;
		listener = null;
		if (l != null) {
			if (granted) {
				l.onSuccess();
			} else {
				l.onFailure();
			}
		}
	}
}
