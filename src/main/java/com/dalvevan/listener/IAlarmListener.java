package com.dalvevan.listener;

/** Called when an alarm fires; receives the alarm id. */
public interface IAlarmListener {
	void alarm(String id);
}
