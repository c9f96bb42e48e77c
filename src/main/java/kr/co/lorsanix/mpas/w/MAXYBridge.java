/*
 * Exposes methods to a WebView's JavaScript that forward web monitoring data to the MAXY
 * singleton. All bridges share one static timer that checks callCount every second. If more than
 * 300 messages arrive in one window, the timer releases MAXY and sets callCount to -1. sendMessage
 * checks that state before parsing each JSON message. While it is -1, each bridge only writes an
 * abnormal-state flag into session storage, once. Otherwise sendMessage sends navigation, vital
 * and main events, and the remaining methods pass headers, user info, login state and WebView size
 * straight to MAXY.
 */
package kr.co.lorsanix.mpas.w;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.lorsanix.mpas.MAXY;

import org.json.JSONException;
import org.json.JSONObject;

public class MAXYBridge {

    /**
     * Shared by every bridge. Only a constructor that finds it null creates it, and the timer task
     * sets it back to null when the call limit trips.
     */
    public static Timer logTimer = null;
    public WebView webView;
    /**
     * Number of sendMessage calls in the current one-second window; -1 means collection has
     * stopped. The timer task and sendMessage read and write it only while holding the
     * MAXYBridge.class lock.
     */
    public static int callCount = 0;
    /**
     * Per-instance flag, so each bridge writes the session-storage marker at most once, however
     * many messages arrive after the stop.
     */
    public boolean abnormalSent = false;

    public String getName() {
        return "maxyLog";
    }

    /**
     * Stores the WebView used for the context and for evaluateJavascript. Only the first bridge
     * built while logTimer is null starts the rate check; any exception during setup is ignored.
     */
    public MAXYBridge(WebView webView) {
        this.webView = webView;
        try {
            if (logTimer == null) {
                logTimer = new Timer("logGather Timer");
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Same lock as the increment in sendMessage, so a reset cannot fall
                        // between another thread's read and write of callCount.
                        synchronized (MAXYBridge.class) {
                            // 1초 동안 호출이 300 회를 넘으면 수집을 중단한다
                            if (callCount > 300) {
                                MAXY.getInstance().release();
                                // Marks collection as stopped, so every later sendMessage call
                                // returns before parsing.
                                callCount = -1;
                                cancel();
                                // Cancels the whole timer, not only this task, and clears the
                                // static field.
                                if (getLogTimer() != null) {
                                    getLogTimer().cancel();
                                    setLogTimer(null);
                                }
                            } else {
                                callCount = 0;
                            }
                        }
                    }
                };

                // First check one second after construction, then once per second.
                logTimer.scheduleAtFixedRate(task, 1000, 1000);
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public String getWebPerfCheckYn() {
        return MAXY.getInstance().getWebPerfCheckYn();
    }

    @JavascriptInterface
    public void sendMessage(final String param) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean stopped;
                    synchronized (MAXYBridge.class) {
                        // The stop decision is taken under the lock, but the session-storage write
                        // is done outside it.
                        stopped = callCount == -1;
                        if (!stopped) {
                            callCount++;
                        }
                    }
                    if (stopped) {
                        if (!abnormalSent) {
                            abnormalSent = true;
                            // [오류] 기준 초과로 session storage 에 정보를 기록
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            // Posted to the main looper because WebView methods must be called on
                            // the UI thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.evaluateJavascript("window.sessionStorage.setItem('MaxyAbnormalState', 'Y');", null);
                                }
                            });
                        }
                        return;
                    }
                    JSONObject json = new JSONObject(param);
                    JSONObject obj = json.getJSONObject("param");
                    String pageId = "";
                    String method = "";
                    try {
                        // The "url" field is kept in method and passed as the second argument of
                        // each event call.
                        method = obj.getJSONObject("param").getString("url");
                    } catch (JSONException e) {
                    }
                    String path = "";
                    try {
                        path = obj.getJSONObject("param").getString("value");
                    } catch (JSONException e) {
                    }
                    int elspsedTime = 0;
                    try {
                        elspsedTime = obj.getJSONObject("param").getInt("interval");

                    } catch (JSONException e) {
                    }
                    // netInfo
                    JSONObject netInfo = null;
                    try {
                        netInfo = obj.getJSONObject("param").getJSONObject("netInfo");

                    } catch (JSONException e) {
                    }

                    // mapm
                    String enPp = "";
                    try {
                        enPp = obj.getString("mapm");
                    } catch (Exception ignored) {
                    }

                    // pageId
                    try {
                        pageId = obj.getJSONObject("param").getString("pageId");
                    } catch (JSONException e) {
                    }

                    // Collects non-empty netInfo, mapm and pageId. For example, with only pageId
                    // "p1", {"pageId":"p1"} is Base64-encoded without line breaks and appended to
                    // value after "#maxy$".
                    JSONObject extValue = new JSONObject();

                    if (netInfo != null && netInfo.length() > 0) {
                        extValue.put("netInfo", netInfo);
                    }
                    if (!enPp.isEmpty()) {
                        extValue.put("mapm", enPp);
                    }
                    if (!pageId.isEmpty()) {
                        extValue.put("pageId", pageId);
                    }
                    if (extValue.length() > 0) {
                        path += ("#maxy$" + Base64.encodeToString(extValue.toString().getBytes(), Base64.NO_WRAP));
                    }

                    // logtm
                    long logTm = 0;
                    try {
                        logTm = obj.getLong("logtm");
                    } catch (Exception e) {
                    }

                    // navigated
                    try {
                        // If isNavi is missing or not a boolean, the outer catch skips the
                        // navigation event. Only pageId goes into its extension; netInfo and mapm
                        // do not.
                        boolean isNavi = obj.getJSONObject("param").getBoolean("isNavi");
                        if (isNavi) {
                            String naviExtValue = "";
                            try {
                                JSONObject extNaviValue = new JSONObject();
                                if (!pageId.isEmpty()) {
                                    extNaviValue.put("pageId", pageId);
                                }
                                if (extNaviValue.length() > 0) {
                                    naviExtValue = "#maxy$" + Base64.encodeToString(extNaviValue.toString().getBytes(), Base64.NO_WRAP);
                                }
                            } catch (Exception e) {
                                naviExtValue = "";
                            }

                            // navigated flow 전송
                            MAXY.getInstance().event(131108L, method, naviExtValue, elspsedTime, logTm);
                        }
                    } catch (Exception e) {
                    }

                    // vital flow 체크
                    try {
                        // Each vital present sends its own event: LCP, INP, CLS, FCP and TTFB use
                        // codes 1 to 5 in that order. The value is sent as a decimal string with
                        // elapsed time 0. A non-numeric value throws and skips the vitals after
                        // it.
                        if (obj.getJSONObject("param").has("vital")) {
                            JSONObject objVital = obj.getJSONObject("param").getJSONObject("vital");
                            if (objVital.has("LCP")) {
                                double valLCP = objVital.getDouble("LCP");
                                MAXY.getInstance().event(1L, "vital", Double.toString(valLCP), 0L, logTm);
                            }
                            if (objVital.has("INP")) {
                                double valINP = objVital.getDouble("INP");
                                MAXY.getInstance().event(2L, "vital", Double.toString(valINP), 0L, logTm);
                            }
                            if (objVital.has("CLS")) {
                                double valCLS = objVital.getDouble("CLS");
                                MAXY.getInstance().event(3L, "vital", Double.toString(valCLS), 0L, logTm);
                            }
                            if (objVital.has("FCP")) {
                                double valFCP = objVital.getDouble("FCP");
                                MAXY.getInstance().event(4L, "vital", Double.toString(valFCP), 0L, logTm);
                            }
                            if (objVital.has("TTFB")) {
                                double valTTFB = objVital.getDouble("TTFB");
                                MAXY.getInstance().event(5L, "vital", Double.toString(valTTFB), 0L, logTm);
                            }
                        }

                    } catch (Exception e) {
                    }

                    // Sent last. If "logtype" is missing, the outer catch drops only this event,
                    // because the navigation and vital events have already gone out.
                    MAXY.getInstance().event(obj.getLong("logtype"), method, path, elspsedTime, logTm);

                } catch (Exception e) {
                }
            }
        });
    }

    @JavascriptInterface
    public void setCustomHeaders(String headers) {
        try {
            MAXY.getInstance().srh(headers);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void setMaxyInfo() {
        MAXY.getInstance().setMaxyInfo(webView.getContext());
    }

    @JavascriptInterface
    public void setMaxyInfo(String headers) {
        try {
            String userId = "";
            String jsonData = "";
            try {
                JSONObject object = new JSONObject(headers);
                userId = object.getString("userId");
                jsonData = object.getString("jsonData");
            } catch (JSONException ex) {
            }
            MAXY.getInstance().setMaxyInfo(webView.getContext(), userId, jsonData);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void setMaxyLoginComplete() {
        MAXY.getInstance().setLoginComplete(true);
    }

    @JavascriptInterface
    public void setMaxyLogoutComplete() {
        MAXY.getInstance().setLoginComplete(false);
    }

    @JavascriptInterface
    public void setWebviewSize(String headers) {
        try {
            MAXY.getInstance().setWebviewSize(headers);
        } catch (Exception e) {
        }
    }

    public static Timer getLogTimer() {
        return logTimer;
    }

    /**
     * Returns the timer it was given, so a caller can set and use it in one expression.
     */
    public static Timer setLogTimer(Timer timer0) {
        logTimer = timer0;
        return timer0;
    }

    public static WebView getWebView(MAXYBridge maxyBridge) {
        return maxyBridge.webView;
    }
}
