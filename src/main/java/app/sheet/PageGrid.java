/*
 * Draws and drives a pager strip made of first and previous buttons, a run of page-number labels,
 * then next and last buttons. Paging follows a SheetView found by sourceName when one is in active
 * mode. Otherwise pages are counted from itemCount and columnCount, which handleCommand sets.
 * layoutPages recomputes the label range, navFlags and stripBounds on every draw, and intersects
 * and isInside hit-test against those results, so clicks use the geometry of the last draw. When a
 * sheet is found, clicks scroll it; otherwise they change this strip's own indexes, commit, and
 * run controller block 32.
 */
package app.sheet;

import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import app.draw.style.RegionPath;
import app.draw.style.TileCache;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.TextUtil2;
import d.f.a.i.image.Rectangle;
import app.settings.KeyCodes;
import app.sheet2.ColorPalette;
import app.sheet2.FontCache;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.sheet2.WidgetPainter;
import app.drawing.Point2;

public class PageGrid extends Element implements KeyCodes {
	public TextStyle style;
	public String sourceName;
	public String templateName;
	/**
	 * Area of the whole strip, set by layoutPages and read by the hit tests.
	 */
	public Rectangle stripBounds;
	/**
	 * Scaled size of one navigation button.
	 */
	public Point2 cellSize;
	/**
	 * Number of page labels shown at once; label groups start at multiples of it.
	 */
	public int rowsPerPage;
	/**
	 * Gap between labels in unscaled units; layout, drawing and hit tests all use at least 4.
	 */
	public int spacing;
	// Visible navigation buttons: 1 previous, 2 next, 4 first, 8 last page
	public int navFlags;
	/**
	 * Labels drawn cover the half-open page range [firstIndex, endIndex); endIndex is only
	 * recomputed by layoutPages.
	 */
	public int firstIndex;
	public int endIndex;
	/**
	 * Zero-based selected page; -1 means none, and attribute reads report it as 0.
	 */
	public int selectedIndex;
	/**
	 * Total items from the "max" command; divided by columnCount (items per page) it gives the
	 * page count when no sheet drives paging.
	 */
	public int itemCount;
	public int columnCount;
	public boolean inactive;
	private final int hashPrime = 31;
	public Script controller;

	public PageGrid(PageView view) {
		super(view);
		this.style = new TextStyle();
		this.sourceName = "";
		this.templateName = "";
		this.stripBounds = new Rectangle();
		this.cellSize = new Point2();
		this.rowsPerPage = 10;
		this.spacing = 0;
		this.navFlags = 0;
		this.firstIndex = 0;
		this.endIndex = 0;
		this.selectedIndex = -1;
		this.itemCount = 0;
		this.columnCount = 0;
		this.stripBounds.setEmpty();
		this.cellSize = new Point2(0, 0);
		this.inactive = false;
		this.controller = null;
	}

	/**
	 * Copies style, names, rowsPerPage, spacing and inactive; paging state starts afresh, as in
	 * the view constructor.
	 */
	public PageGrid(PageGrid sheet) {
		super(sheet);
		this.style = new TextStyle();
		this.sourceName = "";
		this.templateName = "";
		this.stripBounds = new Rectangle();
		this.cellSize = new Point2();
		this.style.merge(sheet.style);
		this.sourceName = sheet.sourceName;
		this.templateName = sheet.templateName;
		this.rowsPerPage = sheet.rowsPerPage;
		this.spacing = sheet.spacing;
		this.inactive = sheet.inactive;
		this.navFlags = 0;
		this.firstIndex = 0;
		this.endIndex = 0;
		this.selectedIndex = -1;
		this.itemCount = 0;
		this.columnCount = 0;
		this.stripBounds.setEmpty();
		this.controller = null;
	}

	@Override
	public int getType2() {
		return 50;
	}

	@Override
	public boolean beginEdit(int key) {
		if (!super.beginEdit(key)) {
			return false;
		} else {
			// The controller script is looked up again from templateName each time editing begins.
			this.controller = Script.findScriptForForm(this, this.templateName);
			// Key 8 skips the commit; every other key commits.
			if (key != 8) {
				this.commit();
			}

			if (!this.inactive) {
				this.startDrag();
			}

			return true;
		}
	}

	@Override
	public void onFocus(boolean hasFocus) {
		// inactive is kept as the inverse of focus.
		this.inactive = !hasFocus;
	}

	@Override
	public void fillState(TextStyle state) {
		state.merge(this.style);
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public boolean handleCommand(String command, CellValue value, int mode) {
		// Names starting with '@' go to applyAttribute; the others are matched case-insensitively
		// against max, row and page.
		if (command == null || command.isEmpty() || command.charAt(0) != '@') {
			if (TextUtil2.compareIgnoreCase(command, "max") == 0) {
				// With mode bit 256 set, a count that is already nonzero is kept and the call
				// reports false.
				if ((mode & 256) != 0 && this.itemCount != 0) {
					return false;
				}

				this.itemCount = value.toInt();
				if (this.itemCount < 0) {
					this.itemCount = 0;
				}
			} else {
				if (TextUtil2.compareIgnoreCase(command, "row") != 0) {
					if (TextUtil2.compareIgnoreCase(command, "page") == 0) {
						// Clamped to [0, itemCount-1], so with itemCount 0 it ends at -1. The
						// group start rounds down: page 23 with rowsPerPage 10 gives firstIndex
						// 20.
						this.selectedIndex = value.toInt();
						if (this.selectedIndex < 0) {
							this.selectedIndex = 0;
						} else if (this.selectedIndex >= this.itemCount) {
							this.selectedIndex = this.itemCount - 1;
						}

						if (this.rowsPerPage > 0) {
							this.firstIndex = this.selectedIndex / this.rowsPerPage * this.rowsPerPage;
						}

						this.commit();
						return true;
					}

					return false;
				}

				if ((mode & 256) != 0 && this.columnCount != 0) {
					return false;
				}

				this.columnCount = value.toInt();
			}

			// Changing max or row returns to the first page and the first group.
			this.selectedIndex = 0;
			this.firstIndex = 0;
			this.commit();
			return true;
		} else {
			return this.applyAttribute(command, value);
		}
	}

	@Override
	public boolean acceptLink(String href, int target) {
		// The controller is resolved here only if beginEdit has not set it and templateName is
		// present.
		if (this.controller == null && !TextUtil2.isNullOrEmpty(this.templateName)) {
			this.controller = Script.findScriptForForm(this, this.templateName);
		}

		if (this.controller != null) {
			// Block 87 runs before the strip is reactivated and reset to page 0.
			this.controller.runBlockForForm(this, 87, false);
		}

		this.inactive = false;
		this.selectedIndex = 0;
		this.commit();
		return true;
	}

	@Override
	public boolean acceptInt(int value, String data) {
		// The value is passed straight through as the controller block number.
		return this.controller == null ? false : this.controller.runBlockForForm(this, value, false);
	}

	@Override
	public CellValue createAttribute(String name, int mode) {
		// '@' names are tried through readAttribute first; if that fails, the name falls through
		// to the named cases below and yields an empty value.
		if (name != null && name.charAt(0) == '@') {
			CellValue value = new CellValue();
			if (this.readAttribute(name, value)) {
				return value;
			}
		}

		if (TextUtil2.compareIgnoreCase(name, "max") == 0) {
			return new CellValue(this.itemCount);
		} else if (TextUtil2.compareIgnoreCase(name, "row") == 0) {
			return new CellValue(this.columnCount);
		} else {
			// pos is the first item of the selected page: page 3 at 5 items per page gives 15.
			// Both pos and page read a -1 selection as 0.
			return TextUtil2.compareIgnoreCase(name, "pos") == 0 ? new CellValue(TextUtil2.max(this.selectedIndex * this.columnCount, 0)) : (TextUtil2.compareIgnoreCase(name, "page") == 0 ? new CellValue(TextUtil2.max(this.selectedIndex, 0)) : CellValue.empty());
		}
	}

	@Override
	public void loadState(BinaryReader input) {
		super.loadState(input);
		// The reads must stay in this bit order (1, 4, 32, 8, 16) to follow the stream. Bit 16
		// carries no data; it only sets inactive.
		int mask = input.readSignedShort();
		if ((mask & 1) != 0) {
			this.sourceName = FileManager.decodeString(input);
		}

		if ((mask & 4) != 0) {
			this.rowsPerPage = input.readSignedShort();
		}

		if ((mask & 32) != 0) {
			this.spacing = input.readSignedShort();
		}

		if ((mask & 8) != 0) {
			this.templateName = FileManager.decodeString(input);
		}

		if ((mask & 16) != 0) {
			this.inactive = true;
		}

	}

	public boolean intersects(app.drawing.Point2 point) {
		// No hit while scaling is disallowed or the strip is inactive.
		if (!this.allowsScale()) {
			return false;
		} else if (this.inactive) {
			return false;
		} else {
			Rectangle rect = new Rectangle(this.stripBounds);
			int scale = ShapeDrawer.getDefaultScale();
			// For each hidden button, the rectangle edge is adjusted by that slot's width: a cell
			// plus 4 scaled pixels for the outer buttons, or plus 6 for the inner ones.
			if ((this.navFlags & 4) == 0) {
				rect.shiftLeft(this.cellSize.x + scale * 4);
			}

			if ((this.navFlags & 1) == 0) {
				rect.shiftLeft(this.cellSize.x + scale * 6);
			}

			if ((this.navFlags & 2) == 0) {
				rect.extendRight(-(this.cellSize.x + scale * 6));
			}

			if ((this.navFlags & 8) == 0) {
				rect.extendRight(-(this.cellSize.x + scale * 4));
			}

			return rect.contains(point);
		}
	}

	@Override
	public boolean applyProperties(TextStyle style, int flags) {
		this.style.copyMasked(style, flags);
		return true;
	}

	public void onSourceChanged(String sourceName) {
		// Only a change to the sheet this strip is bound to commits, with names compared
		// case-insensitively.
		if (TextUtil2.compareIgnoreCase(this.sourceName, sourceName) == 0) {
			this.commit();
		}

	}

	@Override
	public void onRead(CanvasPainter painter) {
		this.drawWithBounds(painter, (Rectangle)null);
	}

	public void layoutPages() {
		int totalWidth;
		if (this.getEngine().isRunning()) {
			// Flags are rebuilt from zero on each layout.
			this.navFlags = 0;
			SheetView sheet = this.getEngine().findSheet(this.sourceName);
			if (sheet != null && sheet.hasActiveMode()) {
				this.selectedIndex = -1;
				this.firstIndex = 0;
				this.endIndex = 0;
				// Sheet paging: totalWidth holds the sheet's row total and rowCount its rows per
				// page. For example, 95 rows at 10 per page give 10 pages, and selection row 37
				// gives page 3 in the group 0–10.
				totalWidth = sheet.visibleRowCount();
				int modeIndex = sheet.getSelectionIndex();
				int rowCount = sheet.getVisibleRows();
				int totalPages = totalWidth / rowCount;
				if (totalWidth % rowCount != 0) {
					++totalPages;
				}

				this.selectedIndex = modeIndex / rowCount;
				this.firstIndex = this.selectedIndex / this.rowsPerPage * this.rowsPerPage;
				this.endIndex = this.firstIndex + this.rowsPerPage;
				if (this.endIndex > totalPages) {
					this.endIndex = totalPages;
				}

				// Previous shows once the strip is past the first group; first shows only from the
				// third group on, e.g. firstIndex 20 with rowsPerPage 10.
				if (this.firstIndex > 0) {
					this.navFlags |= 1;
				}

				if (this.firstIndex >= 2 * this.rowsPerPage) {
					this.navFlags |= 4;
				}

				// Next and last also show while the sheet reports hasVisibleItems, even when the
				// known pages end here.
				if (this.endIndex < totalPages || sheet.hasVisibleItems()) {
					this.navFlags |= 2;
				}

				if (this.endIndex + this.rowsPerPage < totalPages || sheet.hasVisibleItems()) {
					this.navFlags |= 8;
				}
			} else if (this.itemCount != 0 && this.columnCount != 0) {
				// Self-counted paging: pages = ceil(itemCount / columnCount), so 47 items at 5 per
				// page give 10 pages. firstIndex is kept from the last command or click.
				totalWidth = this.columnCount;
				if (totalWidth < 1) {
					totalWidth = 1;
				}

				int totalPages = this.itemCount / totalWidth;
				if (this.itemCount % totalWidth != 0) {
					++totalPages;
				}

				this.endIndex = this.firstIndex + this.rowsPerPage;
				if (this.endIndex > totalPages) {
					this.endIndex = totalPages;
				}

				if (this.firstIndex > 0) {
					this.navFlags |= 1;
				}

				if (this.firstIndex >= 2 * this.rowsPerPage) {
					this.navFlags |= 4;
				}

				if (this.endIndex < totalPages) {
					this.navFlags |= 2;
				}

				if (this.endIndex + this.rowsPerPage < totalPages) {
					this.navFlags |= 8;
				}
			} else {
				// With neither source, no labels are drawn and nothing is selected.
				this.selectedIndex = -1;
				this.firstIndex = 0;
				this.endIndex = 0;
			}
		} else {
			// Engine not running: all four buttons show, with placeholder labels 1..rowsPerPage
			// and none selected.
			this.navFlags = 15;
			this.firstIndex = 0;
			this.endIndex = this.rowsPerPage;
			this.selectedIndex = -1;
		}

		Rectangle bounds = this.getBoundsCopy2();
		TileCache tiles = WidgetPainter.getPages();
		int scale = ShapeDrawer.getDefaultScale();
		// A button cell is a quarter of the page tile's width, scaled.
		this.cellSize.x = tiles.tile.getWidth() / 4 * scale;
		this.cellSize.y = tiles.tile.getHeight() * scale;
		int maxHeight = 0;
		// Four button slots of a cell plus 4 scaled pixels, and a 4-pixel margin, are always
		// reserved, whichever buttons show.
		totalWidth = 4 * scale + (this.cellSize.x + 4 * scale) * 4;
		int pixelSpacing = TextUtil2.max(4, this.spacing) * scale;
		TextStyle textStyle = this.style;
		FontCache fontNormal = FontCache.get(textStyle.fontFamily, textStyle.fontSize, textStyle.flags);
		FontCache fontBold = FontCache.get(textStyle.fontFamily, textStyle.fontSize, textStyle.flags | 1);

		// The selected label is measured in bold so its width matches what drawWithBounds draws;
		// the strip height comes from the first label only.
		for(int i = this.firstIndex; i < this.endIndex; ++i) {
			String label = String.format("%d", i + 1);
			Point2 size;
			if (i == this.selectedIndex) {
				size = fontBold.measureText(label);
			} else {
				size = fontNormal.measureText(label);
			}

			if (maxHeight == 0) {
				maxHeight = size.y;
			}

			totalWidth += size.x + pixelSpacing;
		}

		// The strip is centred in the bounds: width 300 with a strip of 200 puts it 50 in. A
		// negative edge falls back to the bounds edge.
		this.stripBounds.setLeft(bounds.left() + (bounds.width() - totalWidth) / 2);
		this.stripBounds.setTop(bounds.top() + (bounds.heightInt() - maxHeight) / 2);
		if (this.stripBounds.left() < 0) {
			this.stripBounds.setLeft(bounds.left());
		}

		if (this.stripBounds.top() < 0) {
			this.stripBounds.setTop(bounds.top());
		}

		this.stripBounds.setRight(this.stripBounds.left() + totalWidth);
		this.stripBounds.setBottom(this.stripBounds.top() + maxHeight);
	}

	@Override
	public void drawWithBounds(CanvasPainter painter, Rectangle clip) {
		Rectangle bounds = this.getBoundsCopy2();
		// Nothing is drawn unless the element accepts children and its bounds overlap the clip
		// with a non-empty region.
		if (!this.acceptsChildren()) {
			return;
		}
		Rectangle intersection = new Rectangle();
		if (!intersection.intersectWith(bounds, clip)) {
			return;
		}
		RegionPath region = new RegionPath();
		painter.snapRect(intersection);
		if (!region.addRectangle(intersection)) {
			return;
		}
		super.drawWithBounds(painter, clip);
		// Layout is redone on every draw, which refreshes stripBounds and navFlags for the hit
		// tests.
		this.layoutPages();
		painter.savePen();
		painter.clipPathRegion(region);
		int scale = ShapeDrawer.getDefaultScale();
		int left = this.stripBounds.left();
		int top = this.stripBounds.top() + (this.stripBounds.heightInt() - this.cellSize.y) / 2;
		int pixelSpacing = TextUtil2.max(4, this.spacing) * scale;
		// Each slot advances left whether or not its button is drawn, matching the widths
		// layoutPages reserved.
		if ((this.navFlags & 4) != 0) {
			WidgetPainter.drawPage(painter, left + 2 * scale, top, 0);
		}

		left += this.cellSize.x + 4 * scale;
		if ((this.navFlags & 1) != 0) {
			WidgetPainter.drawPage(painter, left + 2 * scale, top, 1);
		}

		left += this.cellSize.x + pixelSpacing + 2 * scale;
		TextStyle textStyle = this.style;
		FontCache fontNormal = FontCache.get(textStyle.fontFamily, textStyle.fontSize, textStyle.flags);
		FontCache fontBold = FontCache.get(textStyle.fontFamily, textStyle.fontSize, textStyle.flags | 1);
		// The previous pen mode is kept and put back after the labels.
		int oldStrokeWidth = painter.setPenMode(1);
		painter.setColorValue(ColorPalette.resolveColor(textStyle.color));
		for(int i = this.firstIndex; i < this.endIndex; ++i) {
			painter.setTextStyle(i == this.selectedIndex ? fontBold.handle : fontNormal.handle);
			String label = String.format("%d", i + 1);
			Point2 size = painter.measureText(label);
			painter.drawTextAligned(label, new Rectangle(left, this.stripBounds.top(), left + size.x + 4 * scale, this.stripBounds.top() + size.y + 2 * scale), 37L);
			left += size.x + pixelSpacing;
			painter.saveTextStyle();
		}

		painter.setPenMode(oldStrokeWidth);
		left += 2 * scale;
		if ((this.navFlags & 2) != 0) {
			WidgetPainter.drawPage(painter, left + 2 * scale, top, 2);
		}

		left += this.cellSize.x + 4 * scale;
		if ((this.navFlags & 8) != 0) {
			WidgetPainter.drawPage(painter, left + 2 * scale, top, 3);
		}

		painter.restorePaint(-1);
	}

	@Override
	public boolean isInside(app.drawing.Point2 point) {
		// Hit positions repeat the slot arithmetic of drawWithBounds. A hit returns true even when
		// no page changes.
		if (!this.intersects(point)) {
			return false;
		} else {
			SheetView sheet = this.getEngine().findSheet(this.sourceName);
			int scale = ShapeDrawer.getDefaultScale();
			int left = this.stripBounds.left();
			int top = this.stripBounds.top() + (this.stripBounds.heightInt() - this.cellSize.y) / 2;
			int pixelSpacing = TextUtil2.max(4, this.spacing) * scale;
			Rectangle hitRect;
			if ((this.navFlags & 4) != 0) {
				hitRect = new Rectangle(new app.drawing.Point2(left + 2 * scale, top), this.cellSize);
				if (hitRect.contains(point)) {
					// With a linked sheet, the click scrolls the sheet by row offset. Otherwise
					// the strip's own indexes change, it commits, and block 32 runs.
					if (sheet != null) {
						if (sheet.getSelectionIndex() != 0) {
							sheet.setScrollOffset(0);
						}
					} else if (this.firstIndex != 0) {
						this.selectedIndex = 0;
						this.firstIndex = 0;
						this.commit();
						if (this.controller != null) {
							this.controller.runBlockForForm(this, 32, false);
						}
					}

					return true;
				}
			}

			left += this.cellSize.x + 4 * scale;
			int i;
			if ((this.navFlags & 1) != 0) {
				hitRect = new Rectangle(new app.drawing.Point2(left + 2 * scale, top), this.cellSize);
				if (hitRect.contains(point)) {
					i = this.firstIndex;
					int scrollPos;
					if (sheet != null) {
						// One group back in rows, floored at 0: firstIndex 20, rowsPerPage 10 and
						// 10 rows per page scroll to row 100.
						scrollPos = (i - this.rowsPerPage) * sheet.getVisibleRows();
						if (scrollPos < 0) {
							scrollPos = 0;
						}

						if (sheet.getSelectionIndex() != scrollPos) {
							sheet.setScrollOffset(scrollPos);
						}
					} else {
						// A negative target means there is no earlier group, so the hit reports
						// false.
						int targetIndex = i - this.rowsPerPage;
						if (targetIndex < 0) {
							return false;
						}

						this.selectedIndex = targetIndex;
						this.firstIndex = targetIndex;
						this.commit();
						if (this.controller != null) {
							this.controller.runBlockForForm(this, 32, false);
						}
					}

					return true;
				}
			}

			left += this.cellSize.x + pixelSpacing + 2 * scale;
			TextStyle textStyle = this.style;
			FontCache fontNormal = FontCache.get(textStyle.fontFamily, textStyle.fontSize, textStyle.flags);
			FontCache fontBold = FontCache.get(textStyle.fontFamily, textStyle.fontSize, textStyle.flags | 1);

			for(i = this.firstIndex; i < this.endIndex; ++i) {
				String label = String.format("%d", i + 1);
				Point2 size;
				if (i == this.selectedIndex) {
					size = fontBold.measureText(label);
				} else {
					size = fontNormal.measureText(label);
				}

				// The hit box is 4 scaled pixels wider than the text, as drawn, but lacks the
				// 2-pixel bottom padding used when drawing.
				hitRect = new Rectangle(left, this.stripBounds.top(), left + size.x + 4 * scale, this.stripBounds.top() + size.y);
				if (hitRect.contains(point)) {
					if (sheet != null) {
						int newScroll = i * sheet.getVisibleRows();

						// reloadColumns repeats until this page's last row lies within the sheet's
						// row count, or until hasVisibleItems turns false.
						while(newScroll + sheet.getVisibleRows() >= sheet.visibleRowCount() && sheet.hasVisibleItems()) {
							sheet.reloadColumns();
						}

						if (sheet.getSelectionIndex() != newScroll) {
							sheet.setScrollOffset(newScroll);
						}
					} else {
						this.selectedIndex = i;
						this.commit();
						if (this.controller != null) {
							this.controller.runBlockForForm(this, 32, false);
						}
					}

					return true;
				}

				left += size.x + pixelSpacing;
			}

			left += 2 * scale;
			int targetIndex;
			if ((this.navFlags & 2) != 0) {
				hitRect = new Rectangle(new app.drawing.Point2(left + 2 * scale, top), this.cellSize);
				if (hitRect.contains(point)) {
					if (sheet != null) {
						targetIndex = this.firstIndex;
						i = (targetIndex + this.rowsPerPage) * sheet.getVisibleRows();

						while(i + sheet.getVisibleRows() >= sheet.visibleRowCount() && sheet.hasVisibleItems()) {
							sheet.reloadColumns();
						}

						// If the target is still past the end after loading, there is nothing to
						// show, so the hit reports false.
						if (i >= sheet.visibleRowCount()) {
							return false;
						}

						if (sheet.getSelectionIndex() != i) {
							sheet.setScrollOffset(i);
						}
					} else {
						targetIndex = this.firstIndex + this.rowsPerPage;
						// For example, 47 items at 5 per page with the next group at 10 give 10*5
						// = 50 >= 47, so there is no move.
						if (targetIndex * this.columnCount >= this.itemCount) {
							return false;
						}

						this.selectedIndex = targetIndex;
						this.firstIndex = targetIndex;
						this.commit();
						if (this.controller != null) {
							this.controller.runBlockForForm(this, 32, false);
						}
					}

					return true;
				}
			}

			left += this.cellSize.x + 4 * scale;
			if ((this.navFlags & 8) != 0) {
				hitRect = new Rectangle(new app.drawing.Point2(left + 2 * scale, top), this.cellSize);
				if (hitRect.contains(point)) {
					if (sheet != null) {
						// All rows are loaded first so that the last row is known.
						while(sheet.hasVisibleItems()) {
							sheet.reloadColumns();
						}

						// i and targetIndex now hold the last row and the rows per group. For
						// example, 250 rows at 10 per page with 10 labels scroll to row 200.
						i = sheet.visibleRowCount() - 1;
						targetIndex = sheet.getVisibleRows() * this.rowsPerPage;
						int newScroll = i / targetIndex * targetIndex;
						if (sheet.getSelectionIndex() != newScroll) {
							sheet.setScrollOffset(newScroll);
						}
					} else {
						// Start page of the last group: 247 items at 5 per page make groups of 50
						// items, and 246/50*50/5 gives page 40.
						i = this.itemCount - 1;
						targetIndex = this.rowsPerPage * this.columnCount;
						int newPageIndex = i / targetIndex * targetIndex / this.columnCount;
						if (newPageIndex != this.firstIndex) {
							this.selectedIndex = newPageIndex;
							this.firstIndex = this.selectedIndex;
							this.commit();
							if (this.controller != null) {
								this.controller.runBlockForForm(this, 32, false);
							}
						}
					}

					return true;
				}
			}

			return false;
		}
	}
}
