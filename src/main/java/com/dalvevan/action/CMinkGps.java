package com.dalvevan.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.gps.GPSSingleton;
import com.dalvevan.gps.GPSTracker;
import com.dalvevan.gps.GPSWithGms;
import com.dalvevan.gps.only.GPSTrackerEx;

import app.log.LogDispatcher;

/**
 * GPS 관련 accessor 입니다.
 *
 */
public class CMinkGps {

	/**
	 * Shared by getLocationHandlerEx and mGPSListener. Each call to getLocationHandlerEx replaces
	 * it, so only the latest caller's handler gets listener results.
	 */
	static Handler m_handler;
	/**
	 * gps 사용 가능여부를 체크합니다.
	 * <p> gps 사용이 불가능 한 경우 설정으로 이동하게 하는 다이얼로그를 띄웁니다.
	 * @param Activity : 액티비티
	 * @param Context : 현재 액티비티의 컨텍스트
	 * @param int : arString[] 리소스 경로값을 포함한 배열
	 * 
	 *	
	 *	int Array[] = {
	 *    	R.string.gps_check_message,
	 *          R.string.gps_check_confirm,
	 *          R.string.gps_check_cancel}; 	    
	 * ;
	 */
	public static boolean isGPSUseableDialog(Activity act, Context context, int[] arString) {
		boolean result = false;
		
		// The dialog is shown without waiting. The return value reflects the check made before the
		// user answers.
		result = isGPSUseable(act, context);
		if (!result) {
			alertCheckGPS(act, context, arString);
		}

		return result;
	}
	
	/**
	 * GPS_PROVIDER, NETWORK_PROVIDER 사용 가능여부를 체크합니다.
	 * <p> 프로바이더 둘다 사용이 불가능 한 경우 설정으로 이동하게 하는 다이얼로그를 띄웁니다.
	 * @param Activity : 액티비티
	 * @param Context : 현재 액티비티의 컨텍스트
	 * @param int : arString[] 리소스 경로값을 포함한 배열
	 * 
	 *	
	 *	int Array[] = {
	 *    	R.string.gps_check_messageEx,
	 *          R.string.gps_check_confirm,
	 *          R.string.gps_check_cancel}; 	    
	 * ;
	 */
	public static boolean isGPSUseableDialogEx(Activity act, Context context, int[] arString) {
		boolean result = false;
		
		// Passes when either the GPS or the network provider is enabled. This is a looser check
		// than isGPSUseableDialog.
		result = isGPSUseableAll(act, context);
		if (!result) {
			alertCheckGPS(act, context, arString);
		}

		return result;
    }
	
	/**
	 * gps 사용 가능 여부
	 * @param Activity : 액티비티
	 * @param Context : 현재 액티비티의 컨텍스트
	 */
	public static boolean isGPSUseable(Activity act, Context context) {
		LocationManager	mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider counts here, so network location alone returns false. act is not
		// used.
		return	mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
	
	/**
	 * GPS_PROVIDER, NETWORK_PROVIDER 사용 가능여부
	 * @param Activity : 액티비티
	 * @param Context : 현재 액티비티의 컨텍스트
	 */
	public static boolean isGPSUseableAll(Activity act, Context context) {
        LocationManager	mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGps = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetwokEnabled = mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // False only when both providers are off.
        if(isGps == false && isNetwokEnabled == false) return false;
        else return true;
    }

	/**
	 * gps 설정 여부 알림메시지  띄우기
	 * @param Activity : 액티비티
	 * @param Context : 현재 액티비티의 컨텍스트
	 * @param arString : 다이얼로그의 엘리먼트 리스트
	 * 
	 *	
	 *	  int Array[] = {
	 *    	R.string.gps_check_message,
	 *          R.string.gps_check_confirm,
	 *          R.string.gps_check_cancel}; 	    
	 * ;
	 */
	private static void alertCheckGPS(final Activity act, Context context,
			int[] arString) {
		// arString is read as three resource ids: message, confirm and cancel. Null or empty skips
		// the dialog entirely.
		if (arString == null || arString.length == 0)
			return;

		String message = context.getResources().getString(arString[0]);
		
		String confirm = context.getResources().getString(arString[1]);
		
		String cancel = context.getResources().getString(arString[2]);
		
		int nOptionIdx = CMinkUtils.getResourceThemeStyle(context);

		AlertDialog.Builder alertbox = new AlertDialog.Builder(new ContextThemeWrapper(context, nOptionIdx));
		// Not cancelable, so back presses and outside taps don't dismiss it; only the two buttons
		// close it.
		alertbox.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						moveConfigGPS(act);
					}
				})
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = alertbox.create();

		alert.show();
		
		CMinkUtils.setDialogStyle(context, alert);
	}

	/**
	 * gps 설정 페이지로 이동합니다.
	 * @param Activity : 액티비티
	 */
	private static void moveConfigGPS(Activity act) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		act.startActivity(intent);
	}

	/**

	 * @param Context : 현재 액티비티의 컨텍스트
	 * @return str_lat;str_long
	 */
	public static String getLocation(Context context) throws com.dalvevan.exception.CMinkException {
		Log.d("MinkTrace", "CMinkGps getLocation()");
		
		// GPSTracker class
		GPSTracker gps = GPSSingleton.getInstance().getGPSTracker(context);
		// The "0" defaults give "0;0" both when no fix is possible and when the fix is mocked, so
		// callers cannot tell these apart.
		String str_lat = "0";
		String str_long = "0";
 
		// check if GPS enabled
		
		gps.startGPS();
		// The result is "lat;long", for example "37.5;127.0".
		if (gps.canGetLocation()) {
			// mock 위치인 경우 0;0 을 돌려줌
			if (!gps.isMockLocation()) {
				str_lat = gps.getStrLatitude();
				str_long = gps.getStrLongitude();
			}
		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			Toast.makeText(context,"GPS를 설정 하시기 바랍니다.", Toast.LENGTH_SHORT).show();
		}
		
		// The tracker is torn down after every call, so each call starts GPS again.
		removeGPS(context);
		return str_lat + ";" + str_long;
	}
	
	/**
	 * 위치정보 갖고오기 get set 리스너 개념으로
	 * @param Context : 현재 액티비티의 컨텍스트
	 * @return str_lat;str_long
	 */
	public static String getLocationAsync(Context context, GPSTrackerEx.GPSListener gpsListener) {
		Log.d("MinkTrace", "CMinkGps getLocationAsync()");
		
		GPSTrackerEx gps = GPSSingleton.getInstance().getGPSTrackerEx(context);
		gps.setGPSListener(gpsListener);
		gps.startGPS_Async();
		
		// Returns the fix already held, if any. Otherwise it returns "0;0", and later positions
		// reach gpsListener.
		if (gps.canGetLocation()) {
			// Both returns in this branch are reached before removeGPS.
			if (gps.isMockLocation()) {
				return "0;0";
			}
			else {
				return gps.getStrLatitude() + ";" + gps.getStrLongitude();
			}			
		}
		else {
			Toast.makeText(context,"GPS를 설정 하시기 바랍니다.", Toast.LENGTH_SHORT).show();
			gps.removeGpsListener();
		}
		
		removeGPS(context);
		
		
		return "0;0";
		
	}
	
	/**
	 * 위치정보 갖고오기
	 * @param Context : 현재 액티비티의 컨텍스트
	 * @return str_lat;str_long
	 */
	public static String getLocationEx(Context context) {
		Log.d("MinkTrace", "CMinkGps getLocationEx()");
		
		GPSTrackerEx gps = GPSSingleton.getInstance().getGPSTrackerEx(context);
		gps.startGPS();
		
		// Same contract as getLocationAsync but with no listener: the fix held now, or "0;0".
		if (gps.canGetLocation()) {
			if (gps.isMockLocation()) {
				return "0;0";
			}
			else {
				return gps.getStrLatitude() + ";" + gps.getStrLongitude();
			}			
		}
		else {
			Toast.makeText(context,"GPS를 설정 하시기 바랍니다.", Toast.LENGTH_SHORT).show();
			gps.removeGpsListener();
		}
		
		removeGPS(context);
		
		
		return "0;0";
	}
	
	
	/**
	 * @param Context : 현재 액티비티의 컨텍스트
	 */
	public static void getLocationHandler(Context context, Handler handler, int timeout) {
		Log.d("MinkTrace", "CMinkGps getLocationHandler()");
		
		GPSWithGms gpsWithGms = GPSSingleton.getInstance().newGPSWithGms(context, handler, timeout);
		gpsWithGms.startGps();
	}
	
	/**
	 * @param Context : 현재 액티비티의 컨텍스트
	 */
	public static void getLocationHandler(Context context, Handler handler) throws com.dalvevan.exception.CMinkException {
		Log.d("MinkTrace", "CMinkGps getLocationHandler()");
		
		GPSWithGms gpsWithGms = GPSSingleton.getInstance().newGPSWithGms(context, handler);
		gpsWithGms.startGps();
	}


	/******************************************************************
	
	   gps service 삭제
	 
	 *****************************************************************/
	public static void removeGPS(Context context)
	{
		// Clears both the plain tracker and the Google Play services tracker from the singleton.
		// Either one may be absent.
		GPSTracker gpsTracker = GPSSingleton.getInstance().getGPSTracker(context);
		
		if (gpsTracker != null) {
			gpsTracker.removeGpsListener();
			GPSSingleton.getInstance().setGPSRemove();
		}
		
		GPSWithGms gpsWithGms = GPSSingleton.getInstance().getGPSWithGms();
		if (gpsWithGms != null) {
			gpsWithGms.stopGps();
			GPSSingleton.getInstance().setGMSRemove();
		}
	}
	
	
	/**
	 * @param Context : 현재 액티비티의 컨텍스트
	 */
	public static void getLocationHandlerEx(Context context, Handler handler) {
		Log.d("MinkTrace", "CMinkGps getLocationHandlerEx()");
		
		// Stored statically so mGPSListener can post results to it later.
		m_handler = handler;
		
		GPSTrackerEx gps = GPSSingleton.getInstance().getGPSTrackerEx(context);
		
		if (gps.canGetLocation()) {
			// A fix already counted is sent at once as what=1 with "lat;long". handler must be
			// non-null on this path.
			if (gps.getGPSCount() > 0) {
				String gpsData = gps.getStrLatitude() + ";" + gps.getStrLongitude(); 
				Message message = new Message();
				message.what = 1;
				message.obj = gpsData;
				m_handler.sendMessage(message);
			} else {
				// Otherwise results arrive later through mGPSListener.
				gps.startGPS();
				gps.setGPSListener(mGPSListener);
			}
		} else {
			if ( m_handler != null ) {
				// 500 marks failure, the same code mGPSListener uses for unknown statuses.
				m_handler.sendEmptyMessage(500/*fail*/);
			}
		}
	}
	
	
	/**
	 * GPSListener 구현
	 */
	private static GPSTrackerEx.GPSListener mGPSListener = new GPSTrackerEx.GPSListener() {
		
		@Override
		public void callGPSCurrentPosition(String gpsStatus, Double latitude, Double longitude) {
			
			// A null status sends nothing, so the handler gets no message for that callback.
			if ( gpsStatus != null ) {
				// Maps the status to message.what: disable -100, success 1, fail 404, mock 999,
				// anything else 500.
				int num = 0;
				if ( "disable".equals(gpsStatus) ) {
					num = -100;
				} else if ( "success".equals(gpsStatus) ) {
					num = 1;
				} else if ( "fail".equals(gpsStatus) ) {
					num = 404;
				} else if ( "mock".equals(gpsStatus) ) {
					num = 999;
				} else {
					num = 500;
				}
				
				LogDispatcher.writeTrace("GPSTracker.GPSListener ........" + gpsStatus);
				LogDispatcher.writeTrace("latitude.............." + latitude);
				LogDispatcher.writeTrace("longitude.............." + longitude);
				LogDispatcher.writeTrace("num.............." + num);
				
				Message message = new Message();
				message.what = num;
				// Null coordinates are concatenated as "null;null".
				message.obj = latitude + ";" + longitude;
				
				if (m_handler != null) {
					m_handler.sendMessage(message);
				}
			}
		}
	};
	
	
	/******************************************************************
	
	   mock 위치정보 가져오기
	 
	 *****************************************************************/
	public static String getLocationMock(Context context) {
		Log.d("MinkTrace", "CMinkGps getLocation()");
		
		// GPSTracker class
		GPSTracker gps = GPSSingleton.getInstance().getGPSTracker(context);
		// The result stays "mock" when the fix is mocked or the tracker reports "mock" strings. It
		// is "0;0" only when location cannot be obtained.
		String str_lat = "";
		String str_long = "";
		String result = "mock";
 
		// check if GPS enabled
		
		gps.startGPS();
		if (gps.canGetLocation()) {
			if (!gps.isMockLocation()) {
				str_lat = gps.getStrLatitude();
				str_long = gps.getStrLongitude();	
				if ( !str_lat.equals("mock") && !str_long.equals("mock") ) {
					result = str_lat + ";" + str_long;
				}
			}			
		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			Toast.makeText(context,"GPS를 설정 하시기 바랍니다.", Toast.LENGTH_SHORT).show();
			result = "0;0";
		}
		
		removeGPS(context);
		
		return result;
	}
}
