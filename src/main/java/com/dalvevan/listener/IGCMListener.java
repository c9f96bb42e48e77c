package com.dalvevan.listener;

/** Receives a push message handed on to the screen host. */
public interface IGCMListener {
	void goTask(String task, String remark, String app, String from, String message, String pid);
}
