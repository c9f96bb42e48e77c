package com.dalvevan.listener;

/** Receives a push message handed on to the screen host. */
public interface IGCMListener {
	void goTask(String data, String fontColor, String backgroundColor, String fontsize, String borderColor, String icon);
}
