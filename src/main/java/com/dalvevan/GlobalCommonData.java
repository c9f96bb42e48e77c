/*
 * Holds one process-wide set of connection and login settings plus listener references, and turns
 * them into request parameters. instance() creates the object lazily under a class lock and logs
 * the version banner once for each new object. instanceDelete() drops the object, so the next
 * instance() call starts again from the constructor defaults and loses every listener and setting.
 * getConnectParam() reads the fields through their getters and copies them into a new CMinkParams.
 * On the way, getTarget() and getMode() overwrite the shared Target and Mode fields with the
 * strings mapped from the connect type.
 */
package com.dalvevan;

import android.content.Context;

import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.listener.IAlarmListener;
import com.dalvevan.listener.IFingerListener;
import com.dalvevan.listener.IGCMListener;
import com.dalvevan.listener.IMAXYListener;
import com.dalvevan.listener.IMIAPSBluetoothListener;
import com.dalvevan.listener.IMIAPSFinishListener;
import com.dalvevan.listener.IMobileListener;
import com.dalvevan.listener.ISMSListener;
import com.dalvevan.request.CMinkParams;

import app.log.LogDispatcher;

public class GlobalCommonData {
	private static GlobalCommonData instance;
	
	private String MinkConnectorUrl = "";
	private String ApkDownLoadUrl = "";
	private String UserID = "";
	
	private String UserPW = "";
	private String ClassID = "";
	private String Target = "";
	private String Mode = "";
	private boolean IsUserLicense = false;
	private boolean IsLoginCompleted = false;
	private String userno = "";
	private String groupid = "";
	private String ApkFiledownloadDir = "";
	private String ApkName = "";
	private int ApkDownDialogStyle = DIALOG_PROGRESS;
	
	/**
	 * The constructor overwrites this with -1, so -404 is never returned by getVPNStatus() on a
	 * constructed object.
	 */
	private int VPNStatus = -404;
	
	/**
	 * The constructor does not touch this field, so it stays "aes128" until setEncType() is
	 * called; httpheader, language and appid below keep their initial values the same way.
	 */
	private String encType = "aes128";
	
	private String ServerCertifiate = "";
	private String ServerSid = "";
	
	private String httpheader = "";
	
	private String language = "Korean";
	private String appid = "";
	
	/**
	 * Written only by getConnectParam(), which stores the last context passed to it; the
	 * constructor resets it to null.
	 */
	private Context m_context = null;
	private String flatformcd = "";
	private String versionnm = "";
	
	/**
	 * Each listener slot is null until its setter runs, and the constructor fills none of them;
	 * each getter returns whatever was last set, including null.
	 */
	IMIAPSFinishListener mFinishListener;
	IMIAPSBluetoothListener mBluetoothListener;
	IMobileListener mMobileListener;
	IFingerListener mFingerListener;
	IGCMListener mGCMListener;
	ISMSListener mSMSListener;
	IMAXYListener mMAXYListener;
	IAlarmListener mAlarmListener;
	
	
//전달 인자값
	
	public static final int CONNECT_TYPE_LOGIN = 0;
	/**
	 * Connect types 0 to 4 select the Target and Mode strings in getTarget() and getMode(); a type
	 * outside this range changes neither field.
	 */
	public static final int CONNECT_TYPE_LICENSE = 1;
	public static final int CONNECT_TYPE_DEVICE_REG = 2;
	public static final int CONNCET_TYPE_VERSION_CHECK = 3;
	public static final int CONNCET_TYPE_INIT_DEVICE = 4;
	
	
	public static final int DIALOG_PROGRESS = 0;
	public static final int DIALOG_WHEEL = 1;

	public IMIAPSFinishListener getLORSANIXFinishListener() {
		return mFinishListener;
	}
	
	public void setLORSANIXFinishListener(IMIAPSFinishListener mListener) {		 
		mFinishListener = mListener;
	}
	
	public IMIAPSBluetoothListener getLORSANIXBluetoothListener() {
		return mBluetoothListener;
	}
	
	public void setLORSANIXBluetoothListener(IMIAPSBluetoothListener mListener) {		 
		mBluetoothListener = mListener;
	}
	
	public IMobileListener getMobileListener() {
		return mMobileListener;
	}

	public void setMobileListener(IMobileListener mListener) {
		mMobileListener = mListener;
	}
	
	public IFingerListener getFingerListener() {
		return mFingerListener;
	}

	public void setFingerListener(IFingerListener mListener) {
		mFingerListener = mListener;		
	}

	
	public IGCMListener getGCMListener() {
		return mGCMListener;
	}

	public void setGCMListener(IGCMListener mListener) {
		mGCMListener = mListener;		
	}


	public ISMSListener getSMSListener() {
		return mSMSListener;
	}

	public void setSMSListener(ISMSListener mListener) {
		mSMSListener = mListener;		
	}


	public IMAXYListener getMAXYListener() {
		return mMAXYListener;
	}

	public void setMAXYListener(IMAXYListener mListener) {
		mMAXYListener = mListener;		
	}

	
	public IAlarmListener getAlarmListener() {
		return mAlarmListener;
	}

	public void setAlarmListener(IAlarmListener mListener) {
		mAlarmListener = mListener;		
	}
	
	/**
	 * Synchronized on the class, so two threads that both see null still end up sharing a single
	 * object; getLorsanixVersion() runs only in the branch that creates it, so the banner is
	 * logged once per new instance.
	 */
	public static synchronized GlobalCommonData instance() {
        if (instance == null) {
            instance = new GlobalCommonData();
            instance.getLorsanixVersion();
        }
        return instance;
	}
    /**
     * After this call, isNullGlobalCommonDataInstance() reports true until the next instance()
     * call builds a fresh object with constructor defaults.
     */
    public static void instanceDelete() {
        instance=null;
    }
    /**
     * Lets callers test whether the object exists without instance() creating one as a side
     * effect.
     */
    public static boolean isNullGlobalCommonDataInstance(){
    	if(instance==null){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    /**
     * Several values here replace the field initializers: UserPW becomes "dumy_pw", ClassID
     * becomes "minkService", IsUserLicense becomes true and VPNStatus becomes -1. encType,
     * httpheader, language, appid, userno, groupid, flatformcd and versionnm keep their
     * initializer values.
     */
    public GlobalCommonData() {		
    	MinkConnectorUrl = "";
    	ApkDownLoadUrl = "";
    	UserID = "";
    	UserPW = "dumy_pw";
    	ClassID = "minkService";
    	Target = "";
    	Mode = "";
    	IsUserLicense = true;
    	IsLoginCompleted = false;
    	ApkFiledownloadDir = "MOBILE_LorsaNix";
    	ApkName = "LorsaNix";
    	ApkDownDialogStyle = DIALOG_PROGRESS;
    	VPNStatus = -1;
    	ServerCertifiate = "";
    	ServerSid = "";
    	m_context = null;
	}

	

	/**
	 * Returns the fixed version string and also writes it to the trace log between two separator
	 * lines, so each call adds three log lines.
	 */
	public String getLorsanixVersion() {
		String version = "2018.0122.01";
		LogDispatcher.writeTrace("=================================================================");
		LogDispatcher.writeTrace("Lorsanix Version  :: " + version);
		LogDispatcher.writeTrace("=================================================================");
		
		return version;
	}

	/**
	 * initPreferences() runs only when isInitPreferences() returns false for a config built on the
	 * given context.
	 */
	public void initLorsanixPreferences(Context context) {
		CMinkConfig config = new CMinkConfig(context);		
		if (!config.isInitPreferences()) {
			config.initPreferences(context);
		}
	}

	public String getMinkConnectorUrl() {
		return MinkConnectorUrl;
	}

	public void setMinkConnectorUrl(String connectUrl) {
		this.MinkConnectorUrl = connectUrl;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		this.UserID = userID;
	}

	/**
	 * A null or empty stored password reads back as "dumy_pw", so after setUserPW("") or
	 * setUserPW(null) getConnectParam() still sends a non-empty password.
	 */
	public String getUserPW() {
		if(this.UserPW != null && this.UserPW.length() > 0)
			return UserPW;
		else
			return "dumy_pw";
			
	}

	public void setUserPW(String pw) {
		this.UserPW = pw;
	}

	/**
	 * Not a plain getter: it writes the mapped string into Target before returning it. Type 2
	 * gives "device" and type 4 gives "Device", which differ only in case. Any other type, for
	 * example 7, leaves Target as it was, so the result is the last value from setTarget() or an
	 * earlier call.
	 */
	public String getTarget(int type) {
		if(type == CONNECT_TYPE_LOGIN) {
			Target = "loginChk";
		}
		else if(type == CONNECT_TYPE_LICENSE) {
			Target = "License";
		}
		else if(type == CONNECT_TYPE_DEVICE_REG) {
			Target = "device";
		}
		else if(type == CONNCET_TYPE_VERSION_CHECK) {
			Target = "AppVerChk";
		}
		else if(type == CONNCET_TYPE_INIT_DEVICE) {
			Target = "Device";
		}
		return Target;
	}

	public void setTarget(String target) {
		this.Target = target;
	}
	
	/**
	 * Works like getTarget(). A known type stores and returns its mode; for example, type 1 stores
	 * "checkLicense". An unknown type returns the previous Mode unchanged.
	 */
	public String getMode(int type) {
		if(type == CONNECT_TYPE_LOGIN) {
			Mode = "login";
		}
		else if(type == CONNECT_TYPE_LICENSE) {
			Mode = "checkLicense";
		}
		else if(type == CONNECT_TYPE_DEVICE_REG) {
			Mode = "saveDeviceInfo";
		}
		else if(type == CONNCET_TYPE_VERSION_CHECK) {
			Mode = "AppVerChk";
		}
		else if(type == CONNCET_TYPE_INIT_DEVICE) {
			Mode = "initDevice";
		}
		return Mode;
	}

	public void setMode(String Mode) {
		this.Mode = Mode;
	}

	public String getClassID() {
		return ClassID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public boolean isUserLicense() {
		return IsUserLicense;
	}

	public void setUserLicense(boolean isUserLicense) {
		IsUserLicense = isUserLicense;
	}

	public String getApkDownLoadUrl() {
		return ApkDownLoadUrl;
	}

	public void setApkDownLoadUrl(String apkDownLoadUrl) {
		ApkDownLoadUrl = apkDownLoadUrl;
	}

	public boolean isLoginCompleted() {
		return IsLoginCompleted;
	}

	public void setLoginCompleted(boolean isLoginCompleted) {
		IsLoginCompleted = isLoginCompleted;
	}

	public String getApkFiledownloadDir() {
		return ApkFiledownloadDir;
	}

	public void setApkFiledownloadDir(String apkFiledownloadDir) {
		ApkFiledownloadDir = apkFiledownloadDir;
	}

	public String getApkName() {
		return ApkName;
	}

	public void setApkName(String apkName) {
		ApkName = apkName;
	}


	public int getVPNStatus() {
		return VPNStatus;
	}


	public void setVPNStatus(int vPNStatus) {
		VPNStatus = vPNStatus;
	}


	public String getServerCertifiate() {
		return ServerCertifiate;
	}


	public void setServerCertifiate(String serverCertifiate) {
		ServerCertifiate = serverCertifiate;
	}


	public String getServerSid() {
		return ServerSid;
	}


	public void setServerSid(String serverSid) {
		ServerSid = serverSid;
	}


	public String getHttpheader() {
		return httpheader;
	}


	public void setHttpheader(String httpheader) {
		this.httpheader = httpheader;
	}

	public int getApkDownDialogStyle() {
		return ApkDownDialogStyle;
	}

	public void setApkDownDialogStyle(int apkDimalogStyle) {
		ApkDownDialogStyle = apkDimalogStyle;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
	
	/**
	 * Copies the current settings into a new CMinkParams for one request of the given connect
	 * type. The context is kept in m_context and is used for the device ID. Target and Mode come
	 * from the type, so this call also updates those shared fields. Session, autocommit, class ref
	 * and ref ID are fixed strings rather than settings.
	 */
	public CMinkParams getConnectParam(Context context, int type){		
		m_context = context;
		String url = getMinkConnectorUrl();
		String userId = getUserID();
		String userPW = getUserPW();
		String classID = getClassID();
		String target = getTarget(type);
		String mode = getMode(type);
		// The locals userno, groupid and language shadow the fields of the same names; they are
		// read through the getters, so their values match the fields.
		String userno = getUserno();
		String groupid = getGroupid();
		String language = getLanguage();
		String packageNm = getAppId();
		
		// fails on a null url
		url.length();
	
		CMinkParams p = new CMinkParams();
		p.setUrl(url);
		p.setReturnXml(true);
		p.setDeviceId(CMinkUtils.getDeviceID(context));
		p.setUserId(userId);
		p.setPassword(userPW);
		p.setSession("session");
		
		p.setVersion(CMinkUtils.getReleseVer());
		p.setUserno(userno);
		p.setGroupid(groupid);
		p.setLanguage(language);
		p.setPackageNm(packageNm);
		p.setPlatformCd(getPlatformCd());
		p.setVersionNm(getVersionNm());
		
		p.setAutocommit("false");
		p.setClassId(classID);
		p.setClsRefId("1");
		p.setRefId("1");
		p.setTarget(target);
		p.setUnitMode(mode);
		return p;
	}

	public String getEncType() {
		return encType;
	}


	public void setEncType(String encType) {
		this.encType = encType;
	}

	public String getAppId() {
		return appid;
	}

	public void setAppId(String appid) {
		this.appid = appid;
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}


	public String getPlatformCd() {
		return flatformcd;
	}


	public void setPlatformCd(String platformcd) {
		this.flatformcd = platformcd;
	}


	public String getVersionNm() {
		return versionnm;
	}


	public void setVersionNm(String versionnm) {
		this.versionnm = versionnm;
	}
}
