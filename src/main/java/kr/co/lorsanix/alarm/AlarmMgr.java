package kr.co.lorsanix.alarm;

import android.content.Context;

/**
 * Static facade. Each method forwards its arguments unchanged to the matching AlarmActivity
 * method.
 */
public class AlarmMgr {
	public static void addAlarm(Context context, String id, String title, String msg, String hour, String minute, String repeat, String sound) {
		AlarmActivity.setAlarm(context, id, title, msg, hour, minute, repeat, sound);
	}

	public static void onAlarm(Context context, int index) {
		AlarmActivity.alarmOnOff(context, index, true);
	}

	public static void offAlarm(Context context, int index) {
		AlarmActivity.alarmOnOff(context, index, false);
	}

	public static void removeAlarm(Context context, int index) {
		AlarmActivity.removeAlarm(context, index);
	}

	public static void reset(Context context) {
		AlarmActivity.resetAlarm(context);
	}
}
