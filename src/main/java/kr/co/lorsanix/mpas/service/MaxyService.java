/*
 * Receives messages from a bound client and turns each one into a call on a single Logger, which
 * is created when the service starts and stopped when it is destroyed. Most messages carry a
 * String in obj. The numeric settings arrive as decimal text and are parsed before use.
 */
package kr.co.lorsanix.mpas.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import kr.co.lorsanix.mpas.log.Logger;

/** MAXY's logging service: MAXY binds to it and hands it its records and settings as messages for its Logger. */
public class MaxyService extends Service {
    public Logger logger;
    /**
     * The Handler runs on the main looper, so handle is called on one thread at a time and every
     * Logger call happens there.
     */
    public final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::handle));

    @Override
    public void onCreate() {
        super.onCreate();
        logger = new Logger(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        logger.stop();
        super.onDestroy();
    }

    /**
     * Returns false only for an unknown what, which lets the Handler fall through to its own
     * handleMessage. A failed cast or parse is swallowed, and the message still counts as handled.
     */
    public boolean handle(Message msg) {
        try {
            switch (msg.what) {
                case 56511: logger.write((String) msg.obj); break;
                case 56512: logger.stop(); break;
                case 56513: logger.setLogAddress((String) msg.obj); break;
                case 56514: logger.setDeviceId((String) msg.obj); break;
                case 56515: logger.setLoggingInterval(Integer.parseInt((String) msg.obj)); break;
                case 56516: logger.setBundleUnits(Integer.parseInt((String) msg.obj)); break;
                case 56517: logger.setServerType(Integer.parseInt((String) msg.obj)); break;
                case 565100: logger.flush(); break;
                case 565198: logger.setReleased(false); break;
                case 565199: logger.setReleased(true); break;
                default: return false;
            }
        } catch (Exception e) {
        }
        return true;
    }
}
