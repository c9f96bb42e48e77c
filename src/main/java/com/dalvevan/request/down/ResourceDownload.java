/*
 * Downloads one resource through BaseDownload.downFile, using params[1] directly as the target
 * directory rather than a path under app storage, and reports coarse progress around the transfer.
 */
package com.dalvevan.request.down;

import android.content.Context;

/** Resource Download */
public class ResourceDownload extends BaseDownload {
	public static final String REQ_RESOURCE_INFO		= "REQ_RESOURCE_INFO";
	public static final String REQ_RESOURCE_DOWNLOAD = "REQ_RESOURCE_DOWNLOAD";
	
	public ResourceDownload(Context context, DownloadListener listener)	{
		super(context, listener);
	}

	@Override
	protected void onPreExecute()	{
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		// Sends the total from params[4] as a "max" update before the transfer and params[3] as a
		// "progress" update after it, each as a three-element array ending in null. The percent
		// updates from downFile reach the listener in between as one-element arrays.
		publishProgress("max" ,params[4].toString(), null);
		String filePath = downFile(params[0].toString()  // URL
				                  ,params[1].toString() // 저장 디렉토리
				                  ,params[2].toString());

		publishProgress("progress" ,""+params[3].toString(), null);
		
		return filePath;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		mListener.onProgressUpdating(values);
	}
	
	@Override
	protected void onPostExecute(String filePath) {
		if(isCancelled()) filePath = null;

		if(filePath.equals(""))
			mListener.onLoadingFailed();
		else 
			mListener.onLoadingComplete(filePath, null);
	}
}
