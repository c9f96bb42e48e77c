/*
 * A notification tap lands in this activity. onStart copies the push extras, then callPush
 * relaunches the app's own activity with them when GlobalCommonData has no instance, or hands them
 * to the registered IGCMListener when it has one. Each callPush branch finishes the activity.
 * AsyncReceivePush is the background task GCMManager uses to report a push as received: it
 * switches the shared class ID for the request, then restores it and calls
 * GlobalCommonData.instanceDelete().
 */
package com.dalvevan.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dalvevan.GlobalCommonData;
import com.dalvevan.exception.CMinkException;
import com.dalvevan.listener.IGCMListener;
import com.dalvevan.request.CMinkConnection;
import com.dalvevan.request.CMinkParams;

import app.log.LogDispatcher;

public class callNotifyActivity extends Activity {
	private Context m_context = null;
	private Intent launchIntent = null;
	private String m_tsk ;
	private String m_rmk ;
	private String m_app ;
	private String m_msg ;
	private String m_frm ;
	private String m_pid ;
	private String mPackage, mActivity ;
	private String m_serverurl ;

	public static final int GO_TASK_MYLIST = 0x12f;
	
	/**
	 * onStart picks one of these states. callPush matches 1 and 2 as literals.
	 */
	public final int STATE_NOT_RUNNING_TASK			=	0;
	public final int STATE_RUNNING_TASK_LOGIN_BEFORE	=	1;
	public final int STATE_RUNNING_TASK_LOGIN_AFTER	=	2;
	
	String TAG = callNotifyActivity.class.getName() ;

	/**
	 * 앱 실행 상태에 따라 앱을 실행하거나 리스너를 호출한다
	 */
	private void callPush(int state){
		LogDispatcher.writeTrace("callPush " + state);

		// The component name is package plus "." plus activity; for example, com.x and
		// MainActivity give com.x.MainActivity. Starting from the application context requires
		// FLAG_ACTIVITY_NEW_TASK, and CLEAR_TOP brings an existing instance of that activity to
		// the front.
		if (state == STATE_NOT_RUNNING_TASK) {
			finish();
			LogDispatcher.writeTrace("실행중이 아닌경우 앱을 실행 시킨다   " + mPackage + "." + mActivity) ;
			Log.d(TAG, "실행중이 아닌경우 앱을 실행 시킨다   " + mPackage + "." + mActivity) ;
			ComponentName cn = new ComponentName( mPackage, mPackage + "." + mActivity) ;
			launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.putExtra("tsk", m_tsk);
			launchIntent.putExtra("rmk", m_rmk);
			launchIntent.putExtra("app", m_app);
			launchIntent.putExtra("frm", m_frm);
			launchIntent.putExtra("pid", m_pid);
			launchIntent.putExtra("msg", m_msg);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			launchIntent.setComponent(cn);
			
			m_context.getApplicationContext().startActivity(launchIntent);
		} else if(state == 1) {
			finish();
			LogDispatcher.writeTrace("실행중일 경우 로그인 전일경우::  리스너  호출 STATE_RUNNING_TASK_LOGIN_BEFORE");
			gcmListener(m_tsk, m_rmk, m_app, m_frm, m_msg, m_pid);
		} else if(state == 2) {
			finish();
			LogDispatcher.writeTrace("실행중일 경우 ::  리스너  호출 STATE_RUNNING_TASK_LOGIN_AFTER ");
			gcmListener(m_tsk, m_rmk, m_app, m_frm, m_msg, m_pid);
		} else {
			LogDispatcher.writeTrace("실행중일 경우 ::  리스너 호출");			
			gcmListener(m_tsk, m_rmk, m_app, m_frm, m_msg, m_pid);
			finish();
		}
	}
	
	/**
	 * 리스너 호출
	 */
	private void gcmListener(String strTsk, String strRmk, String strApp, String strFrm, String strMsg, String strPid) {
		// The listener is looked up at tap time. If none is registered, the tap only closes this
		// activity.
		IGCMListener _listener = GlobalCommonData.instance().getGCMListener() ;
		
		if(_listener != null){
			_listener.goTask(strTsk, strRmk, strApp, strFrm, strMsg, strPid) ;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context = this ;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart() ;
		try{
			// Extras are read on every start, not only on creation.
			m_tsk = getIntent().getStringExtra("tsk") ;
			m_rmk = getIntent().getStringExtra("rmk") ;
			m_app = getIntent().getStringExtra("app") ;
			m_msg = getIntent().getStringExtra("msg") ;
			m_frm = getIntent().getStringExtra("frm") ;
			m_pid = getIntent().getStringExtra("pid") ;
			mPackage = getIntent().getStringExtra("package") ;
			mActivity = getIntent().getStringExtra("activity") ;
			m_serverurl = getIntent().getStringExtra("serverurl") ;
			
			LogDispatcher.writeTrace(" callNotifyActivity   onStart  =================================== ");
			LogDispatcher.writeTrace(" callNotifyActivity   tsk :  " + m_tsk);
			LogDispatcher.writeTrace(" callNotifyActivity   rmk :  " + m_rmk);
			LogDispatcher.writeTrace(" callNotifyActivity   app   " + m_app);
			LogDispatcher.writeTrace(" callNotifyActivity   frm   " + m_frm);
			LogDispatcher.writeTrace(" callNotifyActivity   msg   " + m_msg);
			
			// The presence of the GlobalCommonData instance is taken as the app running. The login
			// state only changes the state passed on, and both running states call the listener.
			if(!GlobalCommonData.isNullGlobalCommonDataInstance()){
				LogDispatcher.writeTrace(" 앱이 살아서 잘 돌고 있습니다");
				
				/* 로그인 여부 플래그 확인 하여 푸시실행*/
				if(!GlobalCommonData.instance().isLoginCompleted()){
					LogDispatcher.writeTrace(" 로그인 전이네!!");
					
					callPush(STATE_RUNNING_TASK_LOGIN_BEFORE) ; 
				} else {
					LogDispatcher.writeTrace(" 로그인 인증 후 실행 화면이네!!");
					
					callPush(STATE_RUNNING_TASK_LOGIN_AFTER) ;
				}
			} else {
				LogDispatcher.writeTrace(" callNotifyActivity..............onStart    앱이 죽어 있어 살려야해 !!");
				callPush(STATE_NOT_RUNNING_TASK) ;
			}
		}catch(Exception e){
			LogDispatcher.writeTrace("callNotifyActivity onStart"+e.toString()) ;
		}
	}

	public static class AsyncReceivePush extends AsyncTask<String, Void, String> {

		private Context mContext ;

		public static final String TYPE_RECEIVE_PUSH = "receive_push" ;
		public AsyncReceivePush(Context mContext){
			this.mContext = mContext ;

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			// Parameters are method, type, push id and server URL, matching GCMManager's execute
			// call. Only TYPE_RECEIVE_PUSH sends anything; any other method returns an empty
			// string.
			String strMethod = params[0] ;
			String strType  = params[1];
			String strPushId  = params[2];
			String strServerURL  = params[3];
			if(strMethod.equals(TYPE_RECEIVE_PUSH))
				return requestReceivePush(strType, strPushId, strServerURL) ;
			else
				return "" ;
		}

		@Override
		protected void onPostExecute(String s) {
			isCancelled();
		}

		/**
		 * 푸시 처리 결과 전송
		 */
		private String requestReceivePush(String type, String pushId, String urlConnect) {
			// Sets the shared class ID and connector URL, puts type and pushId into the query and
			// sends it. Returns an empty string on success or the error text on CMinkException.
			try {
				GlobalCommonData.instance().setClassID("lorsanixService");
				GlobalCommonData.instance().setMinkConnectorUrl(urlConnect) ;

				CMinkParams params_ = GlobalCommonData.instance().getConnectParam(mContext, -1);

				String strType = "&type=" + type ;
				String strPushId = "&pushId=" + pushId ;

				String strMidas = "lorsanix=yes&classname=com.lanratra.mink.connector.login.Device&methodname=receivePush"
						+strType+strPushId ;

				params_.setMidasParams(strMidas);
				params_.setReturnXml(false);
				CMinkConnection connection_ = new CMinkConnection(mContext);

				connection_.setMinkParamsData(params_);
				connection_.sendData();
			} catch (CMinkException ex) {
				String message_ = "requestReceivePush result Server Connect Fail :: "+ex.getMessage() ;
				LogDispatcher.writeTrace("requestReceivePush result Server Connect Fail :: "+ex.getMessage()) ;
				return message_;
			} finally {
				GlobalCommonData.instance().setClassID("minkService");
				// After the class ID is restored, the shared instance is deleted.
				GlobalCommonData.instanceDelete();
			}
			return "";
		}
		
	}
}
