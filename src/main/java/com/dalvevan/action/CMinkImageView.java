package com.dalvevan.action;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorvedex.DocumentProfile;
import com.dorvedex.DocumentView;
import com.dorvedex.himageview.IViewEvent;
import com.dalvevan.AuthDefine;
import com.dalvevan.request.down.ImageDownload;

import app.log.LogDispatcher;

public class CMinkImageView extends Activity implements IViewEvent {

	DocumentView mDocView;
	String m_sImagePath;
	
	private Context m_context = null;
	/**
	 * Zoom state shared by onDoubleTap and onConfigurationChanged: whether the view is zoomed in,
	 * and the point that zoom was centred on, so zooming out works around the same point.
	 */
	boolean mbZoom = false;
	float fZoomX = (float)0.0;
	float fZoomY = (float)0.0;

	/**
	 * View의 메모리를 삭제한다
	 * 
	 * @return 	void
	 */
	private void clearMinkViewer()
	{
		// Exceptions from Dispose are swallowed so onDestroy still reaches super.onDestroy, and
		// the field is nulled so the download callback's null check skips a disposed view.
		try
		{
			if ( mDocView != null )
			{
				mDocView.Dispose();
				mDocView = null;
			}
		} catch ( Exception ex ){
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {			
		 return super.dispatchTouchEvent(ev);
	}
	
	public void onCancelMoveNextImage() {
	}

	public void onCancelMovePrevImage() {
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
		
		// The zoom state is cleared so the next double tap zooms in again instead of zooming out
		// around a point taken from the old layout.
		mbZoom = false;
		fZoomX = (float)0.0;
		fZoomY = (float)0.0;	
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
		// With this property on, FLAG_SECURE keeps the window's content out of screenshots and off
		// non-secure displays.
		if ( AuthDefine.PROPERTY_DOCVIEW_SCREENLOCK ) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		m_context = this;
		
		Bundle extras = getIntent().getExtras();        
		// Without extras there is no path to show, so the activity closes at once, and the return
		// keeps the rest of onCreate from running.
		if(extras == null ){
			finish();
			return; 
		}
		
		m_sImagePath = extras.getString("imagepath");
		
		LinearLayout lLayout = new LinearLayout(this);
		lLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		lLayout.setBackgroundColor(Color.BLACK);
		
		mDocView = new DocumentView(this);
        mDocView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        lLayout.addView(mDocView);
        setContentView(lLayout);

		
        mDocView.onSetListener(this, null);
        
        // The view is set up with an empty DocumentProfile before either branch below hands it an
        // image.
        DocumentProfile dp = new DocumentProfile("", "", null);
        mDocView.Initialize(dp,-1);
        
		if ( m_sImagePath.startsWith("http://") || m_sImagePath.startsWith("https://") )
		{
			try
			{
				ImageDownload imageDownload = new ImageDownload(this, new ImageDownload.DownloadListener() {
					@Override
					public void onLoadingFailed() {
						finish();
					}
					
					@Override
					public void onLoadingComplete(Bitmap image) {
						// This runs after onCreate has returned, so onDestroy may already have
						// nulled mDocView. A false result from setImageBitmap means the bitmap
						// could not be shown, and the activity closes.
						if ( mDocView != null && !mDocView.setImageBitmap(image) )
						{
							finish();
						}
					}
					
					@Override
					public void onProgressUpdating(String[] startPartList) {
					}
					
				});
				
				// Besides the URL, two more strings are passed through as task arguments to
				// ImageDownload.
				imageDownload.execute(m_sImagePath, "LorsaNix", "imageview_picture.jpg");
			}
			catch ( Exception ex)
			{
				finish();
			}

		}
		else
		{
			if ( !mDocView.setImageBitmap(m_sImagePath) )
			{
				finish();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............onDestroy.....");
		clearMinkViewer();
		
		super.onDestroy();
	}

	public void onDoubleTap(float x, float y) {
		// The first tap zooms to 7.0 around the tapped point, with 500 as the last SetZoom
		// argument, and stores that point. The next tap zooms to 0.001 around the stored point,
		// whatever was tapped, and clears the state. For example, taps at (120,300) and then at
		// (50,50) both centre on (120,300).
		if ( !mbZoom )
		{
			mDocView.SetZoom(x, y,7.0f, 500);
			
			mbZoom = true;
			fZoomX = x;
			fZoomY = y;
		}
		else
		{
			mDocView.SetZoom(fZoomX, fZoomY, 0.001f, 500);
			
			mbZoom = false;
			fZoomX = (float)0.0;
			fZoomY = (float)0.0;
		}
		
	}	

	public void onEndMoveNextImage() {
	}

	public void onEndMovePrevImage() {
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity explicitly, and the key is still passed on to the superclass.
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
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

	public void onReadyMoveNextImage() {
	}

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
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............onSaveInstanceState.....");
		super.onSaveInstanceState(outState);
	}
	
	public void onSingleTap(float x, float y) {		
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............onStart.....");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............onStop.....");
	}

}
