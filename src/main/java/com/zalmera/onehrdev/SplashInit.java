/*
 * Runs a splash screen's startup checks, prepares local storage and then hands off to
 * LorsaNixActivity. CheckAppConfiguration builds an instance, which records a files directory in
 * the static local_dir. It may then stop on a rooted device or a flagged user, or ask for
 * confirmation when the connection is not Wi-Fi, before reaching normal. normal creates the fixed
 * subfolders, extracts bundled assets and launches an AsyncTask that points AppSettings at
 * local_dir and measures the status bar. On success the task saves that height in shared
 * preferences and replaces the splash screen with the main activity.
 */
package com.zalmera.onehrdev;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.calralix.core.jcore.ui.DialogHelper;

import app.device.RootChecker;

import app.settings.AppSettings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SplashInit {

    /**
     * Set to true in normal once the background job has been queued on the UI thread.
     */
    static boolean IS_START = false;
    public static final int REQUEST_CODE = 8888;

    SplashScreen sScreen;
    Class lorsanixClass;

    //각 단말마다 상태바 높이값이 달라서 따로 추출해야함(예:50,72)
    int STATUS_HIGHT = 0;

    /**
     * Static, so the inner task and later code share the path computed by the most recent
     * constructor call.
     */
    static String local_dir;

    /**
     * Subfolders created under local_dir before the bundled zip is extracted.
     */
    String[] arrDirs = {"Data", "View", "Image", "Work"};

    /**
     * Private: instances are created only through CheckAppConfiguration.
     */
    private SplashInit(SplashScreen activity, Class lorsanixClass) {
        sScreen = activity;
        this.lorsanixClass = lorsanixClass;

        Util.SetActivity(activity);

        // getExternalFilesDir can return null when external storage is unavailable, so internal
        // storage is used as the fallback.
        File extDir = sScreen.getExternalFilesDir(null);
        if (null == extDir) {
            extDir = sScreen.getFilesDir();
        }

        local_dir = extDir.getPath();
    }

    /**
     * Returns true only when the Wi-Fi check is disabled and every enabled check passed. With the
     * Wi-Fi check enabled it returns false even though startup may still continue, directly or
     * through the dialog's OK button.
     */
    public static boolean CheckAppConfiguration(SplashScreen activity,
                                                Class lorsanixClass,
                                                boolean chkRootingUse, boolean checkUserViolation, boolean chkWifiUse, boolean isOffline) {
        SplashInit splashManager = new SplashInit(activity, lorsanixClass);

        if (chkRootingUse) {
            boolean isRooting = splashManager.CheckRooting();
            if (isRooting) return false;
        }

        if (checkUserViolation) {
            if (splashManager.CheckViolationUser()) return false;
        }

        if (chkWifiUse) {
            splashManager.CheckWiFi(isOffline);
        } else {
            splashManager.normal(isOffline);
            return true;
        }

        return false;
    }

    /**
     * mkdirs simply returns false for folders that already exist, so repeated launches are
     * harmless. The trailing slash matters because unzip appends entry names directly to the path.
     */
    private void MakeBasicFile() {

        for (int i = 0; i < arrDirs.length; i++) {
            File folder = new File(local_dir + "/" + arrDirs[i]);
            folder.mkdirs();
        }

        unzip(local_dir + "/");
    }

    // Shows the message with a single OK, which closes the splash screen.
    private void showMessageAndFinish(int messageId) {
        final SplashScreen ss = sScreen;
        DialogInterface.OnClickListener cnfListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ss.finish();
            }
        };
        DialogHelper.showConfirmDialog(sScreen, null, sScreen.getResources().getString(messageId), false, "확인", cnfListener, null, null);
    }

    /**
     * With no connection and offline work not allowed, startup ends with a message dialog whose OK
     * closes the splash screen.
     */
    private void normal(boolean fIsOffline) {

        //네트워크 연결이 끊겨있고, 오프라인 작업이 아닌 경우 연결 상태를 확인 후 종료함
        if ((Util.CheckInternet(sScreen) == Util.NONE) && (fIsOffline == false)) {
            showMessageAndFinish(R.string.msg00001);
            return;
        }
        MakeBasicFile();

        // AsyncTask.execute must be called on the UI thread, so the worker thread only posts the
        // launch back to it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                sScreen.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The "000" argument is not read by doInBackground.
                        new DoComplecatedJob().execute(new String[]{"000"});
                        IS_START = true;
                    }
                });
            }
        }).start();
    }

    /**
     * Extracts the basic.zip asset into dest, skipping any entry whose target already exists, so
     * earlier extracted or user-changed files are never overwritten.
     */
    private void unzip(String dest) {
        ZipInputStream zis = null;
        try {
            String filename;
            InputStream is = sScreen.getAssets().open("basic.zip", AssetManager.ACCESS_BUFFER);
            zis = new ZipInputStream(is);
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                filename = entry.getName();
                File f = new File(dest + filename);
                if (true == f.exists()) {
                    continue;
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                } else {
                    byte[] buffer = new byte[1024 * 4];

                    FileOutputStream fos = new FileOutputStream(f);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 1024 * 4);

                    int read = 0;

                    try {
                        while ((read = zis.read(buffer, 0, 1024 * 4)) != -1) {
                            bos.write(buffer, 0, read);
                        }

                        bos.flush();
                    } finally {
                        bos.close();
                    }
                }
                // Gives every newly extracted entry the same fixed modification time.
                f.setLastModified(new Date(100, 0, 1).getTime());
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true after showing an exit dialog, which makes CheckAppConfiguration stop before any
     * network check.
     */
    public boolean CheckRooting() {

        boolean isRooting = false;

        if (RootChecker.isDeviceRooted(sScreen)) {
            isRooting = true;
            RootChecker.showExitDialog(sScreen, sScreen.getResources().getString(R.string.rootingnotuse));
        }

        return isRooting;
    }

    public boolean CheckViolationUser() {

        boolean retVal = false;
        if (RootChecker.showAlertIfFlagged(sScreen)) {
            retVal = true;
        }

        return retVal;
    }

    // return 값에 따라 와이파이 사용 여부 팝업 화면
    public boolean CheckWiFi(final boolean fIsOffline) {
        // Anything other than Wi-Fi includes no connection at all. In that case OK leads to
        // normal, which then shows the network message unless offline work is allowed.
        if (Util.CheckInternet(sScreen) != Util.WIFI) {
            final SplashScreen ss = sScreen;
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    normal(fIsOffline);
                }
            };

            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ss.finish();

                }
            };
            // OK continues startup through normal, and Cancel closes the splash screen. Returns
            // true because the outcome now depends on the dialog.
            DialogHelper.showConfirmDialog(sScreen, null, "이동통신망을 이용하여 앱을 사용하실 경우 별도의 데이터 통화료가 부가될 수 있습니다.", false, "확인", listener, "취소", cancel);
            return true;
        } else {
            normal(fIsOffline);
        }
        return false;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource
     * is not found.
     */
    public int getStatusBarHeight(Activity a) {
        int result = 0;
        int resourceId = a.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = a.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    private class DoComplecatedJob extends AsyncTask<String, String, Long> {
        private boolean isOk = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {
            File localDir = new File(local_dir);
            // If the directory is missing and cannot be created, cancel(true) routes completion to
            // onCancelled instead of onPostExecute. The published text is dropped because
            // onProgressUpdate does nothing.
            if (localDir.isDirectory() == false) {

                if (localDir.mkdirs() == false) {
                    this.publishProgress(sScreen.getResources().getString(R.string.msg00003));
                    cancel(true);
                    isOk = false;
                    return 0L;
                }
            }

            this.publishProgress(sScreen.getResources().getString(R.string.via00006));

            AppSettings.switchSettingsFolder(local_dir);
            // Written on the background thread and read later in onPostExecute's delayed runnable.
            STATUS_HIGHT = getStatusBarHeight(sScreen);

            return 0L;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            showMessageAndFinish(R.string.msg00003);
        }

        @Override
        protected void onPostExecute(Long result) {
            // isOk is false only on the failure path above, which normally reaches onCancelled
            // rather than this method.
            if (isOk) {
                final SplashScreen ss = sScreen;
                // Created in onPostExecute, which runs on the main thread, so the runnable
                // executes there 100 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ss, LorsaNixActivity.class);
                        SharedPreferences areas = ss.getSharedPreferences("LORSANIX_SETTING", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = areas.edit();
                        editor.putInt("STATUS_HIGHT", STATUS_HIGHT);
                        // commit writes synchronously, so the height is saved before
                        // LorsaNixActivity starts.
                        editor.commit();
                        // Clearing the task, together with finish, keeps the splash screen out of
                        // the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ss.startActivity(intent);
                        ss.finish();
                    }
                }, 100);
            } else {
                sScreen.finish();
            }
        }
    }

}
