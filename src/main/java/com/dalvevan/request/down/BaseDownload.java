/*
 * Downloads a file over HTTP on a background AsyncTask and writes it under app storage, reporting
 * progress and the outcome to a DownloadListener. doInBackground takes a URL, a directory relative
 * to internal files or to the external files root, and a file name. It resolves and creates that
 * directory, then downFile streams the body to disk and returns the saved path. An empty string
 * stands for every failure, and onPostExecute maps it to onLoadingFailed, otherwise to
 * onLoadingComplete with the path and a null object.
 */
package com.dalvevan.request.down;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import app.log.LogDispatcher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BaseDownload extends AsyncTask<Object, String, String> {

	/** Context */
	public Context				mContext;
	public DownloadListener	 mListener;
	
	/** Connection Time out */
	private final static int	INT_CONNECT_TIMEOUT = 5000;

	/**
	 * Callbacks run on the UI thread, and onProgressUpdating receives the raw strings given to
	 * publishProgress, here a single percent value.
	 */
	public interface DownloadListener {
		public void onLoadingComplete(String filePath, Object object);
		public void onLoadingFailed();
		public void onProgressUpdating(String[] values);
	}
	
	public BaseDownload(Context context, DownloadListener listener)	{
		mContext = context;
		mListener = listener;
	}

	/**
	 * A type of 0 selects internal app storage; any other value selects the app-specific external
	 * files directory.
	 */
	public static String getBasePath(Context context, int nType) {
		if(nType == 0)
			return context.getFilesDir().getAbsolutePath();
		return context.getExternalFilesDir(null).toString();
	}
	
	private String getDirectory(String strFilePath) {
		String strFileDirectory = "";
		try {
			if (!strFilePath.startsWith("/")) {
				strFilePath = "/" + strFilePath;
			}

			strFileDirectory = strFilePath.substring(0, strFilePath.lastIndexOf("/"));
		} catch (Exception e) {
		}

		return strFileDirectory;
	}

	private String getFileName(String fileServerUrl) {
		String fileName = "";
		try {
			fileName = fileServerUrl.substring(fileServerUrl.lastIndexOf("/") + 1,	fileServerUrl.length());
		} catch (Exception e) {
		}

		return fileName;
	}

	/**
	 * Canonical paths resolve .. segments and symlinks first, so for base /data/files the target
	 * /data/files/../x becomes /data/x and is rejected. The trailing separator keeps a sibling
	 * such as /data/files2 from counting as inside /data/files.
	 */
	private static boolean isWithin(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.equals(basePath) || targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private Map<String, String> getQueryMap(String query) {
		Map<String, String> map = new HashMap<String, String>();

		if (query != null) {
			String[] maps = query.split("&");
			for(String s : maps) {
				if(s.split("=").length == 2) {
					map.put(s.split("=")[0], s.split("=")[1]);
				}
			}
		}

		return map;
	}

	@Override
	protected void onPreExecute()	{}
	
	/**
	 * mkdir creates only the last path level; downFile later creates any missing levels with
	 * mkdirs once the response is 200.
	 */
	private void makeDirectory(String strPath) {
		LogDispatcher.writeTrace("BaseDownload make dir..........." + strPath);

		File fdrectory = new File(strPath);
		if(!fdrectory.exists()) {
			fdrectory.mkdir();
		}
	}    
	
	@Override
	protected String doInBackground(Object... params) {
		// 디렉토리 생성 여부 확인
		String filePath = "";
		String pathPrefix = "";
		// The prefix {ExternalRoot} is 14 characters and substring(15) also drops the next one, so
		// {ExternalRoot}/img becomes img under the external files directory.
		if(params[1].toString().startsWith("{ExternalRoot}")) {
			pathPrefix = mContext.getExternalFilesDir(null).getAbsolutePath();
			filePath = params[1].toString().substring(15);
		}
		else {
			pathPrefix = getBasePath(mContext, 0);
			filePath = params[1].toString();
		}

		File filePathDir = new File(pathPrefix + "/" + filePath);
		// A relative directory such as ../other that resolves outside the chosen root is rejected
		// before anything is created.
		if (!isWithin(new File(pathPrefix), filePathDir)) {
			LogDispatcher.writeError(-4404, "BaseDownload doInBackground ..... invalid path : " + filePath);
			return "";
		}
		LogDispatcher.writeTrace("BaseDownload make dir ........................................" + pathPrefix + "/" + filePath);
		if (!filePathDir.exists()) {
			makeDirectory(pathPrefix + "/" + filePath);
		}

		return downFile(
				  (String) params[0]  // URL
				, pathPrefix + "/"  + filePath	// 저장 디렉토리
				, (String) params[2]			// 파일명
				); 
	}

	public String downFile(String url, String filePath, String fileName) {
		HttpURLConnection connection = null;

		try {
			// The file name is checked on its own, so a name like ../x cannot land outside the
			// directory, even when downFile is called directly.
			if (!isWithin(new File(filePath), new File(filePath + "/" + fileName))) {
				LogDispatcher.writeError(-4404, "BaseDownload doInBackground ..... invalid file name : " + fileName);
				return "";
			}

			// Percent-encodes characters outside the listed set, such as spaces, while leaving URL
			// delimiters intact so the address still parses.
			String quitDevice = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
			URL serverUrl = new URL(quitDevice);

			LogDispatcher.writeTrace("BaseDownload serverUrl : " + url);
			connection = (HttpURLConnection) serverUrl.openConnection();
			connection.setConnectTimeout(INT_CONNECT_TIMEOUT);
			connection.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate");
			connection.connect();

			// expect HTTP 200 OK, so we don't mistakenly save error report
			// instead of the file
			int responseCode = connection.getResponseCode();
			LogDispatcher.writeTrace("BaseDownload getResponseCode : " + responseCode);

			// 길이가 -1이고 Content-Length 헤더가 있으면 헤더를 파싱해서 길이를 구한다
			Long lengthOfFile = (long) connection.getContentLength();
			if (lengthOfFile == -1 && connection.getHeaderField("Content-Length") != null) {
				lengthOfFile = Long.parseLong(connection.getHeaderField("Content-Length"));
			}
			LogDispatcher.writeTrace("BaseDownload Lenght of file: " + lengthOfFile);

			if (responseCode == 200) {
				long total = 0; // 전체 다운로드 데이터 크기

				// make directory
				File fdrectory = new File(filePath);
				if(!fdrectory.exists()) {
					fdrectory.mkdirs();
				}

				File file = new File(filePath + "/" + fileName);
				// this will be used to write the downloaded data into the
				// file
				FileOutputStream fileOutputStream = new FileOutputStream(file);

				// this will be used to in reading the data from the
				// internet
				InputStream inputStream = new BufferedInputStream(connection.getInputStream());

				// create a buffer 64KB
				byte[] buffer = new byte[1024*64];
				int read;
				// now, read through the input buffer and write the contents
				// to the file
				while ((read = inputStream.read(buffer)) != -1) {
					total += read;

					fileOutputStream.write(buffer, 0, read);						

					// Percent done so far, for example 32768 of 131072 bytes gives 25.
					long nPer = 100 * total / lengthOfFile; 
					LogDispatcher.writeTrace("BaseDownload down nPer............" + nPer + "  total : " + total + "  lengthOfFile : " + lengthOfFile);

					publishProgress(""+nPer);
				}

				// close the output stream when done
				fileOutputStream.flush();
				fileOutputStream.close();
				inputStream.close();

				// Only a 200 response yields a path; any other code falls through to the
				// empty-string result.
				return filePath + "/" + fileName;
			}
		} catch (Exception e) {
			LogDispatcher.writeError(-4404, "BaseDownload doInBackground ..... " + e.toString());
		} finally {
			// Disconnecting in finally releases the connection whichever way the method ends.
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception ex) {
					LogDispatcher.writeError(-4405, "BaseDownload doInBackground ..... " + ex.toString());
				}
			}
		}

		return "";	
	}
	
	// Runs on the UI thread for each publishProgress, as onPostExecute does for the result.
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
