/*
 * Uploads a list of local files to a server URL and reports the outcome to the hosting Context,
 * which must implement IUploadEvent. upload stores the URL, resource ids and mode flag, builds
 * CFileData entries through CFileUploadUtils, and posts either UPLOAD_FILE_SEND or
 * UPLOAD_FILE_FAIL to mHandler. On SEND, an UploadFileAsync task is started and given mHandler,
 * which reacts to progress, success and failure codes. The flag decides whether the result goes
 * straight to the listener or first through a completion dialog, and flag "2" also suppresses the
 * progress dialog.
 */
package com.dalvevan.uploader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.ContextThemeWrapper;

import com.dalvevan.comm.CMinkUtils;

import app.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;

public class CMinkUploader {
	private CFileManagerDefine.FileUploadDialog m_resData;
	private final Context m_context;
	private IUploadEvent iUploadEvent = null;

	private ArrayList<CFileData> aryFileInfo = null;

	private CFileUploadUtils mUtils;
	private String m_sServerURL = "";
	private String m_sFlag = "0";

	private List<String> m_fileList = new ArrayList<String>();

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this uploader, so
	 * every case below runs on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case CFileManagerDefine.UPLOAD_FILE_SEND:
				fileUpload();
				break;
			case CFileManagerDefine.UPLOAD_FILE_LOADING:
				// Flag "2" ignores all three progress messages, so no progress dialog is ever
				// shown in that mode.
				if (m_sFlag.equals("2")) break; 
				int value = msg.arg1;
				LogDispatcher.writeTrace("UPLOAD_FILE_LOADING  .........% "
						+ value);
				mUtils.setProgressIncrement(value);
				break;
			case CFileManagerDefine.UPLOAD_FILE_SHOW_PROGRESS:
				if (m_sFlag.equals("2")) break; 
				String msgShow = m_context.getResources().getString(
						m_resData.getLocal_file_upload());
				mUtils.showProgressDialog(msgShow);
				break;
			case CFileManagerDefine.UPLOAD_FILE_HIDE_PROGRESS:
				if (m_sFlag.equals("2")) break; 
				mUtils.hideProgressDialog();
				break;
			case CFileManagerDefine.UPLOAD_FILE_SUCCESS:
				String dataResult = (String) msg.obj;
				// A null or empty server result counts as a failure and shows the error dialog
				// instead of reporting success.
				if (dataResult != null && dataResult.length() > 0) {
					// Flags "1" and "2" call uploadSuccess at once; any other flag shows a dialog
					// whose OK button calls uploadSuccess with the same string.
					if (m_sFlag.equals("1") || m_sFlag.equals("2")) {
						iUploadEvent.uploadSuccess(dataResult);
					} else {
						showUploadFileCompletedDialog(dataResult);
					}
				} else {
					showErrorDialog("File Upload Error.");
				}

				// Clearing the shared list after a result keeps stale entries out of the next
				// upload; when it is already null the handler just returns.
				if( aryFileInfo == null ) return;
				aryFileInfo.clear();

				break;
			case CFileManagerDefine.UPLOAD_FILE_FAIL:
				String err = (String) msg.obj;
				showErrorDialog(err);

				if( aryFileInfo == null ) return;
				aryFileInfo.clear();

				break;
			}
		}
	};

	public CMinkUploader(Context context) {
		m_context = context;
		// The cast throws ClassCastException right away if the Context does not implement
		// IUploadEvent.
		iUploadEvent = (IUploadEvent) m_context;
		aryFileInfo = null;
		
		// This relaxes StrictMode for the calling thread, so disk and network access on that
		// thread is not flagged.
		StrictMode.ThreadPolicy policy = 
		new StrictMode.ThreadPolicy.Builder().permitDiskReads()
		.permitDiskWrites().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		
	}

	private void fileUpload() {

		// The total size passed in is the int sum from getFileTotalSize over the same list that
		// setFileInfo hands to the task.
		UploadFileAsync aSyncFileUpload = new UploadFileAsync(m_context,
				mHandler, m_sServerURL, mUtils.getFileTotalSize(aryFileInfo));
		aSyncFileUpload.setFileInfo(aryFileInfo);
		aSyncFileUpload.execute(new String[] { "" });
	}

	private void showErrorDialog(String message) {
		String dialogTitle = m_context.getResources().getString(
				m_resData.getLocal_file_upload());
		String localOK = m_context.getResources().getString(
				m_resData.getLocal_ok());

		int dialogTheme = CMinkUtils
				.getResourceThemeStyle(m_context);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(m_context, dialogTheme))
				.setTitle(dialogTitle).setMessage(message).setCancelable(false);

		builder.setPositiveButton(localOK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK always reports uploadFail, whatever message the dialog showed.
						iUploadEvent.uploadFail();
					}
				});
		AlertDialog filePreviewsDialog = builder.create();
		filePreviewsDialog.show();
		CMinkUtils.setDialogStyle(m_context,
				filePreviewsDialog);
	}

	private void showUploadFileCompletedDialog(final String sbLine) {
		String dialogTitle = m_context.getResources().getString(
				m_resData.getLocal_file_upload());
		String defaultMessage = m_context.getResources().getString(
				m_resData.getLocal_file_upload_complete());
		String localOK = m_context.getResources().getString(
				m_resData.getLocal_ok());

		int dialogTheme = CMinkUtils
				.getResourceThemeStyle(m_context);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(m_context, dialogTheme))
				.setTitle(dialogTitle).setMessage(defaultMessage)
				.setCancelable(false);

		builder.setPositiveButton(localOK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						iUploadEvent.uploadSuccess(sbLine.toString());
					}
				});
		AlertDialog filePreviewsDialog = builder.create();
		filePreviewsDialog.show();
		CMinkUtils.setDialogStyle(m_context,
				filePreviewsDialog);

	}

	/**
	 * 
	 * @param sServerIP
	 *            등록 URL
	 * @param fileList
	 *            업로드되어야 할 파일 정보
	 * @param resData
	 *            엽로드되는 동안의 텍스트 정보
	 * @param sFlag
	 *            "1" or "2" - result goes straight to the listener without
	 *            the completion dialog; "2" also skips the progress dialog
	 * 
	 */

	public void upload(String sServerIP, List<String> fileList,
			CFileManagerDefine.FileUploadDialog resData, String sFlag) {

		m_sServerURL = sServerIP;
		m_fileList = fileList;
		m_resData = resData;
		m_sFlag = sFlag;

		// A new helper is made on each call, and the handler cases dereference mUtils, so upload
		// must run before any progress message arrives.
		mUtils = new CFileUploadUtils(m_context);

		aryFileInfo = mUtils.makeFileInfo(m_fileList);
		// A null result, from an empty list or from any missing or zero-length file, leads to the
		// not-exist message, an error dialog, and uploadFail once OK is pressed.
		if (aryFileInfo != null && aryFileInfo.size() > 0) {
			// Posting through the handler, instead of calling fileUpload directly, defers the
			// start of the task to the handler's looper.
			mHandler.sendEmptyMessage(CFileManagerDefine.UPLOAD_FILE_SEND);
		} else {
			Message curMessage = new Message();
			curMessage.what = CFileManagerDefine.UPLOAD_FILE_FAIL;
			curMessage
					.obj = m_context
					.getString(m_resData.getLocal_file_not_exist());
			mHandler.sendMessage(curMessage);
		}

	}

}
