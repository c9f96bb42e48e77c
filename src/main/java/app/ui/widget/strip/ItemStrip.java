/*
 * Shows a MenuWidget's items as a horizontally scrolling row of ToggleImageButtons, one per item,
 * each tagged with its index. When the style width is non-zero, it sizes each button so that many
 * fit across containerWidth. The optional leftArrow and rightArrow views are shown or hidden from
 * the scroll position, and each scroll is saved in an engine variable named by key. Touching a
 * button records its index in the widget and its document and resets the other buttons. It then
 * shows a loading dialog, and about 50 ms later an AsyncTask runs the widget's applyKey(32) and
 * dismisses the dialog.
 */
package app.ui.widget.strip;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.device.DeviceHelper;
import app.host.AppHost;
import app.host.TempFiles;
import d.f.a.i.image.ImageLoader;
import app.messages.MessageHelper;
import app.sheet.LayoutItem;
import app.sheet.MenuWidget;
import app.ui.widget.callback.TouchCallback;
import app.ui.nativeview.util.IdGenerator;
import common.dialog.Progress;

import java.util.Vector;

public class ItemStrip extends HorizontalScrollView implements TouchCallback {
	int itemWidth = 0;
	public int itemHeight = 0;
	int lastWidth = 0;
	int overflow = 0;

	public String key = "";
	public View leftArrow = null;
	public View rightArrow = null;
	MenuWidget session = null;

	Vector<ToggleImageButton> items = new Vector<ToggleImageButton>();
	public boolean busy = false;
	final int margin = 2;

	public ItemStrip(Context context, MenuWidget seriesLayout, int buttonHeight, int containerWidth) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		this.session = seriesLayout;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// The style width serves as the number of items per page. Zero means each button keeps its
		// natural image width.
		double numRows = seriesLayout.style.getWidth();

		if (numRows != 0) {
			// For example, a 600 px container with 4 per page gives itemWidth 150, or a 146 px
			// button after both 2 px margins.
			itemWidth = (int) (containerWidth / numRows);
		} else {
			itemWidth = 0;
		}

		// Count of items beyond one page; zero or less hides the right arrow in refreshArrows.
		overflow = seriesLayout.allItems.size() - (int) numRows;
		// A menu named "menu" with 12 items gets the key "menux12". onScrollChanged stores the
		// scroll offset under this key.
		key = seriesLayout.getName() + "x" + seriesLayout.allItems.size();

		// The array is replaced after each item, so a path missing from one item is not carried
		// over from the previous one.
		String[] images = new String[2];
		ToggleImageButton band = null;
		Rect rectangle = AppHost.scaleLayoutRect(seriesLayout.getBoundsCopy()).getRect();
		for (int i = 0; i < seriesLayout.allItems.size(); i++) {
			LayoutItem item = (LayoutItem) seriesLayout.allItems.get(i);
			ImageLoader loader = item.leftImage;
			if (loader != null) {
				images[0] = loader.getBitmap().path;
			}

			loader = item.rightImage;
			if (loader != null) {
				images[1] = loader.getBitmap().path;
			}

			band = new ToggleImageButton(this, images, buttonHeight, itemWidth - margin * 2, item);
			band.setTouchListener(this);

			// Half of the spare height of the scaled layout bounds becomes row padding, centring
			// the buttons vertically.
			int padding = (rectangle.height() - band.imageHeight) / 2;
			LinearLayout.LayoutParams params = null;

			if (numRows != 0) {
				int offset = (itemWidth - margin * 2 - band.imageWidth) / 2;
				// Splits the spare button width, with the odd pixel going right. A 146 px button and a
				// 101 px image give 22 on the left and 23 on the right.
				band.setPadding(offset, 0, itemWidth - margin * 2 - band.imageWidth - offset, 0);
				row.setPadding(0, padding, 0, padding);
				params = new LinearLayout.LayoutParams(itemWidth - margin * 2, band.imageHeight);
			} else {
				row.setPadding(0, padding, 0, padding);
				params = new LinearLayout.LayoutParams(band.imageWidth, band.imageHeight);
			}
			params.setMargins(margin, 0, margin, 0);
			IdGenerator.assignId(seriesLayout, band);
			row.addView(band, params);

			// onTouch reads this tag to find which item was touched.
			band.setTag(Integer.valueOf(i));
			itemHeight = band.imageHeight;
			images = new String[2];
			items.addElement(band);
		}
		// With no per-page count, scrollToItem steps by the last button's image width.
		if (numRows == 0 && band != null) {
			itemWidth = band.imageWidth;
		}

		this.syncSelection();
		this.addView(row);

	}

	/**
	 * Shows the left arrow once scrolled from 0, and shows the right arrow while content remains
	 * past the viewport. Content 1200, view 600 and scroll 500 leave 100, so the right arrow
	 * shows.
	 */
	private void updateArrows() {
		if (leftArrow == null || rightArrow == null) {
			return;
		}
		if (session.scrollIndex >= session.allItems.size()) {
			leftArrow.setVisibility(INVISIBLE);
			rightArrow.setVisibility(INVISIBLE);
			return;
		}

		int scrollX = this.getScrollX();
		if (scrollX == 0) {
			leftArrow.setVisibility(INVISIBLE);
		} else {
			leftArrow.setVisibility(VISIBLE);
		}

		int arrowSpace = this.getChildAt(0).getWidth() - this.getWidth() - getScrollX();
		if (arrowSpace > 0) {
			rightArrow.setVisibility(VISIBLE);
		} else {
			rightArrow.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Only ever hides arrows. It relies on overflow instead of measured widths, so it works before
	 * the row has been laid out.
	 */
	public void refreshArrows() {
		if (leftArrow == null || rightArrow == null) {
			return;
		}
		int scrollX = this.getScrollX();
		if ((scrollX == 0)) {
			leftArrow.setVisibility(INVISIBLE);
		}

		if ((overflow <= 0)) {
			rightArrow.setVisibility(INVISIBLE);
		}

		if (session.scrollIndex >= session.allItems.size()) {
			leftArrow.setVisibility(INVISIBLE);
			rightArrow.setVisibility(INVISIBLE);
		}
	}

	public void scrollToItem(int sn) {
		int scrollX = this.getScrollX();
		// Partly scrolled items count as whole, and sn is relative to that point. With scrollX
		// 160, itemWidth 150 and sn 1, imgsSlided is 2 and the strip scrolls to 450.
		int imgsSlided = (scrollX != 0) ? (int) Math.ceil((double) scrollX / (double) itemWidth) : 0;
		int right = (imgsSlided + sn) * itemWidth;
		this.scrollTo(right, this.getScrollY());
		updateArrows();
	}

	/**
	 * Only when the widget has a document and keepDown is set, this presses the button at the
	 * document's currentRow and releases all others. A negative row leaves the buttons unchanged.
	 */
	public void syncSelection() {
		if ((session.document == null) || (!session.keepDown)) {
			return;
		}
		int selectedIndex = session.document.currentRow;
		if (selectedIndex < 0) {
			return;
		}

		ToggleImageButton band = null;
		for (int i = 0; i < items.size(); i++) {
			band = (ToggleImageButton) items.get(i);
			if (selectedIndex == i) {
				band.showPressed();
			} else {
				band.showNormal();
			}
		}
	}

	@Override
	protected void onScrollChanged(int left, int top, int oldleft, int oldtop) {
		super.onScrollChanged(left, top, oldleft, oldtop);
		session.getEngine().setVariable(key, getScrollX());
		updateArrows();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		try {
			if (view.getTag() == null) {
				return false;
			}
			// The tag is the Integer index set in the constructor.
			int index = (Integer) view.getTag();
			if (session.document != null) {
				session.document.currentRow = index;
			}
			session.selectItem(index, true);
			ToggleImageButton band = null;
			for (int i = 0; i < items.size(); i++) {
				band = (ToggleImageButton) items.get(i);
				// The touched button stays pressed only when keepDown is set. Otherwise every
				// button returns to normal.
				if ((index != i) || (!session.keepDown)) {
					band.showNormal();
				}
			}

			MessageHelper.doNothing();
			final Progress loader = DeviceHelper.createLoadingDialog(session.getEngine(), session.getName());
			loader.show();
			final MenuWidget menu = session;
			// The task does no background work. applyKey(32) (the menu's event 32) runs in onPostExecute about 50 ms
			// after the dialog is shown.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					SystemClock.sleep(50);
					new ItemLoadTask(loader).execute(menu);
				}
			});
			thread.start();

		} catch (Exception error) {
			TempFiles.logException(error);
		}
		// Returning false leaves the event unconsumed, so the button's own listener still decides
		// which image to show.
		return false;
	}

	/**
	 * Carries the loading dialog to onPostExecute, which runs on the main thread, where applyKey
	 * and the dismissal happen.
	 */
	private class ItemLoadTask extends AsyncTask<MenuWidget, String, MenuWidget> {

		Progress loader;

		public ItemLoadTask(Progress loader) {
			this.loader = loader;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MenuWidget doInBackground(MenuWidget... records) {
			return records[0];
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		};

		@Override
		protected void onPostExecute(MenuWidget layout) {
			layout.applyKey(32);
			// Clearing the reference prevents a later onCancelled from dismissing the dialog a
			// second time.
			if (loader != null) {
				loader.dismiss();
				loader = null;
			}
		}

		@Override
		protected void onCancelled() {
			if (loader != null) {
				loader.dismiss();
				loader = null;
			}

		}
	}

}
