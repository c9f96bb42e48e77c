/*
 * Sets up the app's storage and one stored screen value at startup. initialize runs the SDK setup,
 * creates the Data, View, Image and Work folders under the app directory, and unpacks the bundled
 * basic.zip asset into that directory. It then saves the status bar height in the LORSANIX_SETTING
 * preferences. Paths that already exist are skipped during unpacking, so files already on disk are
 * kept from one start to the next. The height is measured only while the STATUS_HIGHT key is
 * absent, so the first stored value stays.
 */
package app.device;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import app.host.AppHost;
import core.setup.SdkInit;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AppBootstrap {
    static String baseDir;
    static String[] dirNames = {"Data", "View", "Image", "Work"};

    public static void initialize(Activity activity) {
        prepareDirectories(activity);
        // Store the status bar height once
        if (!findStatusHighInPrefs(activity)) {
            SharedPreferences prefs = activity.getSharedPreferences(
                    "LORSANIX_SETTING", activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("STATUS_HIGHT", getStatusBarHeight(activity));
            // commit writes synchronously and reports success, but the result is not checked; if
            // the write fails, the key stays absent and the height is measured again on the next
            // start.
            editor.commit();
        }
    }

    /**
     * Checks only that the key exists, whatever its value; any exception while reading counts as
     * absent, which makes initialize store the height again.
     */
    private static boolean findStatusHighInPrefs(Activity activity) {
        try {
            SharedPreferences prefs = activity.getSharedPreferences(
                    "LORSANIX_SETTING", activity.MODE_PRIVATE);
            Map<String, ?> keys = prefs.getAll();
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                if (entry.getKey().equals("STATUS_HIGHT")) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private static void prepareDirectories(Activity activity) {
        SdkInit.init(activity);
        baseDir = AppHost.getAppDir(activity);
        // create application folders
        for (int i = 0; i < dirNames.length; i++) {
            new File(baseDir + "/" + dirNames[i]).mkdirs();
        }
        extractAssets(baseDir + "/", activity);
    }

    private static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimen, leaving the height at 0;
        // otherwise the dimension is converted to whole pixels for the screen density.
        int resourceId = activity.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private static void extractAssets(String destDirectory, Activity activity) {
        InputStream is;
        ZipInputStream zis;

        try {
            String filename;
            is = activity.getAssets().open("basic.zip", AssetManager.ACCESS_BUFFER);
            zis = new ZipInputStream(is);
            ZipEntry ze;

            // The existence check comes before the directory check, so neither folders nor files
            // that are already present are ever overwritten.
            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                File f = new File(destDirectory + filename);
                if (f.exists()) {
                    continue;
                }
                if (ze.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // A failure here, such as a file entry whose parent folder does not exist yet, is
                // printed and the loop moves on to the next entry.
                try {
                    byte[] buffer = new byte[4096];
                    int count;
                    FileOutputStream fout = new FileOutputStream(f);
                    BufferedOutputStream targetStream = new BufferedOutputStream(fout, buffer.length);
                    try {
                        // read on a ZipInputStream returns -1 at the end of the current entry, so
                        // this loop copies exactly one file.
                        while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
                            targetStream.write(buffer, 0, count);
                        }
                        targetStream.flush();
                    } finally {
                        targetStream.close();
                    }
                    // all files from assets get a fixed date (2000-01-01).
                    Date date = new Date(2000 - 1900, 0, 1);
                    // The deprecated Date constructor counts years from 1900 and months from zero,
                    // and builds the time in the device's local zone.
                    f.setLastModified(date.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            zis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
