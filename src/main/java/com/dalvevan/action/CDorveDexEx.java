/*
 * Full-screen Android activity that shows a document rendered page by page by a remote conversion
 * server. onCreate reads the connection details and an ordered table of resource ids from the
 * intent extras, then builds a DocumentProfile and a DocumentViewEx and requests page 1. The
 * profile posts progress, page, error and password messages to mHandler, and HandleMsg routes them
 * to the progress bar, the thumbnail Gallery adapter and dialogs. Page changes from the gallery,
 * the prev/next buttons or the view's move-end callbacks schedule a myTask 400 ms later, which
 * prefetches pages and sends the full image back through the handler. mCurPage, mMovingPage and
 * m_Timer are shared by these paths, and clearMinkViewer releases them on destroy.
 */
package com.dalvevan.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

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

/**
 * 도큐멘트 뷰어
 */
public class CDorveDexEx extends Activity implements AdapterView.OnItemSelectedListener, IViewEvent {

	/**
	 * 인텐트 이름들
	 */
	public static final String BUNDLE_KEY_URL = "url";
	/**
	 * Domain, port, type, service name and url from the bundle are overwritten in onCreate by
	 * values parsed from BUNDLE_KEY_PARAMS, which is required; without it the activity finishes.
	 */
	public static final String BUNDLE_KEY_DOMAIN = "domain";
	public static final String BUNDLE_KEY_PORT = "port";
	public static final String BUNDLE_KEY_TYPE = "type";
	public static final String BUNDLE_KEY_COMPANYCODE = "comcode";
	public static final String BUNDLE_KEY_SVCNAME = "svcname";
	public static final String BUNDLE_KEY_AUTHKEY = "authkey";
	public static final String BUNDLE_KEY_PARAMS = "params";
	/**
	 * Read with getLong and used by DeleteCacheFiles as a count of minutes; zero makes every cache
	 * directory eligible for deletion.
	 */
	public static final String BUNDLE_KEY_CACHEDAY = "cacheday";
	/**
	 * Ordered int array of layout, view, drawable and string resource ids that setResources
	 * unpacks by position; 33 entries are required, 36 add the password dialog strings and 39 add
	 * the drawer and menu ids.
	 */
	public static final String BUNDLE_KEY_RESOURCES = "resources";
	/**
	 * Styleable attribute array handed to obtainStyledAttributes in ImageAdapter to look up the
	 * gallery item background.
	 */
	public static final String BUNDLE_KEY_RESOURCES_MORE = "resourcesmore";
	public static final String BUNDLE_KEY_BITMAP_SCALE = "bitmap_scale";
	public static final String BUNDLE_KEY_DOMAIN_MORE = "domainmore";

	private String m_sSvcName;

	ImageButton mBtnNext;
	ImageButton mBtnPrev;
	/**
	 * Created lazily on the first page change and shared by every myTask scheduling;
	 * clearMinkViewer cancels it and clears the field.
	 */
	Timer m_Timer = null;
	DocumentProfile mProfile;
	private String m_sDocServerDomain;
	private int m_nDocServerPort;

	boolean m_bSchedule = false;
	long m_nCacheTime = 0;
	/**
	 * Secondary-progress increment applied per progress message, recomputed at Progress_Start and
	 * Progress_RcvTotalPage.
	 */
	int mStap = 10;
	/**
	 * Page range of the current request, taken from Progress_Start and compared against the real
	 * total at Progress_RcvTotalPage.
	 */
	int mStepSPage = 0;
	int mStepEPage = 0;

	private AlertDialog m_needpasswordDialog = null;

	/**
	 * When true, page requests carry the advance flag and myTask also checks whether the page
	 * after the selected one is still missing.
	 */
	boolean bGetNextPageInAdvance = true;
	/**
	 * When set, the page info bar stays visible when a single tap hides the gallery, and onResume
	 * shows it again.
	 */
	boolean bShowTitleBar = false;
	boolean bLoadPreference = false;

	DocumentViewEx mDocView;
	Gallery mGallery;
	Handler mHandler;
	RelativeLayout mLayoutPageInfo;
	TextView mtxtPageInfo;
	TextView mtxtProgress;
	ProgressBar mbarProgress;
	ImageButton mBtnImageFit;
	ImageButton mBtnMenu;

	// 보기타입 두번 탭
	boolean mbZoom = false;
	/**
	 * Tap point of the active zoom, kept so the second double tap zooms back out at the same
	 * place.
	 */
	float fZoomX = 0;
	float fZoomY = 0;

	// 현재 페이지
	int mCurPage = 0;
	// 현재 보기 타입
	int mViewType = 0;

	// BUNDLE_KEY
	private String m_sDocUrl;

	private String m_sDocType;
	private int m_nBitmapScale;
	private String m_sDocComCode;

	private String m_sAuthKey = null;
	private final String m_sDocURL = null; // 도큐먼트 url

	private int[] m_nResources = null;
	private int[] m_nResourcesMore = null;

	/**
	 * Set to this in onCreate; used for dialogs, resources and the storage path.
	 */
	private Context m_context = null;
	/**
	 * Fallback service path used by getSvcName when the URL has no path and the svr_sub_path
	 * string cannot be read.
	 */
	private String DEFAULT_SVCNAME = "lorsanix/minkSvc";

	/**
	 * 핸들러 핸들 메세지 시트
	 */
	private int mCurSheet = -1;

	/**
	 * True only while onEndMoveNextImage or onEndMovePrevImage moves the gallery selection, so
	 * onItemSelected, moveNext and movePrev calls made in that window return without acting.
	 */
	boolean mMovingPage = false;

	/**
	 * Static, so one error dialog is shared across instances; initErrDialog dismisses it before a
	 * new one is shown and when the activity stops.
	 */
	private static AlertDialog m_errDialog;

	/**
	 * Button images loaded in onCreate from the ids unpacked by setResources.
	 */
	Drawable dPrevOn = null;
	Drawable dPrevOff = null;
	Drawable dNextOn = null;
	Drawable dNextOff = null;

	Drawable dFitWH = null;
	Drawable dFitWidth = null;
	Drawable dFitHeight = null;

	/**
	 * Static so the getStringRes getters can expose them without an instance; -1 means the id was
	 * not supplied and openDlgNeedPassword keeps its built-in text. local_ok starts at 0, but
	 * setResources always assigns it from index 32.
	 */
	private static int local_passwordtitle = -1;
	private static int local_passworddesc = -1;
	private static int local_ok;
	private static int local_cancel = -1;

	// ID의 래퍼런스를 담을 변수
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

	private int prev_on;
	private int prev_off;

	private int next_on;
	private int next_off;

	private int ic_fit_wh;
	private int ic_fit_width;
	private int ic_fit_height;

	private int docviewempty_thumbs;

	/**
	 * Taken whole from the BUNDLE_KEY_RESOURCES_MORE array rather than from an index of
	 * m_nResources.
	 */
	private int[] Document_View_Gallay_Back;
	private int Document_View_Gallay_Back_android_galleryItemBackground;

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

	private int docview_slide_main_drawer;
	private int docview_slide_main_nav_list;
	private int document_btn_menu;

	private DrawerLayout dlDrawer;
	private ListView lvNavList;

	/**
	 * Releases in dependency order: the timer first so no queued myTask runs against a torn-down
	 * gallery, then the gallery adapter and listener, then the document view, and finally the
	 * cache directories. Exceptions are swallowed so onDestroy still reaches super.onDestroy.
	 */
	private void clearMinkViewer()
	{
		try {
			if (m_Timer != null) {
				try {

					m_Timer.cancel();
				} catch (Exception e) {

				} finally {
					m_Timer = null;
				}
			}

			if (mGallery != null) {
				// Detaching the adapter and listener stops selection callbacks from reaching the
				// view that is disposed next.
				mGallery.setAdapter(null);
				mGallery.setOnItemSelectedListener(null);
				mGallery = null;
			}

			if (mDocView != null) {
				// The view is stopped before it is disposed, and the field is cleared so later
				// calls see null.
				mDocView.Stop();
				mDocView.Dispose();
				mDocView = null;
			}
			DeleteCacheFiles();
		} catch (Exception e) {

		}
	}

	/**
	 * Re-encodes only the last path segment and keeps the directory part as it is. The name is
	 * decoded first so already-escaped names are not encoded twice, with a literal '+' escaped
	 * beforehand so URLDecoder does not turn it into a space. It is then form-encoded, and the '+'
	 * that URLEncoder emits for spaces becomes %20. Example: "/docs/a b(1).pdf" gives
	 * "/docs/a%20b%281%29.pdf". A path without '/' is encoded as a whole.
	 */
	private String encodeFileName(String sPath)
	{

		String sResultPath = "";
		String sEncodeFileName = "";
		int lastIdx = sPath.lastIndexOf("/");
		sResultPath = sPath.substring(0, lastIdx + 1);
		sEncodeFileName = sPath.substring(lastIdx + 1, sPath.length());
		try {
			sEncodeFileName = sEncodeFileName.replaceAll("\\+", "%2B");
			sEncodeFileName = URLDecoder.decode(sEncodeFileName, "UTF-8");
			sEncodeFileName = URLEncoder.encode(sEncodeFileName, "UTF-8");
		} catch (Exception e) {
			LogDispatcher.writeTrace(" ## DocViewer File Name encoding error   ::   " + sEncodeFileName);
		}
		LogDispatcher.writeTrace(" ## DocViewer File Name encoding before   ::   " + sResultPath + sEncodeFileName);
		sResultPath = sResultPath + sEncodeFileName.replaceAll("\\+", "%20").replaceAll("\\(", "%28").replaceAll("\\)", "%29").replaceAll(",", "%2C");
		LogDispatcher.writeTrace(" ## DocViewer File Name encoding after   ::   " + sResultPath);

		return sResultPath;
	}

	/**
	 * Static accessors for the string ids last loaded by setResources in any instance; before
	 * that, cancel, title and description return -1 and OK returns 0.
	 */
	public static int getStringResCancel() {
		return local_cancel;
	}

	public static int getStringResOK() {
		return local_ok;
	}

	public static int getStringResPasswordDesc() {
		return local_passworddesc;
	}

	public static int getStringResPasswordTitle() {
		return local_passwordtitle;
	}

	private String getSvcName(String sUrl)
	{
		String sPath = "";

		if (sUrl != null && sUrl.length() > 0) {

			Uri uri = Uri.parse(sUrl);
			sPath = uri.getPath();

			LogDispatcher.writeTrace("sPath ======" + sPath);

			if (sPath == null || sPath.length() <= 0) {
				int nSubPathResId = m_context.getResources().getIdentifier("@string/svr_sub_path", "string", m_context.getPackageName());

				try {
					sPath = m_context.getResources().getString(nSubPathResId);
					if (sPath == null) {
						sPath = DEFAULT_SVCNAME;
					}
				} catch (Exception e) {
					sPath = DEFAULT_SVCNAME;
				}
			} else if (sPath.startsWith("/")) {
				sPath = sPath.substring(1);
			}
		}
		return sPath;
	}

	/**
	 * 도큐먼트 초기화
	 */
	private void initDoc(String password)
	{
		// Always asks for page 1 with the company code and a fixed "file" argument. An empty
		// password takes the plain request; otherwise the password dialog's text is sent along
		// with it.
		if (password.isEmpty()) {
			mDocView.RequestPageEx(1, m_sDocComCode, "file", m_sAuthKey, bGetNextPageInAdvance);
		} else {
			mDocView.RequestPageWithPassword(1, m_sDocComCode, "file", m_sAuthKey, bGetNextPageInAdvance, password);
		}

		// Page 0 puts the app name in the title bar until a page is chosen.
		setPageInfo(0);
		mDocView.setHttpheader(GlobalCommonData.instance().getHttpheader());
	}

	/**
	 * alert dialog 삭제
	 */
	private void initErrDialog()
	{
		// dispose ERROR dialog
		if (null != m_errDialog) {
			// The dialog is dismissed only if it is showing, but the static reference is always
			// dropped.
			if (m_errDialog.isShowing())
				m_errDialog.dismiss();
			m_errDialog = null;
		}
	}

	/**
	 * Opened when the server sends Msg_NeedPassword. Labels come from the ids set by setResources,
	 * and the built-in text stays wherever an id is -1. The dialog cannot be cancelled by back or
	 * an outside touch; OK re-runs initDoc with the typed text, and Cancel only closes the dialog.
	 */
	private void openDlgNeedPassword()
	{
		// Set an EditText view to get user input
		final EditText input = new EditText(m_context);

		// set password input type
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		String alertTitle = "비밀번호 입력";
		String alertMessage = "비밀번호를 입력하세요.";
		String ok = "확인";
		String cancel = "취소";

		if (local_passwordtitle != -1) {
			alertTitle = m_context.getResources().getString(local_passwordtitle);
		}
		if (local_passworddesc != -1) {
			alertMessage = m_context.getResources().getString(local_passworddesc);
		}
		if (local_ok != -1) {
			ok = m_context.getResources().getString(local_ok);
		}
		if (local_cancel != -1) {
			cancel = m_context.getResources().getString(local_cancel);
		}

		m_needpasswordDialog = new AlertDialog.Builder(m_context).setTitle(alertTitle).setMessage(alertMessage).setView(input).setCancelable(false)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Editable value = input.getText();

						initDoc(value.toString());
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
		m_needpasswordDialog.show();
	}

	/**
	 * 페이지 정보 레이블을 셋팅
	 * @param nPage
	 */
	private void setPageInfo(int nPage)
	{
		// mCurPage is 1-based, with 0 meaning no page. Both buttons are first reset to off so the
		// previous page's state does not carry over. Page 0 shows the app name; otherwise prev is
		// enabled above page 1 and next below the last page. Example with 5 pages: page 3 shows "3
		// / 5" with both buttons on, and page 5 enables only prev.
		int nTot = mProfile.getTotalPage();

		if (nPage >= 0 || nPage < nTot) {
			mCurPage = nPage;

			// 페이지 정보
			String sPageInfo = mCurPage + " / " + nTot;

			mBtnPrev.setImageDrawable(dPrevOff);
			mBtnNext.setImageDrawable(dNextOff);

			mBtnPrev.setEnabled(false);
			mBtnNext.setEnabled(false);

			if (mCurPage == 0) {
				String app_name = getResources().getString(this.app_name);
				mtxtPageInfo.setVisibility(View.VISIBLE);
				mtxtPageInfo.setText(app_name);
			} else {
				// 페이지
				mtxtPageInfo.setVisibility(View.VISIBLE);
				mtxtPageInfo.setText(sPageInfo);

				// 이전, 다음 버튼활성화
				if (mCurPage == 1) {

				} else if (mCurPage > 1) {
					mBtnPrev.setImageDrawable(dPrevOn);
					mBtnPrev.setEnabled(true);
				}

				if (mCurPage == nTot) {

				} else if (mCurPage < nTot) {
					mBtnNext.setImageDrawable(dNextOn);
					mBtnNext.setEnabled(true);
				}
			}
		}
	}

	/**
	 * 리소스 배열 셋팅
	 */

	private void setResources()
	{
		// Unpacks m_nResources strictly by index, so the sender's array order must match these
		// assignments. Indices 0 to 32 are always read, 33 to 35 only when the array is longer
		// than 33, and 36 to 38 only when it is longer than 36. Any exception, such as from a
		// short array, is logged and finishes the activity.
		try {

			LogDispatcher.writeTrace("리소스 배열의 크기는 :: " + m_nResources.length + " 입니다");
			// 레이아웃 ID
			document_view = m_nResources[0];
			document_imageview = m_nResources[1];
			document_gallery = m_nResources[2];
			document_progress_txt = m_nResources[3];
			document_progress = m_nResources[4];
			document_page_layout = m_nResources[5];
			document_page_info = m_nResources[6];
			document_btn_prev = m_nResources[7];
			document_btn_next = m_nResources[8];
			document_btn_image_fit = m_nResources[9];
			prev_on = m_nResources[10];
			prev_off = m_nResources[11];
			next_on = m_nResources[12];
			next_off = m_nResources[13];

			ic_fit_wh = m_nResources[14];
			ic_fit_width = m_nResources[15];
			ic_fit_height = m_nResources[16];

			docviewempty_thumbs = m_nResources[17];
			// Index 18 below is a position within this separate array, passed to
			// TypedArray.getResourceId in ImageAdapter.
			Document_View_Gallay_Back = m_nResourcesMore;
			Document_View_Gallay_Back_android_galleryItemBackground = m_nResources[18];

			app_name = m_nResources[19];
			local_setwidth = m_nResources[20];
			local_setheight = m_nResources[21];
			local_settotal = m_nResources[22];
			local_requestpage = m_nResources[23];
			local_requestpage_doing = m_nResources[24];
			local_img_convert = m_nResources[25];
			local_totalpage = m_nResources[26];
			local_recvpage = m_nResources[27];
			local_make_gallery = m_nResources[28];
			local_aftertime_requestpage = m_nResources[29];
			local_complete = m_nResources[30];

			local_fail_msg = m_nResources[31];
			local_ok = m_nResources[32];

			if (m_nResources.length > 33) {
				local_cancel = m_nResources[33];
				local_passwordtitle = m_nResources[34];
				local_passworddesc = m_nResources[35];
			}

			if (m_nResources.length > 36) {
				docview_slide_main_drawer = m_nResources[36];
				docview_slide_main_nav_list = m_nResources[37];
				document_btn_menu = m_nResources[38];
			}
		} catch (Exception e) {
			Log.e("MinkError", "setResources Error : " + e.getMessage());
			finish();
		}

	}

	/**
	 * Replaces any earlier error dialog. Its single OK button finishes the activity, so every
	 * error shown here ends the viewer. The theme comes from CMinkUtils, and setDialogStyle is
	 * applied after show().
	 */
	private void showErrorAlertDialog(String msg)
	{
		LogDispatcher.writeInfo("showErrorAlertDialog msg : " + msg);
		initErrDialog();

		String ok = getResources().getString(local_ok);

		int styleInt = CMinkUtils.getResourceThemeStyle(CDorveDexEx.this);
		m_errDialog = new AlertDialog.Builder(new ContextThemeWrapper(CDorveDexEx.this, styleInt)).setMessage(msg).setCancelable(false).setPositiveButton(ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create();
		m_errDialog.show();
		CMinkUtils.setDialogStyle(this, m_errDialog);

	}

	private void showMenu(boolean show)
	{
		int visibility = show ? View.VISIBLE : View.GONE;

		mBtnMenu.setVisibility(visibility);
	}

	private void showTitleBar(boolean show)
	{
		int visibility = show ? View.VISIBLE : View.GONE;

		mLayoutPageInfo.setVisibility(visibility);
	}

	/**
	 * 캐시에 시간보다 오래된 파일 삭제
	 */
	void DeleteCacheFiles()
	{
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............DeleteCacheFiles.....");
		long nNow = new Date().getTime(); // 현재시간

		String sPath = getPath();

		File dir = new File(sPath);

		File[] files = dir.listFiles();
		long lDiff = m_nCacheTime;

		try {
			// Minutes to milliseconds, for example 1440 becomes 86,400,000 ms, so folders
			// untouched for a day are removed.
			lDiff *= 1000 * 60;

			for (File sf : files) {
				if (true == sf.isDirectory()) {
					long lastModified = sf.lastModified();
					LogDispatcher.writeTrace("lastModified        : " + lastModified);
					LogDispatcher.writeTrace("nNow                : " + nNow);
					LogDispatcher.writeTrace("nNow - lastModified : " + (nNow - lastModified));
					LogDispatcher.writeTrace("lDiff               : " + lDiff);

					if ((nNow - lastModified) >= lDiff || 0 == m_nCacheTime) {
						for (File f : sf.listFiles()) {
							LogDispatcher.writeTrace("sf : " + f.getAbsolutePath());
							f.delete();
						}

						sf.delete();
					}
				}
			}
		} catch (Exception e) {
			LogDispatcher.writeError(-132, e.getMessage());
		}
	}

	/**
	 * 핸들 메세지 처리
	 * @param msg
	 */
	void HandleMsg(Message msg)
	{
		// Runs on the main thread through mHandler and dispatches on msg.what. Messages are
		// dropped until the gallery has its ImageAdapter, which onCreate attaches before the first
		// request. Page messages update thumbnails or the shown image, Progress_* messages drive
		// the text and secondary bar, and errors or password requests open dialogs. Exceptions are
		// logged, not thrown.
		try {

			if (mGallery == null)
				return;

			ImageAdapter _ia = (ImageAdapter) mGallery.getAdapter();
			if (_ia == null)
				return;

			if (msg.what == DocumentRequest.Msg_ServerID) {

			} else if (msg.what == DocumentRequest.Msg_TotalPage) {
				// 총 페이지 업데이트
				_ia.UpdateTotalPage(msg.arg1);
			} else if (msg.what == DocumentRequest.Msg_RcvPage) {
				// 문서 한페이지 받음
				_ia.UpdateReceivedPage(msg.arg1, (byte[]) msg.obj);
				// Drops the reference to the page bytes once the adapter has consumed them.
				msg.obj = null;
			} else if (msg.what == DocumentRequest.Msg_SetOrgImage) {
				int nPos = mGallery.getSelectedItemPosition();
				// A full image from a myTask whose page the user has already left is discarded by
				// this position check.
				if (msg.arg1 == nPos) {
					if (msg.obj != null)
						mDocView.setImageBitmap((byte[]) msg.obj);
				}
				msg.obj = null;
			} else if (msg.what == DocumentView.Progress_Start) {
				// 페이지 요청 시작
				String sMsg = getResources().getString(local_requestpage);

				int nSPage = msg.arg1;
				int nEPage = msg.arg2;

				mStepSPage = nSPage;
				mStepEPage = nEPage;

				String sProgress = String.format("%d ~ %d " + sMsg, msg.arg1, msg.arg2);
				// Splits 100 into two steps per requested page plus five fixed steps; pages 1 to 3
				// give 100 / (3*2+5) = 9 with integer division.
				mStap = 100 / ((nEPage - nSPage + 1) * 2 + 5);

				mtxtProgress.setText(sProgress);
				mbarProgress.setSecondaryProgress(mStap);

				mtxtProgress.setVisibility(View.VISIBLE);
				mbarProgress.setVisibility(View.VISIBLE);
			} else if (msg.what == DocumentView.Progress_Request) {
				// 페이지 요청 중
				String sMsg = getResources().getString(local_requestpage_doing);
				mtxtProgress.setText(sMsg);
				mbarProgress.incrementSecondaryProgressBy(mStap);
			} else if (msg.what == DocumentView.Progress_RcvSessionID) {
				// 이미지 변환
				String sMsg = getResources().getString(local_img_convert);
				mtxtProgress.setText(sMsg);
				mbarProgress.incrementSecondaryProgressBy(mStap);
			} else if (msg.what == DocumentView.Progress_RcvTotalPage) {
				// 총 페이지 수
				String sMsg = getResources().getString(local_totalpage) + " " + msg.arg1;
				mtxtProgress.setText(sMsg);
				// When the requested range runs past the real end, the step is recomputed from the
				// remaining primary progress over two steps per actual page plus two; progress 20
				// with 4 pages gives (100-20)/10 = 8.
				if (mStepEPage > msg.arg1) {
					int nProgress = mbarProgress.getProgress();
					mStap = (100 - nProgress) / (msg.arg1 * 2 + 2);
				}
				mbarProgress.incrementSecondaryProgressBy(mStap);
			} else if (msg.what == DocumentView.Progress_RcvPage) {
				// 페이지 수신
				String sMsg = getResources().getString(local_recvpage);
				sMsg = msg.arg1 + " " + sMsg;

				mtxtProgress.setText(sMsg);

				mbarProgress.incrementSecondaryProgressBy(mStap);
			} else if (msg.what == DocumentView.Progress_DecodingImage) {
				// 갤러리 생성
				String sMsg = getResources().getString(local_make_gallery);
				mtxtProgress.setText(sMsg);
				mbarProgress.incrementSecondaryProgressBy(mStap);
			} else if (msg.what == DocumentView.Progress_End) {
				// 페이지 요청 종료
				mbarProgress.setSecondaryProgress(100);
				// arg1 0 means failure. A null obj falls back to the local_aftertime_requestpage
				// string; a server message is also logged with arg2 as its code. Either way the
				// dialog finishes the activity when OK is pressed.
				if (msg.arg1 == 0) // 실패
				{
					String sErrMsg = (String) msg.obj;
					if (sErrMsg == null) {
						sErrMsg = getResources().getString(local_aftertime_requestpage);
						showErrorAlertDialog(sErrMsg);
					} else {
						showErrorAlertDialog(sErrMsg);
						LogDispatcher.writeError(msg.arg2, "DocumentView.Progress_End Error : " + sErrMsg);
					}
				} else {
					String sMsg = getResources().getString(local_complete);
					mtxtProgress.setText(sMsg);
				}
				// The progress views are hidden whether the request succeeded or failed.
				mtxtProgress.setVisibility(View.GONE);
				mbarProgress.setVisibility(View.GONE);
			} else if (msg.what == DocumentView.Progress_InitStream) {
				// 진행률 초기화
				mbarProgress.setProgress(0);
			} else if (msg.what == DocumentView.Progress_RcvStream) {
				// 진행률 설정
				mbarProgress.setProgress(msg.arg1);

			} else if (msg.what == DocumentRequest.Msg_Error) {
				String errMsg = (String) msg.obj;
				mbarProgress.setSecondaryProgress(100);

				mtxtProgress.setVisibility(View.GONE);
				mbarProgress.setVisibility(View.GONE);

				showErrorAlertDialog(errMsg);

				LogDispatcher.writeTrace("__________________doc error");
				LogDispatcher.writeTrace("errMsg__________________" + errMsg);

			} else if (msg.what == DocumentRequest.Msg_InvalidToken) {
				LogDispatcher.writeTrace("Msg_InvalidToken");
			} else if (msg.what == DocumentRequest.Msg_NeedPassword) {

				openDlgNeedPassword();

			} else if (msg.what == DocumentRequest.Msg_List) {
				String sheetNames = msg.obj.toString();
				// Sheet names arrive as one string separated by '^', so "A^B" gives two drawer
				// entries.
				String[] list = sheetNames.split("\\^");

				   lvNavList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
				   lvNavList.setOnItemClickListener(new DrawerItemClickListener());

				showMenu(true);
			}

		} catch (Exception e) {
			LogDispatcher.writeError(-1, e.getMessage());
		}
	}

	/**
	 * Gallery adapter over the profile's thumbnail path list, one entry per page in page order; an
	 * empty path means the thumbnail has not arrived and the item shows no image. mlClientID names
	 * the per-client thumbnail folder under the profile root.
	 */
	public class ImageAdapter extends BaseAdapter {
		Context mContext = null;
		ArrayList<String> mThumNail = null;
		long mlClientID = 0;
		int mTotalPage = 0;

		int mGalleryItemBackground;

		/**
		 * Thumbnail view that paints a "- n -" page label over the image after the normal draw.
		 */
		class MyImageView extends ImageView {

			int mPage = 0;
			private final Paint mPaint;

			public MyImageView(Context context) {
				super(context);

				mPaint = new Paint();
				mPaint.setAntiAlias(true);

				mPaint.setTextSize(30);
				mPaint.setTypeface(Typeface.SERIF);
			}

			@Override
			public void draw(Canvas canvas) {
				super.draw(canvas);
				String pageLabel = String.format("- %d -", mPage);

				final Paint paint = mPaint;
				// Moves the text baseline 50 px down; x 118 is the horizontal centre of the 236 px
				// item width set in getView.
				canvas.translate(0.0f, 50.0f);

				paint.setTextAlign(Paint.Align.CENTER);
				paint.setColor(Color.parseColor("#888888"));

				canvas.drawText(pageLabel, 118, 0, paint);
			}

			public void setPage(int nPage) {
				mPage = nPage;
			}
		}

		/**
		 * Resolves the gallery item background once through the styled attributes and recycles the
		 * TypedArray straight away.
		 */
		public ImageAdapter(Context c, long nClientID) {
			mContext = c;
			mThumNail = null;
			mlClientID = nClientID;
			mTotalPage = 0;

			TypedArray array = obtainStyledAttributes(Document_View_Gallay_Back);

			mGalleryItemBackground = array.getResourceId(Document_View_Gallay_Back_android_galleryItemBackground, 0);

			array.recycle();
		}

		/**
		 * Called from onCreate only when the profile already reports pages; otherwise the list
		 * arrives later through UpdateTotalPage.
		 */
		public void Initialize() {
			mThumNail = mProfile.getThumNailArrayList();
			if (mThumNail != null) {
				mTotalPage = mThumNail.size();
			}
		}

		/**
		 * nPage is 1-based. Slot nPage-1 becomes "<root>/<clientID>/NN_ThumNail.png" with NN
		 * zero-padded, so page 3 of client 7 under /r gives "/r/7/03_ThumNail.png". If the page is
		 * the selected one its bytes go straight to the view; if it is the one after the
		 * selection, the view's next-image slot is refreshed.
		 */
		public void UpdateReceivedPage(int nPage, byte[] bytes) {

			String sThumbNail = String.format("%s/%02d_ThumNail.png", String.format("%s/%d", mProfile.getRootDir(), mlClientID), nPage);

			// The list must already hold an entry at nPage-1, which getThumNailArrayList provides
			// for every known page.
			mThumNail.remove(nPage - 1);
			mThumNail.add(nPage - 1, sThumbNail);

			notifyDataSetChanged();

			int nPos = mGallery.getSelectedItemPosition();

			if (nPos == (nPage - 1))
				mDocView.setImageBitmapByServer(bytes);

			if ((nPos + 1) == (nPage - 1)) {
				mDocView.setNextImageBitmapEx(nPos);
			}

		}

		/**
		 * Re-fetches the whole list from the profile only when the count changes, so a repeated
		 * total does nothing.
		 */
		public void UpdateTotalPage(int nTotPage) {
			if (mTotalPage != nTotPage) {
				mTotalPage = nTotPage;
				mThumNail = mProfile.getThumNailArrayList();

				notifyDataSetChanged();
			}
		}

		public int getCount() {

			if (mThumNail == null)
				return 0;

			return mThumNail.size();
		}

		public Object getItem(int position) {

			if (mThumNail == null)
				return null;

			return mThumNail.get(position);
		}

		public long getItemId(int position) {
			if (mThumNail == null)
				return 0;

			return position;
		}

		public int getTotalPage() {
			return mTotalPage;
		}

		/**
		 * Builds a new view on each call without reusing convertView and decodes the thumbnail
		 * file each time; items are fixed at 236 by 188 px.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (mThumNail == null)
				return null;

			MyImageView imageView = new MyImageView(mContext);

			String thumbnailPath = mThumNail.get(position);
			if (thumbnailPath.length() != 0)
				imageView.setImageBitmap(BitmapFactory.decodeFile(thumbnailPath));

			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setLayoutParams(new Gallery.LayoutParams(236, 188));
			imageView.setBackgroundResource(mGalleryItemBackground);

			// Labels are 1-based, so gallery position 0 shows "- 1 -".
			imageView.setPage(position + 1);

			return imageView;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Uses a docview folder under the app's external files directory when external storage is
	 * mounted, creating it if needed, and otherwise the internal cache directory. Either way it
	 * makes sure a .nomedia file exists so media scanners skip the cached page images; only the
	 * file's presence matters. Errors are only logged.
	 */
	protected String getPath() {
		String sPath;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			sPath = m_context.getExternalFilesDir(null) + "/mink/docview";

			File exStoragePath = new File(sPath);
			if (!exStoragePath.exists()) {
				exStoragePath.mkdirs();
			}

		} else {
			File cacheDir = getCacheDir();
			sPath = cacheDir.getAbsolutePath();
		}

		// .nomedia 파일 생성
		try {
			File f = new File(sPath + "/.nomedia");
			if (f.exists() == false) {
				FileOutputStream fos = new FileOutputStream(f);
				try {
					fos.write("test string".getBytes());
				} finally {
					fos.close();
				}
			}
		} catch (Exception ex) {
			LogDispatcher.writeError(-9090, ".nomedia error :: " + ex.getMessage());
		}

		return sPath;
	}

	/**
	 * Stores the position in a field and posts the view update to the main thread after the
	 * current callback. The runnable reads the field when it runs, so a second call before then
	 * makes both runnables use the newer position.
	 */
	public void SetNextImage(int nPos) {

		mNextSetPos = nPos;

		mNexSetPosHandler.post(new Runnable() {
			@Override
			public void run() {
				mDocView.setNextImageBitmapEx(mNextSetPos);
			}
		});

	}

	public void SetPrevImage(int nPos) {

		LogDispatcher.writeError(-1, "SetPrevImage nPos : " + nPos);

		mPrevSetPos = nPos;

		mPrevSetPosHandler.post(new Runnable() {
			@Override
			public void run() {
				mDocView.setPrevImageBitmapEx(mPrevSetPos);
			}
		});
	}

	/* 젯스처 셋팅 */
	protected int mNextSetPos = 0;
	protected Handler mNexSetPosHandler = new Handler();

	protected int mPrevSetPos = 0;
	protected Handler mPrevSetPosHandler = new Handler();

	/**
	 * Shows the 0-based page pos in the view unless a gallery move is in progress; the buttons
	 * call this and then onEndMoveNextImage to move the gallery.
	 */
	protected void moveNext(int pos) {
		try {
			// 수행 중일 경우
			if (mMovingPage == true)
				return;

			mDocView.setImageBitmapEx(pos);
		} catch (Exception e) {
			LogDispatcher.writeError(-1, "moveNext error : " + e.getMessage());
		}
	}

	protected void movePrev(int pos) {
		try {

			// 수행 중일 경우
			if (mMovingPage == true)
				return;

			mDocView.setImageBitmapEx(pos);

		} catch (Exception e) {
			LogDispatcher.writeError(-1, "movePrev error : " + e.getMessage());
		}
	}

	@Override
	public void onCancelMoveNextImage() {

	}

	@Override
	public void onCancelMovePrevImage() {

	}

	/**
	 * 화면사이즈 세로 가로 변환시 처리
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Clears the zoom state so the next double tap zooms in again rather than out.
		mbZoom = false;
		fZoomX = 0;
		fZoomY = 0;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 화면 보안 설정 시 화면 캡처 방지
		if (AuthDefine.PROPERTY_DOCVIEW_SCREENLOCK == true) {
			// FLAG_SECURE keeps the window out of screenshots and non-secure displays.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		m_context = this;

		// intent : bundle
		Intent it = getIntent();
		Bundle bundle = it.getExtras();

		if (bundle == null) {
			finish();
			return;
		}

		m_sDocUrl = bundle.getString(BUNDLE_KEY_URL);
		m_sDocServerDomain = bundle.getString(BUNDLE_KEY_DOMAIN);
		m_nDocServerPort = bundle.getInt(BUNDLE_KEY_PORT);

		m_sDocType = bundle.getString(BUNDLE_KEY_TYPE);
		m_sDocComCode = bundle.getString(BUNDLE_KEY_COMPANYCODE);

		m_sSvcName = bundle.getString(BUNDLE_KEY_SVCNAME);
		m_sAuthKey = bundle.getString(BUNDLE_KEY_AUTHKEY);
		m_nCacheTime = bundle.getLong(BUNDLE_KEY_CACHEDAY);
		m_nResources = bundle.getIntArray(BUNDLE_KEY_RESOURCES);
		m_nResourcesMore = bundle.getIntArray(BUNDLE_KEY_RESOURCES_MORE);

		m_nBitmapScale = bundle.getInt(BUNDLE_KEY_BITMAP_SCALE);

		String sParams = bundle.getString(BUNDLE_KEY_PARAMS);
		String sScheme = "";

		if (sParams != null && !sParams.equals("")) {
			try {
				// 첫번째 : url
				// 두번째 : file path
				// 세번째 : doctype
				// 네번째 : cache time

				String[] arr = sParams.split("\\|");

				String sParamUrl = arr[0];
				String sParamDocType = arr[2];
				String sCacheTime = "";

				if (arr.length > 3)
					sCacheTime = arr[3];

				Uri uri = Uri.parse(sParamUrl);

				String domain = uri.getHost();
				int port = uri.getPort();

				// The URI has no explicit port, so 80 is used. The https server URI below omits
				// that default port.
				if (port == -1) {
					port = 80;
				}

				sScheme = uri.getScheme();

				m_sDocUrl = encodeFileName(arr[1]);
				m_sDocServerDomain = domain;
				m_nDocServerPort = port;
				m_sDocType = sParamDocType;

				// The service name comes from the path of the params URL, not from
				// BUNDLE_KEY_SVCNAME.
				m_sSvcName = getSvcName(sParamUrl);

				if (sCacheTime != null && sCacheTime != "")
					m_nCacheTime = Long.parseLong(sCacheTime);

			} catch (Exception e1) {
			}
		} else {
			finish();
			return;
		}

		if (m_nResources != null) {
			setResources();
			// setResources must run first because the layout id itself is index 0 of the resource
			// table.
			setContentView(document_view);
		} else {
			finish();
			return;
		}

		// get view pointer
		mDocView = findViewById(document_imageview);
		mGallery = findViewById(document_gallery);
		mtxtProgress = findViewById(document_progress_txt);
		mbarProgress = findViewById(document_progress);

		mLayoutPageInfo = findViewById(document_page_layout);
		mtxtPageInfo = findViewById(document_page_info);

		mBtnPrev = findViewById(document_btn_prev);
		mBtnNext = findViewById(document_btn_next);
		mBtnImageFit = findViewById(document_btn_image_fit);

		// 메뉴 관련
		dlDrawer = findViewById(docview_slide_main_drawer);
		lvNavList = findViewById(docview_slide_main_nav_list);
		mBtnMenu = findViewById(document_btn_menu);

		// 초기화 된 페이지를 기준으로 셋팅
		mBtnPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// mCurPage is 1-based and gallery positions are 0-based, so the previous page is
				// mCurPage - 2; on page 3 pos is 1, page 2.
				int pos = (mCurPage - 1) - 1;

				if (pos >= 0 && pos < mProfile.getTotalPage()) {
					movePrev(pos);

					// Moves the gallery selection back by one from its current position and
					// schedules the page load.
					onEndMovePrevImage();
				}
			}

		});

		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// On page 3 pos is 3, which is page 4; the check keeps it below the total page
				// count.
				int pos = (mCurPage - 1) + 1;

				if (pos >= 0 && pos < mProfile.getTotalPage()) {
					moveNext(pos);

					onEndMoveNextImage();
				}
			}

		});

		mBtnImageFit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String sStatus = "";

				// Cycles the fit mode 0 to 1 to 2 and back to 0, swapping the button icon and
				// toasting the matching local_set string, then has the view recompute its layout
				// at its current size.
				if (mViewType == 0) {
					mViewType = 1;
					mBtnImageFit.setImageDrawable(dFitWidth);
					sStatus = getResources().getString(local_setwidth);
				} else if (mViewType == 1) {
					mViewType = 2;
					mBtnImageFit.setImageDrawable(dFitHeight);
					sStatus = getResources().getString(local_setheight);
				} else if (mViewType == 2) {
					mViewType = 0;

					mBtnImageFit.setImageDrawable(dFitWH);
					sStatus = getResources().getString(local_settotal);
				}

				mDocView.SetPageFixMode(mViewType);
				mDocView.Recalculate(mDocView.getWidth(), mDocView.getHeight(), true);
				Toast.makeText(m_context, sStatus, Toast.LENGTH_SHORT).show();
			}

		});

		mBtnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each click rebuilds the drawer list with two fixed entries before opening the
				// drawer.
				String list[] = new String[2];
				list[0] = "sheet1";
				list[1] = "sheet2";

				lvNavList.setAdapter(new ArrayAdapter<String>(m_context, android.R.layout.simple_list_item_1, list));
				lvNavList.setOnItemClickListener(new DrawerItemClickListener());


				dlDrawer.openDrawer(lvNavList);
			}
		});

		showMenu(true);

		// Initialize DocView
		mDocView.onSetListener(this, null);

		// Created on the main thread; every message the profile sends lands in HandleMsg.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// handle this message
				HandleMsg(msg);

				super.handleMessage(msg);
			}
		};

		// 버튼 이미지
		dPrevOn = getResources().getDrawable(prev_on);
		dPrevOff = getResources().getDrawable(prev_off);
		dNextOn = getResources().getDrawable(next_on);
		dNextOff = getResources().getDrawable(next_off);

		dFitWH = getResources().getDrawable(ic_fit_wh);
		dFitWidth = getResources().getDrawable(ic_fit_width);
		dFitHeight = getResources().getDrawable(ic_fit_height);

		// Old cache folders are removed before the profile starts writing into the same root.
		DeleteCacheFiles();
		String sServerUri = "";

		// The https form carries the port only when one was given (not the default 80).
		if (sScheme.equals("https") && m_nDocServerPort == 80) {
			sServerUri = String.format("https://%s", m_sDocServerDomain);
		} else if (sScheme.equals("https")) {
			sServerUri = String.format("https://%s:%d", m_sDocServerDomain, m_nDocServerPort);
		} else {
			sServerUri = String.format("http://%s:%d", m_sDocServerDomain, m_nDocServerPort);
		}

		String sRootDir = getPath();
		mProfile = new DocumentProfile(sRootDir, sServerUri, mHandler, m_sSvcName);
		mDocView.Initialize(mProfile, docviewempty_thumbs);

		// Only the first byte of the type string is passed as a char, so the type must not be
		// empty.
		mProfile.Initialize(this.m_sDocUrl, (char) m_sDocType.getBytes()[0], m_nBitmapScale);

		ImageAdapter _ia = new ImageAdapter(this, mProfile.getClientID());

		// When the profile already knows its pages the adapter is filled now; otherwise it stays
		// empty until Msg_TotalPage.
		if (mProfile.getTotalPage() != 0) {
			_ia.Initialize();
		}
		mGallery.setAdapter(_ia);
		mGallery.setOnItemSelectedListener(this);
		mCurSheet = -1;

		// The first request starts only after the adapter is attached, since HandleMsg ignores
		// messages while the gallery has no adapter.
		initDoc("");

		// 워터마크 표시
		if (AuthDefine.PROPERTY_DOCVIEW_WATERMARK) {
			try {
				String watermarkParams = getIntent().getStringExtra("watermarkParams");
				String strfSize = getIntent().getStringExtra("fSize");

				// Only with a watermarkParams extra: a window-filling overlay shows the text when
				// the params start with SHOW in any case, and is hidden otherwise. A missing fSize
				// defaults to 0, and any failure here, such as a non-numeric size, is ignored.
				if (watermarkParams != null && !watermarkParams.isEmpty()) {
					if (strfSize == null || strfSize.isEmpty()) {
						strfSize = "0";
					}

					RelativeLayout.LayoutParams wpLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					NativeWaterMark NWaterMark = new NativeWaterMark(m_context, 0, 0, 0, 0, 0, 0, 0, 0, "");
					addContentView(NWaterMark, wpLayout);
					if (watermarkParams != null && watermarkParams.toUpperCase().startsWith("SHOW")) {
						float fSize = Float.parseFloat(strfSize);
						NWaterMark.SetData(watermarkParams, fSize);
					} else {
						NWaterMark.SetHide();
					}
				}
			} catch (Exception e) {

			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	protected void onDestroy()
	{
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............onDestroy.....");

		clearMinkViewer();

		super.onDestroy();
	}

	@Override
	public void onDoubleTap(float x, float y) {
		// The first double tap zooms to 7x at the tap point with 800 as the duration argument; the
		// next one zooms back at the stored point with a 0.001 scale and clears it.
		if (mbZoom == false) {
			mDocView.SetZoom(x, y, 7.0f, 800);

			mbZoom = true;
			fZoomX = x;
			fZoomY = y;
		} else {
			mDocView.SetZoom(fZoomX, fZoomY, 0.001f, 800);

			mbZoom = false;
			fZoomX = 0;
			fZoomY = 0;
		}
	}

	@Override
	public void onEndMoveNextImage() {
		// Advances the gallery one item from its current selection while mMovingPage blocks the
		// re-entrant onItemSelected, then schedules myTask for the new position 400 ms later and
		// posts the view's next-image update. A new page starts unzoomed.
		mbZoom = false;
		int pos = mGallery.getSelectedItemPosition();
		int nPos = pos + 1;

		mMovingPage = true;
		mGallery.setSelection(nPos, true);
		mMovingPage = false;

		if (m_Timer == null) {
			m_Timer = new Timer();
		}

		try {
			m_bSchedule = true;
			// Constructing myTask updates the page label right away on this thread; only run()
			// waits for the timer.
			m_Timer.schedule(new myTask(nPos), 400);
		} catch (Exception e) {
		}

		SetNextImage(nPos);
	}

	@Override
	public void onEndMovePrevImage()
	{
		// Mirror of onEndMoveNextImage: the selection moves back by one and the previous-image
		// slot is refreshed.
		mbZoom = false;
		int nPos = mGallery.getSelectedItemPosition();
		LogDispatcher.writeError(-1, "onEndMovePrevImage nPos     : " + nPos);

		nPos = nPos - 1;
		LogDispatcher.writeError(-1, "onEndMovePrevImage nPos - 1 : " + nPos);

		mMovingPage = true;
		mGallery.setSelection(nPos, true);
		mMovingPage = false;

		if (m_Timer == null) {
			m_Timer = new Timer();
		}

		try {
			m_bSchedule = true;
			m_Timer.schedule(new myTask(nPos), 400);
		} catch (Exception e) {
		}

		SetPrevImage(nPos);

	}

	/**
	 * Debounced page load: run() on the timer thread acts only if the gallery still has the same
	 * selection 400 ms later, so rapid scrolling loads only the page it stops on.
	 */
	class myTask extends TimerTask {

		int m_Pos = -1;

		public myTask(int nPos) {
			m_Pos = nPos;
			setPageInfo(nPos + 1);
		}

		@Override
		public void run() {
			Gallery gallery = mGallery;
			if (gallery == null) {
				m_bSchedule = false;
				return;
			}
			int nPos = gallery.getSelectedItemPosition();
			if (nPos == m_Pos) {
				try {
					if (bGetNextPageInAdvance == true) {
						// nPos is 0-based, so nPos + 1 is the selected page. If it is already
						// received, it is requested again with the advance flag only when a
						// following page exists and is missing; if it is not received, it is
						// requested. Example: index 2 on a 5-page document with page 3 present and
						// page 4 missing requests page 3.
						if (mProfile.isReceivedPage(nPos + 1)) {
							if (mProfile.getTotalPage() >= (nPos + 2)) {
								if (!mProfile.isReceivedPage(nPos + 2)) {
									mDocView.RequestPageEx(nPos + 1, "mink", "android", m_sAuthKey, true);
								}
							}
						} else {
							mDocView.RequestPageEx(nPos + 1, "mink", "android", m_sAuthKey, true);
						}
					} else {
						if (!mProfile.isReceivedPage(nPos + 1))
							mDocView.RequestPageEx(nPos + 1, "mink", "android", m_sAuthKey, false);
					}

					// The bytes are read on the timer thread and passed to the main thread as
					// Msg_SetOrgImage, since views may only be touched there.
					byte[] bytes = mDocView.getImageByteArray(nPos);
					System.gc();
					Message msg = new Message();
					msg.what = DocumentRequest.Msg_SetOrgImage;
					msg.arg1 = nPos;
					msg.obj = bytes;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					LogDispatcher.writeError(-1, "myTask run " + e.getMessage());
				}

			} else {

				LogDispatcher.writeTrace("NonSelected");

			}

			// Cleared on every path once the run ends.
			m_bSchedule = false;
		}

	};

	/**
	 * User selection in the gallery shows page pos at once and schedules a myTask to fetch it;
	 * ignored while onEndMoveNextImage or onEndMovePrevImage is moving the selection itself.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
		try {

			// 수행중일 경우,
			if (mMovingPage == true)
				return;

			if (m_Timer == null) {
				m_Timer = new Timer();
			}

			try {

				m_bSchedule = true;
				m_Timer.schedule(new myTask(pos), 400);
			} catch (Exception e) {
			}

			mDocView.setImageBitmapEx(pos);
		} catch (Exception e) {
			LogDispatcher.writeError(-1, e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity, and the event still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............onPause.....");
	}

	@Override
	public void onReadyMoveNextImage() {
	}

	@Override
	public void onReadyMovePrevImage() {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............onRestart.....");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............onRestoreInstanceState.....");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		LogDispatcher.writeTrace("__________________DocumentViewActivity..............onResume.....");

		// The title bar is shown again only when it has been pinned with bShowTitleBar.
		bLoadPreference = false;

		if (bShowTitleBar) {
			showTitleBar(true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............onSaveInstanceState.....");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSingleTap(float x, float y) {
		// Hiding the gallery also hides the title bar unless it is pinned; showing the gallery
		// always shows the title bar.
		if (mGallery != null) {
			if (mGallery.getVisibility() == View.VISIBLE) {
				mGallery.setVisibility(View.INVISIBLE);
				if (!CDorveDexEx.this.bShowTitleBar) {
					showTitleBar(false);
				}
			} else {
				mGallery.setVisibility(View.VISIBLE);
				showTitleBar(true);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............onStart.....");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses any error dialog so it does not outlive the window.
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............onStop.....");

		// 에러 다이얼로그 정리
		initErrDialog();
	}

	  /**
	   * Any tap on a drawer entry only closes the drawer; the chosen position is not acted on
	   * here.
	   */
	  private class DrawerItemClickListener implements ListView.OnItemClickListener {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		    {
		      dlDrawer.closeDrawer(lvNavList);
		    }
		  }
}
