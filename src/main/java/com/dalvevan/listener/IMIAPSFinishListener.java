package com.dalvevan.listener;

/** Told when the server's reply ends the app (error code and message, e.g. -303/-304). */
public interface IMIAPSFinishListener {
	void playerFinish(int result, String message);
}
