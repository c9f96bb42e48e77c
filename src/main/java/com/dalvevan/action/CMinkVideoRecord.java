/*
 * Launches the device's video capture screen and hands the recorded clip's file path back to the
 * calling activity. The caller passes a form id in the "formid" extra. On success the "result"
 * extra becomes "formId|path" with RESULT_OK; otherwise it is an empty string with
 * RESULT_CANCELED. The form id goes through the saved instance state so it survives recreation
 * while the camera is in front.
 */
package com.dalvevan.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

public class CMinkVideoRecord extends Activity {
	
	Context m_context;
	
    private String m_sFormId = "";
    
    /**
     * openCameraVideo
     * <pre>
     * 카메라 비디오 열기
     * </pre>
     */
	private void openCameraVideo() {
		Log.d("MinkTrace", "openCameraVideo");
		
		try {
			Intent intent = new Intent( MediaStore.ACTION_VIDEO_CAPTURE );
			// Request code 10021 must match the check in onActivityResult; a result under any
			// other code is ignored there and the activity stays open.
			startActivityForResult( intent, 10021 );
		}
		catch( Exception e ) {
			Log.e( "MinkError", "openCamera Error : " + e.getMessage() );
			// If no app can handle the capture intent, the caller still receives an empty result
			// and a cancel rather than waiting.
			Intent intentFinish = getIntent();
			intentFinish.putExtra( "result", "" );
			setResult( RESULT_CANCELED, intentFinish );
			finish();
		}
    }
    
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		boolean bResult = false;
		
		super.onActivityResult( requestCode, resultCode, data );
		
		Log.d( "MinkTrace", "requestCode : " + requestCode );
		Log.d( "MinkTrace", "resultCode : " + resultCode );
		
		// 카메라 화면에서 돌아왔으면
		if( requestCode == 10021 ) {
			// 동영상 촬영을 성공하였으면
			if( resultCode == RESULT_OK ) {
				bResult = true;
				
				Uri    queryUri    = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				// A MediaStore content URI returned by the camera is queried directly; otherwise
				// the whole external video table is queried and its last row by _ID is taken.
				if( null != data && null != data.getData() && MediaStore.AUTHORITY.equals( data.getData().getAuthority() ) ) {
					queryUri = data.getData();
				}
		        String[] projection  = {
		              MediaStore.Video.Media.DATA
		            , MediaStore.Video.Media._ID };
		        
		        String imagePath = "";
		        Cursor cursor = null;
		          
				try {
					cursor = getContentResolver().query(
				          queryUri
				        , projection
				        , null
				        , null
				        , MediaStore.Video.Media._ID + " ASC" );
					
					// 가장 마지막에 추가된 동영상의 경로를 가져온다.
					if( null != cursor && cursor.moveToLast() ) {
				        imagePath = cursor.getString( 0 );
				        
				        cursor.getInt( 1 );
					}
				} 
				catch( Exception e ) {
					e.printStackTrace();  
				}
				finally {
					if( null != cursor ) {
						cursor.close();
					}
				}
				
		    	// 동영상 경로가 있다면
		  		if( !imagePath.equals("") ) {
		  			Intent intentFinish = getIntent();
		  			intentFinish.putExtra( "result", m_sFormId + "|" + imagePath );
		  			setResult( RESULT_OK, intentFinish );
		  		}
		  		else {
		  			// A query that finds no row or throws leaves the path empty, which is reported
		  			// as a cancel below.
		  			bResult = false;
		  		}
			}
			else if( resultCode == RESULT_CANCELED ) {
				bResult = false;
			}
			
			// Reached for a cancel, an empty path, and any result code other than RESULT_OK or
			// RESULT_CANCELED, since all leave bResult false.
			if( !bResult ) {
	  			Intent intentFinish = getIntent();
	  			intentFinish.putExtra( "result", "" );
	  			setResult( RESULT_CANCELED, intentFinish );
			}
			
			finish();
		}
	}
	
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		Log.d( "MinkTrace", "onCreate savedInstanceState : " + savedInstanceState );
		
		m_context = this;
		
        // On recreation the form id comes from onRestoreInstanceState instead, and a second
        // capture is not started while the first result is pending.
        if( savedInstanceState == null ) {
            m_sFormId = this.getIntent().getExtras().getString( "formid" );
            openCameraVideo();
        }
    }
    
    @Override
    public void onRestoreInstanceState( Bundle savedInstanceState ) {
    	Log.d( "MinkTrace", "onRestoreInstanceState" );
    	
        super.onRestoreInstanceState( savedInstanceState );
        
        m_sFormId = savedInstanceState.getString( "formid" );
    }
    
    @Override
    public void onSaveInstanceState( Bundle savedInstanceState ) {
    	Log.d( "MinkTrace", "onSaveInstanceState" );
    	
        super.onSaveInstanceState( savedInstanceState );
        
        savedInstanceState.putString( "formid", m_sFormId );
    }
}
