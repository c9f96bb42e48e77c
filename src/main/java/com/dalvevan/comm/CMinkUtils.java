package com.dalvevan.comm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.dalvevan.CMinkConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device, version and dialog helpers shared by the Mink commands. The dialog style comes from the
 * "dialogstyle" setting of CMinkConfig: "1" light, "2" dark, anything else the default theme.
 */
public class CMinkUtils {

	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getDeviceID(Activity activity) {
		return getDeviceID((Context) activity);
	}

	/** The IMEI is closed to apps since Android 10; the device id stands in where it can't be read. */
	@SuppressWarnings({"MissingPermission", "deprecation"})
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			if (imei != null && imei.length() > 0)
				return imei;
		} catch (Exception e) {
			// no permission
		}
		return getDeviceID(context);
	}

	@SuppressWarnings({"MissingPermission", "HardwareIds"})
	public static String getDevicePhoneNumber(Activity activity) {
		if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			return "";
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/** Android release, e.g. "15". */
	public static String getReleseVer() {
		return Build.VERSION.RELEASE;
	}

	/** API level, e.g. "35". */
	public static String getPlatformVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** versionName of the package, this app's when the name is empty; "" when unknown. */
	public static String getDisplayAppVersion(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0)
			packageName = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** True when the server's version is newer than the installed one (dot-separated numbers). */
	public static boolean isUpDateDo(Context context, String serverVersion) {
		if (serverVersion == null || serverVersion.trim().length() == 0)
			return false;
		String[] s = serverVersion.trim().split("\\.");
		String[] a = getDisplayAppVersion(context, "").split("\\.");
		for (int i = 0; i < Math.max(s.length, a.length); i++) {
			int sv = i < s.length && isNumber(s[i]) ? Integer.parseInt(s[i]) : 0;
			int av = i < a.length && isNumber(a[i]) ? Integer.parseInt(a[i]) : 0;
			if (sv != av)
				return sv > av;
		}
		return false;
	}

	public static boolean isUpDateDo(Activity activity, String serverVersion) {
		return isUpDateDo((Context) activity, serverVersion);
	}

	public static String getLauncherClassName(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(context.getPackageName());
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			return info.activityInfo.name;
		}
		return "";
	}

	/** First non-loopback address; IPv6 ones only when incIpv6. "" without a network. */
	public static String getLocalIpAddress(boolean incIpv6) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr.isLoopbackAddress())
						continue;
					if (addr instanceof Inet4Address)
						return addr.getHostAddress();
					if (incIpv6) {
						String host = addr.getHostAddress();
						int zone = host.indexOf('%');
						return zone < 0 ? host : host.substring(0, zone);
					}
				}
			}
		} catch (Exception e) {
			// no interfaces
		}
		return "";
	}

	/** The device language as the Mink server names it ("Korean", "English", ...). */
	public static String getLorsaNix_OS_Language(Context context) {
		Locale locale = context.getResources().getConfiguration().getLocales().get(0);
		String lang = locale.getLanguage();
		if ("ko".equals(lang)) return "Korean";
		if ("ja".equals(lang)) return "Japanese";
		if ("zh".equals(lang)) return "Chinese";
		return "English";
	}

	public static String getLorsaNix_OS_Language(Activity activity) {
		return getLorsaNix_OS_Language((Context) activity);
	}

	public static boolean isTabletDevice(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isNumber(String s) {
		if (s == null || s.length() == 0)
			return false;
		try {
			Integer.parseInt(s.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** True only for a reply of "true" (any case). */
	public static boolean isBoolean(String s) {
		return s != null && "true".equalsIgnoreCase(s.trim());
	}

	private static String dialogStyle(Context context) {
		String style = new CMinkConfig(context).getConfigValue(CMinkConfig.PREF_CONFIG_NAME_IS_DIALOGSTYLE);
		return style == null ? "" : style;
	}

	/** Theme for a ContextThemeWrapper; 0 keeps the context's own theme. */
	public static int getResourceThemeStyle(Context context) {
		String style = dialogStyle(context);
		if ("1".equals(style)) return android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
		if ("2".equals(style)) return android.R.style.Theme_DeviceDefault_Dialog_Alert;
		return 0;
	}

	/** Theme for a progress dialog; -1 means none (the default dialog theme). */
	public static int getResourceThemeStyle(Context context, boolean isProgress) {
		int theme = getResourceThemeStyle(context);
		if (theme == 0)
			return -1;
		// progress messages are written in white, so progress dialogs always take the dark theme
		return isProgress ? android.R.style.Theme_DeviceDefault_Dialog_Alert : theme;
	}

	/** Colours the buttons of a shown dialog after the dialog style. */
	public static void setDialogStyle(Context context, AlertDialog dialog) {
		if (dialog == null || getResourceThemeStyle(context) == 0)
			return;
		colorButtons(dialog, "1".equals(dialogStyle(context)) ? Color.rgb(0x1E, 0x5A, 0xA8) : Color.rgb(0x8C, 0xC8, 0xFF));
	}

	private static void colorButtons(AlertDialog dialog, int color) {
		int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
		for (int w : which) {
			Button b = dialog.getButton(w);
			if (b != null)
				b.setTextColor(color);
		}
	}

	/** A progress dialog gets a dark window so that its white message stays readable. */
	public static void setDialogStyle(Context context, ProgressDialog dialog, boolean isProgress) {
		if (dialog == null || dialog.getWindow() == null)
			return;
		if (isProgress)
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.rgb(0x30, 0x30, 0x30)));
		// On that dark window the buttons keep the light colour, whatever the dialog style.
		if (isProgress && getResourceThemeStyle(context) != 0)
			colorButtons(dialog, Color.rgb(0x8C, 0xC8, 0xFF));
		else
			setDialogStyle(context, (AlertDialog) dialog);
	}
}
