/*
 * Injects a monitoring script into each page as it starts loading and reports page start and
 * finish events to MAXY. The script comes from the "j" entry of the "mpas" preferences, or else
 * from a static cache. That cache is filled once from the asset maxy.inj, or set ahead of time
 * through mjs. The first injection looks for a version number in the script to set jsVersionState,
 * and both page callbacks send their event only while that state is below 2. Placeholders in the
 * script are replaced with MAXY settings before it is evaluated.
 */
package kr.co.lorsanix.mpas.w;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.lorsanix.mpas.MAXY;
import kr.co.lorsanix.mpas.util.IntervalT;
import kr.co.lorsanix.mpas.u.U;

public class WebViewClientForMAXY extends WebViewClient {

    public IntervalT pageInterval = null;
    /**
     * Static cache shared by all clients; empty means it is not loaded yet. It is used only when
     * the "j" preference is empty.
     */
    public static String injectedScript = "";
    /**
     * Matches a whole-word x.y.z version where each part has one or two digits, for example 1.2.0.
     */
    public static final Pattern versionPattern = Pattern.compile("\\b\\d{1,2}\\.\\d{1,2}\\.\\d{1,2}\\b");
    /**
     * -1 means not yet checked, 1 means page events are sent and 2 means they are suppressed. It
     * is decided once per client instance.
     */
    public int jsVersionState = -1;
    public final String TAG = "MAXY";

    public static void mjs(String script) {
        WebViewClientForMAXY.injectedScript = script;
    }

    public WebViewClientForMAXY() {
        super();
    }

    /**
     * Turns on cookies, including third-party cookies, and mixed-content compatibility on API 21
     * and above. The no-argument constructor does none of this.
     */
    public WebViewClientForMAXY(WebView webView) {
        super();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }

    public final void injectMaxyScript(WebView view) {
        try {
            SharedPreferences sp = view.getContext().getSharedPreferences("mpas", Context.MODE_PRIVATE);

            String script = sp.getString("j", "");

            // A stored script takes priority; the asset is read only when both the preference and
            // the cache are empty.
            if (script.isEmpty()) {
                if (injectedScript.isEmpty()) {
                    InputStream is = view.getContext().getAssets().open("maxy.inj");
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();

                    injectedScript = new String(buffer, StandardCharsets.UTF_8);
                }
                script = injectedScript;
            }

            if (jsVersionState < 0) {
                try {
                    // Set to 1 first, so a script without any version match keeps page events on.
                    // Each match overwrites the state, so the last version found in the script
                    // decides.
                    jsVersionState = 1;
                    Matcher matcher = versionPattern.matcher(script);
                    while (matcher.find()) {
                        // Extracted version number is found here
                        String extractedVer = matcher.group();
                        Log.d(TAG, "=================================================================");
                        String msg = "MAXY Version(JS)  :: " + extractedVer;
                        Log.d(TAG, msg);
                        Log.d(TAG, "=================================================================");

                        String compareVersion = "1.2.0";

                        // The result of this comparison, with "1.2.0" as the first argument,
                        // chooses state 1 or 2.
                        if (U.isVersionAtLeast(compareVersion, extractedVer)) {
                            jsVersionState = 1;
                        } else {
                            jsVersionState = 2;
                        }
                    }
                } catch (Exception e) {
                }
            }

            script = script.replaceAll("\\$setAutoSendPageStart", MAXY.getInstance().asps() ? "true" : "false");
            script = script.replaceAll("\\$MaxyAddHeaders", (MAXY.getInstance().rhk().isEmpty()) ? "[]" : MAXY.getInstance().rhk());

            // The $did placeholder becomes the device id in single quotes. If getting it throws,
            // the placeholder stays and the script is still evaluated.
            try {
                script = script.replaceAll("\\$did", "'" + MAXY.getInstance().getDid() + "'");
            } catch (Exception e2) {
            }

            final String js = "javascript:" + script;
            view.evaluateJavascript(js, null);
        } catch (Exception e) {
        }
    }

    /**
     * Applies the same placeholder replacements to the asset jscript.js. It reads the asset on
     * every call, with no caching and no version check.
     */
    public final void injectJscript(WebView view) {
        try {
            InputStream is = view.getContext().getAssets().open("jscript.js");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String script = new String(buffer, "UTF-8");

            script = script.replaceAll("\\$setAutoSendPageStart", MAXY.getInstance().asps() ? "true" : "false");
            script = script.replaceAll("\\$MaxyAddHeaders", (MAXY.getInstance().rhk().isEmpty()) ? "[]" : MAXY.getInstance().rhk());

            try {
                script = script.replaceAll("\\$did", "'" + MAXY.getInstance().getDid() + "'");
            } catch (Exception e2) {
            }

            final String js = "javascript:" + script;
            view.evaluateJavascript(js, null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url == null) {
            return;
        }
        // 스크립트 버전 상태가 2 미만인 경우에만 pageflow 전송한다.
        try {
            if (jsVersionState < 2) {
                if (pageInterval != null) {
                    MAXY.getInstance().event(131075L, url, "", pageInterval);
                } else {
                    MAXY.getInstance().event(131075L, url, "", 0L);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageStarted(final WebView view, final String url, Bitmap favicon) {

        try {
            pageInterval = new IntervalT();
            if (!MAXY.getInstance().isRelease()) {
                injectMaxyScript(view);
            }
            // 스크립트 버전 상태가 2 미만인 경우에만 pageflow 전송한다.
            if (jsVersionState < 2) {
                MAXY.getInstance().event(131073L, url, "mnp!", 0L);
            }
        } catch (Exception e) {
        }
        super.onPageStarted(view, url, favicon);
    }
}
