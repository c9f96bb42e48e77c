/*
 * Opens the phone dialer with the number from the "params" extra, then finishes at once.
 * onCreate() finishes without dialing when there are no extras or the number is null or empty;
 * otherwise openDial() builds a "tel:" URI and starts the dial activity.
 */
package com.dalvevan.action;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class CMinkCall extends Activity {

	private String callNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent theIntent = getIntent();
		Bundle extras = theIntent.getExtras();
		
		String sParams = extras != null ? extras.getString("params") : null;
		
		Log.d("MinkTrace", "Number : " + sParams);
		
		if(sParams != null && !sParams.equals("")) {
			openDial(sParams);
		} else {
			finish();
		}
	}
	
	private boolean requestPhonePermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		
		// the rationale result is not used; permissions are requested either way
		ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
		ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CALL_PHONE , Manifest.permission.READ_PHONE_STATE},4002);
		return false;
	}
	
	/**
	 * Request code 4002 dials callNumber when the first permission is granted and finishes
	 * otherwise.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {		
		switch (requestCode) {
		case 4002:
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openDial(callNumber);
			} else {
				finish();
			}
			break;
		}
	}
	
	
	/**
	 * ACTION_DIAL only fills in the dialer and does not place the call. finish() in finally closes
	 * this activity whether startActivity() succeeds or throws, for example when no dialer
	 * activity exists.
	 */
	private void openDial(String sNumber) {
		try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sNumber));
            startActivity(intent);
            
        } catch (Exception e) {
            Log.e("MinkError", "openDial Error : " + e.getMessage());
        } finally {
            finish();
        }
	}
}
