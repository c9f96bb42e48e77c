/*
 * Holds the request settings for one server call as a mutable bean: server URL, session, protocol
 * version, device and user identity, app metadata, target database options and how the reply
 * should be returned. Every string field starts as an empty string, not null. The XML flag starts
 * false and the return type starts at -1. Each getter returns exactly what the matching setter
 * last stored, with no checks or conversion.
 */
package com.dalvevan.request;

/** Minkmidas Params */
public class CMinkParams {

	/** 서버경로 */
	private String url = "";

	/** 인증 세션키 */
	private String session = "";

	/** 프로토콜 버전 */
	private String version = "";

	/** 고유번호(Device id) */
	private String deviceId = "";

	/** ID */
	private String userId = "";

	/** 암호 */
	private String password = "";

	/** 호출한 JAVA 소스의 클래스 */
	private String classId = "";

	/** Client Reference ID */
	private String clsrefId = "";

	/** Reference ID */
	private String refId = "";

	/** AutoCommit */
	private String autocommit = "";

	/** TagetDB */
	private String target = "";

	/** Unit Mode */
	private String unitMode = "";

	/** 미앱스용 파라미터데이타 */
	private String midasParams = "";

	/** 미앱스 리턴을 xml로 받을지 여부 */
	private boolean returnXml = false;

	/** 리턴 타입(RETURNTYPE_MINK, RETURNTYPE_LORSANIX, RETURNTYPE_HYBRID) */
	private int returnType = -1;

	/** 사용자번호 */
	private String userno = "";

	/** 앱 그룹코드 */
	private String groupid = "";

	/** 언어 */
	private String language = "";

	/** 패키지명 */
	private String packagenm = "";

	/** 플랫폼코드 */
	private String platformcd = "";

	/** Version Name */
	private String versionnm = "";

	/**
	 * These are the allowed values for returnType, and the default of -1 matches none of them, so
	 * a caller that never sets it must not assume RETURNTYPE_MINK.
	 */
	public static final int RETURNTYPE_MINK = 0;

	public static final int RETURNTYPE_LORSANIX = 1;

	public static final int RETURNTYPE_HYBRID = 2;

	public String getAutocommit() {
		return autocommit;
	}

	public String getClassId() {
		return classId;
	}

	/**
	 * The accessor pair is spelled ClsRefId while the field is clsrefId; both reach the same
	 * value.
	 */
	public String getClsRefId() {
		return clsrefId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getLanguage() {
		return language;
	}

	public String getMidasParams() {
		return midasParams;
	}

	/**
	 * PackageNm, PlatformCd and VersionNm accessors map to the lower-case fields packagenm,
	 * platformcd and versionnm.
	 */
	public String getPackageNm() {
		return packagenm;
	}

	public String getPassword() {
		return password;
	}

	public String getPlatformCd() {
		return platformcd;
	}

	public String getRefId() {
		return refId;
	}

	public String getSession() {
		return session;
	}

	public String getTarget() {
		return target;
	}

	public String getUnitMode() {
		return unitMode;
	}

	public String getUrl() {
		return url;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserno() {
		return userno;
	}

	public String getVersion() {
		return version;
	}

	public String getVersionNm() {
		return versionnm;
	}

	public boolean isReturnXml() {
		return returnXml;
	}

	/**
	 * Despite the is- prefix this returns the int return type, to be compared against the
	 * RETURNTYPE_ constants rather than read as a flag.
	 */
	public int isReturnType() {
		return returnType;
	}

	public void setAutocommit(String autocommit) {
		this.autocommit = autocommit;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClsRefId(String clsrefId) {
		this.clsrefId = clsrefId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Stored as one opaque string; this class does no encoding, parsing or validation of it.
	 */
	public void setMidasParams(String midasParams) {
		this.midasParams = midasParams;
	}

	public void setPackageNm(String packagenm) {
		this.packagenm = packagenm;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPlatformCd(String platformcd) {
		this.platformcd = platformcd;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	/**
	 * Any int is accepted here; nothing restricts it to the three RETURNTYPE_ constants.
	 */
	public void setReturnType(int returnType) {
		this.returnType = returnType;
	}

	/**
	 * Only records the flag; this bean does not act on it.
	 */
	public void setReturnXml(boolean returnXml) {
		this.returnXml = returnXml;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setUnitMode(String unitMode) {
		this.unitMode = unitMode;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionNm(String versionnm) {
		this.versionnm = versionnm;
	}
}
