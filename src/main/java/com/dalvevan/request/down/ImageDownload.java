/*
 * Fetches an image over HTTP on a background AsyncTask and decodes the body straight into a Bitmap
 * without writing a file. doInBackground passes its single URL parameter to downFile. downFile
 * returns the Bitmap on a 200 response, and null on any other code, on an exception or when the
 * body cannot be decoded. onPostExecute then calls onLoadingComplete for a Bitmap or
 * onLoadingFailed for null.
 */
package com.dalvevan.request.down;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import app.log.LogDispatcher;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownload extends AsyncTask<String, String, Bitmap> {

	/** Context */
	public Context				mContext;
	public DownloadListener	 mListener;
	
	/** Connection Time out */
	private final static int	INT_CONNECT_TIMEOUT = 5000;

	/**
	 * Completion hands over the decoded Bitmap. onProgressUpdating is never triggered, since this
	 * class publishes no progress.
	 */
	public interface DownloadListener {
		public void onLoadingComplete(Bitmap resultBitmap);
		public void onLoadingFailed();
		public void onProgressUpdating(String[] values);
	}

	public ImageDownload(Context context, DownloadListener listener)	{
		mContext = context;
		mListener = listener;
	}

	@Override
	protected void onPreExecute()	{}

	@Override
	protected Bitmap doInBackground(String... params) { 
		return downFile(params[0]);
	}

	public Bitmap downFile(String url) {
		HttpURLConnection connection = null;

		try {	            
			String quitDevice = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
			URL serverUrl = new URL(quitDevice);

			LogDispatcher.writeTrace("ImageDownload serverUrl : " + url);
			connection = (HttpURLConnection) serverUrl.openConnection();
			connection.setConnectTimeout(INT_CONNECT_TIMEOUT);
			connection.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate");
			connection.connect();

			// expect HTTP 200 OK, so we don't mistakenly save error report
			// instead of the file
			int responseCode = connection.getResponseCode();
			LogDispatcher.writeTrace("ImageDownload getResponseCode : " + responseCode);

			//might be -1: server did not report the length
			long lengthOfFile = connection.getContentLength();
			LogDispatcher.writeTrace("ImageDownload Lenght of file: " + lengthOfFile);

			//HTTP_OK:200
			if (responseCode == 200) {
				// this will be used to in reading the data from the
				// internet
				InputStream inputStream = new BufferedInputStream(connection.getInputStream());

				// BitmapFactory returns null when the bytes are not a decodable image, which
				// reaches the listener as a failure.
				Bitmap bitImage = BitmapFactory.decodeStream(inputStream);

				inputStream.close();

				return bitImage;
			}

		} catch (Exception e) {
			LogDispatcher.writeError(-4404, "ImageDownload doInBackground ..... " + e.toString());

		} finally {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception ex) {
					LogDispatcher.writeError(-4405, "ImageDownload doInBackground ..... " + ex.toString());
				}
			}
		}

		return null;	
	}

	@Override
	protected void onPostExecute(Bitmap resultBitmap) {
		if(isCancelled()) resultBitmap = null;

		// If onLoadingComplete itself throws, the catch also calls onLoadingFailed, so one
		// download can produce both callbacks.
		try {
			if(resultBitmap != null)
				mListener.onLoadingComplete(resultBitmap);
			else
				mListener.onLoadingFailed();
		}
		catch(Exception e) {
			mListener.onLoadingFailed();
			LogDispatcher.writeTrace("ImageDownload PostExecute Excpetion: " + e.getMessage());
		}
	}
}
