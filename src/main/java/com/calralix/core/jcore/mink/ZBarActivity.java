/*
 * Scans barcodes and QR codes from the camera preview in portrait and returns the decoded text to
 * the caller as "formId|data". The activity opens the camera and hands it to a preview view
 * together with a frame callback and a focus callback, then draws two thin white guide lines over
 * the preview. Each frame is fed to the scanner; a hit stops the preview and finishes with
 * RESULT_OK. Pausing removes the preview and releases the camera, and resuming rebuilds both
 * unless a code was already scanned.
 */
package com.calralix.core.jcore.mink;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmera.onehrdev.R;
import app.log.LogDispatcher;
import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

public class ZBarActivity extends Activity {
	private Camera camera;
	private CameraPreview cameraPreview;
	private Handler handler;
	/**
	 * Set once a result is returned, so onResume does not reopen the camera.
	 */
	private boolean scanned = false; 
	private	String params;
	private	String formId;

	ImageScanner scanner;
	private boolean autoFocusEnabled = true;
	/**
	 * The preview's position among the layout's children, saved in onPause so that onResume puts
	 * the new preview back under the guide lines.
	 */
	private int previewIndex;

	public ZBarActivity() {
		super();
	}

	private Runnable autoFocusRunnable = new Runnable() {

		@Override
		public void run() {
			// This check is needed because a focus retry may still be posted after the camera has
			// been released.
			if (autoFocusEnabled)
				camera.autoFocus(autoFocusCallback);
		}
	};

	public static Camera openCamera() {
		Camera c = null;
		try {
			// Opens the first back-facing camera; any failure yields null.
			c = Camera.open();
		} catch (Exception e) {
		}
		return c;
	}

	private void releaseCamera() {
		if (camera != null) {
			// The flag is cleared first so a pending focus runnable does nothing, and the frame
			// callback is removed before the camera is released.
			autoFocusEnabled = false;
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent req_intent = getIntent();
		Bundle extras = req_intent.getExtras();

	    formId = extras.getString("formid");
   
		params = extras.getString("params");

		String zbar_text = "";

		// For example, "a|Scan your badge" shows "Scan your badge", "a" shows the default guide,
		// and three or more parts leave the text empty.
		if (params != null && !params.equals("")) {

			String[] params_split = params.split("\\|");
			
			if ( params_split.length == 1) {
				zbar_text = "바코드 또는 QR코드를 인식합니다.";
			} else if(params_split.length == 2) {
				zbar_text = params_split[1];
			}
		}
		
	    setContentView(R.layout.zbar_layout);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    

		handler = new Handler();

		camera = openCamera();
		
		scanner = new ImageScanner();
		// A density of 3 in both directions makes the scanner examine every third pixel row and
		// column.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		cameraPreview = new CameraPreview(this, camera, previewCallback,
				autoFocusCallback);
		FrameLayout previewLayout = (FrameLayout) findViewById(R.id.camera_preview);
		previewLayout.addView(cameraPreview);

		// Margins are given in dp and converted to pixels; for example, 20 dp at density 2.0
		// becomes 40 px.
		final float scale = this.getResources().getDisplayMetrics().density;
		
		View view_no1 = new FrameLayout(this);
		view_no1.setBackgroundColor(Color.WHITE);
		// A 1-pixel-wide, full-height line; with the margins below it marks the left edge of the
		// scan area.
		FrameLayout.LayoutParams viewParam = new FrameLayout.LayoutParams( 1, FrameLayout.LayoutParams.FILL_PARENT, Gravity.LEFT);
		viewParam.leftMargin = (int) (20 * scale);
		viewParam.topMargin = (int) (30 * scale);
		viewParam.bottomMargin = (int) (50 * scale);
		previewLayout.addView(view_no1, viewParam);

		View view_no2 = new FrameLayout(this);
		view_no2.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams viewParam2 = new FrameLayout.LayoutParams(1, FrameLayout.LayoutParams.FILL_PARENT, Gravity.RIGHT);
		viewParam2.rightMargin =(int) (20 * scale);
		viewParam2.topMargin = (int) (30 * scale);
		viewParam2.bottomMargin = (int) (50 * scale);

		previewLayout.addView(view_no2, viewParam2);

		TextView maintext = (TextView) findViewById(R.id.guide_text);
		maintext.setText(zbar_text);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseCamera();
	}

	@Override
	public void onPause() {
		super.onPause();
		FrameLayout previewLayout = (FrameLayout) findViewById(R.id.camera_preview);
		// The index is saved before removal so that onResume can insert the new preview at the
		// same spot.
		previewIndex = previewLayout.indexOfChild(cameraPreview);
		previewLayout.removeView(cameraPreview);
		// Pending focus retries are dropped before the camera is released.
		handler.removeCallbacks(autoFocusRunnable);
		releaseCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The preview has no parent only after onPause removed it, so the first resume after
		// onCreate keeps the existing preview.
		if (cameraPreview.getParent() == null && !scanned) {
			camera = openCamera();
			autoFocusEnabled = true;
			cameraPreview = new CameraPreview(this, camera, previewCallback,
					autoFocusCallback);
			FrameLayout previewLayout = (FrameLayout) findViewById(R.id.camera_preview);
			previewLayout.addView(cameraPreview, previewIndex);
		}
	}

	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// The frame bytes are read as Y800, an 8-bit grayscale image of the preview size.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);

			// A non-zero result means at least one symbol was decoded; the preview is stopped
			// first so that no further frames arrive.
			if (result != 0) {
				autoFocusEnabled = false;
				ZBarActivity.this.camera.setPreviewCallback(null);
				ZBarActivity.this.camera.stopPreview();

				// Each symbol sets the same "result" extra, so when there are several symbols the
				// caller gets the last one.
				for (Symbol sym : scanner.getResults()) {
					// get data from qrcode
					LogDispatcher.writeTrace(" 바코드 스캔 결과값 :: " + sym.getData());

					 Intent intent = getIntent();
				        intent.putExtra("result",formId+"|" +  sym.getData());
				        setResult(RESULT_OK,intent);
				        finish();	
					scanned = true;
				}
			}
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Re-arms focus one second after each reply; autoFocusRunnable then turns this into a
			// new autoFocus call while focusing is still enabled.
			handler.postDelayed(autoFocusRunnable, 1000);
		}
	};

}
