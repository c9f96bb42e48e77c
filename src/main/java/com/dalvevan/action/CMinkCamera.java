/*
 * Runs one photo or video capture for a caller and returns its location. onCreate reads a "params"
 * extra that sets the quality and the target path, then hands off to a camera app. On the result,
 * the picture is downscaled, rotated upright and re-encoded in place, with an optional thumbnail
 * beside it. The file is then queued for media scanning and "formid|path" is sent back. The path
 * and quality fields are shared by every step and survive activity recreation through the
 * saved-instance bundle.
 */
package com.dalvevan.action;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Window;

import androidx.core.content.FileProvider;

import com.dalvevan.comm.CMinkUtils;

import app.log.LogDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CMinkCamera extends Activity {
	/**
	 * Scans one file once: connect() is asynchronous, so the scan starts in the connected callback
	 * and the connection closes in the completion callback. The caller keeps no reference; the
	 * connection's callback holds this object until the scan finishes.
	 */
	static class MediaScanning implements MediaScannerConnection.MediaScannerConnectionClient {
		private File mTargetFile;
		private MediaScannerConnection mConnection;

		public MediaScanning(Context context, File target) {
			mTargetFile = target;
			mConnection = new MediaScannerConnection(context, this);
			mConnection.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			mConnection.scanFile(mTargetFile.getAbsolutePath(), null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			mConnection.disconnect();
		}
	}

	/**
	 * Builds a 14-digit timestamp down to the second, so two unnamed captures in the same second
	 * get the same file name.
	 */
	private String createName(long dateTaken) {
		return DateFormat.format("yyyyMMddkkmmss", dateTaken).toString();
	}

	/**
	 * Needs at least two sizes, because index 1 is read before the loop. best always holds the
	 * previous element of the walk, not the closest one so far. A size replaces candidate when it
	 * is closer than that previous element on one axis and no farther than the current candidate
	 * on the other axis.
	 */
	private Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, int pwidth, int pheight) {
		Camera.Size best = sizes.get(0);
		Camera.Size candidate = sizes.get(1);

		for (Camera.Size size : sizes) {
			int wWeight = Math.abs(size.width - pwidth);
			int hWeight = Math.abs(size.height - pheight);
			int oldWWeight = Math.abs(best.width - pwidth);
			int oldHWeight = Math.abs(best.height - pheight);
			int newWWeight = Math.abs(candidate.width - pwidth);
			int newHWeight = Math.abs(candidate.height - pheight);

			if (wWeight < oldWWeight && hWeight <= newHWeight) {
				candidate = size;
			}

			if (hWeight < oldHWeight && wWeight <= newWWeight) {
				candidate = size;
			}

			best = size;
		}

		return candidate;
	}

	/**
	 * Holds "high", "medium", "low" or a digit string for the longest side in pixels, as set by
	 * setImgScale or restored from the bundle.
	 */
	private String m_sFormId = "";
	private String m_sQuality = "";
	/**
	 * Absolute path of the output JPEG. It is set before the camera starts and is read again when
	 * the result arrives.
	 */
	private String m_sFilePath = "";
	private String m_sQuality_thumbnail = "";
	private String m_sFilePath_thumbnail = "";

	Context m_context;

	/**
	 * Unlike openCameraEx, this passes a plain file URI and stays open if the launch fails.
	 */
	private void openCamera() {
		Log.d("MinkTrace", "openCamera");
		try {
			String sPath = getDir();
			Log.d("MinkTrace", "m_sFilePath : " + sPath);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sPath)));
			startActivityForResult(intent, 1002);
		} catch (Exception e) {
			Log.e("MinkError", "openCamera Error : " + e.getMessage());
		}
	}

	/**
	 * getDir() returns m_sFilePath, so both EXTRA_OUTPUT values name the same file; the second one
	 * replaces the first. From API 24 a content URI is passed, which needs a FileProvider declared
	 * with authority "<package>.fileprovider". A failed launch closes the activity, so the caller
	 * gets no result.
	 */
	private void openCameraEx() {
		Log.d("MinkTrace", "openCamera");
		try {
			String sPath = getDir();
			Log.d("MinkTrace", "m_sFilePath : " + sPath);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sPath)));
			Uri photoURI;

			File file = new File(m_sFilePath);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				photoURI = FileProvider.getUriForFile(m_context, m_context.getPackageName() + ".fileprovider", file);
			} else {
				photoURI = Uri.fromFile(file);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			startActivityForResult(intent, 1002);
		} catch (Exception e) {
			Log.e("MinkError", "openCamera Error : " + e.getMessage());
			finish();
		}
	}

	/**
	 * No output location is given, so onActivityResult finds the video as the last MediaStore
	 * video row.
	 */
	private void openCameraVideo() {
		Log.d("MinkTrace", "openCameraVideo");
		try {
			String sPath = getDir();
			Log.d("MinkTrace", "m_sFilePath : " + sPath);

			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			startActivityForResult(intent, 10021);
		} catch (Exception e) {
			Log.e("MinkError", "openCamera Error : " + e.getMessage());
		}
	}

	/**
	 * Quality names map to a pixel floor: 600 for medium, 400 for low, and 800 for high or any
	 * other value. Each halving adds only 1 to nScale. For 4000x3000 at 800, one halving gives
	 * 2000x1500 and scale 2; the next halving would bring 3000 to 750, which is not above 800, so
	 * the loop stops there.
	 */
	private void resizeImage(String sPath) throws Exception {
		Log.d("MinkTrace", "resizeImage sPath      : " + sPath);
		Log.d("MinkTrace", "resizeImage m_sQuality : " + m_sQuality);

		try {
			Uri uri = Uri.fromFile(new File(sPath));
			ExifInterface ei = new ExifInterface(uri.getPath());
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int exifDegree = exifOrientationToDegrees(orientation);
			// Kept at 800 for "high", because only "medium" and "low" are matched below.
			int nQuality = 800;
			if (m_sQuality.equals("medium")) {
				nQuality = 600;
			} else if (m_sQuality.equals("low")) {
				nQuality = 400;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are loaded.
			BitmapFactory.decodeFile(sPath, options);
			int nWidth = options.outWidth;
			int nHeight = options.outHeight;
			int nScale = 1;
			while (true) {
				if (nWidth / 2 <= nQuality || nHeight / 2 <= nQuality) {
					break;
				}
				nWidth /= 2;
				nHeight /= 2;
				nScale++;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = nScale;
			options.inPurgeable = true;

			Log.d("MinkTrace", "scale : " + nScale);
			File f = new File(sPath);
			Log.d("MinkTrace", "exists : " + f.exists());
			if (f.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(sPath, options);
				if (bitmap == null) {
					return;
				}
				Log.d("MinkTrace", "exifDegree : " + exifDegree);
				// The re-encoded JPEG keeps no orientation tag, so every turn is applied here.
				if (exifDegree == 90 || exifDegree == 180 || exifDegree == 270) {
					bitmap = rotate(bitmap, exifDegree);
				}
				FileOutputStream out = new FileOutputStream(sPath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				bitmap.recycle();
			}
		} catch (Exception e) {
			Log.e("MinkError", "resizeImage Error : " + e.getMessage());
			throw new Exception(e);
		}
	}

	/**
	 * Two steps. A coarse inSampleSize is applied during decoding, then an exact scale brings the
	 * longer side to nQuality. A quality of 0 skips both but still rotates and rewrites the file.
	 * Integer.parseInt fails on non-digit text; the catch wraps that and rethrows.
	 */
	private void resizeImageEx(String sPath) throws Exception {
		Log.d("MinkTrace", "resizeImageEx sPath      : " + sPath);
		Log.d("MinkTrace", "resizeImageEx m_sQuality : " + m_sQuality);

		try {
			Uri uri = Uri.fromFile(new File(sPath));
			ExifInterface ei = new ExifInterface(uri.getPath());
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int exifDegree = exifOrientationToDegrees(orientation);
			int nQuality = Integer.parseInt(m_sQuality);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(sPath, options);
			int nWidth = options.outWidth;
			int nHeight = options.outHeight;
			int nScale = 1;
			if (nQuality != 0 && (nQuality < nWidth || nQuality < nHeight)) {
				int nLarge = Math.max(nWidth, nHeight);
				// Integer division, so 4000x3000 at 1500 gives a scale of 2 and a decode of about
				// 2000x1500.
				nScale = nLarge / nQuality;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = nScale;
			options.inPurgeable = true;

			Log.d("MinkTrace", "scale : " + nScale);
			File f = new File(sPath);
			Log.d("MinkTrace", "exists : " + f.exists());
			if (f.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(sPath, options);
				if (bitmap == null) {
					return;
				}

				// After the real decode these fields hold the decoded size, not the size on disk,
				// so the exact pass starts from the sampled bitmap.
				nWidth = options.outWidth;
				nHeight = options.outHeight;
				if (nQuality != 0 && (nQuality < nWidth || nQuality < nHeight)) {
					double width = nWidth;
					double height = nHeight;

					// scale the longer side down to nQuality, keeping the aspect ratio
					if (width < height) {
						// For 2000x1500 at 1500 the else branch runs: the ratio is 0.75, the width
						// becomes 1500 and the height loses (int)375, ending at 1125.
						double ratio = nQuality * 1.0 / height;
						width -= (int) (width * (1 - ratio));
						height = nQuality;
					} else {
						double ratio = nQuality * 1.0 / width;
						width = nQuality;
						height -= (int) (height * (1 - ratio));
					}
					bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
					if (bitmap == null) {
						return;
					}
				}

				Log.d("MinkTrace", "exifDegree : " + exifDegree);
				if (exifDegree == 90 || exifDegree == 180 || exifDegree == 270) {
					bitmap = rotate(bitmap, exifDegree);
				}
				FileOutputStream out = new FileOutputStream(sPath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				bitmap.recycle();
				out.close();
			}
		} catch (Exception e) {
			Log.e("MinkError", "resizeImageEx Error : " + e.getMessage());
			throw new Exception(e);
		}
	}

	/**
	 * Reads the main picture at m_sFilePath and writes the result to sPath, so it must run after
	 * the main file has been resized and rotated. The source is never taken from sPath. The size
	 * limit comes from m_sQuality_thumbnail.
	 */
	private void resizeImageEx_thumbnail(String sPath) throws Exception {
		Log.d("MinkTrace", "resizeImageEx sPath      : " + sPath);
		Log.d("MinkTrace", "resizeImageEx m_sQuality : " + m_sQuality);

		try {
			Uri uri = Uri.fromFile(new File(m_sFilePath));
			ExifInterface ei = new ExifInterface(uri.getPath());
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int exifDegree = exifOrientationToDegrees(orientation);
			int nQuality = Integer.parseInt(m_sQuality_thumbnail);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(m_sFilePath, options);
			int nWidth = options.outWidth;
			int nHeight = options.outHeight;
			int nScale = 1;
			if (nQuality != 0 && (nQuality < nWidth || nQuality < nHeight)) {
				int nLarge = Math.max(nWidth, nHeight);
				nScale = nLarge / nQuality;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = nScale;
			options.inPurgeable = true;

			Log.d("MinkTrace", "scale : " + nScale);
			File f = new File(m_sFilePath);
			Log.d("MinkTrace", "exists : " + f.exists());
			if (f.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(m_sFilePath, options);
				if (bitmap == null) {
					return;
				}

				nWidth = options.outWidth;
				nHeight = options.outHeight;
				if (nQuality != 0 && (nQuality < nWidth || nQuality < nHeight)) {
					double width = nWidth;
					double height = nHeight;

					// scale the longer side down to nQuality, keeping the aspect ratio
					if (width < height) {
						double ratio = nQuality * 1.0 / height;
						width -= (int) (width * (1 - ratio));
						height = nQuality;
					} else {
						double ratio = nQuality * 1.0 / width;
						width = nQuality;
						height -= (int) (height * (1 - ratio));
					}
					bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
					if (bitmap == null) {
						return;
					}
				}

				Log.d("MinkTrace", "exifDegree : " + exifDegree);
				if (exifDegree == 90 || exifDegree == 180 || exifDegree == 270) {
					bitmap = rotate(bitmap, exifDegree);
				}
				FileOutputStream out = new FileOutputStream(sPath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				bitmap.recycle();
				out.close();
			}
		} catch (Exception e) {
			Log.e("MinkError", "resizeImageEx Error : " + e.getMessage());
			throw new Exception(e);
		}
	}

	/**
	 * Turns one implicit broadcast into one explicit copy for each matching receiver. When no
	 * receiver matches, nothing is sent.
	 */
	private static void sendImplicitBroadcast(Context ctxt, Intent i) {
		PackageManager pm = ctxt.getPackageManager();
		List<ResolveInfo> matches = pm.queryBroadcastReceivers(i, 0);

		for (ResolveInfo resolveInfo : matches) {
			Intent explicit = new Intent(i);
			ComponentName cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);

			explicit.setComponent(cn);
			ctxt.sendBroadcast(explicit);
		}
	}

	/**
	 * The result has the form <external files dir>/<dir>/<name>.jpg. With dir "photos" and file
	 * "a.png" it ends in "/photos/a.jpg". An empty dir uses "/LorsaNix/", and an empty file name
	 * uses the capture timestamp. The thumbnail path is derived from the same string.
	 */
	private void setImgPath(String sDir, String sFile) {
		String sSavePath = "";

		String sRoot = m_context.getExternalFilesDir(null).getAbsolutePath();

		// Adds a leading and trailing slash, so "photos" and "/photos/" both give "/photos/".
		if (sDir != null && sDir.length() > 0) {
			sSavePath = sDir;
			if (!sDir.startsWith("/"))
				sSavePath = "/" + sSavePath;
			if (!sDir.endsWith("/"))
				sSavePath += "/";
		} else {
			sSavePath = "/LorsaNix/";
		}

		// A folder that resolves outside the app root, for example through "..", falls back to
		// /LorsaNix/.
		if (!isWithinDir(sRoot, sRoot + sSavePath)) {
			sSavePath = "/LorsaNix/";
		}

		m_sFilePath = sRoot;
		m_sFilePath += sSavePath;

		File oPath = new File(m_sFilePath);
		boolean bCheck = false;
		if (!oPath.exists()) {
			// bCheck stays false when the folder already existed; it is only logged.
			bCheck = oPath.mkdirs();
		}
		try {
			File oNoMedia = new File(m_sFilePath + "/.nomedia");
			// The folder is hidden by the mere presence of .nomedia; its content does not matter.
			if (!oNoMedia.exists() && !sSavePath.contains("_showmedia")) {
				// hide the folder from the gallery unless it is a "_showmedia" folder
				byte[] data = "test string".getBytes();
				FileOutputStream fos = new FileOutputStream(oNoMedia);
				fos.write(data);
				fos.close();
			}
		} catch (Exception e) {
			LogDispatcher.writeError(-9090, ".nomedia error :: " + e.getMessage());
		}
		LogDispatcher.writeTrace("make folder : " + m_sFilePath + "    " + bCheck);

		String sPath = "";
		if (sFile != null && sFile.length() > 0) {
			// Only the last extension is dropped: "a.b.png" becomes "a.b.jpg" and "a" becomes
			// "a.jpg". Slashes are removed afterwards, so the name cannot add folders.
			if (sFile.contains(".")) {
				sFile = sFile.substring(0, sFile.lastIndexOf('.'));
			}
			sFile = sFile + ".jpg";
			sPath = sFile.replace("/", "");
			m_sFilePath += sPath;
		} else {
			long dateTaken = System.currentTimeMillis();
			sPath = createName(dateTaken) + ".jpg";
			m_sFilePath += sPath;
		}
		// String.replace changes every ".jpg" in the path, for example ".../a.jpg" to
		// ".../a_thumbnail.jpg".
		m_sFilePath_thumbnail = m_sFilePath.replace(".jpg", "_thumbnail.jpg");

		LogDispatcher.writeTrace("make fullPath : " + m_sFilePath);
	}

	/**
	 * Compares canonical paths, so ".." and symlinks are resolved before the check. The appended
	 * separator keeps a sibling such as "<root>2" from matching by prefix. Any IOException counts
	 * as outside.
	 */
	private static boolean isWithinDir(String sBase, String sPath) {
		try {
			String sBaseCanonical = new File(sBase).getCanonicalPath();
			String sTarget = new File(sPath).getCanonicalPath();
			return sTarget.equals(sBaseCanonical) || sTarget.startsWith(sBaseCanonical + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Only the three pure rotations map to degrees; mirrored and transposed orientations give 0
	 * and stay unrotated.
	 */
	public int exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	public String getDir() {
		return m_sFilePath;
	}

	/**
	 * "params" holds "scale", "scale|file" or "scale|file|dir"; note that the file name comes
	 * before the folder. With no params, or with four or more parts, quality and path are left as
	 * they were, so m_sFilePath stays empty.
	 */
	public void getIntentParams() {
		Bundle params = getIntent().getExtras();
		m_sFormId = params.getString("formid");
		String sParams = params.getString("params");
		if (sParams != null) {
			String[] arr = sParams.split("\\|");
			if (arr != null) {
				if (arr.length == 1) {
					setImgScale(arr[0]);
					setImgPath("", "");
				} else if (arr.length == 2) {
					setImgScale(arr[0]);
					setImgPath("", arr[1]);
				} else if (arr.length == 3) {
					setImgScale(arr[0]);
					setImgPath(arr[2], arr[1]);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("MinkTrace", "requestCode : " + requestCode);
		Log.d("MinkTrace", "resultCode : " + resultCode);

		boolean bResult = false;
		Intent resultIntent;
		// Codes 413 and 1002 are photos and 10021 is video. Any other code returns without setting
		// a result or finishing.
		if (requestCode == 413 || requestCode == 1002) {
			if (resultCode == Activity.RESULT_OK) {

				Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE };
				int nIndex = -1;
				long nSize = 0;
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(uri, projection, null, null, null);
					// The last row of the unsorted images table is taken as the newest picture. If
					// no row is found, the ID stays -1 and the size stays 0.
					if (cursor != null && cursor.moveToLast()) {
						cursor.getString(0);
						nIndex = cursor.getInt(1);
						nSize = cursor.getLong(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}

				try {
					File output = new File(m_sFilePath);
					// A matching byte size is the only test that the newest gallery row is this
					// capture.
					if (nSize == output.length()) {
						// drop the duplicate gallery entry of the captured picture
						Uri deleteUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						getBaseContext().getContentResolver().delete(deleteUri, MediaStore.Images.Media._ID + "=" + nIndex, null);
					}

					String desc = m_sFilePath;
					Log.d("MinkTrace", "desc path : " + desc);

					String sDescSize = m_sQuality;

					// Both numeric branches call resizeImageEx with the same path. "0" only
					// rotates and re-encodes, while a positive value also shrinks.
					if (CMinkUtils.isNumber(sDescSize)) {
						if (Integer.parseInt(sDescSize) > 0) {
							resizeImageEx(desc);
						} else {
							resizeImageEx(m_sFilePath);
						}
					} else if (m_sQuality.equals("high") || m_sQuality.equals("medium") || m_sQuality.equals("low")) {
						resizeImage(m_sFilePath);
					} else {
						// 잘못된 값이 들어 온 경우 리사이즈 안함.
						m_sQuality = "0";
						resizeImageEx(m_sFilePath);
					}

					// Runs after the main resize because the thumbnail is cut from the finished
					// main file.
					if (CMinkUtils.isNumber(m_sQuality_thumbnail)) {
						resizeImageEx_thumbnail(m_sFilePath_thumbnail);
					}

					int nTargetSdkVersion = 0;
					try {
						nTargetSdkVersion = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).applicationInfo.targetSdkVersion;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						nTargetSdkVersion = -1;
					}

					// A content URI from FileProvider is used only when both the device and the
					// app target are above API 24; otherwise a file URI is broadcast.
					// MediaScanning then also scans the file directly in either case.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && nTargetSdkVersion > Build.VERSION_CODES.N) {
						Uri photoURI = FileProvider.getUriForFile(m_context, m_context.getApplicationContext().getPackageName() + ".fileprovider", output);
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoURI);
						sendImplicitBroadcast(m_context, mediaScanIntent);
					} else {
						m_context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(output)));
					}

					new MediaScanning(m_context, output);

					resultIntent = getIntent();
					LogDispatcher.writeTrace("result : " + m_sFormId + "|" + m_sFilePath);
					// On success the caller receives "formid|absolute path" under "result".
					resultIntent.putExtra("result", m_sFormId + "|" + m_sFilePath);
					setResult(RESULT_OK, resultIntent);
					bResult = true;
				} catch (Exception e) {
					Log.e("MinkError", e.getMessage());
				}
			}
		} else if (requestCode == 10021) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
				String sPath = "";
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(uri, projection, null, null, null);
					if (cursor != null && cursor.moveToLast()) {
						sPath = cursor.getString(0);
						cursor.getInt(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
				// An empty path means the query found no video row or failed, and the capture is
				// reported as cancelled.
				if (sPath.equals(""))
					bResult = false;
				else {
					bResult = true;
					resultIntent = getIntent();
					resultIntent.putExtra("result", m_sFormId + "|" + sPath);
					setResult(RESULT_OK, resultIntent);
				}
			}
		} else {
			return;
		}

		// Every failure in the handled request codes ends here with RESULT_CANCELED and an empty
		// "result", and the activity always finishes.
		if (!bResult) {
			resultIntent = getIntent();
			resultIntent.putExtra("result", "");
			setResult(Activity.RESULT_CANCELED, resultIntent);
		}

		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogDispatcher.writeTrace("#########################################" + newConfig.orientation);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Log.d("MinkTrace", "onCreate savedInstanceState : " + savedInstanceState);
		// Read by setImgPath, openCameraEx and the media-scan steps, so it must be set before
		// getIntentParams runs.
		m_context = this;

		// On recreation the camera is not relaunched; onRestoreInstanceState refills the fields so
		// the pending result can still find its file.
		if (savedInstanceState == null) {
			getIntentParams();
			openCameraEx();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 4001:
			boolean bPassing = true;

			// The camera reopens only when every requested permission is granted; any denial
			// closes the activity without a result.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				for (int nIndex = 0; nIndex < grantResults.length; nIndex++) {
					if (grantResults[nIndex] != PackageManager.PERMISSION_GRANTED) {
						bPassing = false;
						break;
					}
				}

				if (bPassing)
					openCameraEx();
				else
					finish();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d("MinkTrace", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);

		// The keys must match onSaveInstanceState. The two thumbnail keys default to "" so bundles
		// without them still restore.
		m_sFilePath = savedInstanceState.getString("filePath");
		m_sQuality = savedInstanceState.getString("quality");
		m_sFormId = savedInstanceState.getString("formid");
		m_sFilePath_thumbnail = savedInstanceState.getString("filePathThumbnail", "");
		m_sQuality_thumbnail = savedInstanceState.getString("qualityThumbnail", "");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d("MinkTrace", "onSaveInstanceState");
		super.onSaveInstanceState(outState);

		outState.putString("filePath", m_sFilePath);
		outState.putString("quality", m_sQuality);
		outState.putString("formid", m_sFormId);
		outState.putString("filePathThumbnail", m_sFilePath_thumbnail);
		outState.putString("qualityThumbnail", m_sQuality_thumbnail);
	}

	/**
	 * createBitmap can return the same instance, so the source is recycled only when a new bitmap
	 * was made. On OutOfMemoryError the unrotated input is returned.
	 */
	public Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

				if (bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			} catch (OutOfMemoryError e) {
			}
		}
		return bitmap;
	}

	/**
	 * "1024^200" sets 1024 for the main image and 200 for the thumbnail without checking either
	 * part. The "^" form only counts when "^" is not the first character. Quality names match in
	 * any case and are stored in lower case. Null, empty or unknown text becomes "medium".
	 */
	private void setImgScale(String sScale) {
		String sTarget = sScale;

		if (sTarget == null || sTarget.equals("")) {
			m_sQuality = "medium";
			return;
		}

		// "size^thumbnailSize"
		if (sTarget.indexOf("^") > 0) {
			String sArr[] = sTarget.split("\\^");
			m_sQuality = sArr[0];
			m_sQuality_thumbnail = sArr[1];
			return;
		}

		if (CMinkUtils.isNumber(sTarget)) {
			m_sQuality = sTarget;
			return;
		}

		if (sTarget.compareToIgnoreCase("high") == 0 || sTarget.compareToIgnoreCase("medium") == 0 || sTarget.compareToIgnoreCase("low") == 0) {

			m_sQuality = sTarget.toLowerCase();
			return;
		}

		m_sQuality = "medium";
	}
}
