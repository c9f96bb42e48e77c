/*
 * Opens the SMS composer addressed to the number in the "params" extra, then closes itself; an
 * empty or missing number just closes it.
 */
package com.dalvevan.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class CMinkSms extends Activity {

    private void openSms(String p_sNum) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"+p_sNum));
            startActivity(intent);
            
        } catch(Exception e){
            Log.e("MinkError", "openSms Error : "+e.getMessage());
        } finally {
        	// Finishing in finally closes this activity whether or not any app handled the sms:
        	// URI.
        	finish();
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        Bundle bundle = this.getIntent().getExtras();
        
        String sParams = bundle.getString("params");
        
        Log.d("MinkTrace", "Number : "+sParams);
        
        if(sParams == null || sParams.equals("")){
        	
        	finish();
        	
        }else{
      
        	openSms(sParams);
        	
        }

	}
	
}
