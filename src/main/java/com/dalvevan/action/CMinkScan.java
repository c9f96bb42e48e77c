/*
 * Runs a barcode scan and hands the decoded text back to the activity that started this one.
 * onCreate checks the camera permission and either opens the scanner at once or requests the
 * permission, continuing in onRequestPermissionsResult. openScan launches the capture activity
 * with request code 1003. onActivityResult copies its SCAN_RESULT into the "result" extra of this
 * activity's own intent and then finishes. A denied permission or any scanner result ends the
 * activity.
 */
package com.dalvevan.action;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.scanner.capture.client.ui.ScanCaptureActivity;

public class CMinkScan extends Activity {

    private String m_sFormId = "";
    private String m_sScanMode = "";

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Bundle bundle = this.getIntent().getExtras();
        m_sFormId = bundle.getString("formid");
        
        String sScanMode = bundle.getString("params");
        
        if(sScanMode != null && sScanMode.toLowerCase().equals("qr")){
        	m_sScanMode = "QR_CODE_MODE";
        } else {
        	m_sScanMode = "PRODUCT_MODE";
        }
        
        m_sScanMode = "PRODUCT_MODE";
        
        Log.d("MinkTrace", "///////////////////////////////////////////////////SCAN_MODE : "+m_sScanMode);
        
        System.out.println("1 SCAN_MODE *********************************" + m_sScanMode);
        
        // check for a camera
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // Scanning waits for the user's answer; request code 4001 ties that answer to
        // onRequestPermissionsResult.
        if (permissionCamera != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 4001);
            return;
        }

        openScan();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 4001) {
            // Every requested permission must be granted. A denial, or an empty result array as
            // when the request is interrupted, finishes without scanning.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                boolean bPermissionAll = true;
                for(int res : grantResults){
                    if (res != PackageManager.PERMISSION_GRANTED) {
                        bPermissionAll = false;
                        break;
                    }
                }
                if(bPermissionAll){
					openScan();
					return;
                }
            }
            finish();
        }

    }

    private void openScan() {
        try {
            System.out.println("2 SCAN_MODE *********************************" + m_sScanMode);
            
            Intent intent = new Intent(this, ScanCaptureActivity.class);
            
            intent.setAction("com.google.zxing.client.android.SCAN");
            // SCAN_MODE is fixed at "ALL" here, and request code 1003 is matched in
            // onActivityResult.
            intent.putExtra("SCAN_MODE", "ALL");

            startActivityForResult(intent, 1003);
            
        } catch(Exception e){
            Log.e("MinkError", "openScan Error : "+e.getMessage());
        }
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	     
        super.onActivityResult(requestCode, resultCode, intent);
        
        Log.d("MinkTrace", "requestCode : "+requestCode);
        Log.d("MinkTrace", "resultCode : "+resultCode);
        
        if(requestCode == 1003){ // zxing
            
			boolean bError = false;
        	
			// ok 
			if (resultCode == RESULT_OK && intent != null) { 
                	
                	Log.d("MinkTrace", "CMinkScan SCAN_RESULT : "+intent.getStringExtra("SCAN_RESULT"));
                	
                	try{
                		
                		// Reusing the launching intent returns its original extras along with
                		// "result".
                		Intent data = getIntent();
                		data.putExtra("result", intent.getStringExtra("SCAN_RESULT"));
                		this.setResult(RESULT_OK, data);
                		
                	} catch(Exception e){
                		Log.e("MinkError", e.getMessage());
                		bError = true;
                	}
                
            }
            
            // Only a failure while setting the result reaches this branch; it replaces the result
            // with RESULT_CANCELED and an empty string.
            if(bError){
            				// 실패!
            			Intent data = getIntent();
                		data.putExtra("result", "");
                		this.setResult(RESULT_CANCELED, data);
            }
        
            finish();

        }
        
    }
}
