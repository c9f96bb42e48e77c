/*
 * Asks the user to confirm an app update in a non-cancelable dialog and, on confirmation, starts
 * an asynchronous APK download into a directory and file name taken from GlobalCommonData. Dialog
 * texts come from the resource-id array aryRes, read by position: 0 message, 1 ok, 2 cancel, 3
 * error, 4 download text. Declining posts DIALOG_CANCEL or DIALOG_CANCEL_AND_EXIT to the caller's
 * handler, which is also handed to the download task. The download URL is either passed in whole
 * or built by appending the login id, file name, device id and version as query parameters to the
 * server URL.
 */
package com.dalvevan.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.dalvevan.GlobalCommonData;
import com.dalvevan.comm.CMinkUtils;

import app.log.LogDispatcher;

/**
 * 파일다운로드 관리
 */
public class CDownload {
	/**
	 * Message codes sent to the handler when the user declines the update; engine_apk selects the
	 * second one.
	 */
	public static int 	DIALOG_CANCEL		= 10101;
	public static int 	DIALOG_CANCEL_AND_EXIT		= 10102;
			
	private int[] 		aryRes 				= null;
	private Context 	m_context;		
	private String 		SERVER_URL 			= "";
	
	private Handler 	m_handler 			= null;

	// 현재 APK 다운로드 정보.
	private int 		local_launcher_apkdown_msg 	= 0;
	// 확인 버튼..
	private int 		local_ok 					= 1;
	/**
	 * These are positions in aryRes, not resource ids; the dialog needs entries 0 to 2, the error
	 * toast needs entry 3, and entry 4 is optional.
	 */
	private int 		local_cancel 				= 2;
	private int			local_file_download_error   = 3;
	// 다운로드 메세지
	private int 		local_download 				= 4; 

	/**
	 * 생성자
	 */
	public CDownload(Context context, Handler nHandler)
	{
		// Leaves aryRes null, so every checkUpdateApk overload stops at its first toast; only
		// download(String) is usable with this constructor.
		this.m_context = context;
		this.m_handler = nHandler;	


	}
	
	public CDownload(Context context, Handler nHandler, int []param)
	{
		this.m_context = context;
		this.m_handler = nHandler;
		this.aryRes = param;
	}
	
	/**
	 * Only this constructor sets SERVER_URL, which the filePath-based overloads and
	 * setFileDownloadUrl depend on.
	 */
	public CDownload(Context context, Handler nHandler, int []param, String sURL)
	{
		this.m_context = context;
		this.m_handler = nHandler;
		this.aryRes    = param;		
		this.SERVER_URL = sURL;
		
	}
	
	/**
	 * file downaload :파일다운로드 실행
	 * 
	 * */
	private void btnApkDownLoad(String filePath, String curVersion)
	{	
		// Falls back to "Download..." when aryRes has four or fewer entries.
		String downloadText = "Download...";
		if(aryRes != null && aryRes.length > local_download)
			downloadText = m_context.getResources().getString(aryRes[local_download]);
		
        // The task's parameters are positional: directory, then file name with ".apk" appended,
        // then the URL.
        String[] fURL = new String[3];
        
        fURL[0] = GlobalCommonData.instance().getApkFiledownloadDir();                                      //다운로드 받을 경로
        fURL[1] = GlobalCommonData.instance().getApkName()+".apk";                                      //받을 파일 이름
        fURL[2] = setFileDownloadUrl(filePath, curVersion);
        
        //async 다운로드 생성
        CDownloadFileAsync downloadTask = new CDownloadFileAsync(m_context, m_handler);
        downloadTask.setDownDialogMsg(downloadText);
        downloadTask.execute(fURL);

	}
	
	/**
	 * 파일다운로드  실행한다.
	 */
	public void checkUpdateApk(String curVersion) {
		// Resolves to the (String, boolean) overload, so curVersion is used there as the complete
		// download URL.
		checkUpdateApk(curVersion, false );
	}
	
	/**
	 * 파일다운로드  실행한다.
	 */
	
	public void checkUpdateApk(String filePath, String curVersion) {
		checkUpdateApk(filePath, curVersion, false);
	}
	
	/**
	 * 파일다운로드  실행한다.
	 */
	
	public void checkUpdateApk(final String filePath, final String curVersion, final boolean engine_apk) {
		
		try 
		{
			// Guards only against null and empty; the lookups below still index positions 0 to 2.
			if (aryRes == null || aryRes.length == 0)
			{
				Toast.makeText(m_context, "다운로드param 값이  없습니다", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			if (SERVER_URL == null || SERVER_URL.length() == 0)
			{
				Toast.makeText(m_context, "다운로드 server url 이 없습니다", Toast.LENGTH_SHORT).show();
				return ;
			}
	
			
			
			String msg  = m_context.getResources().getString(aryRes[local_launcher_apkdown_msg]);
	
			String okText = m_context.getResources().getString(aryRes[local_ok]);
			String cancelText = m_context.getResources().getString(aryRes[local_cancel]);
	
	
		
			// With a null filePath no dialog is shown and nothing is sent to the handler.
			if (filePath != null && filePath != "" )
			{

				int style = CMinkUtils.getResourceThemeStyle(m_context);
				// Not cancelable, so the user must press one of the two buttons; the wrapper
				// applies the theme style returned by CMinkUtils.
				AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(m_context, style))
						.setTitle("Update")
						.setMessage(msg)
						.setCancelable(false)
						.setPositiveButton(okText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								LogDispatcher.writeTrace("다운로드 시작 한다 ");
								
								btnApkDownLoad( filePath,  curVersion);
								
							}
						})
						.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The handler, not this class, decides what each cancel code leads
								// to.
								if(engine_apk)
									m_handler.sendEmptyMessage(DIALOG_CANCEL_AND_EXIT );
								else
									m_handler.sendEmptyMessage(DIALOG_CANCEL );
							}
						}).create();
				alertDialog.show();
				// Called after show(), so the styling is applied to the dialog that is already
				// displayed.
				CMinkUtils.setDialogStyle(m_context, alertDialog);
			}
		} catch (Exception ee) {
			// Any failure above, including a missing resource, ends here and shows the aryRes[3]
			// text; the literal 3000 is passed as the toast duration.
			ee.printStackTrace();
						
			String errorText = m_context.getResources().getString(aryRes[local_file_download_error]);
			Toast.makeText(m_context, errorText,3000).show();	
		}
	}
	
	/**
	 * Same flow as the filePath overload, but file_url is the finished download URL with no query
	 * string added, so SERVER_URL is not required.
	 */
	public void checkUpdateApk(final String file_url, final boolean engine_apk) {
		
		try 
		{
			if (aryRes == null || aryRes.length == 0 )
			{
				Toast.makeText(m_context, "다운로드param 값이  없습니다", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			if (file_url == null || file_url.length() == 0)
			{
				Toast.makeText(m_context, "다운로드 server url 이 없습니다", Toast.LENGTH_SHORT).show();
				return ;
			}
	
			
			
			String msg  = m_context.getResources().getString(aryRes[local_launcher_apkdown_msg]);
	
			String okText = m_context.getResources().getString(aryRes[local_ok]);
			String cancelText = m_context.getResources().getString(aryRes[local_cancel]);
	
	
		
			if (file_url != null && file_url != "" )
			{

				int style = CMinkUtils.getResourceThemeStyle(m_context);
				AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(m_context, style))
						.setTitle("Update")
						.setMessage(msg)
						.setCancelable(false)
						.setPositiveButton(okText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								LogDispatcher.writeTrace("다운로드 시작 한다 ");
								
								// Same download setup as btnApkDownLoad, written inline with
								// file_url in place of the built URL.
								String downloadText = "Download...";
								if(aryRes != null && aryRes.length > local_download)
									downloadText = m_context.getResources().getString(aryRes[local_download]);
								
						        String[] fURL = new String[3];
						        
						        fURL[0] = GlobalCommonData.instance().getApkFiledownloadDir();                                      //다운로드 받을 경로
						        fURL[1] = GlobalCommonData.instance().getApkName()+".apk";                                      //받을 파일 이름
						        fURL[2] = file_url;
						        
						        //async 다운로드 생성
						        CDownloadFileAsync downloadTask = new CDownloadFileAsync(m_context, m_handler);
						        downloadTask.setDownDialogMsg(downloadText);
						        downloadTask.execute(fURL);
						        
							}
						})
						.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(engine_apk)
									m_handler.sendEmptyMessage(DIALOG_CANCEL_AND_EXIT );
								else
									m_handler.sendEmptyMessage(DIALOG_CANCEL );
							}
						}).create();
				alertDialog.show();
				CMinkUtils.setDialogStyle(m_context, alertDialog);
			}
		} catch (Exception ee) {
			ee.printStackTrace();
						
			String errorText = m_context.getResources().getString(aryRes[local_file_download_error]);
			Toast.makeText(m_context, errorText,3000).show();	
		}
	}
	

	
	/**
	 * Starts the download at once, with no dialog, no resource lookups and the fixed "Download..."
	 * text.
	 */
	public void download(String file_url) {
		
				String downloadText = "Download...";
				
				
		        String[] fURL = new String[3];
		        
		        fURL[0] = GlobalCommonData.instance().getApkFiledownloadDir();                                      //다운로드 받을 경로
		        fURL[1] = GlobalCommonData.instance().getApkName()+".apk";                                      //받을 파일 이름
		        fURL[2] = file_url;
		        
		        //async 다운로드 생성
		        CDownloadFileAsync downloadTask = new CDownloadFileAsync(m_context, m_handler);
		        downloadTask.setDownDialogMsg(downloadText);
		        downloadTask.execute(fURL);
		        
									      
	}

	
	/**
	 * 다운로드 url 을 만든다.
	 */
	public String setFileDownloadUrl(String filePath, String curVersion) 
	{
		// Builds SERVER_URL?LoginId=id&Filename=filePath&device_id=id&app_version=curVersion by
		// plain concatenation without URL encoding; for example, a filePath of "a b.apk" goes into
		// the URL with its space.
		String url = "";
		String id = "";

		String s_deviceid = "";
		String s_buff = SERVER_URL;
		id = GlobalCommonData.instance().getUserID();
		
		s_buff += "?";
		s_buff += "LoginId=";
		s_buff += id;
		
		s_buff += "&Filename=";
		s_buff += filePath;
		
		s_deviceid = CMinkUtils.getDeviceID(m_context);
		s_buff += "&device_id=";
		s_buff += s_deviceid;
		
		//add apk version
		s_buff += "&app_version=";
		s_buff += curVersion;
				
		
		url = s_buff;
		// The complete URL, including the user and device ids, goes to the trace log.
		LogDispatcher.writeTrace("file dowload url :: " + url);
				
		return url;
	}
}
