/*
 * Activity that plays one video in a VideoView with media controls, and closes itself when no path
 * is given, the resources are wrong or playback fails. onCreate takes the path from the "android="
 * part of the "params" extra and three string-resource ids from the "resources" extra, then builds
 * the view. onPause stops and drops the view, and onResume builds a fresh one, so the video starts
 * over after the activity comes back. A playback error is posted to the Handler, which shows the
 * play-fail string and finishes.
 */
package com.dalvevan.action;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import app.log.LogDispatcher;

public class CMinkPlayer extends Activity {

	/**
	 * Message code posted by the error listener and matched in the Handler below.
	 */
	private static final int FINISH_ACTIVITY = 1;
	
	private VideoView m_videoView = null;
	
	private String  m_sPath = "";
	private Context m_context = null;
	
	/**
	 * String-resource ids taken in order from indexes 0, 1 and 2 of the "resources" array.
	 */
	private int local_movie;
	private int local_movie_play_fail;
	private int local_movie_loading_wait;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context = this;

		LogDispatcher.writeTrace("CMinkPlayer onCreate()......................................................................start");
		Bundle extras = getIntent().getExtras();
		m_sPath = parsePath(extras.getString("params"));
		
		int[] arResource = extras.getIntArray("resources");
		
		try
		{
			// An array of any length other than three is rejected with a toast. A null array skips
			// this check but then throws at the first index below, and the catch turns that into
			// finish.
			if ( arResource != null )
			{
				if ( arResource.length != 3 )
				{
					Toast.makeText(m_context, "리소스에 문제가 있습니다", Toast.LENGTH_SHORT).show();
					finish();
					return ;
				}
				else
				{
				}
			}
			
			local_movie = arResource[0];
			local_movie_play_fail = arResource[1];
			local_movie_loading_wait = arResource[2];
		}
		catch (Exception e)
		{
			finish();
			return ;
		}
		
		// The path is empty when parsePath found no "android=" part or failed.
		if ( m_sPath != null && !m_sPath.equals("") ) {
			makeVideoView(m_sPath);
		} else {
			finish();
		}
		LogDispatcher.writeTrace("CMinkPlayer onCreate()......................................................................end");
	}

	@Override
	protected void onPause() {
		try
		{
			hideProgress();
			if ( m_videoView != null ) {
				if (m_videoView.isPlaying()) {
					m_videoView.stopPlayback();
				}
			}
			// Nulling the field is how onResume tells that a new view must be built.
			m_videoView = null;
		} catch ( Exception ex ) {
			
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		LogDispatcher.writeTrace( "CMinkPlayer onResume m_sPath : " + m_sPath);
		super.onResume();
		// On first start onCreate has already built the view, so this branch only runs after
		// onPause has cleared it.
		if ( m_videoView == null && m_sPath != null && !m_sPath.equals("") ) {
			makeVideoView(m_sPath);
		}
	}
	
	/**
	 * 브라우저로부터 넘어온 파라메터를 가공한다
	 * <p>| : 파라메터 구분자, android= 구분자 
	 * 
	 * @return 	android= 로 시작하는 파라메터의 값, 없으면 빈 문자열
	 */
	private String parsePath(String sParams) 
	{
		String result = "";
		try
		{
			// Example: "type=1|Android=clip.mp4" splits into two parts. The second matches because
			// the prefix is compared in lower case, and substring(8) drops the eight characters of
			// "android=" while keeping the value's own case, which gives "clip.mp4". Only the
			// first matching part is used.
			String[] arrParams = sParams.split("\\|");
			LogDispatcher.writeTrace("sParams : " + sParams);
			LogDispatcher.writeTrace("arrParams.length : " + arrParams.length);
			for(int i=0;i<arrParams.length;i++)
			{
				LogDispatcher.writeTrace("i : " + i);
				String param = arrParams[i];

				if (param.toLowerCase().startsWith("android=")) {
					result = param.substring(8, param.length());
					LogDispatcher.writeTrace( "result : " +result );
					return result;
				}
			}
		}
		catch(Exception ex)
		{
			// A null sParams throws on split and ends up here, so the empty result is returned.
			Log.e("MinkError", "parsePath Error : " + ex.getMessage());
			
		}
		
		return result;
	}
	
	/**
	 * 비디오 뷰 생성함
	 * 
	 * @param sPath		재생할 Media 경로
	 * @return			void
	 */
	private void makeVideoView(String sPath) {
		LogDispatcher.writeTrace( "makeVideoView sPath : " +sPath );

		Uri uri = Uri.parse(sPath);

		m_videoView = new VideoView(this);

		MediaController mc = new MediaController(this);
		mc.setAnchorView(m_videoView);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		m_videoView.setLayoutParams(lp);
		m_videoView.setMediaController(mc);
		m_videoView.setVideoURI(uri);
		m_videoView.requestFocus();

		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		layout.addView(m_videoView);

		// Each call replaces the whole content view, so a rebuilt view never sits beside an older
		// one.
		setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

		String movie = m_context.getResources().getString(local_movie);
		String movie_info = m_context.getResources().getString(local_movie_loading_wait);
		
		m_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp) {
				LogDispatcher.writeTrace("onPrepared");
				hideProgress();								
				
				// The field is checked because onPause can clear it between setup and this
				// callback.
				if ( m_videoView != null )
				{
					m_videoView.start();
				}
			}
		});
		
		m_videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogDispatcher.writeTrace("onError what : " + what + " extra : " + extra);
				hideProgress();
				
				// Finishing is routed through the handler rather than done inside the callback.
				// Returning false leaves the error to VideoView's own default handling as well.
				Message msg = new Message();
				msg.what = FINISH_ACTIVITY;
				handler.sendMessage(msg);
				
				return false;
			}
		});
	}

	/**
	 * 비디오 로딩바 해제
	 * @return void
	 */
	private void hideProgress()
	{
	}
	
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch ( msg.what )
			{
				case FINISH_ACTIVITY:
				{
					// Uses the play-fail string id stored in onCreate.
					String playfail = m_context.getResources().getString(local_movie_play_fail);
					Toast.makeText(m_context, playfail	, Toast.LENGTH_LONG).show();
					
					finish();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
}
