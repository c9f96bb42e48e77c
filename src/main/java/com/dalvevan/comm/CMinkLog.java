/*
 * Sends the program's log calls to Android logcat under fixed tags, filtered by the type level
 * handed to Logger2: errors always print, info messages need a level of 1 or more, and trace
 * messages a level of 2 or more.
 */
package com.dalvevan.comm;

import android.content.Context;
import android.util.Log;

import app.log.Logger2;

/**
 * CMinkLog.java
 * <pre>
 * System Message Logger 
 * </pre>
 */
public class CMinkLog extends Logger2 {
	Context   m_Context = null;
	boolean   mExternalStorageAvailable = false;
	boolean   mExternalStorageWriteable = false;
	
	public CMinkLog( Context m_Context, int nType ) {
		super( nType );
		this.m_Context = m_Context;
	}

	// 로그 파일 삭제는 지원하지 않는다.
	@Override
	public void DeleteLogFile( String sFileName ) {
	}

	@Override
	public void WriteE( int nResultCode, String sMessage ) {
		Log.e( "MinkError", "Code=" + nResultCode + " " + sMessage );
		
	}

	@Override
	public void WriteI( String sMessage ) {
		if( m_nType >= 1 ) {
			Log.i( "MinkInfo", sMessage );
		}
		
	}

	@Override
	public void WriteT( String sMessage ) {
		if( m_nType >= 2 ) {
			Log.d( "MinkTrace", sMessage );
		}
		
	}
}
