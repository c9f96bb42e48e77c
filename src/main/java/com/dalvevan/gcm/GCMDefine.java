package com.dalvevan.gcm;

import android.content.Intent;

/**
 * Push constants and process-wide static flags. Every flag starts true and stays until changed.
 */
public class GCMDefine {
	public static final String PUSH_MESSAGE_ACTION = "com.lorsanix.project.app.PUSH";

	public static final String EXTRA_PUSH_MSG_TYPE = "type";
	public static final String EXTRA_PUSH_TSK = "tsk";
	public static final String EXTRA_PUSH_MSG = "msg";
	public static final String EXTRA_PUSH_RMK = "rmk";
	public static final String EXTRA_PUSH_APP = "app";

	/**
	 * Integer codes for the type extra's string values.
	 */
	public static final int EXTRA_PUSH_MSG_REGISTERED = 301; // EXTRA_PUSH_MSG_TYPE이 registered일때(Type=Int)
	public static final int EXTRA_PUSH_MSG_UNREGISTERED = 302; // EXTRA_PUSH_MSG_TYPE이 unregistered일때(Type=Int)
	public static final int EXTRA_PUSH_MSG_MESSAGE = 303; // EXTRA_PUSH_MSG_TYPE이 message일때(Type=Int)
	public static final int EXTRA_PUSH_MSG_DELETEMESSAGE = 304; // EXTRA_PUSH_MSG_TYPE이 deletedmessages일때(Type=Int)
	public static final int EXTRA_PUSH_MSG_ERROR = 305; // EXTRA_PUSH_MSG_TYPE이 error일때(Type=Int)
	public static final int EXTRA_PUSH_MSG_RECOVERABLEERROR = 306; // EXTRA_PUSH_MSG_TYPE이 recoverable_error일때(Type=Int)

	// 알림 생성 처리 관련 flag
	private static boolean IS_VIBRATE = true;	// 알림 vibrate 설정
	private static boolean IS_SOUND = true;		// 알림 sound 설정
	private static boolean IS_WAKEUP = true;	// 알림 wakeup 설정
	private static boolean IS_PUSHABLE = true;

	/**
	 * Empty until set. GCMHttp.sender posts to this URL.
	 */
	public static String gcmURL = ""; // GCM 전송 ServerURL

	/**
	 * 단말의 Push를 수신 가능하게 한다.
	 */
	public static void setIsPushable(boolean flag) {
		IS_PUSHABLE = flag;
	}
	public static boolean isPushable() {
		return IS_PUSHABLE;
	}

	/**
	 * 단말에서 GCM으로 수신된 data를 관리하는 key값들
	 */
	public static String[] pushData(Intent intent) {
		// Five slots, but only 0 to 3 are filled, in the order tsk, msg, rmk, app; slot 4 stays
		// null. An intent without extras makes getExtras() return null.
		String[] data = new String[5];

		String tsk = intent.getExtras().getString(EXTRA_PUSH_TSK);
		String msg = intent.getExtras().getString(EXTRA_PUSH_MSG);
		String rmk = intent.getExtras().getString(EXTRA_PUSH_RMK);
		String app = intent.getExtras().getString(EXTRA_PUSH_APP);

		data[0] = tsk;
		data[1] = msg;
		data[2] = rmk;
		data[3] = app;

		return data;
	}

	/**
	 * PUSH수신시 Vibrate Enable 설정
	 */
	public static void setPushVibrate(boolean Vibrate) {
		IS_VIBRATE = Vibrate;
	}

	public static boolean isPushVibrate() {
		return IS_VIBRATE;
	}

	/**
	 * PUSH수신시 Sound Enable 설정
	 */
	public static void setPushSound(boolean Sound) {
		IS_SOUND = Sound;
	}

	public static boolean isPushSound() {
		return IS_SOUND;
	}

	/**
	 * PUSH수신시 WAKEUP Enable 설정
	 */
	public static void setPushWakeup(boolean Wakeup) {
		IS_WAKEUP = Wakeup;
	}

	public static boolean isPushWakeup() {
		return IS_WAKEUP;
	}

}
