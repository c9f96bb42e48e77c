/*
 * Holds a list of Placement entries, loaded from a binary stream or copied from another
 * collection, and picks the entry that best fits a target size. loadItems reads a count and then
 * that many records. findBestFit scans the list, writes each new winner's raw point into the
 * view's bounds, and returns the winner's slot and dp width. getTileSize looks up a width and
 * height pair in the AppSettings tables by a 1-based shape number.
 */
package com.calralix.core.jcore.ui;

import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.ObjectList;
import app.host.AppHost;
import app.engine.core.host.math.MathUtil;
import app.ui.screen.FormView;
import app.drawing.Point2;
import app.settings.AppSettings;
import app.sheet2.Placement;

import java.util.Iterator;

public class ItemCollection {
	private ObjectList items;

	public ItemCollection() {
		this.items = new ObjectList();
	}

	public static Point2 getTileSize(int shape) {

		// shape is 1-based and bounded by the count of fileListA; e.g. shape 3 reads index 2 of
		// keyTable and valueTable, while shape 0 gives (0, 0).
		if (shape - 1 >= 0 && AppSettings.fileListA.count() > shape - 1) {
			return new Point2(AppSettings.keyTable.getInt(shape - 1),
					AppSettings.valueTable.getInt(shape - 1));
		} else
			return new Point2(0, 0);
	}

	public void copyFrom(ItemCollection other) {

		// Existing entries are dropped first, then each entry of other is rebuilt with the
		// Placement copy constructor, so the two lists hold distinct Placement objects.
		clearItems();

		for (int index = 0; index < other.items.count(); index++) {
			Placement option = (Placement) other.items.getItem(index);
			Placement copy = new Placement(option);
			items.addAndGetIndex(copy);
		}

	}

	public Placement findItemById(int id) {

		for (int index = 0; index < items.count(); index++) {
			Placement option = (Placement) items.getItem(index);
			// Matches on slot; the first match wins, and null means no entry has that slot.
			if (option.slot == id)
				return option;
		}

		return null;
	}

	public int[] findBestFit(FormView view, Point2 size, int location, boolean highoverhead) {

		int direction = 0;

		// When highoverhead is set and any entry has offset 1, both scans below skip entries with
		// offset 0.
		if (highoverhead) {
			for (Iterator<Placement> it = items.iterator(); it.hasNext();) {
				Placement option = it.next();
				if (option.offset == 1)
					direction = 1;
			}
		}

		float score = 0;
		int bestWidth = 0, bestId = 0;

		// location 1 considers only portrait entries (x < y), and any other value only landscape
		// or square ones. A candidate must be no wider in dp than size.x, a wider candidate
		// replaces the current best, and at equal width the tests compare the candidate's
		// height/width ratio with ideal and score.
		if (location == 1) {
			float ideal = (float) size.y / size.x;

			Placement placement;

			for (Iterator<Placement> it = items.iterator(); it.hasNext();) {
				placement = it.next();
				
				if(direction == 1 && placement.offset == 0)
					continue;
				
				int width = AppHost.toDp(placement.point.x);
				Point2 q = placement.point;
				if (q.x >= q.y)
					continue;

				float localIdeal = (float) AppHost.toDp(q.y) / width;
				if (width <= size.x) {
					if (width > bestWidth
							|| (width == bestWidth && ideal >= localIdeal
									&& (score > ideal || localIdeal > score))
							|| (width == bestWidth && ideal < localIdeal && localIdeal < score)) {

						bestId = placement.slot;
						score = localIdeal;
						bestWidth = width;
						view.bounds.set(placement.point.x, placement.point.y);
					}
				}
			}
		} else {

			float ideal = MathUtil.round(
					(float) size.y / size.x, 2);

			Placement placement;
			float localIdeal = 0;

			for (Iterator<Placement> it = items.iterator(); it.hasNext();) {
				placement = it.next();

				if(direction == 1 && placement.offset == 0)
					continue;
				
				Point2 q = placement.point;

				if (q.x < q.y)
					continue;

				int width = AppHost.toDp(q.x);

				// 20 dp is taken off the height before the ratio is formed; e.g. 300 by 200 dp
				// gives 180 / 300 = 0.6. When width or dy is 0, localIdeal keeps its last value.
				int dy = AppHost.toDp(q.y) - 20;

				if (width != 0 && dy != 0)
					localIdeal = MathUtil
							.round(((float) dy) / (float) width, 2);

				if (width <= size.x) {
					if (width > bestWidth
							|| (width == bestWidth && ideal >= localIdeal
									&& (!(ideal >= score) || !(score > localIdeal)))) {

						bestId = placement.slot;
						score = MathUtil.round(
								(float) dy / (float) width, 2);

						view.bounds.set(placement.point.x, placement.point.y);

						bestWidth = width;
					}
				}
			}

		}

		// Returns {slot, dp width}; if no entry qualifies, both are 0 and view.bounds is left
		// unchanged.
		int result[] = { bestId, bestWidth };

		return result;
	}

	public void clearItems() {

		for (int index = 0; index < items.count(); index++) {
			Placement option = (Placement) items.getItem(index);

		}

		items.clearAll();
	}

	public void loadItems(BinaryReader in) {

		FileManager stream = new FileManager(in);

		// Each record is read as slot, offset, span, origin and point, in that order, and entries
		// are appended to any already held.
		int count = stream.readSize();

		for (int index = 0; index < count; index++) {
			Placement option = new Placement();
			option.slot = stream.readSize();
			option.offset = stream.readCount();
			option.span = stream.readCount();
			option.origin = stream.readFilePair();
			option.point = stream.readDimensions();
			items.addAndGetIndex(option);
		}
	}
}
