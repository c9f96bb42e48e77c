/*
 * Downloads an APK through the system DownloadManager, shows its progress in a centered snackbar,
 * and opens the package installer when the download-complete broadcast arrives. The companion
 * entry points check the update info, may show a confirmation dialog, and then either open the URL
 * in a browser or build an ApkUpdater and call startApkUpdate. startApkUpdate checks the storage
 * write permission first. If that permission is missing, the host activity must pass its
 * permission result to handleRequestPermissionsResult, which then calls enqueueDownload.
 * enqueueDownload deletes any old file, enqueues the request, registers the completion receiver,
 * shows the progress UI and starts a polling thread. The companion fields snackbarProgress,
 * isKillApp and instance are the state these steps share.
 */
package com.zalmera.kolonbase.ui.appupdate

import timber.log.Timber

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.snackbar.Snackbar
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.api.vo.UpdateCheckResult
import com.zalmera.kolonbase.ui.dialog.CommonDialogData
import com.zalmera.kolonbase.ui.dialog.CommonNoTitleDialogFragment
import com.zalmera.kolonbase.ui.dialog.CommonOkCancelDialogFragment
import com.zalmera.kolonbase.ui.dialog.CommonTitleDialogData
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.Locale

/**
 * Holds one download attempt. fileSize is the expected size in bytes, and zero or a negative value
 * makes the polling fall back to DownloadManager's reported total. authority is handed to
 * FileProvider on API 24 and up. onResult receives false from each failure path in this class.
 */
class ApkUpdater(
    private val activity: AppCompatActivity,
    private val rootView: View?,
    private val url: String,
    private val fileSize: Int,
    private val authority: String,
    private val onResult: (success: Boolean) -> Unit
) {
    /**
     * Inflated once and reused by every progress snackbar, which is why showProgressBar first
     * detaches it from any earlier parent.
     */
    private val progressBarLayout: View by lazy {
        (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.dialog_apk_update_progress, null, false
        )
    }
    /**
     * Set by showProgressBar and updated from the polling thread through main-looper posts. They
     * stay null if showProgressBar failed, and the safe calls then skip the updates.
     */
    private var dnProgressBar: ProgressBar? = null
    private var tvDnProgress: TextView? = null


    /**
     * The resource-id overloads resolve their strings and delegate. Every String overload ends in
     * the four-argument version.
     */
    @Suppress("SameParameterValue")
    private fun showSnackbar(msgId: Int, length: Int) {
        showSnackbar(activity.getString(msgId), length)
    }

    @Suppress("SameParameterValue")
    private fun showSnackbar(
        msgId: Int,
        length: Int,
        actionMessageId: Int,
        action: (View) -> Unit
    ) {
        showSnackbar(activity.getString(msgId), length, activity.getString(actionMessageId), action)
    }

    private fun showSnackbar(msg: String, length: Int) {
        // A null action text means no action button is added, so the empty lambda is never run.
        showSnackbar(msg, length, null) {}
    }

    private fun showSnackbar(
        msg: String,
        length: Int,
        actionMessage: CharSequence?,
        action: (View) -> Unit
    ) {
        // With no root view given, the snackbar attaches to the window's decor view.
        val rootView = rootView ?: activity.window.decorView

        val snackbar = Snackbar.make(rootView, msg, length)


        if (actionMessage != null) {
            snackbar.setAction(actionMessage, object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The action is special-cased by message text. When the snackbar shows the
                    // storage-permission-denied message, tapping the button moves the task back,
                    // finishes it and kills the process, so the action lambda passed from
                    // handleRequestPermissionsResult does not run.
                    if (msg == activity.getString(R.string.apk_update_storage_permission_denied)) {
                        activity.moveTaskToBack(true)
                        activity.finish()
                        Process.killProcess(Process.myPid())
                    } else {
                        // The action receives the root view, not the clicked button.
                        action(rootView)
                    }
                }
            })
        }
        snackbar.show()
    }

    private fun showProgressBar() {
        try {
            // detach the progress layout from a previous snackbar before reusing it
            if (progressBarLayout.parent != null) {
                (progressBarLayout.parent as ViewGroup).removeAllViews()
            }
            val rootView = rootView ?: activity.window.decorView

            // An empty, indefinite snackbar serves only as a host for the progress layout. It
            // stays visible until something dismisses it through snackbarProgress.
            val sb = Snackbar.make(rootView, "", Snackbar.LENGTH_INDEFINITE)
            Timber.w("[APK]" + sb.view.layoutParams)
            // The layout params type depends on the container the snackbar attached to. Each of
            // the three known types is recentred. Any other type keeps the default bottom
            // placement.
            when (sb.view.layoutParams) {
                is FrameLayout.LayoutParams -> {
                    val params = sb.view.layoutParams as FrameLayout.LayoutParams
                    params.gravity = Gravity.CENTER
                    sb.view.layoutParams = params
                }

                is CoordinatorLayout.LayoutParams -> {
                    val params = sb.view.layoutParams as CoordinatorLayout.LayoutParams
                    params.gravity = Gravity.CENTER
                    sb.view.layoutParams = params
                }

                is LinearLayout.LayoutParams -> {
                    val params = sb.view.layoutParams as LinearLayout.LayoutParams
                    params.gravity = Gravity.CENTER
                    sb.view.layoutParams = params
                }
            }

            dnProgressBar = progressBarLayout.findViewById<ProgressBar>(R.id.pb_download_percent).apply {
                // setProgress(int, boolean) exists from API 24, and the test "> M" (23) admits
                // exactly API 24 and up. Older versions reset the progress through the plain
                // property.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    setProgress(0, false)
                } else {
                    progress = 0
                }
            }
            tvDnProgress = progressBarLayout.findViewById<TextView>(R.id.tv_progress).apply {
                text = "0%"
            }

            // Side padding, a transparent background and zero elevation make the inserted layout
            // look like a floating panel. Index 0 places it before the snackbar's own text view.
            val layout = sb.view as Snackbar.SnackbarLayout
            layout.setPadding(100, 0, 100, 0)
            layout.setBackgroundColor(ContextCompat.getColor(layout.context, android.R.color.transparent))
            layout.addView(progressBarLayout, 0)
            sb.view.elevation = 0f
            sb.show()
            // Kept in the companion so the completion receiver can dismiss it later.
            snackbarProgress = sb
        } catch (e: Exception) {
            Timber.w(e)
            showSnackbar(activity.getString(R.string.apk_update_downloading), Snackbar.LENGTH_INDEFINITE)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun startAppDownload(downloadManager: DownloadManager, downloadId: Long) {

        // Polls DownloadManager once a second on a background thread. The loop ends on success, on
        // failure, or when the query returns no row.
        Thread(Runnable {
            var downloading = true
            val total_download_size: Int = fileSize
            val query = DownloadManager.Query()

            query.setFilterById(downloadId)

            while (downloading) {
                val cursor = downloadManager.query(query)

                cursor.use {
                    if (it.moveToFirst()) {
                        val totalBytesSoFar = it.getInt(it.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        val downloadStatus = it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        // The size given to the constructor wins when it is positive. For example,
                        // -1 (a null size string) falls back to COLUMN_TOTAL_SIZE_BYTES.
                        val totalSize = if (total_download_size > 0) total_download_size
                            else it.getInt(it.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        it.close()

                        // The math is done in Double because bytes times 100 would overflow Int
                        // for large files. For example, 30,000,000 × 100 exceeds 2,147,483,647.
                        // With 3,500,000 of 7,000,000 bytes, the result is 50. A non-positive
                        // total shows 0.
                        val downloadProgress =
                            if (totalSize > 0) ((totalBytesSoFar.toDouble() * 100f) / totalSize.toDouble()).toInt() else 0

                        // Views may only be touched on the main thread, so each update is posted
                        // to the main looper.
                        Handler(Looper.getMainLooper()).post {
                            dnProgressBar?.progress = downloadProgress
                            tvDnProgress?.text = "$downloadProgress%"
                        }
                        Timber.i("[PROGRESS][${statusMessage(downloadStatus)}]percent=$downloadProgress, progress=$totalBytesSoFar/$total_download_size, status=$downloadStatus")
                        when (downloadStatus) {
                            // Success only stops polling. Installation is driven by the
                            // ACTION_DOWNLOAD_COMPLETE receiver registered in showInstallOption.
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                downloading = false
                            }

                            // onResult(false) is invoked here, on the polling thread.
                            DownloadManager.STATUS_FAILED -> {
                                downloading = false
                                onResult(false)
                            }

                            else -> {
                                // Pending, running, paused and any other status are queried again
                                // after one second.
                                Thread.sleep(1000)
                            }
                        }
                    } else {
                        // A missing row ends polling without calling onResult.
                        downloading = false
                    }
                }
            }
        }).start()
    }

    /**
     * Maps a DownloadManager status to the text used in the progress log line.
     */
    internal fun statusMessage(status: Int): String {
        return when (status) {
            DownloadManager.STATUS_FAILED -> {
                "Download failed!"
            }

            DownloadManager.STATUS_PAUSED -> {
                "Download paused!"
            }

            DownloadManager.STATUS_PENDING -> {
                "Download pending!"
            }

            DownloadManager.STATUS_RUNNING -> {
                "Download in progress!"
            }

            DownloadManager.STATUS_SUCCESSFUL -> {
                "Download complete!"
            }

            else -> {
                "Download is nowhere in sight"
            }
        }
    }

    /**
     * The file counts as valid when it exists and is at least fileSize bytes long. With fileSize
     * -1, any existing file passes, including an empty one. An exception is logged and yields
     * false.
     */
    internal fun checkValidApk(downloadedApkPath: String): Boolean {
        try {
            val file = File(downloadedApkPath)
            // reject a missing or incompletely downloaded file
            return file.exists() && file.length() >= fileSize
        } catch (e: Exception) {
            Timber.w(e.toString())
        }
        return false
    }

    private fun showInstallOption(destination: String, uri: Uri, authority: String) {

        // set BroadcastReceiver to install app when .apk is downloaded
        val onComplete = object : BroadcastReceiver() {
            // Runs once: the receiver unregisters itself before doing anything else.
            override fun onReceive(context: Context, intent: Intent) {
                Thread.sleep(1000)
                var install: Intent? = null
                // When isKillApp is set, the progress snackbar is left showing, because the
                // delayed process kill follows the install launch.
                if (!isKillApp) {
                    snackbarProgress?.dismiss()
                }
                context.unregisterReceiver(this)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val downloadedFile = File(destination)
                    val contentUri = FileProvider.getUriForFile(context, authority, downloadedFile)
                    Timber.i(destination)

                    // For a missing or short file, the progress is dismissed and a dialog is shown
                    // only if the fragment state is not saved. onResult(false) runs only when the
                    // user taps OK. With saved state, neither the dialog nor the callback happens.
                    if (!checkValidApk(destination)) {
                        Timber.w("CANNOT find the apk file!")
                        val fragmentManager = activity.supportFragmentManager
                        snackbarProgress?.dismiss()
                        if (!(fragmentManager.isStateSaved)) {
                            CommonNoTitleDialogFragment.getInstance(CommonTitleDialogData(
                                message = activity.getString(R.string.apk_update_invalid_apk),
                                positiveName = activity.getString(R.string.dialog_ok),
                                onPositiveClickListener = {
                                    onResult(false)
                                }
                            )).show(fragmentManager, "invalid_apk")
                        }
                        return
                    }
                    // The kill is posted before startActivity. delayKillProcess waits another
                    // second and acts only while isKillApp is true.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        delayKillProcess(activity)
                    }

                    // A view intent with the APK MIME type opens the system installer for the
                    // content URI.
                    install = Intent(Intent.ACTION_VIEW).apply {
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                        setDataAndType(contentUri, MIME_TYPE)
                    }
                    Timber.i("APK update done:>=N($contentUri)")
                } else {
                    // download success, ready to install!
                    Timber.i(uri.path)

                    if (!checkValidApk(uri.path.toString())) {
                        Timber.w("CANNOT find the apk file!")
                        val fragmentManager = activity.supportFragmentManager
                        snackbarProgress?.dismiss()
                        if (!(fragmentManager.isStateSaved)) {
                            CommonNoTitleDialogFragment.getInstance(CommonTitleDialogData(
                                message = activity.getString(R.string.apk_update_invalid_apk),
                                positiveName = activity.getString(R.string.dialog_ok),
                                onPositiveClickListener = {
                                    onResult(false)
                                }
                            )).show(fragmentManager, "invalid_apk")
                        }
                        return
                    }
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        delayKillProcess(activity)
                    }
                    install = Intent(Intent.ACTION_VIEW).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        setDataAndType(uri, MIME_TYPE)
                    }
                    Timber.i("APK update done:<N($uri)")
                }
                context.startActivity(install)
            }
        }

        // Registering our receiver
        activity.registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        // Also unregisters on destroy. The IllegalArgumentException is caught for the case where
        // the receiver already unregistered itself after firing.
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    try {
                        activity.unregisterReceiver(onComplete)
                    } catch (e: IllegalArgumentException) {
                        Timber.w(e.toString())
                    }
                }
            }
        })
    }

    private fun getFileSize(url: URL): Int {
        var urlConnection: URLConnection? = null
        var size: Int

        try {
            urlConnection = url.openConnection()

            if (urlConnection is HttpURLConnection) {
                urlConnection.requestMethod = "HEAD"
            }

            size = urlConnection!!.contentLength

        } catch (e: IOException) {
            throw RuntimeException(e)
        } finally {
            if (urlConnection is HttpURLConnection) {
                urlConnection.disconnect()
            }
        }

        return size
    }

    /**
     * The order matters: old file removal, enqueue, receiver registration, progress UI, then
     * polling.
     */
    private fun enqueueDownload() {

        try {
            // 1 creating and storing the (apk) file and its location
            val destination = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + FILE_NAME

            val uri = Uri.parse(FILE_BASE_PATH + destination)

            // delete old file
            val file = File(destination)
            // A leftover file from an earlier attempt is deleted so that checkValidApk judges only
            // this download. The second existence check only logs.
            if (file.exists()) {
                Timber.i("[APK]Old file exist!($destination)")
                file.delete()
            }
            if (!file.exists()) {
                Timber.i("[APK]file deleted!($destination)")
            }

            // 2 download destination preference
            val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // 3 download request preference
            val downloadRequest = DownloadManager.Request(Uri.parse(url))
                .setMimeType(MIME_TYPE)

            // Falls back to an empty name, which fails the contains test below and selects the
            // generic title.
            val appName = try {
                activity.packageName
            } catch (e: Exception) {
                ""
            }
            // The file-download title is used only while isKillApp is true and the package name
            // contains the listed id. Every other case uses the downloading text.
            val appTitle = if (isKillApp) {
                if (appName.isNotEmpty() && appName.contains("com.zalmera.ikenapp2")) activity.getString(R.string.apk_update_title_file_download)
                else activity.getString(R.string.apk_update_downloading)
            } else {
                activity.getString(R.string.apk_update_downloading)
            }
            downloadRequest.setTitle(appTitle)
                .setDescription(activity.getString(R.string.apk_update_downloading))
                .setDestinationUri(uri)

            // 4 enqueue the download
            val downloadId: Long = downloadManager.enqueue(downloadRequest)
            // The receiver is registered right after enqueue and before the progress UI and
            // polling start.
            showInstallOption(destination, uri, authority)
            Timber.i("APK download started($url)")
            showProgressBar()
            startAppDownload(downloadManager, downloadId)
        } catch (IAE: IllegalArgumentException) {
            Timber.w(IAE.toString())
            onResult(false)
        }
    }

    /**
     * If a rationale is due, the permission request waits for the user to tap OK on the snackbar.
     * Otherwise it is requested at once. Either way, the answer arrives in the activity's
     * permission callback.
     */
    private fun requestStoragePermission() {
        // Check if we have write permission
        val permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (permission == PackageManager.PERMISSION_GRANTED) {
            enqueueDownload()
        } else {

            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showSnackbar(R.string.apk_update_storage_access_required, Snackbar.LENGTH_INDEFINITE, R.string.dialog_ok) {
                    Timber.w("Permission denied!")
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        PERMISSION_REQUEST_STORAGE
                    )
                }
            } else {
                // Storage permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSION_REQUEST_STORAGE
                )
            }
        }
    }

    /**
     * Public entry point. It downloads at once when the permission is held, and otherwise defers
     * to the permission flow.
     */
    fun startApkUpdate() {
        // Check if we have write permission
        val permission = ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        if (permission == PackageManager.PERMISSION_GRANTED) {
            enqueueDownload()
        } else {
            requestStoragePermission()
        }
    }

    /**
     * Returns true only for PERMISSION_REQUEST_STORAGE, so the host can stop processing the
     * result. The permission counts as granted only when there is exactly one result and it is
     * PERMISSION_GRANTED.
     */
    fun handleRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {

        if (requestCode == PERMISSION_REQUEST_STORAGE) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enqueueDownload()
            } else {
                Timber.w("APK Update failed!, Need to external storage write permission!")
                // This message triggers the special case in showSnackbar: tapping OK ends the
                // process instead of calling onResult.
                showSnackbar(R.string.apk_update_storage_permission_denied,
                    Snackbar.LENGTH_INDEFINITE, R.string.dialog_ok) {
                    onResult(false)
                }
            }
            return true
        }
        return false
    }

    companion object {

        /**
         * Passed to requestPermissions, so it must not clash with other request codes the host
         * activity handles.
         */
        const val PERMISSION_REQUEST_STORAGE = 110

        private const val FILE_BASE_PATH = "file://"
        private const val MIME_TYPE = "application/vnd.android.package-archive"
        private const val APP_INSTALL_PATH = "\"application/vnd.android.package-archive\""
        private const val FILE_NAME = "UpdateApp.apk"

        /**
         * The most recent updater, replaced by each newInstance and returned by getInstance. It
         * holds a reference to the activity.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: ApkUpdater? = null

        /**
         * Shared between showProgressBar, which sets it, and the completion receiver, which
         * dismisses it.
         */
        internal var snackbarProgress: Snackbar? = null

        /**
         * Decides whether delayKillProcess kills the app and whether the receiver dismisses the
         * progress. startAppInstallAfterCheckValidation sets it to false. The OK handlers in both
         * dialog entry points set it to true.
         */
        internal var isKillApp = true

        /**
         * Kills the process one second later on the main looper, and only if isKillApp is true
         * when this is called.
         */
        internal fun delayKillProcess(activity: Activity) {

            if (isKillApp) Handler(Looper.getMainLooper()).postDelayed({
                killAppProcess(activity)
            }, 1000)
        }

        /**
         * "Y" or "y" gives true; null or any other text gives false.
         */
        internal fun ynToBoolean(yn: String?) = yn?.lowercase(Locale.ROOT) == "y"

        /**
         * Moves the task to the back and finishes it, removing it from recents on API 21 and up,
         * then kills the process.
         */
        internal fun killAppProcess(activity: Activity) {
            activity.moveTaskToBack(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.finishAndRemoveTask()
            } else {
                activity.finish()
            }

            Process.killProcess(Process.myPid())
            System.exit(0)
        }

        @JvmStatic
        fun getInstance(): ApkUpdater? {
            return instance
        }

        @JvmStatic
        fun newInstance(
            activity: AppCompatActivity,
            rootView: View?,
            url: String,
            fileSize: Int,
            authority: String,
            onResult: (success: Boolean) -> Unit
        ): ApkUpdater {
            instance = ApkUpdater(activity,rootView, url, fileSize, authority, onResult)

            return instance!!
        }


        /**
         * Starts a download with no dialog and with isKillApp false, so the app stays alive after
         * the installer opens. The return value says only whether the update started, not whether
         * it succeeded. An empty URL shows a toast and returns false.
         */
        @JvmStatic
        fun startAppInstallAfterCheckValidation(
            appFileSize: String?,
            extrInstlltnUrlAddr: String,
            activity: Activity,
            rootView: View? = null,
            authority: String,
            onResult: ((Boolean) -> Unit)? = null
        ): Boolean {

            if (TextUtils.isEmpty(extrInstlltnUrlAddr)) {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.common_error_message),
                    Toast.LENGTH_LONG
                ).show()

                return false
            }

            isKillApp = false

            // For example, "7340032" becomes 7340032 and null becomes -1. A non-numeric string
            // throws NumberFormatException.
            val fileSize = appFileSize?.toInt() ?: -1
            Timber.i("fileSize=$fileSize, url=$extrInstlltnUrlAddr")

            instance = null
            val apkUpdater = newInstance(
                activity as AppCompatActivity,
                rootView,
                extrInstlltnUrlAddr,
                fileSize,
                authority,
                { isOk ->
                    onResult?.invoke(isOk)
                }
            )

            apkUpdater.startApkUpdate()

            return true
        }


        @JvmStatic
        fun startAppUpdateAfterCheckValidation(
            appUpdateInfo: UpdateCheckResult,
            activity: Activity,
            childFragmentManager: FragmentManager,
            rootView: View? = null,
            authority: String,
            onResult: ((Boolean) -> Unit)? = null
        ): Boolean {

            // updateKind must be "web" or "app". Any other value, or an empty appUpdUrlAddr, is
            // treated as invalid.
            val isWebDownload = when (appUpdateInfo.updateKind) {
                "web" -> true
                "app" -> false
                else -> null
            }
            if (TextUtils.isEmpty(appUpdateInfo.appUpdUrlAddr) || (isWebDownload == null)) {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.common_error_message),
                    Toast.LENGTH_LONG
                ).show()
                // Invalid info also schedules a kill, but only if isKillApp is still true. After
                // startAppInstallAfterCheckValidation it stays false, so no kill occurs.
                delayKillProcess(activity)

                return false
            }
            // cmpsYn "y" selects the force-update text. appVerDscr fills the format argument,
            // using empty text when it is null.
            val cmpsYn = ynToBoolean(appUpdateInfo.cmpsYn)
            val msg = String.format(
                activity.getString(
                    if (cmpsYn) R.string.apk_force_update_popup_desc
                    else R.string.apk_update_popup_desc
                ), appUpdateInfo.appVerDscr ?: ""
            )
            CommonOkCancelDialogFragment.getInstance(
                CommonDialogData(
                    message = msg,
                    positiveName = activity.getString(R.string.dialog_ok),
                    negativeName = activity.getString(R.string.dialog_cancel),
                    onPositiveClickListener = {
                        isKillApp = true
                        if (isWebDownload) {
                            // isKillApp was set to true just above, so the kill after the browser
                            // opens takes effect.
                            val intentBrowser =
                                Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse(appUpdateInfo.appUpdUrlAddr)
                                }
                            activity.startActivity(intentBrowser)

                            delayKillProcess(activity)
                        } else {
                            val fileSize = appUpdateInfo.appInstlltnFileSiz?.toInt() ?: -1
                            Timber.i("fileSize=$fileSize, url=${appUpdateInfo.appUpdUrlAddr}")

                            // Download path: the install receiver also schedules a kill after
                            // launching the installer, because isKillApp is now true.
                            newInstance(
                                activity as AppCompatActivity,
                                rootView,
                                appUpdateInfo.appUpdUrlAddr!!,
                                fileSize,
                                authority,
                                { isOk ->
                                    onResult?.invoke(isOk)
                                    // A failed download with cmpsYn "y" ends the app instead of
                                    // letting the user continue.
                                    if (!isOk && ynToBoolean(appUpdateInfo.cmpsYn)) {
                                        delayKillProcess(activity)
                                    }
                                }
                            ).startApkUpdate()
                        }
                    },
                    onNegativeClickListener = {
                        if (ynToBoolean(appUpdateInfo.cmpsYn)) {
                            // With cmpsYn "y", cancelling ends the app, but only while isKillApp
                            // is true from an earlier OK or the default. Otherwise the caller gets
                            // false.
                            delayKillProcess(activity)
                        } else {
                            onResult?.invoke(false)
                        }
                    }
                )
            ).apply {
                // Not cancelable, so the user must choose OK or Cancel.
                isCancelable = false
            }
            .show(childFragmentManager,"App Update")

            return true
        }

        /**
         * Same as startAppUpdateAfterCheckValidation, except that invalid info and the browser
         * path never schedule a kill. The download path still sets isKillApp, so the receiver
         * kills the app after opening the installer.
         */
        @JvmStatic
        fun startAppUpdateAppNoProcessKill(
            appUpdateInfo: UpdateCheckResult,
            activity: Activity,
            childFragmentManager: FragmentManager,
            rootView: View? = null,
            authority: String,
            onResult: ((Boolean) -> Unit)? = null
        ): Boolean {

            val isWebDownload = when (appUpdateInfo.updateKind) {
                "web" -> true
                "app" -> false
                else -> null
            }
            if (TextUtils.isEmpty(appUpdateInfo.appUpdUrlAddr) || (isWebDownload == null)) {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.common_error_message),
                    Toast.LENGTH_LONG
                ).show()

                return false
            }
            val cmpsYn = ynToBoolean(appUpdateInfo.cmpsYn)
            val msg = String.format(
                activity.getString(
                    if (cmpsYn) R.string.apk_force_update_popup_desc
                    else R.string.apk_update_popup_desc
                ), appUpdateInfo.appVerDscr ?: ""
            )
            CommonOkCancelDialogFragment.getInstance(
                CommonDialogData(
                    message = msg,
                    positiveName = activity.getString(R.string.dialog_ok),
                    negativeName = activity.getString(R.string.dialog_cancel),
                    onPositiveClickListener = {
                        isKillApp = true
                        if (isWebDownload) {
                            val intentBrowser =
                                Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse(appUpdateInfo.appUpdUrlAddr)
                                }
                            activity.startActivity(intentBrowser)
                        } else {
                            val fileSize = appUpdateInfo.appInstlltnFileSiz?.toInt() ?: -1
                            Timber.i("fileSize=$fileSize, url=${appUpdateInfo.appUpdUrlAddr}")

                            newInstance(
                                activity as AppCompatActivity,
                                rootView,
                                appUpdateInfo.appUpdUrlAddr!!,
                                fileSize,
                                authority,
                                { isOk ->
                                    onResult?.invoke(isOk)
                                }
                            ).startApkUpdate()
                        }
                    },
                    onNegativeClickListener = {
                        if (ynToBoolean(appUpdateInfo.cmpsYn)) {
                            // With cmpsYn "y", cancelling reports false. Otherwise it reports
                            // true.
                            onResult?.invoke(false)
                        } else {
                            onResult?.invoke(true)
                        }
                    }
                )
            ).apply {
                isCancelable = false
            }
            .show(childFragmentManager,"App Update")

            return true
        }
    }
}
