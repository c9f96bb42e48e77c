/*
 * Sets up an activity's WebView from resource ids held in CWebViewResource, and routes the
 * WebView's JavaScript dialogs, page progress and special link schemes. initUI must run first: it
 * sets the layout, finds the WebView and the progress bar, and installs the clients, and every
 * other method that touches mWebView relies on that. Progress reports from the chrome client
 * travel as messages through m_handler to OnHandlerMsg, which shows or hides the bar. URLs with
 * the mink: scheme go through CustomWebViewClient to the registered ViewListener.
 */
package com.dalvevan.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.webview.resource.CWebViewResource;

public class CMinkWebViewManager
{
	/**
	 * Built with the no-argument constructor, so it delivers messages on the looper of the thread
	 * that creates the manager; any exception thrown while handling a message is swallowed.
	 */
	Handler m_handler = new Handler()
	{
	    public void handleMessage(android.os.Message msg)
	    {
		    try
		    {
		        OnHandlerMsg(msg);
		    }
		    catch (Exception e) {}
	    }
	};

	private Context m_context = null;
	private Activity m_act = null;
	/**
	 * Latest progress reported by the chrome client, 0 to 100; OnHandlerMsg takes the bar's value
	 * from this field, not from the message argument.
	 */
	private int m_nProgressIncrement = 0;
	CWebViewResource m_resData = null;
	private ProgressBar m_progressbar;

	private WebView mWebView;

	public interface ViewListener {
		void protocol(String address);
	}
	private ViewListener mViewListener;

	/**
	 * Passes a mink: URL to the listener; with no listener set, the URL is dropped.
	 */
	private void protocol(String address) {
		if(mViewListener != null) {
			mViewListener.protocol(address);
		}
	}
	
	public CMinkWebViewManager(Activity act,Context context,CWebViewResource resData)
	{
		
		m_context = context;
		m_act = act;
		m_resData = resData;
	
	}
	

	/**
	 * Only messages with what 2323, as posted by onProgressChanged, are handled. An arg1 of 100 or
	 * more hides the bar. Below that the bar is shown and set from m_nProgressIncrement: arg1 40
	 * gives a visible bar at 40 of its max of 100.
	 */
	public void OnHandlerMsg(Message msg)
	{
		/*
		 * 핸들링할 메시지를 지정한다.
		 */
		if(msg.what == 2323)
		{
	     	if(msg.arg1 >=100 )
	    		m_progressbar.setVisibility(View.GONE);
	    	else
	    	{
	    		m_progressbar.setVisibility(View.VISIBLE);
				m_progressbar.setProgress(m_nProgressIncrement);
	    	}
		}
		
	}
	/**
	 * Stops loading, drops history and releases the reference; after this, the methods that use
	 * mWebView need initUI to run again.
	 */
	public void finishWebView() {
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.clearHistory();
			mWebView = null;
		}
		mWebView = null;
	}

	public String getCurrnetPageUrl() {
		return mWebView.getUrl();
	}

	public void goBack() {
		mWebView.goBack();
	}


	/**
	 * Must run before loadUrl, loadData, goBack and the other methods that use the WebView. The
	 * layout is set before findViewById so that the WebView and progress bar ids resolve in it.
	 */
	public void initUI()
	{
		
		m_act.setContentView(m_resData.getLayout());
		
		mWebView = m_act.findViewById(m_resData.getWebview());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(true);

		mWebView.getSettings().setDatabaseEnabled(true);
		// Storage path built from the app's package name: package a.b gives
		// /data/data/a.b/databases.
		String databasePath = "/data/data/" + m_context.getPackageName()+ "/databases";
		mWebView.getSettings().setDatabasePath(databasePath);
		mWebView.getSettings().setDomStorageEnabled(true);


		mWebView.setVerticalScrollBarEnabled(false);		//수직스크롤바 제거
		mWebView.setHorizontalScrollBarEnabled(false); 		//수평스크롤바 제거

		// Handling of mail, map, phone, SMS and mink: links is done in CustomWebViewClient.
		mWebView.setWebViewClient(new CustomWebViewClient());
		mWebView.clearHistory();
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			
	 		@Override
	        public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
			{
				// An alert whose message starts with this prefix shows no dialog: a toast with the
				// page URL appears and the alert is confirmed at once.
				if(message.startsWith("mink://minkReturnByWeb"))
				{
					Toast.makeText(m_context, url, Toast.LENGTH_LONG).show();		
				    result.confirm();
				    
				    return true;
				}

				int s = CMinkUtils.getResourceThemeStyle(view.getContext());
	   			// Other alerts get a themed dialog that can't be cancelled, so the page's alert()
	   			// waits until OK confirms it.
	   			AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(view.getContext(), s)).setTitle("정보").setMessage(message).setPositiveButton(android.R.string.ok,
			               new AlertDialog.OnClickListener()
			               {
			                   public void onClick(DialogInterface dialog, int which)
			                   {
			    				    result.confirm();
			    				    
			    			    	return;
			                   }
			               }).setCancelable(false).create();
			               
				dialog.show();
				CMinkUtils.setDialogStyle(view.getContext(), dialog);
				return true;
		    }

	 		@Override
	        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
			{
				int s = CMinkUtils.getResourceThemeStyle(view.getContext());
				// The two buttons map to result.confirm and result.cancel, so the page's confirm()
				// returns true or false. With setCancelable(false), those buttons are the only way
				// to close the dialog.
				AlertDialog dialog =new  AlertDialog.Builder(new ContextThemeWrapper(view.getContext(), s)).setTitle("정보").setMessage(message).setPositiveButton("확인",
			               new AlertDialog.OnClickListener()
			               {
			                   public void onClick(DialogInterface dialog, int which)
			                   {
			    				   result.confirm();
			                   }
			               }).setNegativeButton("취소",
			                       new AlertDialog.OnClickListener()
			                       {
			                           public void onClick(DialogInterface dialog, int which)
			                           {
			                        	   result.cancel();
			                           }
			                       }).setCancelable(false).create();
				
				dialog.show();
				CMinkUtils.setDialogStyle(view.getContext(),dialog );

			    return true;
		    }
		    
			// Stores the progress and posts it to m_handler instead of changing the bar here;
			// OnHandlerMsg then updates the bar on the handler's thread.
			public void onProgressChanged(WebView view,int newProgress)
			{
				m_nProgressIncrement = newProgress;
				
				Message msg = new Message();
				msg.what = 2323;
				msg.arg1 = m_nProgressIncrement;
				m_handler.sendMessage(msg);
			}
 		 
		});

		mWebView.requestFocus(View.FOCUS_DOWN);
		// Requests focus on press and on release if the view lacks it. Returning false leaves the
		// event to the WebView's own handling.
		mWebView.setOnTouchListener(new View.OnTouchListener()
		{
	        public boolean onTouch(View v, MotionEvent event)
		    {
	            switch (event.getAction())
	            {
		            case MotionEvent.ACTION_DOWN:
		            case MotionEvent.ACTION_UP:
		                if (!v.hasFocus()) {
		                    v.requestFocus();
		                }
		                break;
	                }
	                return false;
	            }
	        });
		
		m_progressbar = m_act.findViewById(m_resData.getProgressBar());
		
		// Resets progress and shows the bar with a range of 0 to 100, the same range that
		// onProgressChanged reports.
		m_nProgressIncrement = 0;
		m_progressbar.setVisibility(View.VISIBLE);
		m_progressbar.setMax(100);
		
		mWebView.clearView();
		
	}

	public boolean isCanGoBack() {
		return mWebView.canGoBack();
	}

	public void loadData(String data){
		// With a null encoding, the data is not read as base64.
		mWebView.loadData(data,"text/html; charset=UTF-8", null);
	}

	public void loadUrl(String url){
		mWebView.loadUrl(url);
	}

	public void setViewListener(ViewListener viewListener) {
		mViewListener = viewListener;
	}

	/**
	 * 해당 URL 에 대한 정보를 받았을 때 호출
	 * shouldOverrideUrlLoading : url 을 오버라이딩하여 원하는 동작을 부여할 수 있다.
	 */
	protected class CustomWebViewClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{

			// These schemes open in another app through an ACTION_VIEW intent. A failure to start
			// one, such as no app handling the scheme, is ignored, and returning true keeps the
			// WebView from loading the URL itself.
			if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:")) 
			{
				Intent intent;
				try {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					m_act.startActivity(intent);
				} catch (Exception e) {
				}
				return true;
			}
			else if(url.startsWith("mink:"))
			{
				// mink: URLs never load in the WebView; they go to the ViewListener through
				// protocol.
				protocol(url);
				return true;
			}
			else
				return super.shouldOverrideUrlLoading(view, url);
	    }

	}
	
}
