/*
 * Reports signs of root access and shows a blocking exit dialog for marker files kept in AppHost's
 * default directory. isDeviceRooted combines three checks: whether exec("su") starts a process,
 * whether any SU_PATHS file exists (tried only when exec fails), and whether an installed package
 * name starts with a ROOT_APPS prefix. writeMarkerFile passes the directory to
 * DeviceHelper.deleteRecursively and then writes a marker named from the given level.
 * showAlertIfFlagged later looks for the 303 and 304 markers and shows the matching message.
 */
package app.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.util.Base64;

import app.host.AppHost;
import app.host.TempFiles;
import com.zalmera.onehrdev.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class RootChecker {

	public static final String externalStorageDir = Environment.getExternalStorageDirectory() + "";
	public static String[] SU_PATHS = {
		"/system/bin/su",
		"/system/xbin/su",
		"/system/app/SuperUser.apk",
		"/data/data/com.noshufou.android.su",
	};

	public static String[] ROOT_APPS = {
		"com.tegrak.lagfix", "eu.chainfire.supersu"

	};

	/**
	 * Each call fetches the whole installed-application list, so isDeviceRooted queries it once
	 * per prefix until one matches.
	 */
	private static boolean hasInstalledPackagePrefix(String prefix, Activity p_Activity) {
		List<ApplicationInfo> apps = p_Activity.getPackageManager().getInstalledApplications(0);
		for (ApplicationInfo app : apps) {
			if (app.packageName.startsWith(prefix))
				return true;
		}
		return false;
	}

	public static boolean showAlertIfFlagged(Context c) {
		String dir = AppHost.getDefaultDir();
		String msgstr = "";

		// The 303 marker is checked first, so when both exist only its message appears; c must be
		// an Activity for the dialog cast.
		if (new File(dir + "/mi000303.tmp").exists()) {
			msgstr = c.getResources().getString(R.string.markerMessage303);
			showExitDialog((Activity) c, msgstr);
			return true;
		} else if (new File(dir + "/mi000304.tmp").exists()) {
			msgstr = c.getResources().getString(R.string.markerMessage304);
			showExitDialog((Activity) c, msgstr);
			return true;
		} else {
			return false;
		}
	}

	private static boolean anyFileExists(File... files) {
		boolean ret = false;

		for (File f : files) {
			// Only existing regular files count; null entries are skipped, and the loop stops at
			// the first match.
			if (f != null && f.exists() && f.isFile()) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	private static File[] toFiles(String[] s) {
		File ret[] = new File[s.length];
		for (int i = 0; i < s.length; i++)
			ret[i] = new File(s[i]);
		return ret;
	}

	public static void showExitDialog(final Activity context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		// The dialog cannot be cancelled, so back or an outside tap cannot dismiss it; YES is the
		// only way out, and it finishes the activity and moves its task to the back.
		builder.setCancelable(false);

		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

				context.finish();
				context.moveTaskToBack(true);
			}
		});

		builder.show();
	}

	public static boolean isDeviceRooted(Activity p_Activity) {
		boolean ret = false;
		boolean chk1 = false, chk2 = false, chk3 = false;
		try {
			// exec throws when no su can be started, which leaves chk1 false; a process that does
			// start is destroyed at once and never used.
			Process p = Runtime.getRuntime().exec("su");
			chk1 = true;
			p.destroy();
		} catch (Exception e) {
		}

		// The file paths are checked only when exec failed, since a true chk1 already decides the
		// result.
		if (!chk1) {
			try {
				chk2 = anyFileExists(toFiles(SU_PATHS));
			} catch (Exception e) {
				TempFiles.logException(e);
			}
		}

		try {
			for (String prefix : ROOT_APPS) {
				if (hasInstalledPackagePrefix(prefix, p_Activity)) {
					chk3 = true;
					break;
				}
			}
		} catch (Exception e) {
			TempFiles.logException(e);
		}

		// A failure while listing packages keeps the results of the other checks
		ret = chk1 || chk2 || chk3;

		return ret;
	}

	public static void writeMarkerFile(Context c, int clevel) {

		try {
			String path = AppHost.getDefaultDir();
			DeviceHelper.deleteRecursively(path);

			new File(path).mkdirs();
			// For clevel 303 the name becomes mi000303.tmp, the file showAlertIfFlagged looks for.
			String fileName = path + "/mi000";
			fileName += "" + clevel;
			fileName += ".tmp";

			File cFile = new File(fileName);

			FileOutputStream fos = new FileOutputStream(cFile);
			try {
			String time = System.nanoTime() + "";


			time = "Mybuilder LorsaNix" + time + " Copyright ExampleCo All Rights Reserved.";

			byte[] bytes = time.getBytes();

			// The content is Base64 of a fixed phrase plus System.nanoTime(), so it differs on
			// each write; this class only ever checks that the file exists.
			String key = Base64.encodeToString(bytes, Base64.DEFAULT);


			fos.write(key.getBytes());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			TempFiles.logException(e);

		}

	}

}
