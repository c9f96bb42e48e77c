package com.jiransoft.mdm.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in for the vendor MDM library (not served by any registry; its MDM service can't be had).
 * isRooted really looks for signs of root on the device. integrityCheck answers as the MDM service
 * would for this device, from a setting: the shared preferences "MDM_STANDIN", key
 * "integrity_code". Without it the answer is "0xD4210014", the service's answer for a device that
 * is not enrolled. Answers are maps with "Code" and "Message".
 */
public class MDMLib {

	public static final String PREFS = "MDM_STANDIN";
	public static final String KEY_CODE = "integrity_code";
	static final String NOT_ENROLLED = "0xD4210014";

	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su"};

	public static HashMap<String, String> isRooted(Context context) {
		boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys");
		for (String p : SU_PATHS)
			rooted |= new File(p).exists();
		return answer(rooted ? "0x10000001" : "0x00000000", rooted ? "루팅된 단말에서는 사용할 수 없습니다." : "정상");
	}

	public static HashMap<String, String> integrityCheck(Context context, String server, String siteId,
			String uuid, Object reserved1, Object reserved2) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String code = prefs.getString(KEY_CODE, NOT_ENROLLED);
		String message;
		if ("0x00000000".equals(code) || "0x50000000".equals(code) || "0x55100000".equals(code))
			message = "정상";
		else if (NOT_ENROLLED.equals(code))
			message = "MDM에 등록되지 않은 단말입니다. (" + server + ")";
		else
			message = "MDM 무결성 확인 실패 : " + code;
		return answer(code, message);
	}

	private static HashMap<String, String> answer(String code, String message) {
		HashMap<String, String> map = new HashMap<>();
		map.put("Code", code);
		map.put("Message", message);
		return map;
	}
}
