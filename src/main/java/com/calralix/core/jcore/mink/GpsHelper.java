/*
 * Starts one location request for a form and writes its outcome into the shared form variable
 * _MOBILE_, then notifies that form's binding. Each request gets its own helper, whose handler
 * remembers the form id. The activity is held in one static field shared by all requests;
 * stopLocation uses it to remove the GPS listener and then clears it. Also offers a usability
 * check and a prompt dialog built from three string resources.
 */
package com.calralix.core.jcore.mink;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalvevan.action.CMinkGps;
import com.dalvevan.exception.CMinkException;

import app.formula.CellValue;
import app.host.TempFiles;
import app.ui.screen.FormView;
import com.zalmera.onehrdev.R;
import app.log.LogDispatcher;

public class GpsHelper {

	static Activity activity;
	
	String formId;
	
	/**
	 * The handler is created together with the helper, so this must run on a thread with a Looper,
	 * usually the main thread. Library errors are only logged, and no result is delivered.
	 */
	public static void requestLocation(Activity activity, String formId){
		
		GpsHelper instance = new GpsHelper();
		GpsHelper.activity = activity;
		instance.formId = formId;
		
		try {	
			CMinkGps.getLocationHandler(activity, instance.handler);
			
		} catch (CMinkException e) {
			
			long errorCode = e.getCode();
			String errorMsg = e.getMessage();
			
			Log.e("MinkError", "Error Code : " + errorCode);
			Log.e("MinkError", "Error Msg  : " + errorMsg);
		}	
	}
	
	public static void stopLocation(){
		
		try{
			Activity act = GpsHelper.activity;
			if( act != null ){
				CMinkGps.removeGPS(act);
				GpsHelper.activity = null;
			}
		} catch(Exception e){
			TempFiles.logException(e);
		}
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// A what of 1 carries the result string. Any other value counts as a failure, and its
			// obj, when it is a string, is appended after "Failed GPS ".
			if(msg.what == 1){
				
				final String result = (String) msg.obj;
				LogDispatcher.writeTrace("success ..............." + result);
				
				try {
					MinkActionBridge.coreView.setVariable("_MOBILE_", new CellValue(result));
					MinkActionBridge.coreView.getBinding(formId).isStarted(143);
					return;
				} catch(Exception e) {
					// If the bridge call fails while an activity is still held, control falls
					// through to removing the GPS listener below.
					if(activity == null) {
						return;
					}
				}
				
			}else{
				
				LogDispatcher.writeTrace("GPS 기타 입니다.");
				
				String errMsg = "";
				
				try{
					errMsg = (String) msg.obj;		
				}catch(Exception e){
				}
				
				try {
					MinkActionBridge.coreView.setVariable("_MOBILE_", new CellValue("Failed GPS " + errMsg));
					MinkActionBridge.coreView.getBinding(formId).isStarted(143);
					return;
				} catch(Exception e) {
					if(activity == null) {
						return;
					}
				}
			}
			
			CMinkGps.removeGPS(activity);
		}
	};
	
	public static boolean isGpsUsable(FormView view){
		boolean bcheck = false;
		bcheck = CMinkGps.isGPSUseable(view.getJContext().getActivity(), view.getContext());
		return bcheck;
	}
	
	private static int[] getDialogMessageIds(){
		return new int[]{
			R.string.title_supportgps_alert,
			R.string.message_supportgps_alert,
			R.string.yes
		};
	}
	
	/**
	 * The returned value is always true, whatever the dialog shows.
	 */
	public static boolean showGpsDialog(FormView view){
		// 사용자가 GPS를 사용안할시 팝업창을 대화상자로 보여줌
		CMinkGps.isGPSUseableDialog(view.getJContext().getActivity(), view.getContext(), getDialogMessageIds());
		return true;
	}
	
}
