/*
 * Hosts a paged document viewer: a DocumentViewEx that shows the current page, a Gallery strip of
 * page thumbnails, and a text label with a progress bar that report loading. OnCreate or
 * OnCreateEx finds these children, builds the service URL and a DocumentProfile, and creates
 * mHandler, through which the profile and view send progress, page and error messages to
 * HandleMsg. Request then asks for page 1 and installs an ImageAdapter built from the profile's
 * thumbnail paths. Page swipes and gallery selections schedule an 800 ms myTask that fetches the
 * full image off the main thread and posts it back through mHandler.
 */
package com.dorvedex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvedex.himageview.IViewEvent;
import com.dalvevan.action.CDorveDex;

import app.log.LogDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DocRelativeLayout extends RelativeLayout implements
		AdapterView.OnItemSelectedListener, IViewEvent {
	public static final String BUNDLE_KEY_URL = "url";
	public static final String BUNDLE_KEY_TYPE = "type";
	public static final String BUNDLE_KEY_CACHEDAY = "cacheday";
	public static final String BUNDLE_KEY_COMPANYCODE = "comcode";
	public static final String BUNDLE_KEY_DOMAIN = "domain";
	public static final String BUNDLE_KEY_DOMAIN_MORE = "domainmore";
	public static final String BUNDLE_KEY_PORT = "port";

	/**
	 * Service path used by getSvcName when the document URL has no path.
	 */
	private String DEFAULT_SVCNAME = "lorsanix/minkSvc";
	private String m_sDocComCode = "";
	/**
	 * Created by OnCreate/OnCreateEx and read by almost every other method, so those must run
	 * first.
	 */
	DocumentProfile mProfile;
	/**
	 * Timer shared by every delayed myTask; it is created lazily on first use and cancelled and
	 * nulled by Stop and Dispose.
	 */
	Timer m_Timer = null;
	boolean m_bSchedule = false;

	Gallery mGallery;
	int mGalleryItemBackground;

	DocumentViewEx mDocView;
	Handler mHandler;
	int mCacheDay;

	/**
	 * Amount added to the secondary progress for each loading step; it is recomputed on
	 * Progress_Start and sometimes on Progress_RcvTotalPage.
	 */
	int mStap = 10;
	int mStepSPage = 0;
	int mStepEPage = 0;

	boolean mbZoom = false;

	/**
	 * The posted Runnable reads this field when it runs, not when it is posted, so it uses the
	 * latest position if SetNextImage is called twice before it runs.
	 */
	protected int mNextSetPos = 0;
	protected Handler mNexSetPosHandler = new Handler();

	protected int mPrevSetPos = 0;
	protected Handler mPrevSetPosHandler = new Handler();

	TextView mtxtProgress;
	ProgressBar mbarProgress;
	Context mContext;
	/**
	 * True only while onEnd*Image calls setSelection, so onItemSelected returns early for any call
	 * made within it and does not schedule a second task.
	 */
	boolean mMovingPage = false;
	private static AlertDialog m_errDialog = null;

	public DocRelativeLayout(Context context) {
		super(context);
		mContext = context;
	}

	public DocRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public DocRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Children must include a Gallery and a DocumentViewEx, or the calls after the loop throw.
	 */
	public boolean OnCreate(int galleryItemBackground, int iVersion,
			String docURL, int iCacheDay, boolean gallaryVisible,
			int iPageFixMode, IScrollAdjuster oScrollAdjuster) {
		int iAttrCount = this.getChildCount();
		mbGallaryVisible = gallaryVisible;
		for (int i = 0; i < iAttrCount; i++) {
			View childAttr = this.getChildAt(i);
			if (childAttr instanceof Gallery)
			{
				mGallery = (Gallery) childAttr;
				if (!mbGallaryVisible) {
					mGallery.setVisibility(View.INVISIBLE);
				}
			} else if (childAttr instanceof DocumentViewEx) {
				mDocView = (DocumentViewEx) childAttr;
			}
			else if (childAttr instanceof TextView) {
				mtxtProgress = (TextView) childAttr;
			} else if (childAttr instanceof ProgressBar) {
				mbarProgress = (ProgressBar) childAttr;
			}
		}
		mGalleryItemBackground = galleryItemBackground;
		mDocView.onSetListener(this, oScrollAdjuster);

		// Built before DocumentProfile because the profile is handed this handler to post its
		// messages.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				HandleMsg(msg);
				super.handleMessage(msg);
			}
		};

		mCacheDay = iCacheDay;
		// Zero falls back to 5 here only; OnCreateEx keeps zero, which makes DeleteCacheFiles
		// remove every cached folder.
		if (mCacheDay == 0)
			mCacheDay = 5;

		Uri uri = Uri.parse(docURL);

		String strHost = uri.getHost();
		int iport = uri.getPort();
		if (iport == -1)
			iport = 80;

		String svcURL = uri.getScheme();

		String[] saURLCmds = docURL.split("/");
		String sSvcPath;
		if (saURLCmds == null || saURLCmds.length <= 3) {
			sSvcPath = "MinkTotal";
		} else {
			sSvcPath = saURLCmds[3];
		}

		svcURL = svcURL.equals("https") ? String.format("https://%s", strHost)
				: String.format("http://%s:%d", strHost, iport);

		svcURL = String.format("%s/%s", svcURL, sSvcPath);
		mProfile = new DocumentProfile(getPath(), svcURL, mHandler);

		mDocView.Initialize(mProfile, iVersion);
		mGallery.setOnItemSelectedListener(this);
		mDocView.SetPageFixMode(iPageFixMode);
		return true;
	}

	public boolean OnCreateEx(int galleryItemBackground, int iVersion,
			String docURL, String compCode, String rootPath, int iCacheDay,
			boolean gallaryVisible, int iPageFixMode,
			IScrollAdjuster oScrollAdjuster) {
		int iAttrCount = this.getChildCount();
		mbGallaryVisible = gallaryVisible;
		for (int i = 0; i < iAttrCount; i++) {
			View childAttr = this.getChildAt(i);
			if (childAttr instanceof Gallery)
			{
				mGallery = (Gallery) childAttr;
				if (!mbGallaryVisible) {
					mGallery.setVisibility(View.INVISIBLE);
				}
			} else if (childAttr instanceof DocumentViewEx) {
				mDocView = (DocumentViewEx) childAttr;
			}
			else if (childAttr instanceof TextView) {
				mtxtProgress = (TextView) childAttr;
			} else if (childAttr instanceof ProgressBar) {
				mbarProgress = (ProgressBar) childAttr;
			}
		}
		mGalleryItemBackground = galleryItemBackground;
		mDocView.onSetListener(this, oScrollAdjuster);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				HandleMsg(msg);
				super.handleMessage(msg);
			}
		};

		mCacheDay = iCacheDay;
		// Prunes expired cache folders before the profile is built on the same root path.
		DeleteCacheFiles();
		Uri uri = Uri.parse(docURL);

		String strHost = uri.getHost();
		int iport = uri.getPort();
		if (iport == -1)
			iport = 80;

		String svcURL = uri.getScheme();

		svcURL = svcURL.equals("https") ? String.format("https://%s", strHost)
				: String.format("http://%s:%d", strHost, iport);
		String sSvcPath = "";
		sSvcPath = getSvcName(docURL);
		mProfile = new DocumentProfile(getPath(), svcURL, mHandler,
				sSvcPath);
		mDocView.Initialize(mProfile, iVersion);
		mGallery.setOnItemSelectedListener(this);
		mDocView.SetPageFixMode(iPageFixMode);
		return true;
	}

	private String getSvcName(String docURL) {
		String sSvcPath = "";
		if (docURL != null && docURL.length() > 0) {
			Uri uri = Uri.parse(docURL);


			sSvcPath = uri.getPath();
			LogDispatcher.writeTrace("sPath ======" + sSvcPath);
			if (sSvcPath != null && sSvcPath.length() > 0) {
				if (sSvcPath.startsWith("/")) {
					sSvcPath = sSvcPath.substring(1);
				}
			} else {
				sSvcPath = DEFAULT_SVCNAME;
			}
		}
		return sSvcPath;
	}

	/**
	 * Full teardown: unlike Stop, it also stops and releases the document view and nulls both
	 * views, so later HandleMsg calls return early.
	 */
	public void Dispose() {
		if (m_Timer != null) {
			m_Timer.cancel();
			m_Timer = null;
		}
		if (mGallery != null) {
			mGallery.setAdapter(null);
			mGallery.setOnItemSelectedListener(null);
			mGallery = null;
		}
		if (mDocView != null) {
			mDocView.Stop();
			mDocView.Dispose();
			mDocView = null;
		}
	}

	/**
	 * Keeps the views for reuse: it cancels pending tasks, detaches the thumbnails and prunes the
	 * cache; any failure is logged and true is still returned.
	 */
	public boolean Stop() {
		try {
			if (m_Timer != null) {
				try {
					m_Timer.cancel();
				} catch (Exception e) {
				} finally {
					m_Timer = null;
				}
			}
			mGallery.setAdapter(null);
			DeleteCacheFiles();
		} catch (Exception e) {
			LogDispatcher.writeError(-999, e.getMessage());
		}
		return true;
	}

	public int getPageFixMode() {
		return mDocView.GetPageFixMode();
	}

	/**
	 * Delayed page loader run on the Timer's thread. It acts only if the gallery selection still
	 * equals the position it was created for, so quick scrolling leaves earlier tasks doing
	 * nothing.
	 */
	class myTask extends TimerTask {
		int m_Pos = -1;

		public myTask(int nPos) {
			m_Pos = nPos;
		}

		@Override
		public void run() {
			int selPos = mGallery.getSelectedItemPosition();
			if (selPos == m_Pos) {
				try {
					// Prefetches the page after the selected one when the profile has not yet
					// received it.
					if (mProfile.isReceivedPage(selPos + 1) == false) {
						mDocView.RequestPageEx(selPos + 1, "mink", "android",
								null, false);
					}

					byte[] data = mDocView.getImageByteArray(selPos);
					Runtime.getRuntime().gc();
					// The bytes go to mHandler as Msg_SetOrgImage instead of being set here, so
					// the view is updated on the handler's thread.
					Message msg1 = new Message();
					msg1.what = DocumentRequest.Msg_SetOrgImage;
					msg1.arg1 = selPos;
					msg1.obj = data;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					LogDispatcher.writeError(-1, e.getMessage());
				}
			} else {
				LogDispatcher.writeTrace("NonSelected");
			}
			m_bSchedule = false;
		}

	}

	@Override
	public void onReadyMovePrevImage() {

	}

	/**
	 * Completes a backward swipe: it moves the gallery one item back, resets zoom, schedules the
	 * full-image load and updates the previous-page image.
	 */
	@Override
	public void onEndMovePrevImage() {
		mbZoom = false;
		int nextPosition = mGallery.getSelectedItemPosition() - 1;
		mMovingPage = true;
		mGallery.setSelection(nextPosition, true);
		mMovingPage = false;

		if (m_Timer == null) {
			m_Timer = new Timer();
		}
		try {

			m_bSchedule = true;
			m_Timer.schedule(new myTask(nextPosition), 800);
		} catch (Exception se) {

		}

		SetPrevImage(nextPosition);
	}

	@Override
	public void onReadyMoveNextImage() {

	}

	/**
	 * Mirror of onEndMovePrevImage for a forward swipe.
	 */
	@Override
	public void onEndMoveNextImage() {
		mbZoom = false;
		int nextPosition = mGallery.getSelectedItemPosition() + 1;
		mMovingPage = true;
		mGallery.setSelection(nextPosition, true);
		mMovingPage = false;

		if (m_Timer == null) {
			m_Timer = new Timer();
		}
		try {

			m_bSchedule = true;
			m_Timer.schedule(new myTask(nextPosition), 800);
		} catch (Exception se) {

		}

		SetNextImage(nextPosition);
	}

	@Override
	public void onCancelMovePrevImage() {

	}

	@Override
	public void onCancelMoveNextImage() {

	}

	/**
	 * Gallery adapter over mThumNail, a list of thumbnail file paths where index i is page i + 1;
	 * an empty string marks a page not yet received.
	 */
	public class ImageAdapter extends BaseAdapter {
		Context mContext = null;
		ArrayList<String> mThumNail = null;
		long mlClientID = 0;
		int mTotalPage = 0;

		class MyImageView extends ImageView {

			int mPage = 0;
			private final Paint mPaint = new Paint();

			public MyImageView(Context context) {
				super(context);
				mPaint.setAntiAlias(true);
				mPaint.setTextSize(20);
				mPaint.setTypeface(Typeface.SERIF);
			}

			/**
			 * Prints "-N-" under the thumbnail, centred at x 118 (half the 236-pixel item width)
			 * after a downward shift of 236 - 88 = 148.
			 */
			@Override
			public void draw(Canvas canvas) {
				super.draw(canvas);

				String text = String.format("-%d-", mPage);
				Paint paint = mPaint;
				canvas.translate(0, 236 - 88);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(text, 118, 0, paint);
			}

			public void setPage(int iPage) {
				mPage = iPage;
			}

		}

		/**
		 * Called only once the profile knows the page count; until then mThumNail stays null and
		 * the adapter reports zero items.
		 */
		public void Initialize() {
			mThumNail = mProfile.getThumNailArrayList();
			if (mThumNail != null) {
				mTotalPage = mThumNail.size();
			}
		}

		public ImageAdapter(Context c, long lClientID) {
			mContext = c;
			mThumNail = null;
			mlClientID = lClientID;
			mTotalPage = 0;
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

		/**
		 * Builds and decodes a new view on every call, giving each a fixed 236 x 188 size and the
		 * page number position + 1.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (mThumNail == null)
				return null;
			MyImageView i = new MyImageView(mContext);
			String sPath = mThumNail.get(position);
			if (sPath.length() != 0) {
				i.setImageBitmap(BitmapFactory.decodeFile(sPath));
			}

			i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			i.setLayoutParams(new Gallery.LayoutParams(236, 188));

			i.setBackgroundResource(mGalleryItemBackground);
			i.setPage(position + 1);

			return i;
		}

		/**
		 * index is 1-based: for root "/r", client 7 and index 3 it stores "/r/7/03_ThumNail.png"
		 * in slot 2.
		 */
		public void UpdateReceivedPage(int index, byte[] imageData) {
			String sPath = mProfile.getRootDir();
			String sCachePath = String.format("%s/%d", sPath, mlClientID);
			String sReceivedPath = String.format("%s/%02d_ThumNail.png",
					sCachePath, index);
			mThumNail.remove(index - 1);
			mThumNail.add(index - 1, sReceivedPath);
			notifyDataSetChanged();
			int iLastSel = mGallery.getSelectedItemPosition();

			// The new data is shown directly when it is the selected page, and the next-page image
			// is refreshed when it is the page right after the selection.
			if (iLastSel == index - 1)
			{
				mDocView.setImageBitmapByServer(imageData);
			}
			if (iLastSel + 1 == index - 1)
			{
				mDocView.setNextImageBitmapEx(iLastSel);
			}
		}

		/**
		 * Re-reads the thumbnail list only when the count changes, avoiding needless gallery
		 * refreshes.
		 */
		public void UpdateTotalPage(int totalPageCnt) {
			if (mTotalPage != totalPageCnt) {
				mTotalPage = totalPageCnt;
				mThumNail = mProfile.getThumNailArrayList();
				notifyDataSetChanged();
			}
		}

	}

	boolean mbGallaryVisible;

	/**
	 * User selection in the gallery: shows the cached image at once via setImageBitmapEx and
	 * schedules myTask to load the full one 800 ms later.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, final int position, long id) {
		try {
			if (mMovingPage) {
				return;
			}
			if (m_Timer == null) {
				m_Timer = new Timer();
			}
			try {

				m_bSchedule = true;
				m_Timer.schedule(new myTask(position), 800);
			} catch (Exception se) {

			}

			mDocView.setImageBitmapEx(position);
		} catch (Exception e) {
			LogDispatcher.writeError(-1, e.getMessage());
		}
	}

	/**
	 * Dispatches messages from mHandler. Nothing happens until a gallery with an ImageAdapter
	 * exists, so messages that arrive before Request are dropped.
	 */
	void HandleMsg(Message msg) {
		try {
			if (mGallery == null)
				return;

			ImageAdapter imageAdapter = (ImageAdapter) mGallery.getAdapter();
			if (imageAdapter == null)
				return;

			if (msg.what == DocumentRequest.Msg_ServerID)
			{

			} else if (msg.what == DocumentRequest.Msg_TotalPage) {
				imageAdapter.UpdateTotalPage(msg.arg1);
			} else if (msg.what == DocumentRequest.Msg_RcvPage) {
				imageAdapter.UpdateReceivedPage(msg.arg1, (byte[]) msg.obj);
				msg.obj = null;
			} else if (msg.what == DocumentRequest.Msg_SetOrgImage) {
				// Drops a full image whose position no longer matches the selection, because the
				// user has moved on since the task ran.
				int iLastSel = mGallery.getSelectedItemPosition();

				if (msg.arg1 == iLastSel) {
					if (msg.obj != null) {
						byte[] szData = (byte[]) msg.obj;
						mDocView.setImageBitmap(szData);
					}
				}
				msg.obj = null;
			} else if (msg.what == DocumentView.Progress_Start) {
				// progress begins for the page range arg1 ~ arg2
				int endPage = msg.arg2;
				mStepSPage = msg.arg1;
				mStepEPage = endPage;
				// Each page in the range counts two steps, plus five spare: for pages 1 to 3, pcnt
				// is 6 and mStap is 100 / 11 = 9.
				int pcnt = (mStepEPage - mStepSPage + 1) * 2;

				mStap = 100 / (pcnt + 5);
				String strPage = String.format("%d ~ %d \ud398\uc774\uc9c0 \uc694\uccad \uc900\ube44",
						mStepSPage, msg.arg2);
				mtxtProgress.setText(strPage);
				mbarProgress.setSecondaryProgress(mStap);
				mtxtProgress.setVisibility(View.VISIBLE);
				mbarProgress.setVisibility(View.VISIBLE);
			} else if (msg.what == DocumentView.Progress_Request) {
				// request sent to the server
				mtxtProgress.setText("\uc11c\ubc84\uc5d0 \uc694\uccad \uc911\uc785\ub2c8\ub2e4.");
				mbarProgress.incrementSecondaryProgressBy(mStap);
			} else if (msg.what == DocumentView.Progress_RcvSessionID) {
				// server is converting the document to images
				mtxtProgress.setText("\uc11c\ubc84\uc5d0\uc11c \uc774\ubbf8\uc9c0 \ubcc0\ud658\uc911\uc785\ub2c8\ub2e4.");
				mbarProgress.incrementSecondaryProgressBy(mStap);
			} else if (msg.what == DocumentView.Progress_RcvTotalPage) {
				// total page count is known
				String strPage = "\ucd1d\ud398\uc774\uc9c0\ub294 " + msg.arg1 + " \uc785\ub2c8\ub2e4.";
				mtxtProgress.setText(strPage);
				// When the document has fewer pages than requested, the step is respread over the
				// remaining primary progress: progress 0 and 2 pages gives 100 / 6 = 16.
				if (mStepEPage > msg.arg1) {
					int iRemain = mbarProgress.getProgress();
					iRemain = 100 - iRemain;
					mStap = iRemain / (msg.arg1 * 2 + 2);
				}
				mbarProgress.incrementSecondaryProgressBy(mStap);
			} else if (msg.what == DocumentView.Progress_RcvPage) {
				// a page was received
				String strPage = msg.arg1 + " \ud398\uc774\uc9c0\ub97c \ubc1b\uc2b5\ub2c8\ub2e4.";
				mtxtProgress.setText(strPage);
				mbarProgress.incrementSecondaryProgressBy(mStap);
			} else if (msg.what == DocumentView.Progress_DecodingImage) {
				// building the gallery information
				mtxtProgress.setText("\uac24\ub7ec\ub9ac \uc815\ubcf4\ub97c \ub9cc\ub4ed\ub2c8\ub2e4.");
				mbarProgress.incrementSecondaryProgressBy(mStap);
			} else if (msg.what == DocumentView.Progress_End) {
				// progress ended; arg1 == 0 means failure
				mbarProgress.setSecondaryProgress(100);
				if (msg.arg1 == 0) {
					String strMSG = (String) msg.obj;
					if (strMSG == null) {
						mtxtProgress.setText("\uc7a0\uc2dc\ud6c4 \ub2e4\uc2dc \uc694\uccad\ud558\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.");
					} else {
						mtxtProgress.setText(strMSG);
						LogDispatcher.writeError(msg.arg2,
								"DocumentView.Progress_End Error : " + strMSG);
					}
				} else {
					mtxtProgress.setText("\uc644\ub8cc");
					mtxtProgress.setVisibility(View.GONE);
					mbarProgress.setVisibility(View.GONE);
				}
			} else if (msg.what == DocumentView.Progress_InitStream) {
				// progress bar reset
				mbarProgress.setProgress(0);
			} else if (msg.what == DocumentView.Progress_RcvStream) {
				// progress bar update
				mbarProgress.setProgress(msg.arg1);
			} else if (msg.what == DocumentRequest.Msg_Error) {
				String msgStr = (String) msg.obj;
				mbarProgress.setSecondaryProgress(100);
				mtxtProgress.setText(msgStr);
				LogDispatcher.writeTrace("__________________doc error");
				LogDispatcher.writeTrace("errMsg__________________" + msgStr);
			} else if (msg.what == DocumentRequest.Msg_NeedPassword) {
					// Shows the password prompt; accepting it calls initDoc, which asks for page 1
					// again.
					openDlgNeedPassword();
			}
		} catch (Exception e) {
			LogDispatcher.writeError(-1, e.getMessage());
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Recalculates right away at the current size so the new mode shows without waiting for a
	 * layout pass.
	 */
	public void setPageFixMode(int iMode) {
		mDocView.SetPageFixMode(iMode);
		mDocView.Recalculate(mDocView.getWidth(), mDocView.getHeight(), true);
	}

	public void setSvcName(String svcName) {
		mProfile.setSvcName(svcName);
	}

	/**
	 * Starts loading a document: the key is stored in m_sDocComCode for reuse by initDoc, page 1
	 * is requested, and a new adapter is attached. Thumbnails are filled now only if the profile
	 * already knows the page count; otherwise a later Msg_TotalPage fills them.
	 */
	public boolean Request(char cProtocol, String sFileName,
			String sAESKeyCode, int iCacheDay) {

		m_sDocComCode = sAESKeyCode;
		mProfile.Initialize(encodeFileName(sFileName), cProtocol, iCacheDay);
		ImageAdapter imageAdapter = new ImageAdapter(mContext,
				mProfile.getClientID());
		mDocView.RequestPageEx(1, m_sDocComCode, "file", null, false);

		if (mProfile.getTotalPage() != 0) {
			imageAdapter.Initialize();
		}

		mGallery.setAdapter(imageAdapter);
		return true;
	}

	public boolean Request(char cProtocol, String sFileName, String sAESKeyCode) {

		m_sDocComCode = sAESKeyCode;
		mProfile.Initialize(encodeFileName(sFileName), cProtocol);
		ImageAdapter imageAdapter = new ImageAdapter(mContext,
				mProfile.getClientID());
		mDocView.RequestPageEx(1, m_sDocComCode, "file", null, false);

		if (mProfile.getTotalPage() != 0) {
			imageAdapter.Initialize();
		}

		mGallery.setAdapter(imageAdapter);
		return true;
	}

	/**
	 * Escapes only the part after the last '/', leaving the directory prefix as given. Example:
	 * "d/a b(1).pdf" decodes unchanged, encodes to "a+b%281%29.pdf" and ends as
	 * "d/a%20b%281%29.pdf".
	 */
	private String encodeFileName(String sFileName) {

		int splitIdx = sFileName.lastIndexOf("/") + 1;
		String newFileURL = sFileName.substring(0, splitIdx);
		String newFileName = sFileName.substring(splitIdx, sFileName.length());

		try {
			// Turning a literal '+' into %2B first keeps URLDecoder from reading it as a space;
			// the decode then encode round trip leaves it as %2B.
			newFileName = newFileName.replaceAll("\\+", "%2B");

			// When a '?' appears after the first character, decoding is skipped and the name keeps
			// only the replacements done here and below.
			if (sFileName.indexOf("?") > 0) {
			} else {
				newFileName = URLDecoder.decode(newFileName, "UTF-8");
				newFileName = URLEncoder.encode(newFileName, "UTF-8");
			}
		} catch (Exception ue) {
			LogDispatcher.writeTrace(" ## DocViewer File Name encoding error   ::   "
					+ newFileName);
		}
		LogDispatcher
				.writeTrace(" ## DocViewer File Name encoding before   ::   "
						+ newFileURL + newFileName);

		// URLEncoder writes spaces as '+', so they become %20; the other replacements also cover
		// names that skipped the round trip.
		newFileName = newFileName.replaceAll("\\+", "%20");
		newFileName = newFileName.replaceAll("\\(", "%28");
		newFileName = newFileName.replaceAll("\\)", "%29");
		newFileName = newFileName.replaceAll(",", "%2C");

		String resultURL = newFileURL + newFileName;

		LogDispatcher.writeTrace(" ## DocViewer File Name encoding after   ::   "
				+ resultURL);

		return resultURL;
	}

	/**
	 * Posting through a handler defers the view update until after the current callback returns.
	 */
	public void SetNextImage(int pos) {
		mNextSetPos = pos;
		mNexSetPosHandler.post(new Runnable() {

			@Override
			public void run() {
				mDocView.setNextImageBitmapEx(mNextSetPos);
			}
		});
	}

	public void SetPrevImage(int pos) {
		mPrevSetPos = pos;
		mPrevSetPosHandler.post(new Runnable() {

			@Override
			public void run() {
				mDocView.setPrevImageBitmapEx(mPrevSetPos);
			}
		});
	}

	/**
	 * Uses "<external files dir>/mink/docview" when external storage is mounted, otherwise the
	 * app's internal cache dir. A ".nomedia" file is created there if absent, which Android media
	 * scanners take as a sign to skip the folder.
	 */
	protected String getPath() {
		String cacheDir;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String docPath = getContext().getExternalFilesDir(null) + "/mink/docview";
			cacheDir = docPath;
			File dirFile = new File(docPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
		} else {
			cacheDir = mContext.getCacheDir().getAbsolutePath();
		}

		try {
			String NoMedia = cacheDir + "/" + ".nomedia";
			File dirFile = new File(NoMedia);
			if (!dirFile.exists()) {
				FileOutputStream fos = new FileOutputStream(dirFile);
				fos.write("test string".getBytes());
				fos.close();
			}
		} catch (Exception e) {
			LogDispatcher.writeError(-9090, ".nomedia error :: " + e.getMessage());
		}

		return cacheDir;
	}

	/**
	 * Deletes each subfolder of the cache root whose last change is at least mCacheDay * 60000 ms
	 * old (300000 ms when mCacheDay is 5), or every subfolder when it is 0. Only files directly
	 * inside a subfolder are removed before the folder itself. A null listing throws inside the
	 * try and is only logged.
	 */
	void DeleteCacheFiles() {
		Date cDate = new Date();
		long lCurMSec = cDate.getTime();
		String cacheDir = getPath();

		File file = new File(cacheDir);

		File[] subDir = file.listFiles();

		try {
			long lMiniuts = mCacheDay * 60000;

			for (File f : subDir) {
				if (f.isDirectory()) {
					if ((lCurMSec - f.lastModified()) >= lMiniuts
							|| mCacheDay == 0) {
						File[] subFile = f.listFiles();
						for (File df : subFile) {
							df.delete();
						}
						f.delete();
					}
				}
			}
		} catch (Exception e) {
			LogDispatcher.writeError(-132, e.getMessage());
		}
	}

	/**
	 * Toggles the thumbnail strip, but only when it was enabled at creation.
	 */
	@Override
	public void onSingleTap(float toX, float toY) {
		if (mGallery != null) {
			if (!mbGallaryVisible)
				return;

			if (mGallery.getVisibility() == View.VISIBLE) {
				mGallery.setVisibility(View.INVISIBLE);
			} else {
				mGallery.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDoubleTap(float toX, float toY) {
		// Alternates between zooming in and zooming back out at the tap point; page moves reset
		// mbZoom to false so the next double tap zooms in again.
		if (mbZoom == false) {
			mbZoom = true;
			mDocView.SetZoom(toX, toY, 7, 500);
		} else {
			mbZoom = false;
			mDocView.SetZoom(toX, toY, .001f, 500);
		}
	}

	/**
	 * Repeats the page 1 request after the password prompt, with the password if one was typed,
	 * and attaches a new adapter the same way Request does.
	 */
	private void initDoc(String pwd) {

		ImageAdapter imageAdapter = new ImageAdapter(mContext,
				mProfile.getClientID());

		if (pwd.isEmpty()) {
			mDocView.RequestPageEx(1, m_sDocComCode, "file", null, false, -1);
		} else {
			mDocView.RequestPageWithPassword(1, m_sDocComCode, "file", null,
					false, -1, pwd);
		}

		if (mProfile.getTotalPage() != 0) {
			imageAdapter.Initialize();
		}

		mGallery.setAdapter(imageAdapter);
	}

	private void openDlgNeedPassword() {
		final EditText input = new EditText(mContext);
		String needPasswordAlertMsg;
		String needPasswordAlertTitle;
		String needPasswordAlertOK;
		String needPasswordAlertNO;
		input.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		
		// For each text, -1 from CDorveDex means no resource is set, and a built-in string is used
		// instead.
		if(CDorveDex.getStringResPasswordTitle() != -1){
			needPasswordAlertTitle = mContext.getResources().getString(
					CDorveDex.getStringResPasswordTitle());
		}else{
			needPasswordAlertTitle="비밀번호 입력";
		}
	
		if(CDorveDex.getStringResPasswordDesc() != -1){
			needPasswordAlertMsg = mContext.getResources().getString(
					CDorveDex.getStringResPasswordDesc());
		}else{
			needPasswordAlertMsg="비밀번호를 입력하세요.";
		}
		
		if(CDorveDex.getStringResOK() != -1){
			needPasswordAlertOK = mContext.getResources().getString(
					CDorveDex.getStringResOK());
		}else{
			needPasswordAlertOK="확인";
		}
	
		if(CDorveDex.getStringResCancel() != -1){
			needPasswordAlertNO = mContext.getResources().getString(
					CDorveDex.getStringResCancel());
		}else{
			needPasswordAlertNO="취소";
		}
		
		// Cannot be cancelled; the negative button does nothing, so the document stays unloaded
		// until another request.
		m_needpasswordDialog = new AlertDialog.Builder(mContext)
				.setTitle(needPasswordAlertTitle)
				.setMessage(needPasswordAlertMsg)
				.setView(input).setCancelable(false)
				.setPositiveButton(needPasswordAlertOK, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								String value = input.getText().toString();
								initDoc(value.toString());
							}
				}).setNegativeButton(needPasswordAlertNO, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				}).create();
		m_needpasswordDialog.show();
	}

	private AlertDialog m_needpasswordDialog = null;

	/**
	 * m_errDialog is static, so any dialog still shown, even one opened by another instance, is
	 * dismissed first and at most one such dialog stays open.
	 */
	private void showErrorAlertDialog(String msg) {

		LogDispatcher.writeInfo("showErrorAlertDialog msg : " + msg);
		initErrDialog();

		m_errDialog = new AlertDialog.Builder(mContext).setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		m_errDialog.show();
	}

	private void initErrDialog() {
		if (m_errDialog != null) {
			if (m_errDialog.isShowing()) {
				m_errDialog.dismiss();
			}
			m_errDialog = null;
		}
	}
}
