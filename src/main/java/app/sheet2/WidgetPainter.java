/*
 * Draws form-control graphics such as buttons, check boxes, radio buttons, icons, expand and more
 * markers, page tabs and control tiles by copying regions of bitmap strips onto a CanvasPainter.
 * Each strip sits in a static TileCache loaded on first use through loadImage, which tries a
 * numbered tile and falls back to a named bitmap resource. Most draw methods pick a source cell
 * from a state or code argument, scale it by one when getSavedCount is 1 and by scaleDp(1)
 * otherwise, and call setImageSource before drawImageRegion. The controlTypes table maps control
 * names to two kind numbers for findControlType and findTypeName.
 */
package app.sheet2;

import app.client.core.util.BitMath;
import app.settings.AppSettings;
import app.settings.KeyCodes;
import app.host.TempFiles;
import app.draw.canvas.CanvasPainter;
import app.draw.style.TileCache;
import app.image.CachedImage;
import app.device.BitmapLoader;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.formula.TextUtil2;
import model.data.Token;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;

public class WidgetPainter extends TempFiles implements KeyCodes {
	
	/**
	 * 16 units passed through ShapeDrawer.scaleDp.
	 */
	public static int getDefaultSpacing() {
		return ShapeDrawer.scaleDp(16);
	}
	
	public static short[] shorts;
	/**
	 * Offsets of the six polygon vertices, in units of the multiplier given to drawPolygonIcon.
	 */
	static Point2[] gridSteps = new Point2[] { new Point2(3, 5), new Point2(5, 7), new Point2(9, 3),
			new Point2(9, 5), new Point2(5, 9), new Point2(3, 7) };
	static TileCache controlImage = new TileCache();
	static TileCache controlFrame = new TileCache();
	static TileCache iconImage = new TileCache();
	static TileCache buttonImage = new TileCache();
	static TileCache checkImage = new TileCache();
	static TileCache radioImage = new TileCache();
	static TileCache expandImage = new TileCache();
	static TileCache moreImage = new TileCache();
	/**
	 * Each Token holds a kind (start), a sub-kind (end), a display name and a fourth number not
	 * read here; lookups return the first match in this order.
	 */
	static Token[] controlTypes = new Token[] { new Token(1, 1, "Static", 3),
			new Token(2, 6, "Edit Normal", 3), new Token(2, 10, "Edit Hangul", 1),
			new Token(2, 16386, "Edit Password", 1), new Token(2, 18, "Edit Digit", 3),
			new Token(2, 34, "Edit Number", 3), new Token(2, 130, "Edit Code", 3),
			new Token(2, 66, "Edit Date", 3), new Token(2, 32770, "Edit DateTime", 3),
			new Token(2, 4098, "Edit YearMonth", 3), new Token(2, 1026, "Edit Time", 3),
			new Token(2, 258, "Edit Minute", 3), new Token(2, 8194, "Edit Unit2", 3),
			new Token(24, 6, "Edit Suggest", 1), new Token(2, 514, "Page No", 3),
			new Token(14, 1, "Multi Line", 3), new Token(4, 1, "List Bar", 1),
			new Token(17, 1, "Combo Box", 1), new Token(17, 2, "Combo Edit", 1),
			new Token(5, 1, "Push Button", 1), new Token(6, 1, "Check Box", 3),
			new Token(7, 1, "Radio Button", 3), new Token(18, 1, "Filter Button", 1),
			new Token(13, 1, "Image", 3), new Token(19, 1, "Category", 1),
			new Token(16, 1, "Barcode", 3), new Token(22, 1, "Barcode(2D)", 3),
			new Token(23, 1, "QR Code", 3), new Token(12, 1, "Icon", 1),
			new Token(3, 1, "Text Box", 3), new Token(11, 1, "Graph", 3),
			new Token(10, 1, "Schedule", 3), new Token(25, 1, "Hidden Column", 1),
			new Token(15, 1, "Approval", 2), new Token(20, 1, "Drawing", 3),
			new Token(21, 1, "Design Image", 3) };
	static TileCache pagesImage = new TileCache();
		
	/**
	 * Loads on the first call; later calls return the same cache.
	 */
	public static TileCache getPages() {
			if (pagesImage.ifLoaded() == null) {
	    	loadImage(pagesImage, 527, "pages");
	    }
	    return pagesImage;
	}

	/**
	 * A zero resId skips the numbered tile. The named resource is loaded whenever the tile still
	 * has no bitmap, including after loadTile leaves it empty.
	 */
	public static void loadImage(TileCache target, int resId, String name) {
		if (resId != 0) {
			target.loadTile(resId);
		}
		if (target.tile.getBitmap() == null) {
			target.tile = new CachedImage(BitmapLoader.loadResource(name));
		}
	}

	/**
	 * kinds needs at least two slots; a match stores start and end, so "edit number" gives 2 and
	 * 34. With no match, kinds is untouched and false is returned.
	 */
	public static boolean findControlType(String text, int[] kinds) {
		for (Token type : controlTypes) {
			if (TextUtil2.compareIgnoreCase(type.text, text) == 0) {
				kinds[0] = type.start;
				kinds[1] = type.end;
				return true;
			}
		}
		return false;
	}
	
	public static void drawButton(CanvasPainter c, Rectangle boxed, int row, boolean pressed) {
		drawButtonFrame(c, boxed, row, pressed, false);
	}
	
	public static void drawButtonFrame(CanvasPainter c, Rectangle boxed, int row, boolean pressed,
			boolean multiline) {

		if (buttonImage.ifLoaded() == null) {
			loadImage(buttonImage, 519, "button");
		}
		c.setImageSource(buttonImage);

		int widgetScale = 1;
		if (c.getSavedCount() != 1) {
			widgetScale = ShapeDrawer.scaleDp(1);
		}

		// A source cell is half the bitmap wide and as tall as it is wide, and a cap is half a
		// cell. For a 40-pixel bitmap the cell is 20 and the caps are 10; at scale 2 the drawn
		// caps are 20 wide and the bar is 40 high.
		double cellWidth = buttonImage.tile.getBitmap().getWidth() / 2;
		double ux = cellWidth / 2;
		int innerWidth = (int) Math.round(ux);
	    int innerHeight = (int) Math.round(ux);
	    int actualWidth = (int) Math.round(cellWidth);
	    int offsetX = (int) Math.round(cellWidth);
	    int borderX = innerWidth * widgetScale;
	    int borderY = innerHeight * widgetScale;
	    int actionHeight = actualWidth * widgetScale;
	    // Pressed reads the right-hand cell; row steps down by whole cells, so in that example row
	    // 1 starts at y 20.
	    int srcX = pressed ? offsetX : 0;
	    int srcY = row * actualWidth;

		// Single-line case: a left cap, a middle stretched from one source column, and a right
		// cap, all centred vertically in the box.
		if (!multiline || boxed.heightInt() == actionHeight) {
			int centerY = (boxed.heightInt() - actionHeight) / 2;
			c.drawImageRegion(boxed.left(), boxed.top() + centerY, borderX, actionHeight, c, srcX, srcY, innerWidth,
					actualWidth, 8.913094E6d);
			// Skipped when the box is no wider than both caps; a 100-wide box at scale 2 gets a
			// 60-wide bar.
			int barWidth = boxed.width() - borderX - borderX;
			if (barWidth > 0) {
				c.drawImageRegion(boxed.left() + borderX, boxed.top() + centerY, barWidth,
						actionHeight, c, srcX + innerWidth, srcY, 1, actualWidth, 8.913094E6d);
			}
			c.drawImageRegion(boxed.right() - borderX, boxed.top() + centerY, borderX, actionHeight, c, srcX + innerWidth,
					srcY, innerWidth, actualWidth, 8.913094E6d);
			return;
		}

		
		// Nine-slice case: corners are copied at cap size, edges are stretched from one-pixel
		// strips, and the centre comes from a single pixel.
		c.drawImageRegion(boxed.left(), boxed.top(), borderX, borderY, c, srcX, srcY, innerWidth, innerHeight, 8.913094E6d);
		int topWidth = boxed.width() - borderX - borderX;
		if (topWidth > 0) {
			c.drawImageRegion(boxed.left() + borderX, boxed.top(), topWidth, borderY, c,
					srcX + innerWidth, srcY, 1, innerHeight, 8.913094E6d);
		}
		c.drawImageRegion(boxed.right() - borderX, boxed.top(), borderX, borderY, c, srcX + innerWidth, srcY,
				innerWidth, innerHeight, 8.913094E6d);
		c.drawImageRegion(boxed.left(), boxed.bottom() - borderY, borderX, borderY, c, srcX,
				srcY + innerHeight, innerWidth, innerHeight, 8.913094E6d);
		int middleWidth = boxed.width() - borderX - borderX;
		if (middleWidth > 0) {
			c.drawImageRegion(boxed.left() + borderX, boxed.bottom() - borderY, middleWidth,
					borderY, c, srcX + innerWidth, srcY + innerHeight, 1, innerHeight, 8.913094E6d);
		}
		c.drawImageRegion(boxed.right() - borderX, boxed.bottom() - borderY, borderX, borderY, c, srcX + innerWidth,
				srcY + innerHeight, innerWidth, innerHeight, 8.913094E6d);

		int midHeight = boxed.heightInt() - borderY - borderY;
		if (midHeight > 0) {
			c.drawImageRegion(boxed.left(), boxed.top() + borderY, borderX, midHeight, c, srcX,
					srcY + innerHeight, innerWidth, 1, 8.913094E6d);
			c.drawImageRegion(boxed.right() - borderX, boxed.top() + borderY, borderX, midHeight, c,
					srcX + innerWidth, srcY + innerHeight, innerWidth, 1, 8.913094E6d);
		}

		// The centre is drawn only when both inner spans are positive.
		if (middleWidth <= 0 || midHeight <= 0) {
			return;
		}
		c.drawImageRegion(boxed.left() + borderX, boxed.top() + borderY,
				middleWidth, midHeight, c,
				srcX + innerWidth, srcY + innerHeight, 1, 1, 8.913094E6d);

	}

	public static void drawCheck(CanvasPainter c, int left, int top, int row) {

		if (checkImage.ifLoaded() == null) {
			loadImage(checkImage, 513, "check");
		}
		if (checkImage.ifLoaded() == null) {
			return;
		}
		int widgetScale = 1;
		if (c.getSavedCount() != 1) {
			widgetScale = ShapeDrawer.scaleDp(1);
		}

		int actualWidth = 13 * widgetScale;
		// The strip holds three cells; only the first is read, and it is drawn 13 by 13 scaled.
		double cellWidth = checkImage.tile.getBitmap().getWidth() / 3.0;
		c.setImageSource(checkImage);
		c.drawImageRegion(left, top, actualWidth, actualWidth, c,
				0, 0, (int) Math.round(cellWidth),
				(int) Math.round(cellWidth), 1.3369376E7d);
	}

	public static void drawPolygonIcon(CanvasPainter c, int left, int top,
			long fillColor, int multiplier) {

		// Only the first six slots are filled and passed on. With left 10, top 20 and multiplier
		// 2, the first vertex is (16, 30).
		Point2[] points = new Point2[14];
		int i = 0;
		while (i < 6) {
			
			points[i] = new Point2();
			points[i].x = left + (gridSteps[i].x * multiplier);
			points[i].y = top + (multiplier * gridSteps[i].y);
			i++;
		}
		long rgb = BitMath.toUnsigned(fillColor);
		// The pen is saved here and restored after the outline, so the caller's pen is back in
		// place afterwards.
		c.savePen();
		c.setPenWidth(0, 1, rgb);
		c.resetPen(rgb);
		c.drawPolygonOutline(points, 6);
		c.restorePaint(-1);
	}

	public static void drawControl(CanvasPainter c, int kind, Rectangle boxed, int row) {
		drawControlImage(c, kind, boxed, row, false);
	}
	
	public static void drawControlImage(CanvasPainter c, int kind, Rectangle boxed, int row,
			boolean disabled) {

		if (controlImage.ifLoaded() == null) {
			loadImage(controlImage, 521, "control");
		}

		if (controlImage.ifLoaded() == null) {
			return;
		}
		if (controlFrame.ifLoaded() == null) {
			controlFrame.loadTile(522);
		}
		int tileKind = kind;
		// Kinds above 3 or rows above 5 fall back to kind 0, which reads from the strip's top-left
		// area.
		if (tileKind > 3 || row > 5) {
			tileKind = 0;
		}
		double cellWidth = controlImage.tile.getBitmap().getWidth() / 16.0;
		// Each kind above 0 starts 156 pixels further right, and its rows start at y 52. With
		// cellWidth 26, kind 2, row 3 and disabled set, the source is x 156 + 78 = 234 and y 52 +
		// 26 = 78.
		int kindOffset = tileKind > 0 ? (tileKind - 1) * 26 * 6 : 0;
		int disableRow = disabled ? 1 : 0;
		int rowOffset = tileKind > 0 ? 52 : 0;

		c.setImageSource(controlImage);
		c.drawImageRegion(boxed.left(), boxed.top(), boxed.width(), boxed.heightInt(), c,
				(int) Math.round(kindOffset + (row * cellWidth)),
				(int) Math.round(rowOffset + (disableRow * cellWidth)), (int) Math.round(cellWidth),
				(int) Math.round(cellWidth), 8.913094E6d);
	}

	public static void drawExpandIcon(CanvasPainter c, int left, int top, boolean opened) {

		if (expandImage.ifLoaded() == null) {
			loadImage(expandImage, 523, "expand");
		}
		if (expandImage.ifLoaded() == null) {
			return;
		}
		int multi = 1;
		if (c.getSavedCount() != 1) {
			multi = ShapeDrawer.scaleDp(1);
		}
		int size = 11 * multi;
		c.setImageSource(expandImage);
		// Half the bitmap width: closed reads the cell at x 0 and opened reads the second cell.
		double opacity = expandImage.tile.getBitmap().getWidth() / 2.0;
		c.drawImageRegion(left, top, size, size, c,
				(int) ((opened ? 1 : 0) * opacity), 0, (int)Math.round(opacity), (int)Math.round(opacity), 1.3369376E7d);
	}

	public static void drawIcon(CanvasPainter c, int left, int top, int code) {
		drawIconImage(c, left, top, code, false);
	}
	
	public static void drawIconImage(CanvasPainter c, int left, int top, int code, boolean selected) {

		if (iconImage.ifLoaded() == null) {
			loadImage(iconImage, 514, "icon");
		}
		if (iconImage.ifLoaded() == null) {
			return;
		}
		int multi = 1;
		if (c.getSavedCount() != 1) {
			multi = ShapeDrawer.scaleDp(1);
		}
		int size = 16 * multi;
		c.setImageSource(iconImage);
		// 2 when selected and 0 otherwise, counted in cells.
		int row = selected ? 2 : 1 - 1;
		// 65 cells across, and code picks the column, so code 4 with 16-pixel cells reads from x
		// 64.
		double cellWidth = iconImage.tile.getBitmap().getWidth() / 65.0;
		c.drawImageRegion(left, top, size, size, c,
				(int) Math.round(code * cellWidth),
				(int) Math.round(row * cellWidth), (int) Math.round(cellWidth),
				(int) Math.round(cellWidth), 8.913094E6d);
	}
	
	public static void drawMoreButton(CanvasPainter c, int left, int top) {
		// A configured image for kind 7 replaces the built-in glyph and is drawn as a square whose
		// side is scaleDp of its height.
		ImageLoader buttonImage = AppSettings.getButtonImage(7);
		if (buttonImage == null) {
			if (moreImage.ifLoaded() == null) {
		    	loadImage(moreImage, 537, "more");
		    }
		    if (moreImage.ifLoaded() == null) {
		    	return;
		    }
			int itemSize = 1;
			if (c.getSavedCount() != 1) {
				itemSize = ShapeDrawer.scaleDp(1);
			}
			int width = 11 * itemSize;
			c.setImageSource(moreImage);
			// The source is a fixed 11 by 11 region at the strip's origin.
			c.drawImageRegion(left, top, width, width, c, 0, 0, 11, 11, 1.3369376E7d);
			return;
		}
		int multi = ShapeDrawer.scaleDp(buttonImage.getSize().y);
		Rectangle boxed = new Rectangle(left, top, left + multi, top + multi);
		buttonImage.draw(c, boxed);
	}

	// The pages strip holds four cells side by side
	public static void drawPage(CanvasPainter c, int left, int top, int page) {
		TileCache pages = getPages();
		if (pages == null) {
			return;
		}
		// page picks the column, and the drawn size is the source cell times the scale.
		int cellWidth = pages.tile.getWidth() / 4;
		int cellHeight = pages.tile.getHeight();
		int multi = 1;
		if (c.getSavedCount() != 1) {
			multi = ShapeDrawer.scaleDp(1);
		}
		c.setImageSource(pages);
		c.drawImageRegion(left, top, cellWidth * multi, cellHeight * multi, c,
				page * cellWidth, 0, cellWidth, cellHeight, 1.3369376E7d);
	}

	public static void drawRadio(CanvasPainter c, int left, int top, int state) {

		if (radioImage.ifLoaded() == null) {
			loadImage(radioImage, 512, "radio");
		}
		// state picks one of five cells, each drawn 13 by 13 scaled.
		int size = (c.getSavedCount() != 1 ? ShapeDrawer.scaleDp(1) : 1) * 13;
		double cellWidth = radioImage.tile.getBitmap().getWidth() / 5.0;
		c.setImageSource(radioImage);
		c.drawImageRegion(left, top, size, size, c,
				(int) Math.round(state * cellWidth), 0, (int) Math.round(cellWidth),
				(int) Math.round(cellWidth), 8.913094E6d);
	}
	
	/**
	 * Kinds 8 and 9 are looked up as kind 2. Kind 2 matches end against subKind, other kinds match
	 * start, and the first match wins, so findTypeName(9, 34) gives "Edit Number". With no match
	 * the first entry's name, "Static", is returned.
	 */
	public static String findTypeName(int kind, int subKind) {
		if (kind == 8 || kind == 9) {
			kind = 2;
		}
		int foundIndex = -1;
		int index = 0;
		for (Token type : controlTypes) {
			if (kind == 2) {
				if (type.end == subKind) {
					foundIndex = index;
				}
			} else if (type.start == kind) {
				foundIndex = index;
			}
			if (foundIndex < 0) {
				index += 1;
			} else {
				return controlTypes[foundIndex >= 0 ? foundIndex : 0].text;
			}
		}
		return controlTypes[foundIndex >= 0 ? foundIndex : 0].text;
	}

	/**
	 * With no configured image, kinds 5, 6 and 7 give 11 units, 8 and 13 give 13, and any other
	 * kind gives 0, each times scaleDp(1). A configured image's height is multiplied by the same
	 * factor.
	 */
	public static int getItemSize(int kind) {
		int multi = ShapeDrawer.scaleDp(1);
		
		ImageLoader buttonImage = AppSettings.getButtonImage(kind);
		if (buttonImage == null) {
			if (kind == 5) {
				return multi * 11;
			}
			if (kind == 6) {
				return multi * 11;
			}
			if (kind == 7) {
				return multi * 11;
			}
			if (kind == 8) {
				return multi * 13;
			}
			if (kind != 13) {
				return 0;
			}
			return multi * 13;
		}
		int size = buttonImage.getSize().y;
		return size * multi;

	}

}
