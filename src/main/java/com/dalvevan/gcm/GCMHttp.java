/*
 * Sends one push message by POSTing a form-encoded body to GCMDefine.gcmURL, authorized with an
 * API key. Creating a GCMHttp starts a background task at once, which passes the registration id,
 * key and message to the static sender. sender can also be called directly, but it then blocks the
 * caller's thread. It returns the first response line or an empty string, and the task discards
 * that value.
 */
package com.dalvevan.gcm;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The constructor stores its values in static fields and also passes them to the task it starts,
 * so each task sends the values given to its own constructor call.
 */
public class GCMHttp {
	
	private static final String TAG = "GCMIntentService3";
	
	static String gcmRegID;            // 서버에 전달 할 RegID
	static String gMsg 	       = ""; // 서버에 전달 할 Data 
	static String gcmAuthToken = ""; // 서버에 세팅되어야 하는 AuthToken(API KEY)
	
	public GCMHttp(String authToken, String regID, String msg) {
		gcmRegID     = regID;
		gMsg         = msg;
		gcmAuthToken = authToken;
		
		GCMTask task = new GCMTask();
		task.execute(regID, authToken, msg);		
	}
	
	private class GCMTask extends AsyncTask <String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			// Arguments arrive in the order the constructor passed them (regID, authToken, msg),
			// which matches sender's order.
			return sender(params[0], params[1], params[2]);
		}
		
		protected void onPostExecute(final String result) {
			
		}

	}
    public static String sender(String RegistrationId, String apikey, String msg){
    		String res = "";
    		HttpURLConnection urlC = null;
    		Log.i(TAG, "--------------send data--------------------");
    		 
    	        try {
    		          StringBuffer postData = new StringBuffer();
    		          // The registration id is appended as given, while the other values are
    		          // URL-encoded.
    		          postData.append("registration_id=" + RegistrationId);	
    		          postData.append("&collapse_key=1");
    		          postData.append("&delay_while_idle=1");
    		          postData.append("&data.tsk=" + URLEncoder.encode("test.tsk", "UTF-8"));
    		          postData.append("&data.msg=" + URLEncoder.encode(msg, "UTF-8"));
    		          postData.append("&data.rmk=" + URLEncoder.encode("rmk", "UTF-8"));
    		          postData.append("&data.app=" + URLEncoder.encode("app", "UTF-8"));
    		          postData.append("&data.frm=" + URLEncoder.encode("frm", "UTF-8"));
    		                 
    		          Log.i(TAG, "param " +postData.toString());
    		          // Content-Length is taken from the encoded bytes, not the character count,
    		          // so multi-byte UTF-8 text in msg is counted correctly.
    		          byte[] postDataBytes = postData.toString().getBytes("UTF8");
    			
    			  URL u = new URL(GCMDefine.gcmURL);
    			  urlC = (HttpURLConnection) u.openConnection();
    			  urlC.setDoOutput(true);
    			  urlC.setUseCaches(false);
    			  urlC.setRequestMethod("POST");
    			  urlC.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8"); // Header 세팅
    			  urlC.setRequestProperty("Content-Length", Integer.toString(postDataBytes.length)); // Header 세팅
    			  // The key is sent as "key=<apikey>" in the Authorization header.
    			  urlC.setRequestProperty("Authorization", "key=" + apikey);
    			  
    			  OutputStream os = urlC.getOutputStream();
    	          os.write(postDataBytes);
    			  os.close(); // Close OutputStream
    	   
    			  // getInputStream waits for the response and throws an IOException on an error
    			  // status, which skips reading and leaves res empty.
    			  urlC.getInputStream(); // Connect
    			  Log.i(TAG, "postData " +postData.toString());
    			  // 서버로부터의 데이터
    			  BufferedReader in = new BufferedReader(new InputStreamReader(urlC.getInputStream()));
    			  // Only the first line of the response body is kept.
    			  res = in.readLine();
    			  in.close();
    			  Log.i(TAG, "GCM RECV 데이터 :  " + res);
    		} catch(Exception e) {
    			Log.i(TAG, "error send ::  " + e.toString());
    		} finally {
    			if (urlC != null) {
    				urlC.disconnect();
    			}
    		}
    		return res;
    }
}
