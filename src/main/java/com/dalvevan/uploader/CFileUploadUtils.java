/*
 * Helpers for a file-upload flow: they build CFileData records from local paths, sum their sizes,
 * resolve a gallery content Uri to a file path and drive one ProgressDialog. The dialog lives in
 * m_progressDialog. showProgressDialog creates it lazily or shows it again, and
 * setProgressIncrement and setProgressMsg change its text, so they need it to exist first.
 * hideProgressDialog dismisses it and clears the field, so the next show builds a fresh dialog.
 */
package com.dalvevan.uploader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.dalvevan.comm.CMinkUtils;

import app.log.LogDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CFileUploadUtils {

	private Context m_context;
	ProgressDialog m_progressDialog;

	public CFileUploadUtils(Context context) {
		this.m_context = context;
	}

	/**
	 * 디렉토리의 파일 목록 반환 (디렉토리가 아니면 null)
	 */
	public File[] getFileInfoList(String fileName) {

		File dir = new File(fileName);

		// A path that does not exist also fails isDirectory, so a missing folder and a plain file
		// both give null.
		if (dir.isDirectory() == false) {
			System.out.println("해당디렉토리는 존재하지 않습니다");
			return null;
		}

		return dir.listFiles();
	}

	public int getFileTotalSize(ArrayList<CFileData> choosenFiles) {
		long fileSize = 0;
		// A null list yields 0 rather than an exception.
		if (choosenFiles != null) {
			for (int i = 0; i < choosenFiles.size(); i++) {
				fileSize = fileSize + choosenFiles.get(i).getFileUnitSize();
			}
		}

		// The long sum is narrowed to int; for example, files of 1000, 2500 and 500 bytes give
		// 4000.
		int result = (int) fileSize;
		LogDispatcher.writeTrace("파일의 total size :: " + result);

		return result;

	}

	public String getGalleryPath(Activity curActivity, Intent data) {
		String filePath = "";
		try {

			// From API 11 on, a CursorLoader is queried directly on the calling thread through
			// loadInBackground; older platforms use the activity's managedQuery.
			if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Uri uri = data.getData();
				CursorLoader cursorLoader = new CursorLoader(m_context, uri,
						filePathColumn, null, null, null);
				Cursor cursor = cursorLoader.loadInBackground();
				try {
					cursor.moveToFirst();
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					filePath = cursor.getString(column_index);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				LogDispatcher.writeTrace("VERSION_CODES 11   이상이다");
			} else {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = curActivity.managedQuery(data.getData(),
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int column_index_data = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				filePath = cursor.getString(column_index_data);
				cursor.close();
				LogDispatcher.writeTrace("VERSION_CODES 10   이하이다");

			}

		} catch (Exception e) {
			// Any failure, such as a null Uri or an empty cursor, is only logged, and the method
			// then returns the empty string it started with.
			LogDispatcher.writeTrace("getGalleryPath Error ::" + e.toString());
		}

		return filePath;
	}

	public void hideProgressDialog() {
		if (m_progressDialog != null && m_progressDialog.isShowing()) {
			m_progressDialog.dismiss();
			m_progressDialog = null;
		}
	}

	public ArrayList<CFileData> makeFileInfo(List<String> fileList) {
		ArrayList<CFileData> files = null;
		// Null or empty input returns null, not an empty list, so callers must check for null.
		if (fileList == null || fileList.size() == 0) {
			return files;
		}

		files = new ArrayList<CFileData>();
		for (int i = 0; i < fileList.size(); i++) {
			LogDispatcher.writeTrace("file " + i + " : " + fileList.get(i));
			String path = fileList.get(i);
			File sendFile = new File(path);
			// The result is all-or-nothing: one missing or zero-length file makes the whole return
			// value null, even if earlier files were added.
			if (!sendFile.exists()) {
				files = null;
				break;
			}

			if (sendFile.length() == 0) {
				LogDispatcher.writeTrace("해당 경로에 파일이 존재하지 않습니다 " + fileList.get(i));
				files = null;
				break;
			} else {
				long gallerysize = sendFile.length();
				CFileData info = new CFileData();
				// Names are made up from position ("file0", "file1", and so on), not taken from
				// the real file names.
				info.setFileName("file" + i);
				info.setFilePath(path);
				info.setFileUnitSize(gallerysize);
				files.add(info);
				LogDispatcher.writeTrace("파일의 name :: file" + i);
				LogDispatcher.writeTrace("파일의 path :: " + path);
				LogDispatcher.writeTrace("파일의 size :: " + gallerysize);
			}

		}
		return files;
	}

	/**
	 * Progressdialog settings
	 */
	public void setProgressIncrement(int process) {

		// Values below 100 show a percentage, for example 42 gives "…42%"; 100 or more switches to
		// a wait message.
		if (process < 100) {
			m_progressDialog.setMessage("파일 업로드중 입니다. " + process + "%");
		} else {
			m_progressDialog.setMessage("잠시만 기다려 주세요.       ");
		}

	}

	public void setProgressMsg(String message) {
		m_progressDialog.setMessage(message);
	}

	public void showProgressDialog(String msg) {
		try {
			if (m_progressDialog == null) {
				// A negative theme id means no dialog theme, so the default constructor is used.
				int dialogTheme = CMinkUtils.getResourceThemeStyle(
						m_context, true);
				if (dialogTheme < 0) {
					m_progressDialog = new ProgressDialog(m_context);
				} else {
					m_progressDialog = new ProgressDialog(m_context,
							dialogTheme);
				}
				m_progressDialog.setTitle(msg);
				m_progressDialog.setMessage("파일 업로드중 입니다.     ");
				m_progressDialog.setCancelable(false);
				m_progressDialog.show();
				CMinkUtils.setDialogStyle(m_context,
						m_progressDialog, true);
			} else {
				// An existing dialog is shown again without changing its title, so a new msg only
				// takes effect after hideProgressDialog has cleared the field.
				if (m_progressDialog.isShowing() == false) {
					m_progressDialog.show();
				}
			}
		} catch (Exception e) {
			LogDispatcher.writeTrace("showProgressDialog error :: "
					+ e.toString());
		}

	}

}
