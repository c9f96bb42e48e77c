/*
 * Connects the app to the push and device-management library. On construction it registers a
 * finish listener and stores the current push token in config. The finish listener reacts only to
 * codes -303 and -304: it builds a message from string resources and passes it to a handler bound
 * to the constructing thread's Looper. The handler shows the message as a toast, waits three
 * seconds, records a stopped or lost flag in config, closes the current form's activity and ends
 * the process. The context sits in a static field that both callbacks read.
 */
package com.calralix.core.jcore.mink;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dalvevan.CMinkConfig;
import com.dalvevan.GlobalCommonData;
import com.dalvevan.listener.IMIAPSFinishListener;

import app.host.AppHost;
import app.host.TempFiles;
import app.device.RootChecker;
import app.ui.screen.FormView;
import com.zalmera.onehrdev.R;
import app.log.LogDispatcher;

public class LorsanixHandler {

	static Context appContext;
	
	public LorsanixHandler(Context ctx){

		// The field is static, so the context of the most recently constructed instance is the one
		// both callbacks use.
		appContext = ctx;
		
		try{
			// Any library failure here is only logged, and the push token is then not saved.
			GlobalCommonData.instance().setLORSANIXFinishListener(finishListener);
			initPushService();
		}catch(Exception e){
			TempFiles.logException(e);			
		}
	}
	
	/**
	 * Release order: unregister first, then drop the library's shared instance.
	 */
	protected void destroy(){
		unregister();
		GlobalCommonData.instanceDelete();
	}
	
	private IMIAPSFinishListener finishListener = new IMIAPSFinishListener() {

		@Override
		public void playerFinish(int errorcode, String errortxt){
			LogDispatcher.writeTrace("//////////////////////////////////////////////////////////////////////////");
			LogDispatcher.writeTrace("playerFinish()   error code :: " + errorcode+ "   msg :: " + errortxt);
			
			String str_errortext_303		= appContext.getResources().getString(R.string.lorsanix_error_303);
			String str_errortext_304		= appContext.getResources().getString(R.string.lorsanix_error_304);
			
			// 303, 304 외에는 처리하지 안 한다.
			if( ( errorcode == -303)  ||  ( errorcode == -304) ) {	
				
				//중지폰이면 메세지 보여주고 종료 
				if(errorcode == -303){
					errortxt = str_errortext_303;
				} else if( errorcode == -304 ) {  //폐기폰(분실폰)이면 메세지 보여주고 종료 
					errortxt = str_errortext_304;
				}
				
				// For example, with -304 the text becomes the lost-phone string, a newline and
				// then the closing notice.
				errortxt =  errortxt + "\n" +  appContext.getResources().getString(R.string.lorsanix_error_userclose);
				LogDispatcher.writeTrace("IMIAPSFinishListener() :: " + errortxt);
				
				// The code goes in what and the text in obj, so the handler can later choose the
				// matching config flag.
				android.os.Message msg = new android.os.Message();
				msg.what = errorcode;
				msg.obj = errortxt;
				handler.sendMessage(msg);
			}
		}
	};
	
	public void unregister(){
		LogDispatcher.writeTrace("unRegister()...........................  ");
	}
	
	/**
	 * DESCRIPTION miaps의 핸들러를 지정합니다.
	 * <pre>
	 * push id를 가져와 push service 를 사용할 수 있도록 초기화 합니다.
	 * </pre>
	 */
	private void initPushService() {
		GlobalCommonData.instance().initLorsanixPreferences(appContext);     // Midas PushMessage 수신을 위해 초기화 수행
		GlobalCommonData.instance().setGCMListener(AppHost.gcmListener);  // Midas PushMessage 수신을 위해 AppHost의  Listener 설정
		// firebase-iid is gone: the token that firebase-messaging already holds, else "" (a new
		// one reaches FCMInstanceIdService.onNewToken, which stores it)
		Task<String> token = FirebaseMessaging.getInstance().getToken();
		String push_id = token.isSuccessful() ? token.getResult() : "";
	    
		LogDispatcher.writeTrace("=================================================== ");
		LogDispatcher.writeTrace("푸시 아이디를 저장 합니다 push id :: " + push_id );
		LogDispatcher.writeTrace("=================================================== ");
		
		CMinkConfig minkConfig = new CMinkConfig(appContext);
		// An empty token leaves any earlier stored gcm_regid unchanged.
		if(push_id.isEmpty() == false){
			minkConfig.setConfigValue("gcm_regid", push_id);
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			final int code = msg.what;
			final String text = (String) msg.obj;
			// The listener only sends -303 and -304, and both pass this test.
			if (code < -302) {
				// Posting lets handleMessage return before the toast is shown.
				handler.post(new Runnable() {
					public void run() {
						LogDispatcher.writeTrace("programFinish() :: " + text);
						Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();						
						// 토스트가 표시되는 동안 잠시 기다린 후 종료한다
						handler.postDelayed(new Runnable() {
							public void run() {
								// The config flags and the marker file are written first, because
								// the process ends at the end of this runnable.
								if (code == -303){		// 중지된 폰(사용중지폰)입니다.
									LogDispatcher.writeTrace("-303 사용 중지폰 입니다..............................................................................");
									CMinkConfig prefCfg = new CMinkConfig(appContext);
									prefCfg.setIsConfigValue("stopphone", true);
								}
								else if (code == -304)	//폐기폰(분실폰)입니다
								{
									LogDispatcher.writeTrace("-304 단말기 폐기폰 입니다..............................................................................");
									CMinkConfig prefCfg = new CMinkConfig(appContext);
									prefCfg.setIsConfigValue("lostphone", true);
									
									RootChecker.writeMarkerFile(appContext, code);
								}
								//화면닫기
								
								FormView.currentForm.getJContext().getActivity().finish();
								LogDispatcher.writeTrace("3-1 finish()  를 한다   . ");
								//프로세스 킬 
								LogDispatcher.writeTrace("3-2 android.os.Process.killProcess  를 한다   . ");
								// killProcess on its own pid ends the process; System.exit(0)
								// follows as a second way out.
								android.os.Process
										.killProcess(android.os.Process.myPid());
								//앱 자체 닫기
								LogDispatcher.writeTrace("3-3 System.exit(0)  를 한다   . ");
								System.exit(0);
							}
						}, 3000);
					}
				});
			}
		}
	};
}
