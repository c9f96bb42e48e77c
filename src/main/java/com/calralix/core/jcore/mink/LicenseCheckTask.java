/*
 * Runs the version check, the license request and device registration one after another off the
 * main thread, logging how long each takes, and keeps the license reply in a field. Back on the
 * main thread, a reply whose first "|"-separated part is "-306" has its second part shown in an
 * information dialog.
 */
package com.calralix.core.jcore.mink;

import android.os.AsyncTask;
import android.util.Log;

import com.calralix.core.jcore.ui.DialogHelper;

public class LicenseCheckTask extends AsyncTask<String, Void, String> {

	String result = "";
	androidx.fragment.app.FragmentActivity activity;

	public LicenseCheckTask(androidx.fragment.app.FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(String result) {
		isCancelled();

		// Reads the field filled in doInBackground, not the parameter, which is always empty. For
		// example, "-306|License expires soon" splits into two parts and shows the second, while
		// "-306" alone shows nothing.
		if( !this.result.isEmpty() ) {
			// The bar is escaped because split takes a regular expression.
			String[] arr = this.result.split("\\|");
			String warn =  arr[0];
			if(warn.equals("-306")) {
				if(arr.length > 1)
				DialogHelper.showInfoDialog(activity, "Information", arr[1]);
			}
		}
	}

    protected String doInBackground(String... args) {
    	// 버전 체크
    	long starttime = System.currentTimeMillis();
    	Log.i("timecheck1",	 "버전체크 요청 전 : " + starttime);
        MinkActionBridge.checkVersion();
        long endtime = System.currentTimeMillis();
        Log.i("timecheck1",	"버전체크 요청 후 : " + endtime + " ----- 시간 : " + (endtime-starttime));
    	
        // 라이센스 체크
        starttime = System.currentTimeMillis();
        Log.i("timecheck1", "라이센스 체크 요청 전 : " + starttime);
    	result = MinkActionBridge.requestLicense();		
    	endtime = System.currentTimeMillis();
    	
    	Log.i("timecheck1",	"라이센스 체크 요청 후 : " + endtime + " ----- 시간 : " + (endtime-starttime));
    	// 디바이스등록  --------------------------------------------------------------------------------------------------
    	starttime = System.currentTimeMillis();
    	Log.i("timecheck1", "디바이스 정보 요청 전 : " + starttime);
    	MinkActionBridge.requestDeviceRegistration();
    	endtime = System.currentTimeMillis();
    	Log.i("timecheck1", "디바이스 정보 요청 후 : " + endtime + " ----- 시간 : " + (endtime-starttime));

    	return "";
   }
}
