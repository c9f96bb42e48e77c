/*
 * Lets the user pick a video from the media store and returns its file path to the caller as
 * "formid|path". onCreate reads the form id and opens the picker with request code 1001.
 * onActivityResult turns the chosen URI into a path, using the media data column when a cursor
 * comes back and the URI text otherwise. It stores that as the "result" extra of the launching
 * intent before finishing.
 */
package com.dalvevan.action;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

public class CMinkVideo extends Activity {

	private String m_sFormId = "";
	
	/**
	 * Chooses the video or the image collection on external storage; both use request code 1001,
	 * so onActivityResult handles either.
	 */
	private void openGalleryEx(boolean isVideo) {
	
		try {
			
			Intent intent = null;
			
			if(isVideo){
				
				//동영상 가져오기.
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				
			} else {
					
				//이미지 가져오기.
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				
			}
			
			startActivityForResult(intent, 1001);
        } catch(Exception e){
            Log.e("MinkError", "openGallery Error : "+e.getMessage());
        }
	}
	
	private void openGalleryVideo() {
        try {
        	Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 1001);
        } catch(Exception e){
            Log.e("MinkError", "openGalleryVideo Error : "+e.getMessage());
        }
    }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	     
        super.onActivityResult(requestCode, resultCode, intent);
        
        Log.d("MinkTrace", "requestCode : "+requestCode);
        Log.d("MinkTrace", "resultCode : "+resultCode);
        
        if(requestCode == 1001){  
        	
			boolean bError = false;
			String sResult = "";
			
			if (resultCode == RESULT_OK) { 
                try {
                	
        			// The Images DATA constant names the "_data" column, which is also the column
        			// read for video URIs.
        			String[] proj = { MediaStore.Images.Media.DATA };
        			Cursor cursor = managedQuery(intent.getData(), proj, null, null, null);
        			
        			String imagePath = "";
        			if(cursor == null) {
        				// file:// 로 시작하는 경로는 접두어를 제거한다.
        				imagePath = intent.getDataString();
        				if (imagePath.startsWith("file://")) {
        					imagePath = imagePath.substring(7);
        				}
        				imagePath = imagePath.replace("%20", " ");	// URL형식에서 공백은 %20 으로 들어온다
        				
        			} else {
        				// Only the first row is read. If "_data" is missing, getColumnIndexOrThrow
        				// throws, which lands in the catch and cancels.
        				int columnIndex = cursor.getColumnIndexOrThrow("_data");  //MediaStore.Images.Media.DATA
        				cursor.moveToFirst();
        				
        				Log.d("MinkTrace", "CMinkGallery Path : "+cursor.getString(columnIndex));
        				
        				imagePath = cursor.getString(columnIndex);
        				
        				// 커서를 닫는다
        				cursor.close();
        			}
        			
        			sResult = m_sFormId + "|" + imagePath;
        			
                	Intent data = getIntent();
            		data.putExtra("result", sResult);
            		this.setResult(RESULT_OK, data);

                } catch(Exception e){
                    Log.e("MinkError", "CMinkGallery Exception : "+e.getMessage());
                    
                    bError = true;
                }
            } else {
            	
            	// A cancelled pick, like any exception above, returns RESULT_CANCELED with an
            	// empty result.
            	bError = true;
            	
            }
            
            if(bError){
                Intent data = getIntent();
                data.putExtra("result", "");
                this.setResult(RESULT_CANCELED, data);
            }
            
            finish();
        }
        
    }
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        m_sFormId = "";

        Bundle bundle = this.getIntent().getExtras();
        m_sFormId = bundle.getString("formid");
        
        openGalleryVideo();
	}
}
