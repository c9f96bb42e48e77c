/*
 * Runs a signature-capture screen. onCreate reads a CSignResourceData and a
 * "formID|fileName|resolution" parameter from the intent, then inflates the given layout and wires
 * the buttons and titles through the resource ids it carries. onWindowFocusChanged makes the
 * SignatureView square once its width is known. On OK the serialized strokes are length-checked,
 * the file name is kept inside a folder under the app's files directory, the view is saved there
 * as a PNG, and "formID|path" is returned with RESULT_OK. extStorageDirectory is set in
 * initializeControls, so the file helpers depend on that having run.
 */
package com.dalvevan.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.log.LogDispatcher;

import java.io.File;
import java.io.IOException;

public class SignActivity extends Activity
{


	/**
	 * Supplies the layout id, the view ids, the button and title texts, alert messages and the
	 * folder name.
	 */
	CSignResourceData  mResData;
	Context m_context;
	Boolean m_bInit = false;

	SignatureView mSignatureView;
	Button mBtnCancel = null;
	Button mBtnClear = null;
	Button mBtnOK = null;
	String mFormID = "";
	String mSignFileName = "";
	/**
	 * Zero keeps the view's own size when saving; any other value scales the image to that many
	 * pixels square.
	 */
	int nSignDisplayResolution = 0;
	String extStorageDirectory;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context = this;
		Intent it = this.getIntent();
		mResData = (CSignResourceData)it.getSerializableExtra("sign_resources");
		if(mResData == null)
			return;
		// params: "formID|fileName|displayResolution"
		String mParam = it.getStringExtra("params");
		if(mParam == null || mParam.length() <= 0) {
			LogDispatcher.writeError(-121221, "sign 의 param 의 값이 없습니다 ");
			return ;
		}
		// Example: "F01|sign.png|300" gives form "F01", file "sign.png" and resolution 300; extra
		// sections beyond the third are ignored.
		String[] v = mParam.split("\\|");
		if(v == null || v.length < 3) {
			LogDispatcher.writeError(-121221, "sign 의 param 의 값에 오류가 있습니다 ");
			return ;
		}
		
		mFormID = v[0];
		mSignFileName = v[1];
		String strDisplayResolution = v[2];
		if(strDisplayResolution != null && strDisplayResolution.length() > 0 ) {
			try {
				// A non-numeric value such as "abc" is swallowed here, so the resolution stays 0
				// and the image is saved at view size.
				nSignDisplayResolution = Integer.parseInt(strDisplayResolution);
			}catch(Exception ex) { }
		}

		
		setContentView(mResData.getLayout());

		initializeControls();
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// make the signature area square once its width is known
		if(m_bInit == false && mSignatureView != null) {
			// Width is read here rather than in onCreate because it is still 0 before the first
			// layout pass; m_bInit limits the resize to the first focus change.
			int w = mSignatureView.getWidth();
			android.view.ViewGroup.LayoutParams p=mSignatureView.getLayoutParams();
			p.height=w;
			mSignatureView.setLayoutParams(p);
			m_bInit = true;			
		}
	}	

	
	private void initializeControls()
	{
		
		mSignatureView = findViewById(mResData.getmSignatureView());

		mBtnCancel = findViewById(mResData.getBtnCancel());
		mBtnClear = findViewById(mResData.getBtnReset());
		mBtnOK = findViewById(mResData.getBtnSave());
		mBtnCancel.setText(mResData.getStrBtnCancel());
		mBtnClear.setText(mResData.getStrBtnReset());
		mBtnOK.setText(mResData.getStrBtnSave());

		mBtnCancel.setOnClickListener(mBtnClickListener);
		mBtnClear.setOnClickListener(mBtnClickListener);
		mBtnOK.setOnClickListener(mBtnClickListener);


		TextView tv = findViewById(mResData.getTxtMainTitle());
		tv.setText(mResData.getStrMainTitle());
		tv = findViewById(mResData.getTxtSubTitle());
		tv.setText(mResData.getStrSubTitle());

		// An empty folder name falls back to "sign", giving <filesDir>/sign.
		String folder = mResData.getFileFolder();
		if(folder.length() == 0)
			folder = "sign";
		extStorageDirectory = m_context.getFilesDir().getAbsolutePath() + "/" + folder;
		
		this.makeDirectory(folder);
	}

	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mBtnCancel) {
				finish();
			}
			else if (v == mBtnClear) {
				mSignatureView.clearSign();
			}
			else if (v == mBtnOK) {
				
				String strBase64 = mSignatureView.getPictureData();
				// Length is that of the serialized point text, so an empty pad ("width,height"
				// alone) always counts as too short.
				if(strBase64.length() < 100) { // 서명의 길이가 너무 짧을때
					String strMsg = mResData.getStrAlertSignShortMsg();
					Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
					return;
				}else if(strBase64.length() > 5000) { // 서명의 길이가 너무 길 때
					String strMsg = mResData.getStrAlertSignLongMsg();
					Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
					return;
				}
				
				// Canonical paths resolve ".." before comparison, so a name like "../x.png" is
				// refused before anything is written.
				if(!isInsideSignFolder(mSignFileName)) {
					LogDispatcher.writeError(-121221, "sign 의 param 의 파일 이름에 오류가 있습니다 ");
					return;
				}

				// A duplicate name is only logged; makeSignatureImage deletes and rewrites the
				// existing file.
				if(isFileExist(mSignFileName)) {
					LogDispatcher.writeTrace(mSignFileName + "은 중복된 이름입니다. 일단 저장 ");
				}
				
				
				String strSignFileName = extStorageDirectory +"/" + mSignFileName;
				String strErrMsg = mSignatureView.makeSignatureImage(strSignFileName, nSignDisplayResolution);
				if(strErrMsg.isEmpty()) {
					resultOK(strSignFileName);
					
				}else {
					Toast.makeText(getApplicationContext(), strErrMsg, Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	private void resultOK(String strFileName) {
		

		String sResult = mFormID;
		// Example: form "F01" and file "/data/.../files/sign/a.png" give
		// "F01|/data/.../files/sign/a.png".
		sResult += "|" + strFileName;

		// The result is attached to the launching intent itself, so its other extras travel back
		// to the caller as well.
		Intent it = getIntent();
		it.putExtra("result", sResult);
		setResult(Activity.RESULT_OK, it);
		finish();
	
	}


	private boolean isInsideSignFolder(String filename) {
		try {
			String base = new File(extStorageDirectory).getCanonicalPath();
			String target = new File(extStorageDirectory + "/" + filename).getCanonicalPath();
			// The separator is appended so that a sibling such as "sign2/x" does not match base
			// "sign", and the folder itself is not accepted as a file name.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			// Failure to resolve either path is treated as outside the folder.
			return false;
		}
	}

	public boolean isFileExist(String filename) {
		String strPath = extStorageDirectory + "/" + filename;
		
		File f = new File(strPath);
		if (f.exists()) {
			return true;
		} else {
			return false;
		}
	}



	/**
	 * Works only on extStorageDirectory, creating any missing parent folders; the folder argument
	 * is not read.
	 */
	public void makeDirectory(String folder) {
		String strPath = extStorageDirectory;
		LogDispatcher.writeTrace("path : " + strPath);
		File saveFolder = new File(strPath);
		if(!saveFolder.exists()) {			
			saveFolder.mkdirs();
		}
	}
}
