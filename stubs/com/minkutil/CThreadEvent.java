package com.minkutil;

/**
 * Stand-in for the vendor Mink utility library's thread event (not served by any registry): a
 * waiter blocks in await until signal or signalAll, or until the timeout in milliseconds passes.
 */
public class CThreadEvent {

	private boolean signaled = false;

	/** Returns true when signalled, false on timeout or interrupt. The signal is consumed. */
	public synchronized boolean await(int timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (!signaled) {
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return false;
				wait(left);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
		signaled = false;
		return true;
	}

	public synchronized void signal() {
		signaled = true;
		notify();
	}

	public synchronized void signalAll() {
		signaled = true;
		notifyAll();
	}
}
