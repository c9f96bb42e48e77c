package kr.co.lorsanix.alarm;

import android.content.Context;

/**
 * Static facade over AlarmActivity's alarm methods.
 */
public class AlarmMgr {
	public static void addAlarm(Context context, String id, String title, String msg, String hour, String minute, String repeat, String sound) {
		// setAlarm numbers the alarm itself and takes no id; the vibration is left on ("y").
		AlarmActivity.setAlarm(context, title, msg, hour, minute, repeat, sound, "y");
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
