/*
 * Holds resource ids for the library's strings in one process-wide instance and copies selected
 * resource strings into CMinkConfig, the shared config store that the push classes also use.
 * setBase stores the app id, the connection value under "mqtt" and, when given, the resource URL;
 * setPushSetting stores the push server URL, sender id, target package and class, title and icon
 * ids.
 */
package kr.co.lorsanix.define;

import android.content.Context;

import com.dalvevan.CMinkConfig;

public class LorsaNixRes {
	
	/**
	 * Every id starts at -1, meaning not set; of these fields, only RES_STRING_SERVER_RESOURCE_URL
	 * is assigned in this class.
	 */
	public int RES_STRING_VERCHK_MSG = -1;
	public int RES_STRING_VERCHK_MSG_FORCE = -1;
	public int RES_STRING_VERCHK_OK = -1;
	public int RES_STRING_VERCHK_CANCEL = -1;
	public int RES_STRING_VERCHK_DOWNLOAD_ERR_MSG = -1;
	public int RES_STRING_VERCHK_DOWNLOADING = -1;
	public int RES_STRING_PLATFORM_CD = -1;
	public int RES_STRING_STOP_PHONE = -1;
	public int RES_STRING_LOST_PHONE = -1;
	public int RES_STRING_APP_FINISH = -1;
	public int RES_STRING_SERVER_RESOURCE_URL = -1;
	public int RES_STRING_PROGRESS_LAYOUT = -1;
	public int RES_STRING_PROGRESS_LAYOUT_PROGRESS = -1;
	public int RES_STRING_PROGRESS_LAYOUT_MESSAGE = -1;
	public int RES_STRING_GPS_QUESTION = -1;
	
	private static  LorsaNixRes instance = null;
	
	/**
	 * Created lazily under the class lock, so concurrent first calls still share one instance.
	 */
	public static synchronized LorsaNixRes instance(){
		if(instance == null){
			instance =  new LorsaNixRes();
		}
		return instance;		
	}
	
	/**
	 * Each int is a string resource id resolved through the context, so an unknown id makes
	 * getString throw. Passing -1 as mobileUrl skips the resource URL and leaves its field at -1.
	 */
	public void setBase(Context context, int appId, int mobileUrl, int connectId) {
		
		CMinkConfig cConfig = new CMinkConfig(context);
		
		cConfig.setConfigValue("app_id",  context.getResources().getString(appId));
		cConfig.setConfigValue("mqtt",  context.getResources().getString(connectId));
		
		if (mobileUrl != -1) {
			this.RES_STRING_SERVER_RESOURCE_URL = mobileUrl;
			cConfig.setConfigValue("resourceurl", context.getResources().getString(mobileUrl));
		}
	}

	/**
	 * This overload stores -1 as the small icon id.
	 */
	public void setPushSetting(Context context, int pushUrl, int projectId, int packageName, int className, int title, int pushIcon) {
		setPushSetting(context, pushUrl, projectId, packageName, className, title, pushIcon, -1);
	}
	
	public void setPushSetting(Context context, int pushUrl, int projectId, int packageName, int className, int title, int pushIcon, int pushSmallIcon) {
		CMinkConfig cConfig = new CMinkConfig(context);
		
		cConfig.setConfigValue("serverurl",  context.getResources().getString(pushUrl));
		cConfig.setConfigValue("gcm_senderid",  context.getResources().getString(projectId));
		cConfig.setConfigValue("gcm_pkgnm",  context.getResources().getString(packageName));
		cConfig.setConfigValue("gcm_clsnm",  context.getResources().getString(className));
		cConfig.setConfigValue("gcm_title",  context.getResources().getString(title));
		// Icons are stored as raw resource ids rather than resolved strings, so they are only
		// meaningful to the same build that wrote them.
		cConfig.setConfigInt("gcm_noti_icon", pushIcon);
		cConfig.setConfigInt("gcm_noti_icon_s", pushSmallIcon);
	}
}
