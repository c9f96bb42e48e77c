/*
 * Downloads one file over HTTP on a background thread into a subfolder of the app's external files
 * directory, showing either a horizontal progress bar or an indeterminate spinner depending on the
 * global dialog style. onPreExecute opens the dialog. doInBackground sends a GET with the
 * configured headers and cookie and streams the body to disk while publishing percentages.
 * onProgressUpdate moves the bar and, at 100, sends the completion message to the caller's
 * handler; onPostExecute closes whichever dialog is open. Failures reach the handler as the error
 * message, and the dialogs and title are static, so all instances share them.
 */
package com.dalvevan.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.dalvevan.GlobalCommonData;
import com.dalvevan.comm.CGlobalCookie;
import com.dalvevan.comm.CMinkUtils;

import app.log.LogDispatcher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class CDownloadFileAsync extends AsyncTask<String, String, String> {
	Context m_context;
	Handler m_handler;
 
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * Message codes sent to m_handler: the first follows the 100 percent update, the second
	 * follows a non-200 response or any exception.
	 */
	private static int DOWNLOAD_COMPLETE = 10000;
	private static int DOWNLOAD_FILESIZE_ERROR = 10001;
	/**
	 * m_proDiag is the indeterminate spinner and mProgressDialog the horizontal bar; being static,
	 * a later instance replaces or closes the dialog an earlier one opened.
	 */
	private static ProgressDialog m_proDiag = null;
	private static ProgressDialog mProgressDialog = null;
	private static String m_sDialogTitle = "Download...";
	
    public CDownloadFileAsync(Context context,Handler handler) {
    	m_context = context;
    	m_handler = handler;
    }
        
    private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.setOnKeyListener(null);
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
    }
    
    /**
     * 전달정보중 Param 부분을 분리 한다.
     */
    private Map<String, String> getQueryMap(String query) {
		// Splits "a=1&b=2&c" into {a=1, b=2}; pieces like "c", "k=" or "k=x=y" are dropped because
		// splitting on '=' must give exactly two parts, and a later duplicate key overwrites an
		// earlier one.
		Map<String, String> map = new HashMap<String, String>();  
			  if (query != null) { 
				for (String param : query.split("&")) { 
					if (param.split("=").length == 2) {
						map.put(param.split("=")[0], param.split("=")[1]);
					}
				} 
			}	
		
    	return map;  
    }    
    
	private void showDialog() {
    	createLoadingProgress(m_context, m_sDialogTitle, false);
    }    

    private void showProgressDialog() {		
    	// Closes any bar still open so the static reference is not overwritten while its dialog is
    	// showing.
    	dismissProgressDialog();
    	// A negative theme id means no theme resource, so the default ProgressDialog constructor
    	// is used.
    	int themeId = CMinkUtils.getResourceThemeStyle(m_context, true);
    	if(themeId < 0) mProgressDialog = new ProgressDialog(m_context);
    	else mProgressDialog = new ProgressDialog(m_context, themeId);  
    	mProgressDialog.setTitle(m_sDialogTitle);
    	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	mProgressDialog.setCancelable(false);
    	mProgressDialog.show();
    	CMinkUtils.setDialogStyle(m_context, mProgressDialog, true);
    }   
      
	public void createLoadingProgress(Context context, String message, boolean bCancel){ 

		hideProgress();
		
    	int themeId = CMinkUtils.getResourceThemeStyle(context, true);
    	if(themeId < 0) m_proDiag = new ProgressDialog(context);
    	else m_proDiag = new ProgressDialog(context, themeId);  
		m_proDiag.setIcon(android.R.drawable.ic_dialog_info);
		// The message is wrapped in a font tag and parsed as HTML, so markup inside the title is
		// interpreted rather than shown literally.
		m_proDiag.setMessage(Html.fromHtml("<font color=white>" + message + "</font>"));
		m_proDiag.setIndeterminate(true);
		m_proDiag.setCancelable(bCancel);
		m_proDiag.show();
		CMinkUtils.setDialogStyle(m_context, m_proDiag, true);
		
	}    
	
    public void hideProgress() {
		if(m_proDiag != null) {
    		m_proDiag.setOnKeyListener(null); 
    		m_proDiag.dismiss();
    		m_proDiag = null;
		}				
	}     
    
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The same global style check in onProgressUpdate decides whether the bar is updated, so
		// both must agree.
		if(GlobalCommonData.instance().getApkDownDialogStyle() == GlobalCommonData.DIALOG_PROGRESS) showProgressDialog();
		 else showDialog();
	}
	 
	@Override
	protected String doInBackground(String... f_url) {
		int count;
		HttpURLConnection httpConn = null;
		try {

			LogDispatcher.writeTrace("file 1 :: " + f_url[0]);
			LogDispatcher.writeTrace("file  2:: " + f_url[1]);
			LogDispatcher.writeTrace("file  3:: " + f_url[2]);

			File folder = m_context.getExternalFilesDir(null);
			File f = new File(folder+"/"+f_url[0]);
			if(!f.exists()){
				// mkdir creates only the last path level, so a subfolder name with nested missing
				// parents is not created and opening the output file then fails.
				f.mkdir();
			}
			URL url = new URL(f_url[2]);

			httpConn = (HttpURLConnection)url.openConnection();
			httpConn.setRequestMethod("GET");
			httpConn.setDoOutput(false);
			httpConn.setInstanceFollowRedirects(true);

			String mHttpHeader     = GlobalCommonData.instance().getHttpheader();
			// The global header string uses query syntax, e.g. "Accept=text/plain&X-Id=7" sets two
			// request headers.
			if(!TextUtils.isEmpty(mHttpHeader)){
				Map<String, String> mHttpHeaderMap = getQueryMap(mHttpHeader);
				if(!mHttpHeaderMap.isEmpty()) {
					for(String key : mHttpHeaderMap.keySet()) {
						httpConn.setRequestProperty(key, mHttpHeaderMap.get(key));
					}
				}
			}
			
			LogDispatcher.writeTrace("CDownloadFileAsync::mHttpHeader = " + mHttpHeader);
			
			//Add cookie			
	        String cookieStr = CGlobalCookie.getCookie();        
			if(cookieStr != null && !cookieStr.equals("")) {
				httpConn.setRequestProperty("Cookie", cookieStr); //Add one header
			}
			
			httpConn.connect();  

			httpConn.getContentType();
			int res = httpConn.getResponseCode();
			LogDispatcher.writeTrace("ANDRO_ASYNC getResponseCode : " + res);
			// getContentLength returns -1 when the length is unknown, which disables intermediate
			// progress below.
			int lenghtOfFile = httpConn.getContentLength();
			LogDispatcher.writeTrace("ANDRO_ASYNC Lenght of file: " + lenghtOfFile);
			
			// On a non-200 status nothing is written and no 100 update is published, so the
			// handler gets only the error message.
			if(res != HttpURLConnection.HTTP_OK) {
				m_handler.sendEmptyMessage(DOWNLOAD_FILESIZE_ERROR); //Error Download				
			}else{
				// FileOutputStream truncates any existing file of the same name.
				FileOutputStream fos = new FileOutputStream(new File(f,f_url[1]));
				InputStream is = null;
				try {
				is = new BufferedInputStream(httpConn.getInputStream());
				byte data[] = new byte[4096];
				long total = 0;
				
				Boolean isComplete = false;
				while ((count = is.read(data)) != -1) {
					total += count;
					//publishing the progress....
					if(lenghtOfFile > 0)
					{
						// With a length of 10000 and 4096 bytes read, this gives 40. Total is a
						// long, so total * 100 cannot overflow. Values of 100 or more are never
						// published here, which leaves the single final update as the only 100.
						int progress = (int)(total * 100 / lenghtOfFile);
						if( progress < 100 ) publishProgress(""+progress);
						if( progress==100 ) isComplete = true;
					}
					fos.write(data, 0, count);
				}
				
				fos.flush();
				} finally {
					try {
						fos.close();
					} finally {
						if(is != null) is.close();
					}
				}
				// Guarantees one 100 update, once the file is written and closed, which
				// onProgressUpdate turns into the completion message.
				publishProgress("100");
				
			}

		} catch (Exception e) {
			// Any failure, including a bad URL, I/O error or too few arguments, is logged and
			// reported as the error message.
			LogDispatcher.writeError(-4404, "apk doInBackground ..... " + e.toString());
			m_handler.sendEmptyMessage(DOWNLOAD_FILESIZE_ERROR); //Error Download	
		}finally{
			if(httpConn != null) httpConn.disconnect();	
		}
		return null;
	}
 
	@Override
	protected void onProgressUpdate(String... progress) {
		//set the progress in dialog
		Log.d("ANDRO_ASYNC", progress[0]);		
		if(GlobalCommonData.instance().getApkDownDialogStyle() == GlobalCommonData.DIALOG_PROGRESS) {
			// Only the bar shows a percentage; the spinner ignores intermediate values.
			if(mProgressDialog != null) mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}		
		// For a successful download this is reached once, from the final "100" update.
		if(Integer.parseInt(progress[0]) == 100) m_handler.sendEmptyMessage(DOWNLOAD_COMPLETE);
	}	
	
	/**
	 * Both dialogs are closed because either may have been opened, depending on the style at
	 * start.
	 */
	@Override
	protected void onPostExecute(String unused) {
		//close the dialog when task is completed.
		hideProgress();
		dismissProgressDialog();	
	}
	
	public void setDownDialogMsg(String msg) {
		// Changes the shared title used by dialogs created later by any instance; a dialog already
		// showing keeps its title.
		m_sDialogTitle = msg;
	}
}
