package kr.co.lorsanix.jni;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Holds one bitmap while it is scaled and rotated, then hands it back and lets it go. Each step
 * replaces the held bitmap and recycles the one before it.
 */
public class JniBitmap {

	public enum ScaleMethod {
		NearestNeighbour, BilinearInterpolation
	}

	private Bitmap mBitmap;

	public void storeBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public void scaleBitmap(int width, int height, ScaleMethod method) {
		replace(Bitmap.createScaledBitmap(mBitmap, width, height, method == ScaleMethod.BilinearInterpolation));
	}

	public void rotateBitmapCw90() {
		rotate(90);
	}

	public void rotateBitmapCcw90() {
		rotate(-90);
	}

	public Bitmap getBitmapAndFree() {
		Bitmap b = mBitmap;
		mBitmap = null;
		return b;
	}

	private void rotate(float degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		replace(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false));
	}

	private void replace(Bitmap next) {
		if (next != mBitmap)
			mBitmap.recycle();
		mBitmap = next;
	}
}
