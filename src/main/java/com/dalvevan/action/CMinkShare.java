/*
 * Opens the system share chooser for text or an image described by the "params" extra, then
 * finishes. onCreate splits params on "|" into a type followed by positional fields and stores
 * them in the share fields. sendShareData builds an ACTION_SEND intent from those fields. It
 * decodes the subject and text from Base64 and attaches the file as a stream when a path was
 * given.
 */
package com.dalvevan.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.minkutil.Base64;

import java.io.File;

public class CMinkShare extends Activity {

	/**
	 * These fields are filled by position from params; subject and text stay Base64-encoded until
	 * sendShareData decodes them.
	 */
	String shareType = "";
	String shareSubject = "";
	String shareText = "";
	String shareFile = "";
	
	Context mContext = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
         mContext = this;
        
        Bundle bundle = this.getIntent().getExtras();
        
        String sParams = bundle.getString("params");
        
        Log.d("MinkTrace", "sParams : "+sParams);
        
        if(sParams == null || sParams.equals("")){
        	
        	finish();
        	
        }else{
        	
	        try {
	        	 // Padding each "|" with spaces keeps empty and trailing fields from being dropped
	        	 // by split. "text||X" becomes "text | | X", which splits into three parts, and
	        	 // trim then gives "text", "" and "X".
	        	 sParams = sParams.replaceAll("\\|", " \\| ");
	        	 
		         String []arrParams = sParams.split("\\|");
		         
	        	// Accepted layouts are text|body, text|body|subject, image|path, image|path|text
	        	// and image|path|text|subject. Any other type or field count leaves the fields
	        	// empty.
	        	if(arrParams.length > 1){
	        	
	        		shareType = arrParams[0].trim();

	        		if(shareType.equalsIgnoreCase("text")){
	        	
		        		if(arrParams.length == 2){
		        			this.shareText = arrParams[1].trim();
		        		} else if(arrParams.length == 3){
		        			this.shareText = arrParams[1].trim();
		        			this.shareSubject = arrParams[2].trim();
		        		}
		        		
	        		} else if(shareType.equalsIgnoreCase("image")){
	        		
		        		if(arrParams.length == 2){
		        			this.shareFile = arrParams[1].trim();
		        		} else if(arrParams.length == 3){
		        			this.shareFile = arrParams[1].trim();
		        			this.shareText = arrParams[2].trim();
		        			
		        		} else if(arrParams.length == 4){
		        			this.shareFile = arrParams[1].trim();
		        			this.shareText = arrParams[2].trim();
		        			this.shareSubject = arrParams[3].trim();
		        		} 
		        		
	        		} 
	        		
	        	}
	        	
	        } catch (Exception e){
	        	e.printStackTrace();
	        	
	        	finish();
	        }
	        
        }
        
    	// A non-empty file path selects the image share; otherwise only text is sent.
    	if (shareFile != null && !shareFile.equals("")) {
    		
    		sendShareData(true, shareFile);
    	
    	}else{
    		
    		sendShareData(false, null);
    		
    	}
        
    }
    
    
    private void sendShareData(boolean isfile, String strFile) {
    	
        Intent share = new Intent(android.content.Intent.ACTION_SEND);

        share.addCategory(Intent.CATEGORY_DEFAULT);
        
        Uri imagePath = null;
        if (isfile) {
            share.setType("image/*");
            
            try {
            	File file = new File(strFile);
                imagePath = Uri.fromFile(file);
            } catch (Exception e) {
                e.printStackTrace();
                share.setType("text/plain");
                isfile = false;
            }
            
        } else {
        	
            share.setType("text/plain");
            
        }
        
        // If Base64.decode throws, the field is cleared, so the raw encoded text is never shared.
        if (!shareSubject.equals("")) {
            try {
                shareSubject = new String(Base64.decode(shareSubject));
            } catch (Exception e) {
                e.printStackTrace();
                shareSubject = "";
            }
        }
        
        if (!shareText.equals("")) {
            try {
                shareText = new String(Base64.decode(shareText));
            } catch (Exception e) {
                e.printStackTrace();
                shareText = "";
            }
        }
        
        share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        share.putExtra(Intent.EXTRA_TEXT,shareText);
        
        if (isfile) {
        	
            // The value stays -1 if the package lookup fails, which selects the plain file URI
            // below.
            int targetSdkVersion = -1;
            
            try {
                
            	final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            
        	// When both the device and the target SDK are above API 23, the file goes through a
        	// FileProvider content URI under "<package>.fileprovider" with a read grant. Otherwise
        	// the file URI built earlier is attached.
        	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M && targetSdkVersion > Build.VERSION_CODES.M){
        		
        		share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() +".fileprovider", new File(strFile)));
                
        	} else {
                
                share.putExtra(Intent.EXTRA_STREAM, imagePath);
                
        	}
            
        }
        
        startActivity(Intent.createChooser(share, "공유"));
        
        finish();
     
    }

    
	
}
