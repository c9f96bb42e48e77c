/*
 * Buffers records under the object's lock and sends them in batches from one worker thread. write
 * adds a record and flushes at bundleUnits; the timer started by setLoggingInterval flushes
 * periodically; stop flushes once more and cancels the timer. flush joins the buffer into one form
 * body and clears it before queuing the POST, so a batch whose post fails is not resent. No
 * periodic flush happens until setLoggingInterval has been called.
 */
package kr.co.lorsanix.mpas.log;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Collects MAXY's event records and posts them to the log address that the server's targetAppChk
 * answer named: when bundleUnits records are waiting, every loggingInterval seconds, on flush and on
 * stop. Nothing is sent before the log address and the device id are set, nor while released.
 */
public class Logger {
    public final Context context;
    public String logAddress = "";
    public String deviceId = "";
    public int serverType = 0;
    public int loggingInterval = 10;
    public int bundleUnits = 10;
    public boolean released = false;
    public final ArrayList<String> records = new ArrayList<>();
    public Timer timer = null;
    /**
     * With one thread and an unbounded queue, posts go out one at a time in flush order.
     */
    public final ExecutorService sender = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Core timeout lets the single thread end after 30 idle seconds; the next post starts a new
     * one.
     */
    public Logger(Context context) {
        this.context = context;
        ((ThreadPoolExecutor) sender).allowCoreThreadTimeOut(true);
    }

    public boolean isReady() {
        return !logAddress.isEmpty() && !deviceId.isEmpty();
    }

    public synchronized void write(String record) {
        // While released, new records are dropped rather than kept for later.
        if (released) {
            return;
        }
        records.add(record);
        // With bundleUnits 10, the tenth write triggers flush. If the address or device id is
        // still unset, flush returns early and the records keep accumulating.
        if (records.size() >= bundleUnits) {
            flush();
        }
    }

    public synchronized void flush() {
        if (!isReady() || released || records.isEmpty()) {
            return;
        }
        StringBuilder logs = new StringBuilder();
        for (String record : records) {
            logs.append(record).append("\n");
        }
        records.clear();
        // Only the text before the first #lorsanix# marker is used; an address without the marker
        // is used whole.
        final String url = logAddress.split("#lorsanix#")[0];
        try {
            final String body = "deviceId=" + URLEncoder.encode(deviceId, "UTF-8") + "&serverType=" + serverType
                    + "&logs=" + URLEncoder.encode(logs.toString(), "UTF-8");
            // The lambda captures url and body, so the network call runs off the lock on the
            // sender thread.
            sender.execute(() -> post(url, body));
        } catch (Exception e) {
        }
    }

    public void post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // Reading the code waits for the server's answer; its value is ignored and errors are
            // swallowed.
            connection.getResponseCode();
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public synchronized void stop() {
        flush();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized void setLogAddress(String logAddress) {
        this.logAddress = logAddress == null ? "" : logAddress;
    }

    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId == null ? "" : deviceId;
    }

    public synchronized void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public synchronized void setBundleUnits(int bundleUnits) {
        // Values below 1 are clamped to 1, so 0 becomes 1 and a flush happens on every write.
        this.bundleUnits = Math.max(1, bundleUnits);
    }

    public synchronized void setReleased(boolean released) {
        this.released = released;
    }

    public synchronized void setLoggingInterval(int seconds) {
        loggingInterval = Math.max(1, seconds);
        // Each call replaces the timer, so only one periodic flush runs. With 10 seconds, flushes
        // happen at 10, 20 and 30 seconds, never at 0.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer("MAXY logger");
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer's own thread and takes the lock like every other caller
                // of flush.
                flush();
            }
        }, loggingInterval * 1000L, loggingInterval * 1000L);
    }
}
