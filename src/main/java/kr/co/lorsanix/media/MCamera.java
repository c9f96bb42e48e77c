/*
 * Runs a portrait-locked capture screen: a full-screen camera preview with a round shutter view,
 * which saves one JPEG under the app's external files folder, shrinks and rotates it, and shows it
 * for confirmation. The caller passes a target long-side size in the "size" extra. onCreate fixes
 * that size and the output path before the surface callbacks open the camera and pick preview and
 * picture sizes near it. While the activity is resumed the orientation sensor keeps mDegress
 * current, and the JPEG callback reads it when rewriting the file. Confirming returns the path as
 * the "lorsanix_return" extra with RESULT_OK; retaking restarts preview and reuses the same path;
 * back passes the path to CMinkFile.deletePaths before leaving.
 */
package kr.co.lorsanix.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvevan.action.CMinkFile;

import app.log.LogDispatcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Acts as its own surface callback and sensor listener, so the camera, preview flag, path, size
 * and rotation fields are shared by the lifecycle callbacks, the click handlers and the picture
 * callback.
 */
public class MCamera extends Activity implements SurfaceHolder.Callback, SensorEventListener {
	Camera camera;
	/**
	 * Guards the shutter. It becomes true only after startPreview runs, and is cleared before
	 * takePicture so a second tap during capture is ignored.
	 */
	boolean isPreviewing = false;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;

	private SensorManager mSensorManager;
	private Sensor accelerometer;
	private Sensor magnetometer;
	private Sensor mSensorOrientation;

	/**
	 * Output JPEG path, built once in onCreate; every capture and retake in this activity writes
	 * this same file.
	 */
	String filepath = "";
	/**
	 * Target for the longer image side in pixels, read from the "size" extra; zero or negative
	 * becomes 1000.
	 */
	int mSize = 0;

	private float[] mGeomagnetic = null;
	private float[] mGravity = null;

	private float[] rotationMatrix = new float[9];
	private float[] inclinationMatrix = new float[9];

	/**
	 * Last orientation class seen by onSensorChanged; -1 matches none of the constants, so the
	 * first qualifying reading always sets mDegress.
	 */
	int previousOrientation = -1;
	/**
	 * Degrees applied to the saved picture: 90 in portrait, 180 for LANDSCAPE_RIGHT, 0 for
	 * LANDSCAPE_LEFT, and 0 until a reading arrives.
	 */
	int mDegress = 0;

	/**
	 * Values stored in previousOrientation.
	 */
	public static final int LYING = 0;
	public static final int LANDSCAPE_RIGHT = 1;
	public static final int PORTRAIT = 2;
	public static final int LANDSCAPE_LEFT = 3;

	/**
	 * Draws the shutter control: a white filled disc of radius 100 px with an orange ring of
	 * radius 50 px, both centred at (100, 100), which fits the 200 by 200 px layout params set in
	 * onCreate.
	 */
	public class Circle extends View {
		private Paint mCircleYellow;
		private Paint mCircleGray;
		private RectF mArcBounds = new RectF();
		private float mRadius;

		public Circle(Context context) {
			super(context);
		}

		public Circle(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public Circle(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			initPaints();
		}

		private void initPaints() {

		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Paints are rebuilt on every draw. The second style call turns the yellow paint into
			// a 15 dp stroke, so the ring's thickness scales with density while the radii stay in
			// raw pixels.
			this.mCircleYellow = new Paint(Paint.ANTI_ALIAS_FLAG);
			mCircleYellow.setStyle(Paint.Style.FILL);
			mCircleYellow.setColor(Color.YELLOW);

			final float density = getResources().getDisplayMetrics().density;
			mCircleYellow.setStyle(Paint.Style.STROKE);
			mCircleYellow.setStrokeWidth(density * 15);
			mCircleYellow.setStrokeCap(Paint.Cap.SQUARE);
			mCircleYellow.setColor(Color.parseColor("#F9A61A"));

			this.mCircleGray = new Paint(Paint.ANTI_ALIAS_FLAG);
			mCircleGray.setStyle(Paint.Style.FILL);
			mCircleGray.setColor(Color.WHITE);
			mCircleGray.setStrokeWidth(density * 10);

			mRadius = (float) 50;
			canvas.drawCircle(100, 100, 100, mCircleGray);
			canvas.drawCircle(100, 100, mRadius, mCircleYellow);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Forces a square view sized to the smaller of the two offered sizes.
			int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
			setMeasuredDimension(size, size);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			mRadius = Math.min(w, h) / 2.0F;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal has to be requested before setContentView at the end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.UNKNOWN);

		// The portrait lock is what lines the screen up with the fixed 90 degree display
		// orientation set in surfaceCreated.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// All three sensors are registered in onResume, but only orientation-sensor events change
		// state in onSensorChanged.
		accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		mSensorOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		Bundle b = getIntent().getExtras();
		// A missing "size" key reads as 0 and so falls to the 1000 default.
		mSize = b.getInt("size");

		if (mSize <= 0) {
			mSize = 1000;
		}

		filepath = addImgPath();

		// Children stack in add order: preview at the bottom, then the shutter, then the
		// full-screen result image, then the OK/cancel row on top; the last two start hidden.
		FrameLayout frame = new FrameLayout(this);

		frame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		surfaceView = new SurfaceView(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		surfaceView.setLayoutParams(params);
		frame.addView(surfaceView);

		final Circle btn = new Circle(this);
		// 200 px square, matching the coordinates Circle draws at.
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(200, 200);
		fp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		fp.setMargins(20, 20, 20, 20);

		btn.setLayoutParams(fp);
		frame.addView(btn);

		final ImageView img = new ImageView(this);
		LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		img.setLayoutParams(ip);
		img.setBackgroundColor(Color.BLACK);
		img.setScaleType(ScaleType.FIT_CENTER);
		frame.addView(img);
		img.setVisibility(View.GONE);

		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);
		ll.setGravity(Gravity.NO_GRAVITY);

		LinearLayout.LayoutParams prp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		Button ok = new Button(this);
		ok.setLayoutParams(prp);
		ok.setText("확인");
		ll.addView(ok);

		Button cancel = new Button(this);
		cancel.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		cancel.setText("취소");
		ll.addView(cancel);

		frame.addView(ll);
		ll.setVisibility(View.GONE);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 찍기
				ShutterCallback shutterCallback = null;

				// Below KitKat a no-op shutter callback is passed; from KitKat on, null is passed.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					shutterCallback = new ShutterCallback() {
						@Override
						public void onShutter() {
						}
					};
				}

				// Dropping taps while not previewing keeps takePicture off a stopped preview and
				// prevents overlapping captures.
				if (!isPreviewing) {
					return;
				}
				isPreviewing = false;

				// The raw-data callback does nothing; the JPEG callback does all the work.
				camera.takePicture(shutterCallback, new PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
					}
				}, new PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						// 저장 및 처리
						getRoatationAngle(MCamera.this, 0);

						// Decodes the camera's JPEG and re-encodes it at quality 100 to filepath,
						// replacing any earlier take.
						Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

						try {
							FileOutputStream fos = new FileOutputStream(filepath);
							bmp.compress(CompressFormat.JPEG, 100, fos);
							fos.close();
							bmp.recycle();
						} catch (IOException e) {
							e.printStackTrace();
							camera.startPreview();
							isPreviewing = true;
							return;
						}

						// Shrinks and rotates the saved file in place, using the orientation the
						// sensor last reported.
						resizeImageEx(filepath, mSize, mDegress);
						ll.setVisibility(View.VISIBLE);
						img.setVisibility(View.VISIBLE);
						btn.setVisibility(View.GONE);

						// The image is reloaded from disk after 100 ms so the view shows the
						// resized, rotated file rather than the raw capture.
						Handler h = new Handler();

						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									Bitmap bmp = BitmapFactory.decodeFile(filepath);
									img.setImageBitmap(bmp);
									img.invalidate();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 100);
					}
				});
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller receives only the path; the file stays on disk.
				Intent ri = new Intent();
				ri.putExtra("lorsanix_return", filepath);
				setResult(RESULT_OK, ri);
				finish();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 재 촬영

				camera.startPreview();
				isPreviewing = true;

				img.setImageBitmap(null);

				ll.setVisibility(View.GONE);
				img.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
			}
		});

		// The camera opens in surfaceCreated, after this method, so the sizes chosen there already
		// see mSize.
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		setContentView(frame);
	}

	private String addImgPath() {
		// The folder sits under the app-specific external files directory. mkdirs runs only when
		// it is missing, so res stays false when the folder already existed.
		String folder = getExternalFilesDir(null).getAbsolutePath() + "/LorsaNix/";
		File urlPath = new File(folder);
		boolean res = false;

		if (!urlPath.exists()) {
			res = urlPath.mkdirs();
		}

		try {
			// A .nomedia file makes the media scanner skip this folder; its content does not
			// matter. A failure here is only logged and a path is still returned.
			File nomedia = new File(folder + "/.nomedia");
			if (!nomedia.exists()) {
				FileOutputStream fos = new FileOutputStream(nomedia);
				byte[] test = "test string".getBytes();
				fos.write(test);
				fos.close();
			}
		} catch (Exception e) {
			LogDispatcher.writeError(-9090, ".nomedia error :: " + e.getMessage());
		}

		LogDispatcher.writeTrace("make folder : " + folder + "    " + res);

		// The name is the current time to the second, with kk giving the hour as 1 to 24.
		String path = folder + createName(System.currentTimeMillis()) + ".jpg";

		LogDispatcher.writeTrace("make fullPath : " + path);

		return path;
	}

	private String createName(long dateTaken) {
		return DateFormat.format("yyyyMMddkkmmss", dateTaken).toString();
	}

	// find the nearest camera preview size and camera size to CAMERA_SIZE_REQUEST
	private Size getOptimalPictureSize(List<Size> sizes, int CAMERA_SIZE_REQUEST) {
		// Compares the longer side of each size with the request. While every diff so far is
		// negative, each size replaces the pick. Once one size is at or above the request, only
		// later sizes that are also at or above it, and closer, replace it. Example, request 1000,
		// long sides 1920, 640, 1280: 1920 seeds diff 920, 640 is skipped at -360, 1280 wins at
		// 280. If all are below, the last size is returned; an empty list throws on get(0).
		Camera.Size optimalSize = sizes.get(0);
		int tempSize = -1;
		for (Size size : sizes) {
			if (tempSize < 0) {
				tempSize = size.width > size.height ? size.width - CAMERA_SIZE_REQUEST : size.height - CAMERA_SIZE_REQUEST;
				optimalSize = size;
			} else {
				int diff = size.width > size.height ? size.width - CAMERA_SIZE_REQUEST : size.height - CAMERA_SIZE_REQUEST;
				if (diff < 0) {
					continue;
				}
				if (diff < tempSize) {
					optimalSize = size;
					tempSize = diff;
				}
			}
		}

		return optimalSize;
	}

	/**
	 * Maps display rotation 0, 90, 180 and 270 to 90, 0, 270 and 180. The second switch then
	 * replaces that value whenever the configuration's orientation equals one of its case
	 * constants.
	 */
	public static int getRoatationAngle (Activity activity, int cameraId) {
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		int rotation = activity.getWindowManager ().getDefaultDisplay ().getRotation();
		int degrees = 0;

		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 90;
			break;

			case Surface.ROTATION_90:
				degrees = 0;
			break;

			case Surface.ROTATION_180:
				degrees = 270;
			break;

			case Surface.ROTATION_270:
				degrees = 180;
			break;
		}

		int sense = activity.getResources ().getConfiguration ().orientation;

		switch (sense) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				degrees = 0;
			break;

			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				degrees = 90;
			break;

			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
				degrees = 180;
			break;

			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
				degrees = 270;
			break;
		}

		return degrees;
	}

	/**
	 * Rewrites the file at path so its longer side is at most maxSize, then rotates it when
	 * mDegress is 90, 180 or 270. Exceptions are logged and not rethrown.
	 */
	private void resizeImageEx(String path, int maxSize, int mDegress) {
		try {
			Uri.fromFile(new File(path)).getPath();

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(path, options);

			int ori_w = options.outWidth;
			int ori_h = options.outHeight;

			int scale = 1;

			if (maxSize != 0) {
				if (maxSize < ori_w || maxSize < ori_h) {
					// Integer sample factor taken from a bounds-only decode; the decoder rounds it
					// down to a power of two. Example: 3000x2000 with maxSize 1000 gives 3, which
					// decodes at factor 2 as 1500x1000.
					scale = Math.max(ori_w, ori_h) / maxSize;
				}
			}

			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			options.inPurgeable = true;

			Log.d("MinkTrace", "scale : " + scale);

			File f = new File(path);
			Log.d("MinkTrace", "exists : " + f.exists());

			if (!f.exists()) {
				return;
			}

			Bitmap bitmap = BitmapFactory.decodeFile(path, options);

			if (bitmap == null) {
				return;
			}

			// After a real decode, outWidth and outHeight hold the sampled size, so the exact
			// scaling below works from that size.
			int ow = options.outWidth;
			int oh = options.outHeight;
			int nw = 0;
			int nh = 0;

			// Keeps the aspect ratio by shrinking the short side by the same fraction as the long
			// side. Continuing the example: ow 1500 > oh 1000, so nw = 1000 and nh = 1000 -
			// (int)(1000 * (1 - 1000/1500.0)) = 1000 - 333 = 667. When sampling already brought
			// both sides to maxSize or below, this step is skipped.
			if (maxSize != 0) {
				if (maxSize < ow || maxSize < oh) {
					if (ow < oh) { // 세로
						nw = ow - ((int) (ow * ((1 - ((double) maxSize * 1.0 / (double) oh * 1.0)))));
						nh = maxSize;
					} else {
						nw = maxSize;
						nh = oh - ((int) (oh * ((1 - ((double) maxSize * 1.0 / (double) ow * 1.0)))));
					}

					bitmap = Bitmap.createScaledBitmap(bitmap, nw, nh, true);

					if (bitmap == null) {
						return;
					}
				}
			}

			// A value of 0 means no rotation. rotate also recycles the bitmap it replaces.
			if (mDegress == 90 || mDegress == 180 || mDegress == 270) {
				bitmap = rotate(bitmap, mDegress);
			}

			// Overwrites the same file in place at quality 100.
			FileOutputStream fos = new FileOutputStream(path);

			bitmap.compress(CompressFormat.JPEG, 100, fos);
			fos.close();
			bitmap.recycle();
		} catch (Exception e) {
			Log.e("MinkError", "resizeImageEx Error : " + e.getMessage());
		}
	}

	/**
	 * Rotate the given image by given angle
	 *
	 * @param bm Bitmap image
	 * @param degrees an angle to rotate.
	 * @return Rotated Bitmap image
	 */
	public Bitmap rotate(Bitmap bm, final int degrees) {
		// When a new bitmap is created the input is recycled, so callers must use only the
		// returned bitmap. With degrees 0, a null bitmap or an out-of-memory error, the input
		// comes back unchanged.
		if (degrees != 0 && bm != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees);

			try {
				Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
				if (bm != rotated) {
					bm.recycle();
					bm = rotated;
				}

			} catch (OutOfMemoryError ex) {
				// We have no memory to rotate. Return the original bitmap
			}
		}
		return bm;
	}

	/**
	 * Converts an ExifInterface orientation value to the matching rotation in degrees.
	 *
	 * @param exifOrientation orientation value defined in ExifInterface class
	 * @return 90, 180 or 270 for the rotated orientations, otherwise 0.
	 */
	public int exifOrientationToDegrees(final int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Stops any running preview before rebinding the changed surface. Preview restarts only
		// when a camera is open.
		if (isPreviewing) {
			camera.stopPreview();
			isPreviewing = false;
		}

		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				isPreviewing = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open() opens the first back-facing camera; display orientation 90 suits the
		// portrait lock from onCreate.
		camera = Camera.open();

		// 90 도 회전
		camera.setDisplayOrientation(90);

		Camera.Parameters parameters = camera.getParameters();

		// Preview and picture sizes are each the supported size whose longer side best matches
		// mSize, and each is chosen separately.
		Size previewSize = getOptimalPictureSize(parameters.getSupportedPreviewSizes(), mSize);
		parameters.setPreviewSize(previewSize.width, previewSize.height);

		Size pictureSize = getOptimalPictureSize(parameters.getSupportedPictureSizes(), mSize);
		parameters.setPictureSize(pictureSize.width, pictureSize.height);

		camera.setParameters(parameters);

		camera.enableShutterSound(false);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera whenever the surface goes away; surfaceCreated opens it again when
		// the surface returns.
		camera.stopPreview();
		camera.release();
		camera = null;
		isPreviewing = false;
	}

	@Override
	public void onBackPressed() {
		// Passes the output path to CMinkFile.deletePaths before finishing. No result is set, so
		// the caller sees RESULT_CANCELED.
		CMinkFile.deletePaths(filepath);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// One call removes all three sensor registrations made in onResume.
		mSensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);

		mSensorManager.registerListener(this, mSensorOrientation, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onSensorChanged(SensorEvent event) { // 회전 각을 잡기 위함
		// For this sensor, values[1] is pitch and values[2] is roll, in degrees. Roll within ±25
		// with pitch not below -160 is portrait (90). Roll below -25 is LANDSCAPE_RIGHT (180) and
		// roll above 25 is LANDSCAPE_LEFT (0); both need pitch of at least -20. Other readings,
		// and repeats of the current class, change nothing. Example: roll 40 and pitch -5 give
		// LANDSCAPE_LEFT and mDegress 0.
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			if (event.values[2] <= 25 && event.values[2] >= -25 && event.values[1] >= -160) {
				if (previousOrientation == PORTRAIT) {
					return;
				}

				previousOrientation = PORTRAIT;
				mDegress = 90;
			} else if (event.values[2] < -25 && event.values[1] >= -20) {
				if (previousOrientation == LANDSCAPE_RIGHT) {
					return;
				}

				previousOrientation = LANDSCAPE_RIGHT;
				mDegress = 180;
			} else if (event.values[2] > 25 && event.values[1] >= -20) {
				if (previousOrientation == LANDSCAPE_LEFT) {
					return;
				}

				previousOrientation = LANDSCAPE_LEFT;
				mDegress = 0;
			} else {
				return;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
