/*
 * Releases drawables, bitmaps and child views from view trees so their memory can be reclaimed,
 * with recycleView walking each tree depth-first. queueForRecycle adds entries to the shared
 * static queuedViews, and recycleQueued passes each entry to recycleView and then empties the
 * queue.
 */
package app.device;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import app.host.TempFiles;
import app.view.imagebutton.PressableImageButton;

import java.util.Vector;

public class ViewRecycler {

	/**
	 * Vector synchronizes each call; entries may be null, which recycleView ignores.
	 */
	static Vector<View> queuedViews = new Vector<View>();

	public static void queueForRecycle(View v) {
		// Only the drawing cache is released; a null placeholder is queued instead of the view.
		v.destroyDrawingCache();
		queuedViews.addElement(null);
	}

	public static void recycleView(View pView) {
		if (pView == null)
			return;
		try {
			pView.setBackgroundDrawable(null);
			if (pView instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) pView;
				int len = group.getChildCount();
				// Children are recycled before removeAllViews, because after removal getChildAt no
				// longer reaches them.
				for (int i = 0; i < len; i++) {
					recycleView(group.getChildAt(i));
				}
				// AdapterView throws UnsupportedOperationException from removeAllViews, so
				// adapter-backed groups keep their children.
				if (!(pView instanceof AdapterView<?>)) {
					group.removeAllViews();
				}
			}
			if (pView instanceof ImageView) {
				((ImageView) pView).setImageDrawable(null);
			}
			if (pView instanceof PressableImageButton) {
				// Each bitmap is recycled in its own try, so a failure on one still lets the other
				// be recycled and both fields be cleared.
				if (((PressableImageButton) pView).normalBitmap != null)
					try {
						((PressableImageButton) pView).normalBitmap.recycle();
					} catch (Exception e) {
						TempFiles.logException(e);
					}
				if (((PressableImageButton) pView).pressedBitmap != null)
					try {
						((PressableImageButton) pView).pressedBitmap.recycle();
					} catch (Exception e) {
						TempFiles.logException(e);
					}

				((PressableImageButton) pView).normalBitmap = null;
				((PressableImageButton) pView).pressedBitmap = null;
				((PressableImageButton) pView).setImageDrawable(null);
			}

		} catch (Exception e) {
			TempFiles.logException(e);
		}
	}

	public static void recycleQueued() {
		for (View v : queuedViews) {
			recycleView(v);
		}
		queuedViews.removeAllElements();
	}

}
