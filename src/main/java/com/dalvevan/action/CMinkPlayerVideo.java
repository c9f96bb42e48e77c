/*
 * Plays one video full-screen from a URL in the launching intent, with an optional watermark
 * overlay on top. onCreate takes the Android entry from the pipe-separated "params" extra and
 * binds the layout and views through five resource ids supplied by the caller. It then shows a
 * cancelable progress dialog while the video prepares. The prepared and error listeners share that
 * dialog field, and each dismisses and clears it, so it closes only once. onDestroy dismisses any
 * dialog still open and stops playback.
 */
package com.dalvevan.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalvevan.watermark.NativeWaterMark;

import app.log.LogDispatcher;

public class CMinkPlayerVideo extends Activity {
	private static final String TAG = "VideoViewDemo";
	private VideoView mVideoView;

	private Context m_context;
	private Activity m_activity;

	ProgressDialog loagindDialog;

	int[] m_nResources;
	private String m_sProxy_url;

	private String current;

	private String parsePath(String p_sParams) {

		String sParams = "";

		try {
			String[] arrParams = p_sParams.split("\\|");
			LogDispatcher.writeTrace("sParams : " + p_sParams);
			LogDispatcher.writeTrace("arrParams.length : " + arrParams.length);
			for (int i = 0; i < arrParams.length; i++) {
				LogDispatcher.writeTrace("i : " + i);
				String sTrimParams = arrParams[i];
				if (sTrimParams.toLowerCase().startsWith("android=")) {
					sParams = sTrimParams.substring(8, sTrimParams.length());
					LogDispatcher.writeTrace("result : " + sParams);
					break;
				}
			}
		} catch (Exception e) {
			Log.e("MinkError", "parsePath Error : "
					+ e.getMessage());
		}
		return sParams;
	}

	@Override
	public void onCreate(Bundle icicle) {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);

		m_sProxy_url = "";
		m_context = this;
		m_activity = this;

		Bundle bundle = this.getIntent().getExtras();

		if (bundle == null) {
			return;
		}

		String appParam = bundle
				.getString("params");
		m_sProxy_url = parsePath(appParam);

		if (null == m_sProxy_url || m_sProxy_url.length() == 0) {
			LogDispatcher.writeTrace("m_sProxy_url int null!!");
			return;
		}

		LogDispatcher.writeTrace("m_sProxy_url ..... " + m_sProxy_url);

		m_nResources = bundle.getIntArray("resources");

		// The ids are expected in this order: layout, VideoView id, dialog title string, dialog
		// message string, error message string. Any other length returns with no content view set.
		if (null == m_nResources || m_nResources.length != 5) {
			LogDispatcher.writeTrace("error player resource int null!!");
			return;
		}

		setContentView(m_nResources[0]);

		mVideoView = findViewById(m_nResources[1]);

		mVideoView.setVideoPath(m_sProxy_url);

		mVideoView.setMediaController(new MediaController(this));

		mVideoView.requestFocus();

		// The dialog is indeterminate and cancelable, so the user can close it before the video is
		// ready.
		loagindDialog = ProgressDialog.show(this,
				m_context.getResources().getString(m_nResources[2]),
				m_context.getResources().getString(m_nResources[3]), true, true);

		mVideoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {

						if (loagindDialog != null) {
							loagindDialog.dismiss();
							loagindDialog = null;
						}
						mVideoView.start();
					}
				});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			// The message is resolved once, when the listener is built, not on each error.
			String errMsg = m_context.getResources().getString(
					m_nResources[4]);

			public boolean onError(MediaPlayer mp, int what, int extra) {

				LogDispatcher.writeTrace("setOnErrorListener ........what::  " + what + "extra  :: " + extra);
				Toast.makeText(m_context, errMsg, Toast.LENGTH_SHORT).show();

				if (loagindDialog != null) {
					loagindDialog.dismiss();
					loagindDialog = null;
				}

				// Returning false leaves the error unhandled, so VideoView goes on with its own
				// default error handling after the toast.
				return false;
			}
		});

		try {

			String sWaterMarkParams = this.getIntent().getStringExtra(
					"watermarkParams");
			String sFontSize = this.getIntent().getStringExtra("fSize");

			// A missing or empty watermark string adds no overlay. A missing font size becomes "0"
			// so that parseFloat succeeds.
			if (sWaterMarkParams != null && !sWaterMarkParams.isEmpty()) {
				if (sFontSize == null || sFontSize.isEmpty()) {
					sFontSize = "0";
				}

				NativeWaterMark nativemark = new NativeWaterMark(m_context, 0, 0, 0, 0, 0, 0, 0, 0, "");
				
				RelativeLayout.LayoutParams lt_params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				this.addContentView(nativemark, lt_params);

				// Only a value starting with SHOW, in any case, passes data to the overlay; any
				// other non-empty value hides it.
				if (sWaterMarkParams.toUpperCase().startsWith("SHOW")) {
					nativemark.SetData(sWaterMarkParams,
							Float.parseFloat(sFontSize));
				} else {
					nativemark.SetHide();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		// onCreate can return before mVideoView is assigned, so stopPlayback may throw here; the
		// catch keeps super.onDestroy reachable.
		try {

			if (loagindDialog != null) {
				loagindDialog.dismiss();
				loagindDialog = null;
			}
			mVideoView.stopPlayback();
			mVideoView = null;
		} catch (Exception e) {

		}
		super.onDestroy();
	}
}
