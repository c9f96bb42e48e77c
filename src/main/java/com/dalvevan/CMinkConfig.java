/*
 * Keeps app settings in the private SharedPreferences file "LORSANIX_SETTING", reached through one
 * static reference that each constructor call sets from the Context it is given. Values are
 * written one key at a time with commit() under a lock on the instance, and read back with fixed
 * fallbacks when a key is absent. initPreferences seeds the push options from GCMDefine and fixed
 * defaults for the others, and sets the init_preferences flag that isInitPreferences reports,
 * while clearPreferences wipes every key, that flag included. Until a constructor has run, setters
 * do nothing and getters return their fallbacks.
 */
package com.dalvevan;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvevan.gcm.GCMDefine;

import app.log.LogDispatcher;

/**
 * Wraps the private "LORSANIX_SETTING" preferences; flags are stored as "1"/"0" strings, not
 * booleans.
 */
public class CMinkConfig {
	
	/**
	 * Keys into the preferences file; the "IS_" prefix is on every key, so some hold flags read
	 * through getIsConfigValue while others, such as the server URL or watermark, hold plain
	 * strings.
	 */
	public static final String PREF_CONFIG_NAME_IS_SERVERURL							= "serverurl";					// 서버주소 (도메인)
	public static final String PREF_CONFIG_NAME_IS_RESOURCEURL							= "resourceurl";				// 자원서버 (도메인)
	public static final String PREF_CONFIG_NAME_IS_STARTURL								= "starturl";					// 시작 URL
	public static final String PREF_CONFIG_NAME_IS_SESSION_ACTION_TIME					= "sessionactiontime";			// 세션 동작 시간
	public static final String PREF_CONFIG_NAME_IS_HTTP_CONNECT_TIMEOUT					= "connecttimeout";				// 1.http 접속 타임아웃
	public static final String PREF_CONFIG_NAME_IS_HTTP_READ_TIMEOUT					= "readtimeout";				// 2.http 읽기 타임아웃
	public static final String PREF_CONFIG_NAME_IS_INIT_PREFERENECES					= "init_preferences";			// 프리퍼런스파일 설정 여부
	public static final String PREF_CONFIG_NAME_IS_STOPPHONE							= "stopphone";					// 1. 기기도난 알림 여부(사용유무)	
	public static final String PREF_CONFIG_NAME_IS_LOSTPHONE							= "lostphone";					// 2. 기기분실 알림 여부(사용유무)
	public static final String PREF_CONFIG_NAME_IS_GCM_CLSNM							= "gcm_clsnm";					// 1.GCM 연동자바클래스명				
	public static final String PREF_CONFIG_NAME_IS_GCM_NOTI_ICON						= "gcm_noti_icon";				// 3.GCM 노티피케이션 (큰)아이콘
	public static final String PREF_CONFIG_NAME_IS_GCM_NOTI_ICON_SMALL					= "gcm_noti_icon_s";			// 4.GCM 노티피케이션 (작은)아이콘
	public static final String PREF_CONFIG_NAME_IS_SESSION_TIME							= "sessiontime";				// 6.세션접속제한 시간
	public static final String PREF_CONFIG_NAME_IS_ENABLE_NAVIGATOR						= "enable_navigator";			// 2. 네이게이션 아이콘 표시								
	public static final String PREF_CONFIG_NAME_IS_WATERMARK							= "watermark";					// 1. 워터마크 (문자열)																	
	public static final String PREF_CONFIG_NAME_IS_GCM_PKGNM							= "gcm_pkgnm";					// 2.GCM 패키지명 										
	public static final String PREF_CONFIG_NAME_IS_GCM_SENDERID							= "gcm_senderid";				// 1.GCM 프로젝트번호(sender id)	
	public static final String PREF_CONFIG_NAME_IS_GCM_TITLE							= "gcm_title";					// 4.GCM 기본 노티피케이션 타이틀	
	public static final String PREF_CONFIG_NAME_IS_APP_ID								= "app_id";						// 애플리케이션아이디									 
	public static final String PREF_CONFIG_NAME_IS_GCM_REGID							= "gcm_regid";					// GCM 레지스트레이션아이디								 
	public static final String PREF_CONFIG_NAME_IS_PUSHSABLE							= "pushable";					// 1. Push 수신여부 설정
	public static final String PREF_CONFIG_NAME_IS_PUSHSOUND							= "pushsound";					// 2. Push 수신 소리 설정
	public static final String PREF_CONFIG_NAME_IS_PUSHVIBRATE							= "pushvibrate";				// 3. Push 수신 진동 설정
	public static final String PREF_CONFIG_NAME_IS_PUSHWAKEUP							= "pushwakeup";					// 4. Push 수신 스크린 여부 설정
	public static final String PREF_CONFIG_NAME_IS_PUSHBADGE							= "pushbadge";					// 5. Push 뱃지 사용 여부 설정
	public static final String PREF_CONFIG_NAME_IS_PUSHTTS								= "pushtts";					// 6. Push TTS 사용여부 설정
	public static final String PREF_CONFIG_NAME_IS_PUSHTTS_SPEED						= "pushtts_speed";				// 7. Push TTS 사용 TTS 읽기 속도 설정
	public static final String PREF_CONFIG_NAME_IS_DIALOGSTYLE							= "dialogstyle";				// 7. Dialog 스타일 설정
	public static final String PREF_CONFIG_NAME_IS_SMS_RECV_TELNO						= "sms_recv_telno";				// 8. 문자알림 수신 전화번호 설정
	public static final String PREF_CONFIG_NAME_IS_MQTT									= "mqtt";						// 1. mqtt 사용여부 설정
	public static final String PREF_CONFIG_NAME_IS_MQTT_USERID							= "mqtt_userid";				// 2. mqtt user id
		
	/**
	 * Static, so every instance shares the file opened by the most recent constructor call.
	 */
	private static SharedPreferences m_sharedPreferences;

	public CMinkConfig(Context context) {
		m_sharedPreferences = context.getSharedPreferences("LORSANIX_SETTING", Context.MODE_PRIVATE);
	}
	   	
	/**
	 * Writes one string and commits it synchronously, so a getter called right after sees the new
	 * value.
	 */
	public void setConfigValue(String strKey, String strValue) {
		if (m_sharedPreferences == null)
			return;

		synchronized (this) {
			SharedPreferences.Editor preferencesEditor = m_sharedPreferences.edit();
			preferencesEditor.putString(strKey, strValue);
			preferencesEditor.commit();
		}
	}
	
	/**
	 * Yields "" for a key never stored, but null when no preferences are open, so callers
	 * comparing with "" must handle both.
	 */
	public String getConfigValue(String strKey) {
		synchronized (this) {
			return (m_sharedPreferences != null) ? m_sharedPreferences.getString(strKey, "") : null;
		}
	}
	
	public void setConfigInt(String strKey, int iValue) {
		if (m_sharedPreferences == null)
			return;

		synchronized (this) {
			SharedPreferences.Editor preferencesEditor = m_sharedPreferences.edit();
			preferencesEditor.putInt(strKey, iValue);
			preferencesEditor.commit();
		}
	}
	
	/**
	 * -1 means either that the key is absent or that no preferences are open; a stored -1 looks
	 * the same.
	 */
	public int getConfigInt(String strKey) {
		synchronized (this) {
			return (m_sharedPreferences != null) ? m_sharedPreferences.getInt(strKey, -1) : -1;
		}
	}

	/**
	 * Only the exact string "1" counts as true; "0", "", "true" or a missing key all read as
	 * false.
	 */
	public boolean getIsConfigValue(String strKey) {
		synchronized (this) {
			return ((m_sharedPreferences != null) ? m_sharedPreferences.getString(strKey, "0") : "0").equals("1");
		}
	}
	
	public void setIsConfigValue(String strKey, boolean isValue) {
		if (m_sharedPreferences == null)
			return;

		synchronized (this) {
			SharedPreferences.Editor preferencesEditor = m_sharedPreferences.edit();
			preferencesEditor.putString(strKey, isValue ? "1" : "0");
			preferencesEditor.commit();
		}
	}	
	
	/**
	 * True only after initPreferences has committed, or someone has written "1" under
	 * init_preferences; clearPreferences turns it back to false.
	 */
	public boolean isInitPreferences() {
		return getIsConfigValue(PREF_CONFIG_NAME_IS_INIT_PREFERENECES);
	}
	
	// 설정 초기화
	public void clearPreferences() {
		if (m_sharedPreferences == null)
			return;

		synchronized (this) {
			SharedPreferences.Editor preferencesEditor = m_sharedPreferences.edit();
			// Removes every key, init_preferences included, so the next check of isInitPreferences
			// reports the file as not yet set up.
			preferencesEditor.clear();
			preferencesEditor.commit();
		}	
	}
	
	// 설정 초기화
	public void initPreferences(Context context) {
		if (context == null)
			return; 
		
		if (m_sharedPreferences == null)
			return;

		synchronized (this) {

			try 
			{			
				LogDispatcher.writeTrace("initPreferences() 프리퍼런스 파일의 값을 세팅 합니다 ");
				
				// 프리퍼런스 저장용 에디터
				SharedPreferences.Editor preferencesEditor = m_sharedPreferences.edit();

				// Push 수신 설정 여부
				Boolean bPushable = GCMDefine.isPushable();
				// Each value is unboxed by the ternaries below.
				Boolean bPushSound = GCMDefine.isPushSound();
				Boolean bPushVibrate = GCMDefine.isPushVibrate();
				Boolean bPushWakeup = GCMDefine.isPushWakeup();
				
				// All defaults go into one editor and one commit, so if anything before the commit
				// throws, none of them is stored and the init flag stays unset.
				preferencesEditor.putString(PREF_CONFIG_NAME_IS_INIT_PREFERENECES, "1");
				preferencesEditor.putString(PREF_CONFIG_NAME_IS_PUSHSABLE,  bPushable ? "1":"0");
				preferencesEditor.putString(PREF_CONFIG_NAME_IS_PUSHSOUND, bPushSound ? "1":"0");
				preferencesEditor.putString(PREF_CONFIG_NAME_IS_PUSHVIBRATE, bPushVibrate ? "1":"0");
				preferencesEditor.putString(PREF_CONFIG_NAME_IS_PUSHWAKEUP, bPushWakeup ? "1":"0");
				preferencesEditor.putString(PREF_CONFIG_NAME_IS_STOPPHONE, "0");				
				preferencesEditor.putString(PREF_CONFIG_NAME_IS_LOSTPHONE, "0");
				// The dialog style is stored as the string "2", not through setConfigInt, so it
				// must be read with getConfigValue.
				preferencesEditor.putString(PREF_CONFIG_NAME_IS_DIALOGSTYLE, "2");
				preferencesEditor.putString(PREF_CONFIG_NAME_IS_WATERMARK, "");
				preferencesEditor.putString(PREF_CONFIG_NAME_IS_ENABLE_NAVIGATOR, "0");
								
				preferencesEditor.commit();
			}
			catch (Exception ex)
			{
				// Failures are only logged; the caller is not told, and isInitPreferences stays
				// false.
				LogDispatcher.writeTrace("initPreferences() error :: " +ex.toString());
			}	
		}
	}
}
