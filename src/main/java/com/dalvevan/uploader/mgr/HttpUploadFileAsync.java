/*
 * Runs the multipart upload of one file in the background and reports the outcome through
 * IUploadEvent. The constructor records the target, measures the file and shows a progress dialog.
 * doInBackground delegates to HttpFileUpload.upload, and onPostExecute hides the dialog and calls
 * uploadFail for the "ERROR" result or uploadSuccess with the response text. setEvent has to be
 * called before the task finishes, because onPostExecute uses the listener without a null check.
 */
package com.dalvevan.uploader.mgr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.text.Html;
import android.view.KeyEvent;

import com.dalvevan.action.CMinkUploadFile;
import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.uploader.IUploadEvent;

import app.log.LogDispatcher;

import java.io.File;

public class HttpUploadFileAsync extends AsyncTask<String, Integer, String> {

	private IUploadEvent iUploadEvent = null;
	String urlString = "";
	String fileName = "";
	String filePath = "";
	int mTotalValue = 0;				 	// 현재 전송한 전체 바이트.
    /**
     * File size in bytes, the denominator for the progress percentage; it stays 0 if the file is
     * missing.
     */
    int m_totalFileSizes = 0;
    ProgressDialog m_ProgressDlg = null;
	Context m_context = null;
	public HttpUploadFileAsync(Context context, String urlStringArg, String fileNameArg, String filePathArg) {
		m_context = context;
		mTotalValue = 0;
        m_totalFileSizes = 0;

		// The policy applies to the thread that constructs the task and only logs disk and network
		// access there; it does not block those calls.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		urlString = urlStringArg;
		fileName = fileNameArg;
		filePath = filePathArg;
		addFile(fileName, filePath);
        showProgress("파일을 업로드 중입니다.");
    }

    /**
     * Only records the file length; invalid arguments or a missing file are ignored, and lengths
     * beyond Integer.MAX_VALUE wrap in the int cast.
     */
    public void addFile(String name, String filePath) {
        try {
            if(name == null || name.length() <= 0) return;
            if(filePath==null || filePath.length() <= 0) return;
            File tempFile = new File(filePath);
            if (tempFile.exists() && tempFile.isFile() ) {
                long length = tempFile.length();
                m_totalFileSizes = (int) length;
            }
        }catch(Exception e)
        {
        }
    }

	@Override
	protected String doInBackground(String... arg0) {
		// A fresh uploader per run, so its params list holds just this file when the file exists.
		HttpFileUpload multipart = new HttpFileUpload(urlString, fileName, filePath );

		return multipart.upload();
	}
    public void hideProgress()
    {
        if(m_ProgressDlg!=null)
        {
            m_ProgressDlg.setOnKeyListener(null);
            m_ProgressDlg.dismiss();
            m_ProgressDlg = null;
        }
    }
	@Override
	protected void onPostExecute(String result) {
		LogDispatcher.writeTrace("onPostExecute().....................................................");
		LogDispatcher.writeTrace(result);
        this.hideProgress();
        // A null result triggers neither callback, though the dialog is still hidden first.
        if(result!=null)
        {
            if ("ERROR".equals(result)) {
                iUploadEvent.uploadFail();
            } else {
                iUploadEvent.uploadSuccess(result);
            }
        }
	}

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Each value is added to the running total; for example, 1024 of a 4096-byte file gives
        // 25.0 percent. With m_totalFileSizes at 0 the float division gives Infinity or NaN rather
        // than throwing.
        int value = Integer.parseInt(values[0].toString());
        mTotalValue += value;	// 전체 바이트 수 세팅.
        LogDispatcher.writeTrace("onProgressUpdate()========================================");
        LogDispatcher.writeTrace("파일의 전체 value :: " + value);
        LogDispatcher.writeTrace("파일의 전체 mTotalValue :: " + mTotalValue);

        float percent = (mTotalValue / (m_totalFileSizes*1.0f)) * 100;
        LogDispatcher.writeTrace("progress per :: " + percent +"/"+m_totalFileSizes);

        super.onProgressUpdate(values);
    }

    public void setEvent(CMinkUploadFile eventLink)
    {
        iUploadEvent = eventLink;
    }

    void showProgress(String strMessage)
    {
        // A negative theme id falls back to the default dialog theme.
        int nTheme = CMinkUtils.getResourceThemeStyle(m_context, true);
        if (nTheme < 0)
            m_ProgressDlg = new ProgressDialog(m_context);
        else
            m_ProgressDlg = new ProgressDialog(m_context, nTheme);
        // consume BACK key presses so the dialog stays open
        m_ProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN&& keyCode == KeyEvent.KEYCODE_BACK)
                {
                    return true;
                }
                return false;
            }
        });
        // The message is wrapped in HTML font markup, so characters such as < in strMessage are
        // parsed as markup.
        m_ProgressDlg.setMessage(Html.fromHtml("<font color=white>" + strMessage + "</font>"));
        // Indeterminate mode shows ongoing activity without a percentage.
        m_ProgressDlg.setIndeterminate(true);
        m_ProgressDlg.setCancelable(true);
        m_ProgressDlg.show();
        CMinkUtils.setDialogStyle(m_context, m_ProgressDlg, true);
    }
}
