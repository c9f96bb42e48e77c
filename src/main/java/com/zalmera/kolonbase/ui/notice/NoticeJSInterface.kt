/*
 * Sets up a WebView to show a notice page, either loaded from a URL or rendered from an HTML
 * string, and registers a JavaScript bridge under INTERFACE_NAME. Page scripts call postMessage
 * with a JSON string holding a method name and a string parameter. Depending on the method, the
 * bridge opens the parameter as a browsable link, shows it in a confirm dialog, or calls the close
 * callback. setupWebView registers the bridge before it loads the page, so the interface already
 * exists when the page's scripts run.
 */
package com.zalmera.kolonbase.ui.notice

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView

import org.json.JSONObject
import timber.log.Timber

class NoticeJSInterface(
    private val context: Context,
    private val onClose: () -> Unit
) {
    companion object {
        private const val INTERFACE_NAME = "web_action"
        private const val PARAM_METHOD_NAME = "methodName"
        private const val PARAM_METHOD_PARAM = "methodParam"

        private const val METHOD_OPEN = "open"
        private const val METHOD_CANCEL = "cancel"
        private const val METHOD_CONFIRM = "confirm"
        private const val METHOD_SURVEY_CONFIRM = "surveyConfirm"

        const val HTML_PAGE_URL = "file:///android_asset/noti_sample.html"

        /**
         * isUrl picks the load path: true passes startPage to loadUrl, while false treats it as
         * raw HTML markup.
         */
        fun setupWebView(context: Context, webview: WebView, startPage: String, isUrl: Boolean, onClose: () -> Unit) {
            // Together with loadWithOverviewMode and useWideViewPort below, this lets the page
            // start zoomed out to fit the view's width.
            webview.setInitialScale(1)
            webview.setPadding(0, 0, 0, 0)
            webview.webViewClient = NoticeWebViewClient()
            // Each call registers a new bridge instance, which pages reach as
            // window.web_action.postMessage(json).
            webview.addJavascriptInterface(NoticeJSInterface(context, onClose), INTERFACE_NAME)
            webview.settings.apply {
                javaScriptEnabled = true
                setSupportMultipleWindows(false)
                javaScriptCanOpenWindowsAutomatically = false
                loadWithOverviewMode = true
                useWideViewPort = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                setBuiltInZoomControls(false)
                // Skips the cache, so every load fetches the notice content again.
                cacheMode = WebSettings.LOAD_NO_CACHE
                setLoadWithOverviewMode(true)
                setTextZoom(100)
            }
            if (isUrl) {
                webview.loadUrl(startPage)
            } else {
                val html = startPage
                // A null base URL loads the markup under about:blank, so relative links in it have
                // nothing to resolve against.
                webview.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null)
            }
        }
    }

    /**
     * Called on a WebView background thread rather than the main thread. For example,
     * {"methodName":"cancel","methodParam":""} calls onClose directly on that thread. Both keys
     * must be present or getString throws. Bad JSON and failed intents are caught and only logged,
     * and an unknown method name does nothing.
     */
    @JavascriptInterface
    fun postMessage(json: String) {
        try {
            val obj = JSONObject(json)
            val methodName = obj.getString(PARAM_METHOD_NAME)
            val methodParam = obj.getString(PARAM_METHOD_PARAM)
            Timber.d("[JS]method name : $methodName, method param : $methodParam")
            when (methodName) {
                METHOD_OPEN -> {
                    // Builds an implicit VIEW intent for the parameter string and restricts it to
                    // browsable handlers. Clearing component and selector keeps it implicit.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(methodParam)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    context.startActivity(intent)
                }
                METHOD_CANCEL -> {
                    onClose()
                }
                METHOD_CONFIRM -> {
                    // Building a dialog needs the main thread, so the work is posted there. Both
                    // buttons only dismiss, and the choice is not reported back.
                    Handler(Looper.getMainLooper()).post {
                        AlertDialog.Builder(context).setTitle("[JS]postMessage").setMessage(methodParam)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
                            .show()
                    }
                }
                // Handled the same as cancel: a survey confirmation only closes.
                METHOD_SURVEY_CONFIRM -> {
                    onClose()
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
