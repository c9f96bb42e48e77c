/*
 * Uploads the files named in the launching intent and returns the outcome to the caller as
 * "formid|result". onCreate parses the "filepath" extra into a file list and a flag. It then
 * passes them, with the server URL and dialog resources, to the uploader, which receives this
 * activity as its IUploadEvent. uploadSuccess and uploadFail write the result and finish.
 */
package com.dalvevan.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dalvevan.uploader.CFileManagerDefine;
import com.dalvevan.uploader.CMinkUploader;
import com.dalvevan.uploader.IUploadEvent;
import com.dalvevan.uploader.mgr.HttpUploadFileAsync;

import java.util.ArrayList;

public class CMinkUploadFile extends Activity implements IUploadEvent {

	private String m_sFormId = "";
	private String m_sServerURL = "";
	private CFileManagerDefine.FileUploadDialog mResData;
	/**
	 * Passed with every upload; it stays "0" unless filepath has a ":" suffix.
	 */
	private String m_sFlag = "0";
	private ArrayList<String> m_arrFileList = null;

	private void startUpload(String p_sServerUrl, ArrayList<String> p_arrFileList, CFileManagerDefine.FileUploadDialog p_resData) {
		
	    CMinkUploader uploader = new CMinkUploader(this);
		uploader.upload(p_sServerUrl, p_arrFileList, p_resData, m_sFlag);
        
	}
	
	/**
	 * Sends only the first entry of the list, named by the text after its last "/".
	 */
	private void startSingleFileUpload(String p_sServerUrl, ArrayList<String> p_arrFileList, CFileManagerDefine.FileUploadDialog p_resData) {
		if (p_arrFileList == null)
			return;

		String filename = getFileNameSubstring(p_arrFileList.get(0));
		String fullname = p_arrFileList.get(0);
		HttpUploadFileAsync uploadTask = new HttpUploadFileAsync(this, p_sServerUrl, filename, fullname);
		uploadTask.setEvent(this);
		uploadTask.execute(new String[0]);
	}

	public String getFileNameSubstring(String srcpath) {
		// With no "/", lastIndexOf gives -1 and the whole string is returned; "/sdcard/a/b.jpg"
		// gives "b.jpg".
		int filePathPosition = srcpath.lastIndexOf("/");
		return srcpath.substring(filePathPosition + 1, srcpath.length());
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();

		m_sFormId = intent.getStringExtra("formid");
		m_sServerURL = intent.getStringExtra("serverurl");

		String sFiles = intent.getStringExtra("filepath");
		
		// The format is "path^path:flag": "/sd/a.jpg^/sd/b.jpg:1" gives the files "/sd/a.jpg" and
		// "/sd/b.jpg" with flag "1".
		String[] Fileparam = sFiles.split(":");
		
		if( Fileparam.length > 1 ) m_sFlag = Fileparam[1];
		
		String [] pFiles = Fileparam[0].split("\\^");


		m_arrFileList = new ArrayList<String>();

		for (int i = 0; i < pFiles.length; i++) {
			m_arrFileList.add(pFiles[i]);
		}

		mResData = (CFileManagerDefine.FileUploadDialog) intent.getSerializableExtra("dialog_resources");
		startUpload(m_sServerURL, m_arrFileList, mResData);

	}

	/**
	 * Both outcomes return RESULT_OK; a failure has nothing after the "|", so the caller tells
	 * them apart by that text. overridePendingTransition(0, 0) removes the closing animation.
	 */
	public void uploadFail() {
		Intent data = getIntent();
		String sResult = m_sFormId + "|";// FAIL
		data.putExtra("result", sResult);
		this.setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(0, 0);

	}

	public void uploadSuccess(String result) {
		Intent data = getIntent();
		String sResult = m_sFormId + "|" + result;// SUCCESS
		data.putExtra("result", sResult);
		this.setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(0, 0);

	}
}
