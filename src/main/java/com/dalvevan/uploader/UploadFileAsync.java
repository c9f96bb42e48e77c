/*
 * Runs one multipart file upload as an AsyncTask and reports it to a Handler. setFileInfo must
 * supply the file list before execute. onPreExecute sends UPLOAD_FILE_SHOW_PROGRESS, and
 * doInBackground posts the files through CMultipartFormRequester and gathers the server reply.
 * onProgressUpdate turns byte counts into UPLOAD_FILE_LOADING percentages, and onPostExecute sends
 * UPLOAD_FILE_HIDE_PROGRESS followed by success or failure. The background outcome travels in the
 * mErrorMsg and sbLine fields, not in the Long result, which is always null.
 */
package com.dalvevan.uploader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import app.log.LogDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class UploadFileAsync extends AsyncTask<String, Integer, Long> {
 
    private ArrayList<CFileData> aryFileInfo;
    private Context m_context;
    private String m_serverurl;
    private Handler m_handler;
    /**
     * Null means no error; any text makes onPostExecute report UPLOAD_FILE_FAIL.
     */
    private String mErrorMsg = null;

    /**
     * Expected byte total, used as the divisor for progress percentages.
     */
    int m_totalFileSizes = 0;
    /**
     * Running sum of the bytes reported through onProgressUpdate.
     */
    int mTotalValue = 0;
    /**
     * Server reply built by doInBackground; it stays null if the request never returned a stream.
     */
    private StringBuffer sbLine = null;
 
    /**
     * UploadFileAsync 생성자
     * @param context
     */
    public UploadFileAsync(Context context, Handler handler, String url, int totalFileSizes) {
    	m_context = context;
		m_handler = handler;
		m_serverurl = url;
		m_totalFileSizes = totalFileSizes;
    }
 
    /**
     * doInBackground 명령 후 메모리를 삭제한다.
     */
    private void clearFileList()
    {
    	aryFileInfo = null;
    }
    
    /**
     * Lets code outside this class call the protected publishProgress from the worker thread; the
     * values are delivered to onProgressUpdate on the UI thread.
     */
    public void callPublishProgress(int bytesWritten) {
		publishProgress(bytesWritten);
	}

    /**
     * Background 작업
     *  파일들을 multipart 로 서버에 전송하고 응답을 sbLine 에 모은다.
     */
    @Override
    protected Long doInBackground(String... params) {
    	LogDispatcher.writeTrace("doInBackground().....................................................");
        //다중파일 업로드 처리
        String urlString = m_serverurl;
        LogDispatcher.writeTrace("FileUpload Server URL : " + urlString);
        
        int queryNum = 0;
        
        // 첨부할 파일정보가 없으면 백그라운드 작업 끝 
        if(aryFileInfo == null)
        {
        	mErrorMsg = "FilePath Info is null";
            return null;
        }
        
        /****************** MultiPart Form Stream에 File을 세팅 ******************/
		CMultipartFormRequester requester;
		
		try {
			requester = new CMultipartFormRequester(urlString);
		} catch (MalformedURLException e1) {
			mErrorMsg = e1.getMessage();
			LogDispatcher.writeTrace("doInBackground error :: " + mErrorMsg);
			return null;
		}
			
		// Files become parts named file0, file1 and so on, in list order; paths that addFile
		// rejects are left out without an error.
		for(queryNum = 0; queryNum < aryFileInfo.size(); queryNum++)
		{
			requester.addFile("file"+queryNum, aryFileInfo.get(queryNum).getFilePath());
			
			LogDispatcher.writeTrace("파일의 Path 를 "+"MultiPart 데이터에 세팅 :: " + aryFileInfo.get(queryNum).getFilePath());
		}
		
		LogDispatcher.writeTrace("파일의 전체 Total Size :: " + m_totalFileSizes);
		
		InputStream is = null;
		BufferedReader reader=null;

		try
		{
			is = requester.sendPost(new UploadFileAsync(m_context, m_handler, m_serverurl, m_totalFileSizes), m_totalFileSizes);
			reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			
			sbLine = new StringBuffer();
			
			// Each reply line keeps only the text after its first '=', and lines are joined with
			// '^', so "id=12" and "id=34" give "12^34".
			while((line = reader.readLine()) != null)
			{
				if(sbLine.toString().equals("") == false)sbLine.append("^");

				try
				{
					// With no '=' present, indexOf gives -1, so substring(0) keeps the whole line.
					line = line.substring(line.indexOf("=")+1);
				}
				catch(Exception e)
				{

				}
			
				sbLine.append(line);
				LogDispatcher.writeTrace("서버에서 받은 업로드 attach ID : "+line);

			}
			
		}
		catch(IOException e)
		{
			LogDispatcher.writeTrace("Error :: "+e.toString()); 
			mErrorMsg = e.getMessage();
            e.printStackTrace();
            
		}finally{
			// Runs after both success and failure, so the connection is released once the response
			// has been read or the request has failed.
			requester.disconnect();
			if(reader != null){
				try {
					reader.close();
				} catch(Exception ex) { 
					LogDispatcher.writeTrace("Error1 :: "+ex.toString());
					mErrorMsg = ex.getMessage();
					return null;
				} 
			}
		}
		return null;
    }
 
    /**
     * 작업이 취소되었을 때 호출된다.
     */
    @Override
    protected void onCancelled() {
         super.onCancelled();
    } 
 
    @Override
    protected void onPostExecute(Long result)
    {
    	LogDispatcher.writeTrace("onPostExecute().....................................................");
    	int nWhat = 0;
		Message msg;
		String strMsg;

        //전송 후 파일 정보 삭제
        clearFileList();
        
        // Progress is hidden before the result message is sent, so the handler receives the two in
        // that order.
        m_handler.sendEmptyMessage(CFileManagerDefine.UPLOAD_FILE_HIDE_PROGRESS);
		
		msg = new Message();
		if(mErrorMsg == null){
			LogDispatcher.writeTrace("Upload Completed.");
			// With no error recorded, an empty reply still counts as a failure and is sent with a
			// null obj.
			if(sbLine == null || sbLine.length() <= 0){
				nWhat=CFileManagerDefine.UPLOAD_FILE_FAIL;
				strMsg = mErrorMsg;
			}else{
				strMsg = sbLine.toString();
				nWhat = CFileManagerDefine.UPLOAD_FILE_SUCCESS;
			}
		}else{			
			nWhat = CFileManagerDefine.UPLOAD_FILE_FAIL;
			strMsg = mErrorMsg;

		}
		msg.what = nWhat;
		msg.obj = strMsg;
		m_handler.sendMessage(msg);
		
        super.onPostExecute(result);
    }
 
    @Override
    protected void onPreExecute() {
    	LogDispatcher.writeTrace("onPreExecute().....................................................");
    	m_handler.sendEmptyMessage(CFileManagerDefine.UPLOAD_FILE_SHOW_PROGRESS);
        super.onPreExecute();
    }
 
    /**
     * UI Thread에서 반영되는 함수 (진행률 progress 구현이 가능한 함수)
     * 
     * @param values 배열 
     *               progress 진행 시 0/x  [0]에 해당되는 부분에 접근
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
    	
    	int value = Integer.parseInt(values[0].toString());
		mTotalValue += value;
		int progress = 0;

		LogDispatcher.writeTrace("onProgressUpdate()========================================");
		LogDispatcher.writeTrace("파일의 전체 value :: " + value);
		LogDispatcher.writeTrace("파일의 전체 mTotalValue :: " + mTotalValue);
		LogDispatcher.writeTrace("파일의 전체 m_totalFileSize :: " + m_totalFileSizes);
		
		// Gives a truncated percentage: 8192 of 32768 bytes gives 25. With an m_totalFileSizes of
		// 0, the division yields Infinity, which the int cast turns into Integer.MAX_VALUE.
		float rate = ((float) mTotalValue / (1f * m_totalFileSizes)) * 100f;
		progress = (int) rate;
		
		Message msg = new Message();

		msg.what = CFileManagerDefine.UPLOAD_FILE_LOADING;
		msg.arg1 = progress;
		
		m_handler.sendMessage(msg);
		LogDispatcher.writeTrace("progress per :: " + rate + "/" + m_totalFileSizes);
          super.onProgressUpdate(values);
    }
 
    /**
     * 파일 정보를 세팅
     * 
     * @param  filelist
     */
    public void setFileInfo(ArrayList<CFileData> filelist)
    {
    	aryFileInfo = filelist;
    }
}
