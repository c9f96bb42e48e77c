package com.dalvevan.comm;

/** Listener of TimerEx: start (first tick), each tick and expiry, each with the timer's parameter. */
public interface TimerTaskEx {
	void onStart(String param);

	void run(String param);

	void onStop(String param);
}
