/*
 * Reports a received push to the server in the background. doInBackground takes action, push type,
 * push id and server URL, and only for the receive_push action calls the Device receivePush method
 * on the server with the type and id. The shared GlobalCommonData is switched to another class ID
 * and the given URL for the call and set back afterwards. The result string is empty on success or
 * holds a failure text, and onPostExecute does not use it.
 */
package com.dalvevan.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvevan.GlobalCommonData;
import com.dalvevan.exception.CMinkException;
import com.dalvevan.request.CMinkConnection;
import com.dalvevan.request.CMinkParams;

import app.log.LogDispatcher;

public class AsyncReceivePush extends AsyncTask<String, Void, String>{
	public static final String TYPE_RECEIVE_PUSH = "receive_push";
	
	/*
	 * Push reference Data
	 */
	private Context mContext;
	
	public AsyncReceivePush(Context context) {
		mContext = context;
	}

	@Override
	protected void onPreExecute() { //Initial
		
	}

	@Override
	protected String doInBackground(String... params) {
		String resultStr = "";
		
		String action  = params[0];
		String pushType  = params[1];
		String pushData  = params[2];
		String pushUrl  = params[3];
		
		// Any other action skips the request and returns the empty string.
		if(action.equals(TYPE_RECEIVE_PUSH)) {
			resultStr = requestReceivePush(pushType, pushData, pushUrl); 
		} 
		
		return resultStr;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if(isCancelled())
			return;
	}
	
	private String requestReceivePush(String pushType, String pushData, String pushUrl) {
		boolean bNullGlobalCommonData = false;
		
        try {
        	// Records whether the global instance was absent before this call, so it can be
        	// deleted afterwards instead of lingering.
        	bNullGlobalCommonData = GlobalCommonData.isNullGlobalCommonDataInstance();    				
			GlobalCommonData.instance().setClassID("lorsanixService");												// classID를 lorsanixService로 변경		
			GlobalCommonData.instance().setMinkConnectorUrl(pushUrl); 											// push url설정
			
			CMinkParams params = GlobalCommonData.instance().getConnectParam(mContext, -1);						// Prameter data 얻기			
			String typeParam   = "&type="  + pushType;
			String dataParam   = "&pushId="   + pushData;
			String methodParam = "lorsanix=yes&classname=com.lanratra.mink.connector.login.Device&methodname=receivePush";
			// With type "device" and id "7", the sent parameters end with "&type=device&pushId=7".
			params.setMidasParams(methodParam + typeParam + dataParam);			
	
			params.setReturnXml(false);
	         
	        CMinkConnection minkConnection = new CMinkConnection(mContext);  //Server 접속        
	        minkConnection.setMinkParamsData(params);          
	        minkConnection.sendData();
        } catch (CMinkException e) {			
        	LogDispatcher.writeTrace("requestReceivePush result Server Connect Fail :: " + e.getMessage());
        	return "requestReceivePush result Server Connect Fail :: " + e.getMessage();
		} finally {
			// Runs on success and failure alike, so the shared class ID is always set back for
			// later requests.
			GlobalCommonData.instance().setClassID("minkService");	// classID를 minkService으로 변경					
			// The global instance is removed only for a device push, and only when it was absent
			// before this call.
			if (pushType.equals("device") && bNullGlobalCommonData) GlobalCommonData.instanceDelete();
		}		
        return "";
	}
}
