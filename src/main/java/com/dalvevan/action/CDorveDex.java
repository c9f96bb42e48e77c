/*
 * Shows a server-converted document as page images, with a strip of thumbnails under the full
 * page. onCreate reads the launch extras and a pipe-separated parameter string, and maps a
 * positional array of resource ids onto layout, drawable and string fields. create() then builds
 * the server URL and a DocumentProfile and asks the DocumentViewEx for page 1. Progress, page and
 * error messages arrive on mHandler and are routed through HandleMsg into the ImageAdapter-backed
 * Gallery, the progress bar and error or password dialogs. Selecting a page schedules a myTask on
 * m_Timer 400 ms later, which prefetches further pages and posts the full image back through
 * mHandler. Page files live in per-client folders under getPath(), and DeleteCacheFiles purges old
 * folders from create() and from clearMinkViewer().
 */
package com.dalvevan.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.DocumentProfile;
import com.dorvedex.DocumentRequest;
import com.dorvedex.DocumentView;
import com.dorvedex.DocumentViewEx;
import com.dorvedex.himageview.IViewEvent;
import com.dalvevan.AuthDefine;
import com.dalvevan.GlobalCommonData;
import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.watermark.NativeWaterMark;

import app.log.LogDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CDorveDex extends Activity implements AdapterView.OnItemSelectedListener, IViewEvent {    
	/**
	 * Extra keys read in onCreate. The URL, domain, port, type and service-name values are
	 * replaced by fields parsed from the BUNDLE_KEY_PARAMS string when that string has at least
	 * three fields.
	 */
	public static final String BUNDLE_KEY_DOMAIN_MORE="domainmore";
	public static final String BUNDLE_KEY_URL="url";
	public static final String BUNDLE_KEY_DOMAIN="domain";
	public static final String BUNDLE_KEY_PORT="port";
	public static final String BUNDLE_KEY_TYPE="type";
	public static final String BUNDLE_KEY_COMPANYCODE="comcode";
	public static final String BUNDLE_KEY_SVCNAME="svcname";
	public static final String BUNDLE_KEY_AUTHKEY="authkey";
	/**
	 * Read as a long into m_nCacheTime, which DeleteCacheFiles treats as minutes.
	 */
	public static final String BUNDLE_KEY_CACHEDAY="cacheday";
	public static final String BUNDLE_KEY_RESOURCES="resources";
	public static final String BUNDLE_KEY_RESOURCES_MORE="resourcesmore";
	public static final String BUNDLE_KEY_BITMAP_SCALE="bitmap_scale";
	public static final String BUNDLE_KEY_PARAMS="params";


	/**
	 * Cache age threshold in minutes. Zero makes DeleteCacheFiles remove every cache folder
	 * regardless of age.
	 */
	long m_nCacheTime = 0;
	/**
	 * 1-based page last passed to setPageInfo, where 0 means the total is still unknown. The prev
	 * and next buttons turn it into a 0-based gallery position.
	 */
	int mCurPage = 0;
	/**
	 * The fit button cycles this 0 -> 1 -> 2 -> 0 and passes it to SetPageFixMode.
	 */
	int mViewType=0;//0:전체보기,1:넓이보기,2 :높이보기
	
	/**
	 * Loaded in onCreate from the resource ids. setPageInfo and the fit button swap them to show
	 * on and off states.
	 */
	Drawable dPrevOn = null;
	Drawable dPrevOff = null;
	Drawable dNextOn = null;
	Drawable dNextOff = null;
	Drawable dFitWH = null;
	Drawable dFitWidth = null;
	Drawable dFitHeight = null;

	DocumentViewEx mDocView;
    
	private String m_sDocUrl,m_sDocServerDomain, m_sDocType,m_sDocComCode,m_sSvcName;
    private String m_sAuthKey=null;

	private final String m_sDocURL= null;
	
	private int m_nDocServerPort;
	/**
	 * Resource ids read strictly by position in setResources, so the sender's order must match it.
	 * Indexes 0..32 are required. If the array holds more than 33 entries, three more ids are read
	 * for cancel, password title and password description, so it then needs 36.
	 */
	private int[] m_nResources = null;
	/**
	 * Styleable attribute array used by ImageAdapter's obtainStyledAttributes call. No index of
	 * m_nResources is consumed for it.
	 */
	private int[] m_nResourcesMore = null;
	private int m_nBitmapScale;
	
	/**
	 * Passed as the prefetch flag to every RequestPageEx call, and selects which lookahead branch
	 * myTask runs.
	 */
	boolean bGetNextPageInAdvance = true;

	ImageButton mBtnPrev;
	ImageButton mBtnNext;
	ImageButton mBtnImageFit;
	Gallery mGallery;
	ProgressBar mbarProgress;
	RelativeLayout mLayoutPageInfo;
	TextView mtxtPageInfo;
	TextView mtxtProgress;
	Handler mHandler;
	DocumentProfile mProfile;
	/**
	 * When true, the page info bar stays visible on resume and a single tap that hides the gallery
	 * does not hide it.
	 */
	boolean bShowTitleBar = false;
	boolean bLoadPreference = false;
	
	private Context m_context =null;
	private String DEFAULT_SVCNAME="lorsanix/minkSvc";

	/**
	 * Static, so it is shared across instances of this activity. initErrDialog dismisses and
	 * clears it before a new error dialog is made, and on onStop.
	 */
	private static AlertDialog m_errDialog;
	
	private String mPassword="";//현재 오픈된 문서의 패스워드문자열(패스워드문서에서 사용됨)
	
	
	/**
	 * Scheme of the prefix URI parsed in onCreate. Only "https" selects the https URL form in
	 * create().
	 */
	private String m_sScheme="";
	
	// 리소스 번들 키
	private int next_off;
	private int prev_off;
	private int next_on;
	private int prev_on;
	private int Document_View_Gallay_Back_android_galleryItemBackground;
	private int[] Document_View_Gallay_Back;
	private int ic_fit_wh;
	private int ic_fit_width;
	private int ic_fit_height;
	private int docviewempty_thumbs;
	private int app_name;
	private int local_setwidth;
	private int local_setheight;
	private int local_settotal;
	private int local_requestpage;
	private int local_requestpage_doing;
	private int local_img_convert;
	private int local_totalpage;
	private int local_recvpage;
	private int local_make_gallery;
	private int local_aftertime_requestpage;
	private int local_complete;
	private int local_fail_msg;
	private int document_view;
	private int document_imageview;
	private int document_gallery;
	private int document_progress_txt;
	private int document_progress;
	private int document_page_layout;
	private int document_page_info;
	private int document_btn_prev;
	private int document_btn_next;
	private int document_btn_image_fit;
	private static int local_ok;			
	/**
	 * Static so the static getters can expose them. -1 means the resource array was too short to
	 * supply the id, and openDlgNeedPassword then uses its built-in text.
	 */
	private static int local_cancel = -1;			
	private static int local_passwordtitle = -1;			
	private static int local_passworddesc = -1;			

	
	/**
	 * Request code that onRequestPermissionsResult matches before deciding between create() and
	 * finish().
	 */
	private static final int PERMISSION_REQUEST_FOR_DOCVIEW = 4001;
	
	/**
	 * Tears down in dependency order: cancel the timer so no more myTask runs are scheduled,
	 * detach the gallery, stop and dispose the document view, then purge the cache. A myTask
	 * already queued sees mGallery as null and returns early. Every exception is swallowed, so
	 * onDestroy still reaches super.onDestroy.
	 */
	private void clearMinkViewer()
	{
		try {
			if(m_Timer != null)
			{
				try {
					m_Timer.cancel();
				} catch (Exception e2) {
				}finally{
					// Nulled in finally even if cancel throws, so the next page move builds a
					// fresh Timer.
					m_Timer=null;
				}
			}
			
			if(mGallery!=null)
			{
				mGallery.setAdapter(null);
				mGallery.setOnItemSelectedListener(null);
				mGallery = null;
			}

			if(mDocView!=null)
			{
				mDocView.Stop();
				mDocView.Dispose();
				mDocView = null;
			}
			//임시 파일 모두 삭제
			DeleteCacheFiles();
		}catch (Exception e) {
		}		
	}

	/**
	 * If all requested permissions are granted, call create(); otherwise finish.
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			case PERMISSION_REQUEST_FOR_DOCVIEW: {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					boolean bAllGranted = true;
					// Stops at the first result that is not granted. Any such result, including
					// the first one, falls through to finish().
					for (int i=0;i<grantResults.length;++i) {
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
							continue;
						bAllGranted = false;
						break;
					}

					if (bAllGranted) {
						create();

						return;
					}
				}

				finish();
			}
			break;
		}
	}

	/**
	 * Initializes all values necessary for documentViewer.
	 */
	private void create()
	{
		// Old cache folders are purged before the profile is built on the same directory.
		DeleteCacheFiles();
		
		String sUrl;
		if(m_sScheme.equals("https")) {
			if (m_nDocServerPort == 80) {
				sUrl = String.format("https://%s", m_sDocServerDomain);
			} else {
				sUrl = String.format("https://%s:%d", m_sDocServerDomain, m_nDocServerPort);
			}
		}else
			sUrl = String.format("http://%s:%d", m_sDocServerDomain, m_nDocServerPort);
		
		String sDocumentPath = getPath();

		// Needs mHandler, which onCreate creates before calling create(), because progress and
		// page messages are delivered through it.
		mProfile = new DocumentProfile(sDocumentPath,sUrl,mHandler,m_sSvcName);

		LogDispatcher.writeTrace("docviewer server url :: " + sUrl + m_sSvcName);

		// The view is initialized with the profile before the profile gets the document. The type
		// passes only its first byte as a char, e.g. "pdf" -> 'p', so an empty type string throws
		// here.
		mDocView.Initialize(mProfile,docviewempty_thumbs);
		mProfile.Initialize(m_sDocUrl,(char)m_sDocType.getBytes()[0], m_nBitmapScale);
		// The client id becomes part of each thumbnail path rebuilt in UpdateReceivedPage.
		ImageAdapter ia = new ImageAdapter(this,mProfile.getClientID());

		// 전체 페이지를 모른 상태에서도 galleryAdapter Bind 가 가능하도록 한다.
		if (mProfile.getTotalPage() != 0) {
			ia.Initialize();  // Adapter 에서는 상세리스트 정보를 가져옴.
		}

		mGallery.setAdapter(ia);
		mGallery.setOnItemSelectedListener(this);
		
	    // The first load always goes without a password. A Msg_NeedPassword reply opens the
	    // password dialog, which calls initDoc again.
	    initDoc("");
	    
	    // Runs only when this build property is on, and only if a "watermarkParams" extra is
	    // present. Params starting with "SHOW" in any case display the overlay and anything else
	    // hides it. A missing size becomes "0". Any exception, such as a non-numeric size,
	    // silently ends the watermark setup.
	    if(AuthDefine.PROPERTY_DOCVIEW_WATERMARK){
	    	try {
			    String sWatermarkParams = getIntent().getStringExtra("watermarkParams");
			    String sWatermarkFontSize = getIntent().getStringExtra("fSize");
			    	
			    if(sWatermarkParams != null && !sWatermarkParams.isEmpty()) {
			    	if(sWatermarkFontSize == null || sWatermarkFontSize.isEmpty())
			    		sWatermarkFontSize = "0";
			    	
			    	NativeWaterMark waterMarkView = new NativeWaterMark(m_context,0,0,0,0,0,0,0,0,"");
			    	
			    	// The overlay is added over the whole content view with MATCH_PARENT in both
			    	// directions.
			    	addContentView(waterMarkView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			    	
			    	if(sWatermarkParams.toUpperCase().startsWith("SHOW"))
			    		waterMarkView.SetData(sWatermarkParams, Float.parseFloat(sWatermarkFontSize));
			    	else
			    		waterMarkView.SetHide();
			    }
	    	}catch(Exception e){}
	    }
	}

	/**
	 * URL 의 마지막 '/' 뒤의 파일명 부분만 인코딩한다.
	 * '?' 가 포함된 URL 이면 디코딩/인코딩 없이 특수문자만 치환한다.
	 */
	private String encodeFileName(String sUrl)
	{
		// A URL with no '/' gives index 0, so the prefix is empty and the whole string is treated
		// as the file name.
		int nEndIndex= sUrl.lastIndexOf("/") + 1;
		String sDocumentUrl = sUrl.substring(0, nEndIndex);
		
		String sOrgFilename = sUrl.substring(nEndIndex, sUrl.length());
		String sEncodeUrl = sOrgFilename;
		
		try {
			// Literal '+' is protected first so the decode below does not turn it into a space.
			// Example "a+b (1).pdf": it becomes "a%2Bb (1).pdf", decodes to "a+b (1).pdf", encodes
			// to "a%2Bb+%281%29.pdf", and the '+' to %20 step below gives "a%2Bb%20%281%29.pdf".
			sEncodeUrl = sEncodeUrl.replaceAll("\\+", "%2B");

			// The check covers the whole URL, not just the name. A '?' at any index above 0 skips
			// the decode/encode round trip, and then the later '+' replacement finds none because
			// '+' already became %2B.
			boolean isHamonyDocumentget = (sUrl.indexOf("?") > 0);
			
			if (!isHamonyDocumentget) {
				sEncodeUrl = URLDecoder.decode(sEncodeUrl, "UTF-8");
				sEncodeUrl = URLEncoder.encode(sEncodeUrl, "UTF-8");
			}
			
		} catch (Exception e) {
			// A decode failure, such as a malformed '%' escape, keeps the partly processed name
			// and continues to the replacements below.
			LogDispatcher.writeTrace(" ## DocViewer File Name encoding error   ::   " + sEncodeUrl);
		}
		
		LogDispatcher.writeTrace(" ## DocViewer File Name encoding before   ::   " + sDocumentUrl + sEncodeUrl);

		// URLEncoder writes spaces as '+' and leaves nothing else for these replacements. In the
		// '?' path, the raw parentheses and commas are escaped here only.
		sEncodeUrl = sEncodeUrl.replaceAll("\\+", "%20");
		sEncodeUrl = sEncodeUrl.replaceAll("\\(", "%28");
		sEncodeUrl = sEncodeUrl.replaceAll("\\)", "%29");
		sEncodeUrl = sEncodeUrl.replaceAll(",", "%2C");
		
		LogDispatcher.writeTrace(" ## DocViewer File Name encoding after   ::   " + sDocumentUrl + sEncodeUrl);

		return sDocumentUrl + sEncodeUrl;
	}
	
	/**
	 * Return the ids set by setResources. Cancel and the two password ids stay -1 unless the
	 * resource array had more than 33 entries.
	 */
	public static int getStringResCancel(){
		return local_cancel;
	}

	public static int getStringResOK(){
		return local_ok;
	}
	
	public static int getStringResPasswordDesc(){
		return local_passworddesc;
	}
	
	public static int getStringResPasswordTitle(){
		return local_passwordtitle;
	}	
	
	private String getSvcName(String sUrl) {
		String sSvcName = "";
		
		if(sUrl != null && sUrl.length() > 0) {
			Uri preSvcUri = Uri.parse(sUrl);
			
			String sHost = preSvcUri.getHost();
			String sPath = preSvcUri.getPath();
			
			LogDispatcher.writeTrace("sPath ======" + sPath );
			
			if(sPath != null && sPath.length() > 0) {
				//여기서 sPath가 "/"로 시작되는 유형이면 잘라낸다..
				if(sPath.startsWith("/")) {
					sSvcName = sPath.substring(1);
				} else {
					sSvcName = sPath;
				}
			} else {
				// getIdentifier returns 0 when no such resource exists. getString(0) then throws,
				// and the catch below supplies the default.
				int progpath_resId = m_context.getResources().getIdentifier("@string/svr_sub_path", "string", m_context.getPackageName());
				try {
					sSvcName = m_context.getResources().getString(progpath_resId);
					
					if(sSvcName == null) {
						sSvcName = DEFAULT_SVCNAME;
					} 
				} catch (Exception e) {
					sSvcName = DEFAULT_SVCNAME;
				}
			}
		}
		
		return sSvcName;
	}
	
	/**
	 * An empty password sends a plain page 1 request. Otherwise the text is kept in mPassword and
	 * sent with the password request. setPageInfo(0) shows the app name and disables both buttons
	 * until the total is known.
	 */
	private void initDoc(String sPwd) {	    
	    if(sPwd.isEmpty())
	    	mDocView.RequestPageEx(1, m_sDocComCode, "file", m_sAuthKey, bGetNextPageInAdvance);
		else
		{
			mPassword = sPwd;
			mDocView.RequestPageWithPassword(1, m_sDocComCode, "file", m_sAuthKey, bGetNextPageInAdvance,sPwd);
		}
		    
		setPageInfo(0);//전체페이지 파악중
		
		mDocView.setHttpheader(GlobalCommonData.instance().getHttpheader());
		
	}
	
	/**
	 * Dismisses only a showing dialog, but always drops the static reference so the next error
	 * builds a new one.
	 */
	private void initErrDialog() {
		
		if(m_errDialog != null) {
			if(m_errDialog.isShowing() == true)
			{
				m_errDialog.dismiss();
			}
			
			m_errDialog = null;
		}
	}
	
	private AlertDialog m_needpasswordDialog = null;
	/**
	 * Opened on Msg_NeedPassword. OK re-requests page 1 through initDoc with the typed text, and
	 * an empty entry goes down the plain request path. Cancel only closes the dialog, so no page
	 * request follows. The dialog is not cancelable, so one of the two buttons must be chosen.
	 */
	private void openDlgNeedPassword() {
		final EditText input = new EditText(m_context);
		input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		String sTitle = "비밀번호 입력";
		if(local_passwordtitle != -1)
			sTitle = m_context.getResources().getString(local_passwordtitle);
		
		String sMessage = "비밀번호를 입력하세요.";
		if(local_passworddesc != -1)
			sMessage = m_context.getResources().getString(local_passworddesc);
		
		String sOKBtn = "확인";
		if(local_ok != -1)
			sOKBtn = m_context.getResources().getString(local_ok);
		
		String sCancelBtn = "취소";
		if(local_cancel != -1)
			sCancelBtn = m_context.getResources().getString(local_cancel);
		
		m_needpasswordDialog = new AlertDialog.Builder(m_context)
			.setTitle(sTitle)
			.setMessage(sMessage)
			.setView(input)
			.setCancelable(false)
			.setPositiveButton(sOKBtn, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int which) 
				{
					Editable value = input.getText();
	    			String value2 = value.toString();
	    			
	    			initDoc(value2.toString());
		        }
		    })
		    .setNegativeButton(sCancelBtn, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		
		        }
		    })
		    .create();

		m_needpasswordDialog.show();
	}
	
	/**
	 * Example with 5 pages: 3 shows "3 / 5" with both buttons on. 1 leaves prev off. 5 leaves next
	 * off. 0 shows the app name with both buttons off. While the total is still 0, next stays off
	 * because no page is below it.
	 */
	private void setPageInfo(int nCompletePage)
	{
	    int nTotalPage = mProfile.getTotalPage();
	    if(nCompletePage>=0 || nCompletePage<nTotalPage)
	    {
	    	mCurPage =nCompletePage;
	    	String sInfo = nCompletePage+" / "+nTotalPage;
	    	
		    // Both buttons are reset to off first, so each call reflects only the page passed in.
		    mBtnPrev.setImageDrawable(dPrevOff);
		    mBtnNext.setImageDrawable(dNextOff);
		    mBtnPrev.setEnabled(false);
		    mBtnNext.setEnabled(false);
	    	if ( nCompletePage  == 0)
	    	{
				String sAPPName = getResources().getString(app_name);
				mtxtPageInfo.setVisibility(View.VISIBLE);
				mtxtPageInfo.setText(sAPPName);
	    	}
	    	else
	    	{
				mtxtPageInfo.setVisibility(View.VISIBLE);
				mtxtPageInfo.setText(sInfo);

				if (nCompletePage==1)  //첫페이지
				{
				}
				else if (nCompletePage>1) 
			    {
		    		mBtnPrev.setImageDrawable(dPrevOn);
		    		mBtnPrev.setEnabled(true);
				}
				
				if (nCompletePage==nTotalPage) //마지막페이지 
				{
				}
				else if (nCompletePage<nTotalPage)//뒤로갈 페이지가 남은 상태 
				{
		    		mBtnNext.setImageDrawable(dNextOn);
		    		mBtnNext.setEnabled(true);
				}
	    	}
	    }
	
	}
	
	/**
	 * Any exception, such as an array shorter than 33 entries, finishes the activity and logs the
	 * error.
	 */
	private void setResources() {
		try {
			LogDispatcher.writeTrace("리소스 배열의 크기는 :: " + m_nResources.length + " 입니다");
			
			int rIdx = 0;
			
			document_view = m_nResources[rIdx++]; 
			document_imageview = m_nResources[rIdx++]; 
			document_gallery = m_nResources[rIdx++]; 
			document_progress_txt = m_nResources[rIdx++];  
			document_progress = m_nResources[rIdx++]; 
			
			document_page_layout = m_nResources[rIdx++];  
			document_page_info = m_nResources[rIdx++]; 
			document_btn_prev = m_nResources[rIdx++];  
			document_btn_next = m_nResources[rIdx++];  
			document_btn_image_fit = m_nResources[rIdx++]; 
			
			prev_on = m_nResources[rIdx++];  
			prev_off = m_nResources[rIdx++]; 
			next_on = m_nResources[rIdx++];  
			next_off = m_nResources[rIdx++];  
			ic_fit_wh = m_nResources[rIdx++]; 
			 
			ic_fit_width = m_nResources[rIdx++];
			ic_fit_height = m_nResources[rIdx++]; 
			docviewempty_thumbs = m_nResources[rIdx++]; 
			// Assigned between positional reads without advancing rIdx. The gallery background
			// attribute index is entry 18.
			Document_View_Gallay_Back = m_nResourcesMore; 
			Document_View_Gallay_Back_android_galleryItemBackground = m_nResources[rIdx++]; 
			
			app_name = m_nResources[rIdx++];
			local_setwidth = m_nResources[rIdx++]; 
			local_setheight = m_nResources[rIdx++];
			local_settotal = m_nResources[rIdx++]; 
			local_requestpage = m_nResources[rIdx++]; 

			local_requestpage_doing = m_nResources[rIdx++]; 
			local_img_convert = m_nResources[rIdx++]; 
			local_totalpage = m_nResources[rIdx++]; 
			local_recvpage = m_nResources[rIdx++];
			local_make_gallery = m_nResources[rIdx++]; 
			
			local_aftertime_requestpage = m_nResources[rIdx++]; 
			local_complete = m_nResources[rIdx++];  
			local_fail_msg = m_nResources[rIdx++]; 	
			local_ok = m_nResources[rIdx++]; 
			// The 34th to 36th entries are optional. Without them the three static ids keep -1 and
			// the password dialog uses its built-in text.
			if(m_nResources.length > 33){
				local_cancel = m_nResources[rIdx++]; 		
				local_passwordtitle = m_nResources[rIdx++]; 			
				local_passworddesc = m_nResources[rIdx]; 			
			}
			
			
		} catch (Exception e) {
			finish();
			Log.e("MinkError","setResources Error : "+e.getMessage());
		}
		
		
	}
	
	/**
	 * Shows a single non-cancelable dialog whose button finishes the activity, so every error ends
	 * the viewer. Any earlier error dialog is dismissed first. The style is applied after show().
	 */
	private void showErrorAlertDialog(String sMsg) {
		
		LogDispatcher.writeInfo("showErrorAlertDialog msg : " + sMsg);
		
		initErrDialog();
		
		String sBtnTitle = getResources().getString(local_ok);
		
		int nThemeResourceId = CMinkUtils.getResourceThemeStyle(this);
		ContextThemeWrapper ctw = new ContextThemeWrapper(this,nThemeResourceId);
		
		m_errDialog = new AlertDialog.Builder(ctw)
			.setMessage(sMsg)
			.setCancelable(false)
			.setPositiveButton(sBtnTitle, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int which) 
				{
					finish();
		        }
		    })
		    .create();

		m_errDialog.show();
		
		CMinkUtils.setDialogStyle(this,m_errDialog);
	}
	
	private void showTitleBar(boolean bShow)
	{
		mLayoutPageInfo.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Looks only at subfolders of getPath(), so loose files such as .nomedia are kept. A subfolder
	 * is removed when its age is at least the cache time, or always when m_nCacheTime is 0. Its
	 * direct children are deleted before the folder itself. Errors are logged with code -132.
	 */
	void DeleteCacheFiles(){
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............DeleteCacheFiles.....");
		// 현재 시간
		Date today = new java.util.Date();     
		long nNow = today.getTime();
		
		File sdFile = new File(getPath());
		File[] fileList = sdFile.listFiles();
		long nDate = 0;
		long nNow2 = 0;
		long nCacheServerTime = m_nCacheTime;
		
		try {
			// Minutes to milliseconds. Example: 30 gives 1,800,000 ms, so a folder modified 45
			// minutes ago (2,700,000 ms) is deleted.
			long lDiff = nCacheServerTime*(1000*60);
			
			for (File dirFile : fileList) {
				
				if (dirFile.isDirectory()) {
					nDate = dirFile.lastModified();
					
					LogDispatcher.writeTrace("lastModified        : " +nDate);
					LogDispatcher.writeTrace("nNow                : " +nNow);
					nNow2 = (nNow - nDate);
					LogDispatcher.writeTrace("nNow - lastModified : " +nNow2);
					LogDispatcher.writeTrace("lDiff               : " +lDiff);
					
					if (nNow2 >= lDiff || m_nCacheTime == 0) { // 폴더 안의 파일들
						File[] dirFList = dirFile.listFiles();
						// 폴더안의 파일 삭제
						for (File sf : dirFList) {
							LogDispatcher.writeTrace("sf : " + sf.getAbsolutePath());
							sf.delete();
						}
						dirFile.delete();
					}
					
				}
			}
		} catch (Exception e) {
			LogDispatcher.writeError(-132, e.getMessage());
		}

	}
	
	/**
	 * Gallery adapter over the profile's list of thumbnail paths, where an empty string marks a
	 * page whose thumbnail has not arrived. mThumNail stays null until the total is known, so the
	 * gallery binds with zero items.
	 */
	public class ImageAdapter extends BaseAdapter {
		Context     mContext    = null;
		ArrayList<String> mThumNail = null;
		long        mlClientID  = 0;
		int         mTotalPage  = 0;
		
		public ImageAdapter(Context context, long lClientID) {
			mContext        = context;
			mThumNail       = null;
			mlClientID      = lClientID;
			mTotalPage      = 0;
			
			// Resolves the item background from the styleable array at the attribute index from
			// the resource array. The TypedArray is recycled right after.
			TypedArray a = obtainStyledAttributes(Document_View_Gallay_Back);
			mGalleryItemBackground 	= a.getResourceId(Document_View_Gallay_Back_android_galleryItemBackground, 0);
			
			a.recycle();
		}
		
		/**
		 * Called from create() only when the profile already knows the total page count. Otherwise
		 * UpdateTotalPage fills the list later.
		 */
		public void Initialize() {
			mThumNail = mProfile.getThumNailArrayList();
			
			if (mThumNail != null) {
				mTotalPage = mThumNail.size();
			}
		}
		
		/**
		 * Page is 1-based and replaces slot Page-1. Example: client 12345 and Page 3 give
		 * "<root>/12345/03_ThumNail.png". If gallery position 2 is selected and Page 4 arrives,
		 * nPos+1 == 3 preloads the next image. The list must already hold at least Page entries,
		 * otherwise HandleMsg logs the exception.
		 */
		public void UpdateReceivedPage(int Page,byte[] bytThumNail) {
			// The path is rebuilt from root dir, client id and a zero-padded page. getView decodes
			// whatever file sits at that name.
			String sDir = String.format("%s/%d", mProfile.getRootDir(), mlClientID);
			String sPath = String.format("%s/%02d_ThumNail.png", sDir, Page);

			mThumNail.remove(Page - 1);
			mThumNail.add(Page - 1, sPath);
			
			notifyDataSetChanged();
			
			int nPos = mGallery.getSelectedItemPosition();
			
			if(nPos == Page-1) {
				mDocView.setImageBitmapByServer(bytThumNail);
			}
			
			//현재선택보다 다음페이지가 도착한경우 다음페이지이미지를 먼저 설정한다.
			if(nPos+1 == Page-1) {
				mDocView.setNextImageBitmapEx(nPos);
			}
		}
		
		/**
		 * Refreshes only when the count changes, and re-fetches the list so its size matches the
		 * new total.
		 */
		public void UpdateTotalPage(int totalpage) {
			if (mTotalPage != totalpage) {
				mTotalPage  = totalpage;
				mThumNail   = mProfile.getThumNailArrayList();
				
				notifyDataSetChanged();
			}
		}
		
		
		public int getCount() {
			return (mThumNail == null) ? 0 : mThumNail.size();
		}

		public Object getItem(int index) {
			return (mThumNail == null) ? null : mThumNail.get(index);
		}

		public long getItemId(int index) {
			return (mThumNail == null) ? 0 : index;
		}

		public int getTotalPage() {
			return mTotalPage;
		}
 
		/**
		 * Builds a new view on each call without reusing convertView. An empty path gets no
		 * bitmap, only the background and the page label. The 236 x 188 px size is what the label
		 * position in MyImageView is based on.
		 */
		public View getView(int index, View convertView, ViewGroup parent) {
			if(mThumNail==null) return null;
			
            MyImageView image = new MyImageView(mContext);
          
            String sPath = mThumNail.get(index);
            if (sPath.length() != 0) {
            	image.setImageBitmap(BitmapFactory.decodeFile(sPath));
            }
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setLayoutParams(new Gallery.LayoutParams(236, 188));

			image.setBackgroundResource(mGalleryItemBackground);
			image.setPage(index+1);
            
            return image;
		}
		
		int mGalleryItemBackground;
		
		/**
		 * Draws a "- n -" page label over the thumbnail after the image itself is drawn.
		 */
		class MyImageView extends ImageView {
			int mPage = 0;
			private final Paint mPaint = new Paint();
			
			public MyImageView(Context context) {
				super(context);
				mPaint.setAntiAlias(true);
				mPaint.setTextSize(30);
			    mPaint.setTypeface(Typeface.SERIF);
			}
			public void draw(Canvas canvas) {
			    super.draw(canvas);
			    String tag = String.format("- %d -", mPage);
			    Paint text = mPaint;
			 
			    // based on how my image was scaled
			    canvas.translate(0, 50f);
			 
			    text.setTextAlign(Paint.Align.CENTER);
			    text.setColor(Color.parseColor("#888888"));
			    // x 118 is half the 236 px item width, so with CENTER alignment the label sits
			    // mid-item. The y is 50 px down after the translate above.
			    canvas.drawText(tag, 118f, 0.0f, mPaint);
			}
			public void setPage(int page) {
				mPage = page;
			}
			
		}
	 
	}
	
	/**
	 * Uses the app's external files dir plus "/mink/docview" when storage is mounted, creating it
	 * if needed. Otherwise it uses the internal cache dir. A .nomedia marker is written once so
	 * media scanners skip the cached page images, and a failure there is only logged.
	 */
	protected String getPath()
	{
		String sDir = "";		
		String sState = Environment.getExternalStorageState();
		if ( Environment.MEDIA_MOUNTED.equals(sState)) {
		
			sDir = m_context.getExternalFilesDir(null)+ "/mink" + "/docview";
			
			File file = new File(sDir);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
		
			sDir = getCacheDir().getAbsolutePath();
		}
		
		try {
			File noMedia = new File( sDir+ "/.nomedia" );
			if( !noMedia.exists() ) {
				FileOutputStream fosNoMedia;
				fosNoMedia = new FileOutputStream(noMedia);
				try {
					fosNoMedia.write("test string".getBytes());
				} finally {
					fosNoMedia.close();
				}
			}
		} catch(Exception e) {
			LogDispatcher.writeError(-9090, ".nomedia error :: "+e.getMessage());
		}
		
		return sDir;
	}
 
	/**
	 * One Timer serves every schedule call, so all myTask runs execute on its single background
	 * thread.
	 */
	Timer m_Timer=null;
	boolean m_bSchedule = false;
	/**
	 * The constructor runs on the caller's thread and updates the page info at once with the
	 * 1-based page. run() fires 400 ms later on the timer thread. It does nothing if the gallery
	 * selection has moved, which debounces fast scrolling. It then prefetches, reads the full
	 * image bytes for Pos and hands them to mHandler.
	 */
	class myTask extends TimerTask {
		int m_Pos = -1;
		
		public myTask(int Pos){
			m_Pos = Pos;
			setPageInfo(m_Pos+1);
		}
		
		public void run() {
			Gallery gallery = mGallery;
			if(gallery == null) {
				m_bSchedule = false;
				return;
			}
			int Pos = gallery.getSelectedItemPosition();
			// 현재 선택된 페이지가 아닌 경우 처리하지 않는다.
			if(Pos != m_Pos) {
				LogDispatcher.writeTrace("NonSelected");
				m_bSchedule = false;
				return;
			}
			
			try {
				// With prefetch on, a request starting at Pos+1 is sent when Pos+1 is not
				// received. It is also sent when Pos+1 is received but Pos+2 exists and is not.
				// With prefetch off, only the first case sends.
				if(bGetNextPageInAdvance){
					//현재 선택보다 다음페이지가 Request날아가지 않은 상태일때 날리기.
					if(!mProfile.isReceivedPage(Pos+1)){
						mDocView.RequestPageEx(Pos+1,"mink","android", m_sAuthKey,true);
					}else{
						//현재 선택보다 다음다음페이지가 Request날아가지 않은 상태일때 날리기.
						if(mProfile.getTotalPage()>=Pos+2&&!mProfile.isReceivedPage(Pos+2)){
							mDocView.RequestPageEx(Pos+1, "mink", "android", m_sAuthKey,true);
						}
					}
				}else{
					//현재 선택보다 다음페이지가 Request날아가지 않은 상태일때 날리기.
					if(!mProfile.isReceivedPage(Pos+1)){
						mDocView.RequestPageEx(Pos+1,"mink","android", m_sAuthKey,false);
					}
				}

				byte[] bytImg = mDocView.getImageByteArray(Pos);
				System.gc();

				// The bytes go through mHandler so the bitmap is set on the main thread. HandleMsg
				// drops them if the selection changed meanwhile.
				Message m = new Message();
				m.what = DocumentRequest.Msg_SetOrgImage;
				m.arg1 = Pos;
				m.obj  = bytImg;
				mHandler.sendMessage(m);
			} catch (Exception e) {
				LogDispatcher.writeError(-1, "myTask run " + e.getMessage());
			}
			
			m_bSchedule = false;
		}
	}
	
	/**
	 * Ignored while a programmatic gallery move is in progress. Both directions show the cached
	 * image for the position through setImageBitmapEx.
	 */
	protected void moveNext(int pos) {
		try {
			if(this.mMovingPage)return;
			
			mDocView.setImageBitmapEx(pos);
			
		} catch (Exception e) {
			
			LogDispatcher.writeError(-1, "moveNext error : "+e.getMessage());
		}
	}
	
	protected void movePrev(int pos) {
		try {
			if(this.mMovingPage)return;
			
			mDocView.setImageBitmapEx(pos);
			
		} catch (Exception e) {
			LogDispatcher.writeError(-1, "movePrev error : "+e.getMessage());
		}
	}

	/**
	 * mStap is the secondary progress step per stage. mStepSPage and mStepEPage keep the requested
	 * page range for the total-page correction.
	 */
	int mStap = 10;
	int mStepSPage = 0;	
	int mStepEPage = 0;	
	
	/**
	 * Runs on the main thread through mHandler and dispatches on msg.what. It returns early before
	 * the gallery and adapter exist, or after clearMinkViewer. Any exception is logged with code
	 * -1 rather than rethrown.
	 */
	synchronized void HandleMsg(Message msg) {
		try {
			if (mGallery==null) return;

			ImageAdapter ia = (ImageAdapter) mGallery.getAdapter();
			if (ia==null) return;
			String sMsg;
			
			if  (msg.what == DocumentRequest.Msg_ServerID) {
				
			} else if(msg.what == DocumentRequest.Msg_TotalPage) {
				ia.UpdateTotalPage(msg.arg1);
			} else if(msg.what == DocumentRequest.Msg_RcvPage) {
				ia.UpdateReceivedPage(msg.arg1, (byte[])msg.obj);
				// The reference is cleared after use so the message no longer holds the image
				// bytes.
				msg.obj = null;
			} else if(msg.what == DocumentRequest.Msg_SetOrgImage) {
				int nPos = mGallery.getSelectedItemPosition();
				if(msg.arg1 == nPos) {
					if (msg.obj!=null){
						mDocView.setImageBitmap((byte[])msg.obj);
					}
				}
				msg.obj = null;
			} else if(msg.what == DocumentView.Progress_Start) // 페이지 요청 시작
			{
				String sFormat = getResources().getString(local_requestpage);
			
				int nSPage = msg.arg1;
				
				int nEPage = msg.arg2;
				mStepSPage = nSPage;
				mStepEPage = nEPage;
				int nCount = nEPage-nSPage+1;

				// Example: pages 1~3 give nCount 3 and 100/(3*2+5) = 9 in integer math, which is
				// also the first secondary progress value.
				mStap = 100/((nCount*2)+5);
				sMsg = String.format("%d ~ %d "+ sFormat,msg.arg1,msg.arg2);

				mtxtProgress.setText(sMsg); 
				mbarProgress.setSecondaryProgress(mStap); 
				mtxtProgress.setVisibility(View.VISIBLE); 
				mbarProgress.setVisibility(View.VISIBLE); 
			}
			 
			else if(msg.what == DocumentView.Progress_Request) // 페이지 요청 중
			{ 
				sMsg = getResources().getString(local_requestpage_doing);

				mtxtProgress.setText(sMsg);
				mbarProgress.incrementSecondaryProgressBy(mStap); 
			}
			 
			else if(msg.what == DocumentView.Progress_RcvSessionID) // 이미지 변환
			{ 
				sMsg = getResources().getString(local_img_convert);

				mtxtProgress.setText(sMsg);
				mbarProgress.incrementSecondaryProgressBy(mStap); 
			}
			 
			else if(msg.what == DocumentView.Progress_RcvTotalPage) // 전체 페이지 정보
			{ 
				sMsg = "";
				
				sMsg = getResources().getString(local_totalpage);

				sMsg = sMsg +" " +msg.arg1 ;
				
				mtxtProgress.setText(sMsg); 

				// When the requested end page is past the real total, the step is recomputed from
				// what remains. Example: range 1~10, total 4, progress 20 gives remain 80 and a
				// step of 80/(4*2+2) = 8.
				if(mStepEPage > msg.arg1)
				{
					int nRemain = 100 - mbarProgress.getProgress();
					mStap = nRemain/((msg.arg1*2 )+2);					 
				}
				mbarProgress.incrementSecondaryProgressBy(mStap); 
			}
			 
			else if(msg.what == DocumentView.Progress_RcvPage) // 페이지 수신
			{ 
				sMsg = "";
				
				sMsg = getResources().getString(local_recvpage);
	
				sMsg = msg.arg1 +" " +sMsg ;
				
				mtxtProgress.setText(sMsg); 

				mbarProgress.incrementSecondaryProgressBy(mStap); 
			}
			else if(msg.what == DocumentView.Progress_DecodingImage) // 갤러리 생성
			{
				sMsg = getResources().getString(local_make_gallery);

				mtxtProgress.setText(sMsg); 

				mbarProgress.incrementSecondaryProgressBy(mStap); 
			}
			
			else if(msg.what == DocumentView.Progress_End) // 진행 종료
			{  
				mbarProgress.setSecondaryProgress(100);
				// With no message text, the local_aftertime_requestpage string is shown instead.
				// Either way the error dialog finishes the activity on OK.
				if(msg.arg1==0)//에러발생을 알림
				{
					sMsg = (String)msg.obj;
					if (sMsg == null)
					{ 

						sMsg = getResources().getString(local_aftertime_requestpage);
						
						showErrorAlertDialog(sMsg);
					}
					else
					{
						showErrorAlertDialog(sMsg);
						LogDispatcher.writeError(msg.arg2,"DocumentView.Progress_End Error : "+sMsg);
					}
				}
				else
				{
					sMsg = getResources().getString(local_complete);

					mtxtProgress.setText(sMsg);
				}
				mtxtProgress.setVisibility(View.GONE); 
				mbarProgress.setVisibility(View.GONE); 

			}
			else if (msg.what == DocumentView.Progress_InitStream) // 수신 시작
			{
				// Primary progress tracks stream receipt, separate from the secondary stage
				// progress.
				mbarProgress.setProgress(0); 
			}
			else if (msg.what == DocumentView.Progress_RcvStream) // 수신 진행
			{
				mbarProgress.setProgress(msg.arg1); 
			}
			else if(msg.what == DocumentRequest.Msg_Error) {
				sMsg = (String)msg.obj;
  
				mbarProgress.setSecondaryProgress(100); 
				mtxtProgress.setVisibility(View.GONE); 
				mbarProgress.setVisibility(View.GONE); 
				
				showErrorAlertDialog(sMsg);
				
				LogDispatcher.writeTrace("__________________doc error");
				LogDispatcher.writeTrace("errMsg__________________"+sMsg);
				
			} else if(msg.what == DocumentRequest.Msg_InvalidToken) {
				LogDispatcher.writeTrace("Msg_InvalidToken");
			} else if(msg.what == DocumentRequest.Msg_NeedPassword) {
				//패스워드 올바른 값을 요청한다.
				openDlgNeedPassword();					 
			} else if(msg.what == DocumentRequest.Msg_List) {
			}
		} catch (Exception e) {
			LogDispatcher.writeError(-1, e.getMessage());
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        return true;
    }
	
	protected void onDestroy() {
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............onDestroy.....");
		// Cleanup runs before super so the timer and document view stop while the activity is
		// still valid.
		clearMinkViewer();
        super.onDestroy();
    }
	@Override
	protected void onPause() {
	    super.onPause();
	    LogDispatcher.writeTrace("__________________DocumentViewActivity..............onPause.....");
	} 
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    LogDispatcher.writeTrace("__________________DocumentViewActivity..............onRestoreInstanceState.....");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............onSaveInstanceState.....");
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestart() {
	    super.onRestart();
	    LogDispatcher.writeTrace("__________________DocumentViewActivity..............onRestart.....");
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    LogDispatcher.writeTrace("__________________DocumentViewActivity..............onStart.....");
	}
	
	@Override
	protected void onStop(){
	   super.onStop();
	   LogDispatcher.writeTrace("__________________DocumentViewActivity..............onStop.....");
	   // The error dialog is dismissed on stop. Since finish() runs only from its button, the
	   // activity stays open without a dialog.
	   initErrDialog();
	}
    
    //Scroll State
    public void SetNextImage(int nPos)
    {
    	mNextSetPos=nPos;
    	mNexSetPosHandler.post(new Runnable() {
			@Override
			public void run() {
				mDocView.setNextImageBitmapEx(mNextSetPos);
			}
		});
    }
    
    protected int mNextSetPos = 0;
	/**
	 * Created at construction on the main thread, so the posted Runnable runs on the main thread.
	 */
	protected Handler mNexSetPosHandler=new Handler();
	
    @Override
	public void onReadyMoveNextImage() {
		
	}
	/**
	 * Called by the view at the end of a forward swipe, and by the next button. mMovingPage is set
	 * around setSelection so moveNext, movePrev and onItemSelected return early while it is set.
	 * It then schedules the debounced full image load and posts the next-image preload. No bounds
	 * check is made here, and the next button checks the range itself.
	 */
	@Override
	public void onEndMoveNextImage() {
		mbZoom=false;
		int pos = mGallery.getSelectedItemPosition()+1;
		mMovingPage=true;
		mGallery.setSelection(pos,true);
		mMovingPage=false;
		
		if(m_Timer == null)
			m_Timer = new Timer();
		
		try {
			m_bSchedule=true;
			// Scheduling errors are swallowed and the page move still completes.
			m_Timer.schedule(new myTask(pos), 400);
		}catch (Exception e) {}
		
		SetNextImage(pos);
	}

	@Override
	public void onCancelMoveNextImage() {
		
	}

    // Scroll State
    public void SetPrevImage(int nPos)
    {
    	LogDispatcher.writeError(-1, "SetPrevImage nPos : "+nPos);
    	mPrevSetPos=nPos;
    	mPrevSetPosHandler.post(new Runnable() {
			@Override
			public void run() {
		    	mDocView.setPrevImageBitmapEx(mPrevSetPos);
			}
		});
    }
	
	protected int mPrevSetPos = 0;
	protected Handler mPrevSetPosHandler=new Handler();
	
	@Override
	public void onReadyMovePrevImage() {
		
	}
	
	/**
	 * The target is the current selection minus one, e.g. selection 4 -> 3. The rest of the flow
	 * matches onEndMoveNextImage.
	 */
	@Override
	public void onEndMovePrevImage() {
		mbZoom=false;
		int pos = mGallery.getSelectedItemPosition();
		LogDispatcher.writeError(-1,"onEndMovePrevImage nPos     : "+pos);
		
		pos -= 1;
		LogDispatcher.writeError(-1,"onEndMovePrevImage nPos - 1 : "+pos);
		
		mMovingPage=true;
		mGallery.setSelection(pos,true);
		mMovingPage=false;
		
		if(m_Timer == null)
			m_Timer = new Timer();
		
		try {
			m_bSchedule=true;
			m_Timer.schedule(new myTask(pos), 400);
		}catch (Exception e) {}
		
		SetPrevImage(pos);
	}
	
	@Override
	public void onCancelMovePrevImage() {
		
	}
	boolean mMovingPage=false;
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int checkPage,long arg3) {
		try {
			if(mMovingPage)return;
			
			if(m_Timer == null)
				m_Timer = new Timer();
			
			try {
				m_bSchedule=true;
				m_Timer.schedule(new myTask(checkPage), 400);
			}catch (Exception e2) {}
			
			mDocView.setImageBitmapEx(checkPage);
		} catch (Exception e) {
			LogDispatcher.writeError(-1, e.getMessage());
			
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}
	
	boolean mbZoom = false;
	float  fZoomX = 0;
	float  fZoomY = 0;
	/**
	 * The first double tap zooms with factor 7.0 around the tap point and remembers the point. The
	 * next one zooms back with 0.001 at the same point. Page moves and configuration changes reset
	 * mbZoom, so the next double tap zooms in again.
	 */
	public void onDoubleTap(float x, float y) {
		
		if(!mbZoom){
			mDocView.SetZoom(x, y, 7.0f, 800);
			
			mbZoom = true;
			fZoomX = x;
			fZoomY = y;
		}
		else
		{
			mDocView.SetZoom(fZoomX, fZoomY, 0.001f, 800);
			
			mbZoom = false;
			fZoomX = 0;
			fZoomY = 0;
		}
		
	}
	/**
	 * Toggles the gallery. The page info bar is hidden together with the gallery unless
	 * bShowTitleBar is set, and is shown whenever the gallery is.
	 */
	public void onSingleTap(float x, float y) {
		if(mGallery != null) {
			if ( mGallery.getVisibility() == View.VISIBLE ) { 
				mGallery.setVisibility(View.INVISIBLE);
				if (!bShowTitleBar) showTitleBar(false);
			} else { 
				mGallery.setVisibility(View.VISIBLE);
				showTitleBar(true);			
			}
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	return super.onOptionsItemSelected(item);
    }
    
    /**
     * Window features and flags are set first, because requestWindowFeature must precede
     * setContentView. When the property is on, FLAG_SECURE keeps the window out of screenshots.
     * The activity finishes if the extras, the params string or the resource array is missing.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		//상태바 전체 화면
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//화면 캡쳐 금지로 세팅
		if(AuthDefine.PROPERTY_DOCVIEW_SCREENLOCK)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        m_context = this;

		Bundle bundle = getIntent().getExtras();
		
		if(bundle == null) {
			finish();
			return;
		}

		m_sDocUrl	 				= bundle.getString(BUNDLE_KEY_URL);
		m_sDocServerDomain 			= bundle.getString(BUNDLE_KEY_DOMAIN);
		m_nDocServerPort 			= bundle.getInt(BUNDLE_KEY_PORT);
		m_sDocType	 				= bundle.getString(BUNDLE_KEY_TYPE);
		m_sDocComCode	 			= bundle.getString(BUNDLE_KEY_COMPANYCODE);
		m_sSvcName	 				= bundle.getString(BUNDLE_KEY_SVCNAME);
		m_sAuthKey	 				= bundle.getString(BUNDLE_KEY_AUTHKEY);

		m_nCacheTime				= bundle.getLong(BUNDLE_KEY_CACHEDAY);
		m_nResources				= bundle.getIntArray(BUNDLE_KEY_RESOURCES);
		m_nResourcesMore			= bundle.getIntArray(BUNDLE_KEY_RESOURCES_MORE);
		m_nBitmapScale				= bundle.getInt(BUNDLE_KEY_BITMAP_SCALE);
		String sEncParams			= bundle.getString(BUNDLE_KEY_PARAMS);
		
		if (sEncParams==null || sEncParams.equals("")){
			finish();
			return;
		}
		
		try{
		
			// prefix|원문 경로 URL|문서 타입|캐시 시간(선택)
			String[] arrEncParams = sEncParams.split("\\|");
			// Fewer than three fields throws before any field is replaced, so the bundle values
			// stay in effect.
			String sPrefix 			= arrEncParams[0];
			String sOrgFilePathUrl 	= arrEncParams[1];
			String sFileNameWithEx 	= arrEncParams[2];
			String sCacheDay = "";
			if (arrEncParams.length > 3) {
				sCacheDay = arrEncParams[3];
			}
		
			//prefix 처리 & domain 처리 	 
			Uri preSvcUri = Uri.parse(sPrefix);
			String sHost = preSvcUri.getHost();
			int nPort = preSvcUri.getPort();
			m_sScheme = preSvcUri.getScheme();
			
			// A missing port becomes 80, which create() leaves out of https URLs.
			if (nPort == -1) {
				nPort = 80;
			}
		 	
		 	//urldecoding 처리 후 encoding
		 	m_sDocUrl = encodeFileName(sOrgFilePathUrl);
		 	m_sDocServerDomain = sHost;
		 	m_nDocServerPort = nPort;
		 	m_sDocType = sFileNameWithEx;
		    m_sSvcName = getSvcName(sPrefix);

		    if (sCacheDay!=null&&sCacheDay!="") {
					m_nCacheTime = Long.parseLong(sCacheDay);
				}
		
		 }catch(Exception e){}		 
		
	   
	    boolean bIsNotResourcesExist = m_nResources==null;
	    
	    if (bIsNotResourcesExist){
	    	finish();
	    }
	    else { 

		    setResources();
			
		    // The layout id comes from the resource array, so setResources must run before this.
		    setContentView(document_view);
	    
		    mDocView = findViewById(document_imageview);
			mGallery = findViewById(document_gallery);	
			mtxtProgress = findViewById(document_progress_txt);
			mbarProgress = findViewById(document_progress);
			mLayoutPageInfo = findViewById(document_page_layout);
			mtxtPageInfo = findViewById(document_page_info);
			mBtnPrev = findViewById(document_btn_prev);
			mBtnNext = findViewById(document_btn_next);
			mBtnImageFit = findViewById(document_btn_image_fit);

			mBtnPrev.setOnClickListener(new ImageButton.OnClickListener() {
		 	     public void onClick(View v) {
		 	    	 // mCurPage is 1-based. Page 4 gives current position 3 and previous position
		 	    	 // 2. onEndMovePrevImage then takes its own target from the gallery selection,
		 	    	 // so both agree only while mCurPage matches that selection.
		 	    	 int nPos = ((CDorveDex.this.mCurPage-1)-1);
		 	    	 
		 	    	 if(nPos >= 0 && nPos < CDorveDex.this.mProfile.getTotalPage()){
		 	    		 CDorveDex.this.movePrev(nPos);
		 	    		 CDorveDex.this.onEndMovePrevImage();
		 	    	 }
		 	     }
		 	 });
			
			mBtnNext.setOnClickListener(new ImageButton.OnClickListener() {
		 	     public void onClick(View v) {
		 	    	 // Page 4 gives position 4, i.e. page 5, which must be below the total page
		 	    	 // count.
		 	    	 int nPos = (CDorveDex.this.mCurPage-1)+1;
		 	    	 if(nPos >= 0 && nPos < CDorveDex.this.mProfile.getTotalPage()){
		 	    		 CDorveDex.this.moveNext(nPos);
		 	    		 CDorveDex.this.onEndMoveNextImage();
		 	    	 }
		 	     }
		 	 });
			
			mBtnImageFit.setOnClickListener(new ImageButton.OnClickListener() {
		 	     public void onClick(View v) {
		 	    	String toastMsg = "";
		 	    	if(CDorveDex.this.mViewType == 0) 
		 	    	{
		 	    		CDorveDex.this.mViewType = 1;
		 	    		CDorveDex.this.mBtnImageFit.setImageDrawable(CDorveDex.this.dFitWidth);
		 	    		
		 	    		toastMsg = CDorveDex.this.getResources().getString(local_setwidth);
		 	    		
		 	    	}
		 	    	else if(CDorveDex.this.mViewType == 1) 
		 	    	{
		 	    		CDorveDex.this.mViewType = 2;
		 	    		CDorveDex.this.mBtnImageFit.setImageDrawable(CDorveDex.this.dFitHeight);
		 	    		
		 	    		toastMsg = CDorveDex.this.getResources().getString(local_setheight);
		 	    	}
		 	    	else if(CDorveDex.this.mViewType == 2) 
		 	    	{ 
		 	    		CDorveDex.this.mViewType = 0;
		 	    		CDorveDex.this.mBtnImageFit.setImageDrawable(CDorveDex.this.dFitWH);
		 	    		
		 	    		toastMsg = CDorveDex.this.getResources().getString(local_settotal);
		 	    	} 
		 	    	CDorveDex.this.mDocView.SetPageFixMode(CDorveDex.this.mViewType);
		 	    	CDorveDex.this.mDocView.Recalculate(CDorveDex.this.mDocView.getWidth(),CDorveDex.this.mDocView.getHeight(), true);
		 	    	
		 	    	Toast.makeText(CDorveDex.this.m_context, toastMsg, Toast.LENGTH_SHORT).show();
		 	    	 
		 	     }
		 	 });
			 
			
			mDocView.onSetListener(this,null);
			
			// Handler() binds to the main thread's looper here. It must exist before create(),
			// which hands it to DocumentProfile.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					CDorveDex.this.HandleMsg(msg);
					
					super.handleMessage(msg);
				}
			};
	
		 	
		 	dPrevOn = getResources().getDrawable(prev_on);
		 	dPrevOff = getResources().getDrawable(prev_off);
		 	dNextOn = getResources().getDrawable(next_on);
		 	dNextOff = getResources().getDrawable(next_off);
		 	dFitWH = getResources().getDrawable(ic_fit_wh);
		 	dFitWidth = getResources().getDrawable(ic_fit_width);
		 	dFitHeight = getResources().getDrawable(ic_fit_height);

			create();
	   }
	}
	
	
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	    
		// Zoom state is reset, so the next double tap zooms in rather than out.
		mbZoom = false;
		fZoomX = 0;
		fZoomY = 0;
	}
	
	@Override
	protected void onResume() { 
	    super.onResume();

	    LogDispatcher.writeTrace("__________________DocumentViewActivity..............onResume.....");
	    bLoadPreference = false;
	    
	    if ( bShowTitleBar ) showTitleBar(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes explicitly. super.onKeyDown still runs with the same key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
		        finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
