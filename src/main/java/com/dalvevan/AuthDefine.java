package com.dalvevan;

/**
 * Every field except STORAGE_MODE is non-final, so any code can reassign these switches at
 * runtime.
 */
public class AuthDefine {
	// Storage 관리 모드
	public static final int STORAGE_MODE = 0;

	// 기기식별자 타입
	public static String PROPERTY_DEVICEID_TYPE = "IMEI";

	// 문서 뷰어 워터마크
	public static boolean PROPERTY_DOCVIEW_WATERMARK = false;

	// 문서 뷰어 자체 화면 잠금
	public static boolean PROPERTY_DOCVIEW_SCREENLOCK = false;

	// GCM 사용자 정보 설정
	public static boolean PROPERTY_GCM_PREMIUM = false;

	// 2중 push알림 발송 허용
	public static boolean PROPERTY_GCM_MULTINOTI = false;

	//MQTT 사용
	public static boolean PROPERTY_USE_MQTT = false;
}
