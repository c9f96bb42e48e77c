/*
 * Shows the live camera image on this surface and restarts the preview with a fitting size
 * whenever the surface changes. The camera and both callbacks come from the caller; this view only
 * uses them and never opens or releases the camera. On each change it stops any running preview,
 * sets portrait rotation and the preview size, attaches its holder, installs the frame callback,
 * starts the preview and then asks for one autofocus.
 */
package com.calralix.core.jcore.mink;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public	class CameraPreview extends SurfaceView implements	SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;
	private PreviewCallback previewCallback;
	private AutoFocusCallback autoFocusCallback;

	public	CameraPreview(Context context, Camera camera,PreviewCallback previewCallback, AutoFocusCallback autoFocusCallback) {
		super(context);
		this.camera = camera;
		this.previewCallback = previewCallback;
		this.autoFocusCallback = autoFocusCallback;

		holder = getHolder();
		holder.addCallback(this);
		// Push-buffer type is needed on old Android versions for the camera to draw into the
		// surface; newer versions set it themselves and ignore this call.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}	

	public	void surfaceChanged(SurfaceHolder holder, int format, int width,int height)
	{
		// There is nothing to configure until the surface exists.
		if (this.holder.getSurface() == null)
			return;
		// The preview may not be running yet, so a failure to stop it is ignored.
		try {
			camera.stopPreview();
		} catch	(Exception e){
		}
		try
		{
			int rotation = 90;
			camera.setDisplayOrientation(rotation);

			Parameters parameters = camera.getParameters();

			// 화면이 90도 회전되어 있으므로 프리뷰의 세로/가로를 서피스의 가로/세로와 비교한다
			Size bestPreviewSize = null;
			for	(Size previewSize :	parameters.getSupportedPreviewSizes())
			{
				// Keeps the largest area that fits the rotated surface. For a 1080x1920 surface,
				// 1920x1080 fits (height 1080 ≤ 1080, width 1920 ≤ 1920) and beats 1280x720.
				if (previewSize.height <= width &&	previewSize.width <= height
					&& (bestPreviewSize	== null	|| previewSize.width * previewSize.height > bestPreviewSize.width *	bestPreviewSize.height))
				{
					bestPreviewSize	= previewSize;
				}
			}

			// When no supported size fits, the surface size itself is requested; if setParameters
			// rejects it, the catch below logs the error.
			if (bestPreviewSize	!= null)
			{
				parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);

			}
			else
				parameters.setPreviewSize(width, height);

			camera.setParameters(parameters);
			camera.setPreviewDisplay(this.holder);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			// autoFocus is only valid while the preview runs, so it comes after startPreview; the
			// callback's reply drives any further focusing.
			camera.autoFocus(autoFocusCallback);
		}
		catch (	Exception e)
		{
			Log.d("DBG", "Error starting camera preview: " + e.getMessage());
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if	(camera != null) 
				camera.setPreviewDisplay(holder);
		} catch	(IOException e) {
			Log.d("DBG", "Error setting camera preview: " +	e.getMessage());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
