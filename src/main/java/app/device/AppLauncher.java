/*
 * Static helpers that start other apps and components through Android intents and ask the package
 * manager about installed packages. launchActivityWithExtras, openUri and sendAction catch any
 * exception, log it through TempFiles.logException and show a short toast instead of throwing.
 * launchApp shows a toast when no launch intent exists. The methods keep no state, so they can be
 * called in any order.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import app.host.TempFiles;
import app.messages.MessageHelper;

public class AppLauncher {

	public static void launchApp(Context c, String packageName) {
		PackageManager manager = c.getPackageManager();

		// Null here means the package has no launch intent, which takes the toast branch below.
		Intent intent = manager.getLaunchIntentForPackage(packageName);

		if (intent != null) {
			// setFlags replaces every flag the returned intent had; NEW_TASK lets the start work
			// when c is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			c.startActivity(intent);
		} else {
			MessageHelper.showShortToast("Not found Application");
		}
	}

	// Format: package|class[|delimiter|key<delimiter>value...]
	public static void launchActivityWithExtras(Context c, String appName) {
		try {
			// For "com.a|com.a.Main|=|k=v|n=5", this gives package com.a, class com.a.Main,
			// delimiter '=' and extras k→"v" and n→"5".
			String[] split = appName.split("\\|");
			if (split.length < 2) return;

			// The result returns with request code 9100; if c is not an Activity, the cast below
			// fails and the catch shows a toast.
			Intent intent = new Intent();
			intent.setClassName(split[0], split[1]);

			if (split.length > 2) {
				// Only the first character of the third field is used; an empty third field makes
				// charAt throw, which also ends in the toast.
				char delimiter = split[2].charAt(0);

				for (int idx = 3; idx < split.length; idx++) {
					int indexOf = split[idx].indexOf(delimiter);
					// Fields that lack the delimiter or start with it are skipped, so keys are
					// never empty; the value keeps later delimiters, e.g. "a=1=2" gives a→"1=2".
					if (indexOf >= 1) {
						String key = split[idx].substring(0, indexOf);
						String val = split[idx].substring(indexOf + 1);

						intent.putExtra(key, val);
					}


				}
			}

			((Activity) c).startActivityForResult(intent, 9100);

		} catch (Exception e) {
			TempFiles.logException(e);

			MessageHelper.showShortToast("Fail Run Application : " + e.getMessage());
		}
	}

	public static void openUri(Context c, String url) {
		try {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			// If no activity can handle the URI, startActivity throws and the catch shows the
			// toast.
			viewIntent.setData(Uri.parse(url));

			c.startActivity(viewIntent);
		} catch (Exception e) {
			TempFiles.logException(e);

			MessageHelper.showShortToast("Fail Run Application : " + e.getMessage());
		}
	}


	public static void sendAction(Context c, String action) {
		try {
			Intent intent = new Intent();
			// The intent carries only the action, with no target package, component or extras.
			intent.setAction(action);

			c.sendBroadcast(intent);
		} catch (Exception e) {
			TempFiles.logException(e);

			MessageHelper.showShortToast("Fail Run Application : " + e.getMessage());
		}
	}


	public static boolean isPackageInstalled(Context c, String packageName) {
		boolean installed = false;
		// A null or empty name returns false without asking the package manager.
		if (packageName != null && packageName.length() > 0) {
			PackageManager packageManager = c.getPackageManager();
			try {
				// The returned info is discarded; only the NameNotFoundException matters, and it
				// leaves installed false.
				packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				Log.i("HTML5WebView", " PACKAGE 가 설치 되어 있습니다." + packageName);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				Log.i("HTML5WebView", "PACKAGE 가 설치 되지 않았습니다." + e.toString());
			}
		}
		return installed;
	}


	public static String getPackageVersion(Context c, String packageName) {
		String retval = "0";
		try {
			PackageInfo info = c.getPackageManager().getPackageInfo(packageName, 0);
			// Gives "versionName|versionCode", e.g. "1.4|14"; "0" stays when the package is not
			// found.
			retval = info.versionName + "|" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return retval;
	}


}
