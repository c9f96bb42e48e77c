/*
 * Keeps one shared wake lock in a static field. Acquiring creates and takes it only when the field
 * is empty, and holds it for at most 10 seconds. Releasing lets it go if it is still held and
 * clears the field, so the next acquire makes a new lock.
 */
package com.dalvevan.comm;

import android.content.Context;
import android.os.PowerManager;

/** Wakes the screen for an incoming push or alarm, and lets it go again. */
public class WakeupLock {

	private static PowerManager.WakeLock sCpuWakeLock;

	@SuppressWarnings("deprecation")
	public static synchronized void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null)
			return;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "lorsanix:wakeup");
		sCpuWakeLock.acquire(10000L);
	}

	public static synchronized void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			if (sCpuWakeLock.isHeld())
				sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
