/*
 * Shows a picture in a field whose text is an image name. setValueWithMode turns that text into
 * imagePath, either through loadFromPath or through a fallback under the local home's Image
 * folder, and loads it through ImageLoader into iconCache. applyOptions then reads mask, opacity,
 * smoothing, stretch, title and FitSize from the script's option items. setActive fits and aligns
 * the picture's bounds inside the content bounds, and paintClipped draws iconCache into them,
 * loading it again when it is missing or recycled. A remote image is fetched by BackgroundTask
 * into a temp file, and pendingPaths, hasPending and deferredLoad carry that request until it can
 * start; an empty imagePath means there is nothing to draw.
 */
package app.tree;

import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.StringList;
import app.formula.TextUtil2;
import app.host.AppHost;
import app.host.TempFiles;
import app.draw.canvas.CanvasPainter;
import app.device.BitmapLoader;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import d.f.a.i.task.BackgroundTask;
import d.f.a.i.task.ListenerRegistry;
import app.settings.AppSettings;
import app.sheet2.Script;
import app.util.TextUtils2;
import java.io.File;

/**
 * Image display control.
 * Loads and displays images with caching, transformations, opacity, and masking.
 */
public class ImageElement extends EditBox {

	/**
	 * The layer index defaults to -1; only the layer-taking copy constructor replaces it.
	 */
	public ImageElement() {
		this.bounds = new Rectangle();
		this.caption = "";
		this.layer = -1;
		this.bounds.setEmpty();
	}

	/**
	 * Copies the display options, paths, title and fitSize from the source; this constructor does
	 * not set mode, folderValue, sized or the pending-download fields.
	 */
	public ImageElement(ImageElement source) {
		super(source);
		this.bounds = new Rectangle();
		this.caption = "";
		this.layer = -1;
		this.bounds = new Rectangle(source.bounds);
		this.maskColor = source.maskColor;
		this.opacity = source.opacity;
		this.smoothing = source.smoothing;
		this.stretch = source.stretch;
		this.reloadFlag = source.reloadFlag;
		this.cacheFlag = source.cacheFlag;
		this.imagePath = source.imagePath;
		this.baseUrl = source.baseUrl;
		this.title = source.title;
		this.fitSize = source.fitSize;
	}

	/**
	 * Same copy as the single-argument copy constructor, then overrides the layer with layerIndex.
	 */
	public ImageElement(ImageElement source, int layerIndex) {
		super(source);
		this.bounds = new Rectangle();
		this.caption = "";
		this.layer = -1;
		this.bounds = new Rectangle(source.bounds);
		this.maskColor = source.maskColor;
		this.opacity = source.opacity;
		this.smoothing = source.smoothing;
		this.stretch = source.stretch;
		this.reloadFlag = source.reloadFlag;
		this.cacheFlag = source.cacheFlag;
		this.imagePath = source.imagePath;
		this.baseUrl = source.baseUrl;
		this.title = source.title;
		this.fitSize = source.fitSize;
		this.layer = layerIndex;
	}

	@Override
	public int getType() {
		return 13;
	}

	@Override
	public void setValue(CellValue value) {
		// Plain value assignment always goes through mode 1.
		setValueWithMode(value, 1);
	}

	@Override
	public void setValueWithMode(CellValue value, int mode) {
		// 1. If image already loaded and text unchanged, skip reload
		if (this.iconCache != null && this.text.equals(value.toText()))
			return;

		// 2. Reset editing state
		setEditing(false);

		// 3. Extract image filename string
		String imageFile = value.toText();
		// An empty value falls back to the default value's text, which may also be empty.
		if (TextUtil2.isNullOrEmpty(imageFile))
			imageFile = getDefaultValue().toText();
		this.reloadFlag = false;
		// loadFailed is reset only when the name changes, so a name that already failed is not
		// loaded again in step 7 until a different name arrives.
		if (!imageFile.equals(this.text))
			this.loadFailed = false;
		this.text = imageFile;
		invalidate();

		// 4. If no filename, clear image
		if (TextUtil2.isNullOrEmpty(this.text)) {
			this.imagePath = "";
			if (this.iconCache != null) {
				this.iconCache = null;
				this.loadFailed = false;
				invalidate();
			}
			return;
		}

		// 5. Try loading as path or URL
		if (!loadFromPath(this.text)) {
			// loadFromPath also returns false while a remote download has just been started or
			// deferred, so this fallback runs in that case too.
			String fallbackName = getDefaultValue().toText();
			if (TextUtil2.isNullOrEmpty(fallbackName)) {
				this.imagePath = "";
				if (this.iconCache != null) {
					this.iconCache = null;
					this.loadFailed = false;
					invalidate();
				}
				return;
			}

			// Build fallback path: {home}/Image/{folder/}{fallbackName}
			String folderValue = getFolderValue().toText();
			// Example: home "/h", folder "icons", fallback "a.png" and separator '/' give
			// "/h/Image/icons/a.png"; with an empty folder the prefix is empty and the path is
			// "/h/Image/a.png".
			String folderPrefix = folderValue;
			if (!TextUtil2.isNullOrEmpty(folderValue))
				folderPrefix = folderValue + AppHost.separatorChar;
			boolean found = false;
			this.imagePath = String.format("%s" + AppHost.separatorChar
					+ "Image" + AppHost.separatorChar
					+ "%s%s", AppSettings.getLocalHome(),
					folderPrefix, fallbackName);

			// 6. Test local file
			if (FileManager.getPathType(this.imagePath) == 1) {
				found = true;
			}

			if (!found) {
				this.imagePath = "";
				if (this.iconCache != null) {
					this.iconCache = null;
					this.loadFailed = false;
					invalidate();
				}
				// Options are still read when no picture is found, so mask, title and the other
				// options stay current.
				applyOptions();
				return;
			}
		}
		this.reloadFlag = false;

		// 7. Load image via ImageLoader
		this.iconCache = null;
		// While the host is busy, or after a failed load, iconCache stays null and paintClipped
		// tries the load later when it draws.
		if (!getHost().isBusy() && !this.loadFailed) {
			this.iconCache = ImageLoader.load(this.imagePath, this.reloadFlag, this);
			// A null load empties imagePath, which makes paintClipped draw nothing; this return
			// also skips applyOptions and the bounds update.
			if (this.iconCache == null) {
				this.imagePath = "";
				return;
			}
		}

		// 8. Set bounds from drawing area and apply options
		this.bounds = getContentBounds(false);
		applyOptions();
		requestRepaint();
	}

	@Override
	public Rectangle copyBounds() {
		// Hands out the element's own rectangle rather than a new one, so a caller that changes it
		// moves the drawn picture.
		return this.bounds;
	}

	@Override
	public boolean autoSize(boolean direction) {
		// Only a true direction with a loaded picture sizes the element to the image; every other
		// case keeps the base behaviour.
		if (!direction || this.iconCache == null)
			return super.autoSize(direction);
		// Example: a 100x50 image with scaleDp doubling values becomes 200x100 before snapping and
		// resizing.
		app.drawing.Point2 size = this.iconCache.getSize();
		size.x = ShapeDrawer.scaleDp(size.x);
		size.y = ShapeDrawer.scaleDp(size.y);
		requestRepaint();
		ShapeDrawer.snapSizeInPlace(size);
		resize(size.x, size.y);
		return true;
	}

	@Override
	public void requestRepaint() {
		// Here a repaint request only recomputes the picture's bounds through setActive(true); it
		// does not call the base requestRepaint.
		setActive(true);
	}

	@Override
	public void setActive(boolean state) {
		if (state && this.iconCache != null) {
			// sx and sy are the screen size of one unit, so the image's own size is converted to
			// screen pixels.
			int sx = ShapeDrawer.scaleDp(1);
			int sy = sx;
			int ay = 0;
			Rectangle pb = getContentBounds(false);
			this.bounds = new Rectangle(pb);

			// An unsized element keeps the full content bounds, so the picture is stretched to the
			// cell.
			if (isSized()) {
				app.drawing.Point2 sz = this.iconCache.getSize();
				int iw = sx * sz.x;
				int ih = sy * sz.y;
				if (iw < 1)
					iw = 1;
				if (ih < 1)
					ih = 1;

				// Size the image area, then scale it when it exceeds the panel or FitSize is set
				this.bounds.setRight(this.bounds.left() + iw);
				this.bounds.setBottom(this.bounds.top() + ih);
				// Example: panel 200x100 and image 400x100 give scaleW 0.5 and scaleH 1.0, so
				// factor 0.5 and a 200x50 picture that keeps its aspect ratio.
				double scaleW = (double) pb.width() / iw;
				double scaleH = (double) pb.heightInt() / ih;
				double scaleFactor = Math.min(scaleW, scaleH);

				// The image is scaled whenever it is larger than the panel, and also whenever
				// fitSize is set, which lets it grow to fill the panel.
				if (scaleFactor < 1.0 || (scaleFactor > 1.0 && this.fitSize) || this.fitSize) {
					Point2 origin = this.bounds.topLeft();
					ShapeDrawer.transformRect(this.bounds, origin, scaleFactor, scaleFactor, this.fitMode != 0);
				} else {
					this.bounds.setRight(this.bounds.left() + iw);
					this.bounds.setBottom(this.bounds.top() + ih);
				}

				// Only the bits in 67 are looked at: 64 centres horizontally, 2 right-aligns,
				// anything else leaves the picture at the left. An ImageAlign setting of 0 forces
				// centring.
				int hAlign = getStyleFlags() & 67;
				if (hAlign != 64 && AppSettings.readIntSetting("ImageAlign") == 0)
					hAlign = 64;
				int ax;
				if (hAlign == 64)
					ax = pb.left() - this.bounds.left()
							+ (pb.width() - this.bounds.width()) / 2;
				else if (hAlign == 2)
					ax = pb.right() - this.bounds.left()
							- this.bounds.width();
				else
					ax = 0;

				// Vertical placement uses the bits in 140: 128 centres and 8 aligns to the bottom,
				// while anything else keeps ay at 0. Example: panel top 0, height 100 and picture
				// height 50 at top 0 give ay = 25.
				int vAlign = getStyleFlags() & 140;
				if (vAlign == 128)
					ay = pb.top() - this.bounds.top() + (pb.heightInt() - this.bounds.heightInt()) / 2;
				else if (vAlign == 8)
					ay = pb.bottom() - this.bounds.top() - this.bounds.heightInt();

				this.bounds.offset(ax, ay);
			}
		}
	}

	@Override
	public void setSize(app.drawing.Point2 size) {
		// A 0x0 size is ignored, so it neither reaches the base class nor triggers a bounds refit.
		if (size.x == 0 && size.y == 0)
			return;
		super.setSize(size);
		requestRepaint();
	}

	@Override
	public boolean isDraggable() {
		return true;
	}

	@Override
	public boolean isNotLocked() {
		return false;
	}

	@Override
	public boolean isFixedSize() {
		return false;
	}

	@Override
	public boolean isEditable() {
		// Editing needs a loaded picture, no pending work, an idle element, a non-zero size and a
		// script with items of kind 32 or 34.
		if (this.iconCache == null)
			return false;
		if (hasPendingWork())
			return false;
		if (isBusy())
			return false;
		if (getWidth() >= 1 && getHeight() >= 1) {
			Script sc = getScript();
			if (sc == null)
				return false;
			if (sc.hasItems(32))
				return true;
			if (sc.hasItems(34))
				return true;
		}
		return false;
	}

	@Override
	public boolean handleKey(int keyCode) {
		return super.handleKey(keyCode);
	}

	@Override
	public boolean handleNavKey(int keyCode) {
		return super.handleNavKey(keyCode);
	}

	@Override
	public int onPress(Point2 point) {
		// The press position is stored in unscaled units as _MOUSEX_ and _MOUSEY_ before the base
		// handler runs, and only when a script exists.
		if (getScript() != null) {
			int dpX = ShapeDrawer.unscaleDp(point.x);
			getVariables().setValue("_MOUSEX_", new CellValue(dpX));
			int dpY = ShapeDrawer.unscaleDp(point.y);
			getVariables().setValue("_MOUSEY_", new CellValue(dpY));
		}
		return super.onPress(point);
	}

	@Override
	public int onDrag(Point2 point) {
		return super.onDrag(point);
	}

	@Override
	public int onRelease(Point2 point) {
		return super.onRelease(point);
	}

	@Override
	public int onEnter() {
		return super.onEnter();
	}

	@Override
	public boolean insertString(String s, boolean replace) {
		return super.insertString(s, replace);
	}

	@Override
	public void clearImage(int flags) {
		// The loader's bitmap for the current path is released before the path is forgotten.
		BitmapLoader.release(this.imagePath);
		this.imagePath = "";
		if (this.iconCache != null)
			this.iconCache = null;
		invalidate();
	}

	@Override
	public void clear() {
		// The picture is dropped before the base class clears the rest of the field.
		clearImage(0);
		super.clear();
	}

	@Override
	public void onDispose() {
		// All three names the element may have loaded are released: the text, the base URL and the
		// resolved path.
		BitmapLoader.release(this.text);
		BitmapLoader.release(this.baseUrl);
		BitmapLoader.release(this.imagePath);
		super.onDispose();
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	public boolean onFocusChange() {
		super.onFocusChange();
		// After clearImage, imagePath is empty, so paintClipped draws nothing until a new value is
		// set.
		clearImage(0);
		return true;
	}

	@Override
	public boolean readAttribute(String key, CellValue value) {
		// The base class reads every key first; only an '@'-prefixed key whose property code is
		// 40963 sets mode. Mode 0 paints the background, and mode 1 draws the bitmap directly
		// instead of through drawInto.
		super.readAttribute(key, value);
		if (key == null || key.charAt(0) != '@')
			return false;
		int code = Script.getPropertyCode(key.substring(1));
		if (code != 40963)
			return false;
		this.mode = value.toInt();
		return true;
	}

	@Override
	public void readState(BinaryReader reader) {
		super.readState(reader);
	}

	@Override
	public void onDetachChildren() {
		super.onDetachChildren();
		invalidate();
	}

	public void setCaption(String s) {
		this.caption = s;
	}

	@Override
	public boolean onReset(boolean forward) {
		// Clearing text first defeats the early skip in setValueWithMode, so a reset always
		// reloads the picture.
		this.text = "";
		super.onReset(forward);
		// When the base reset leaves no text, the value comes from the variable named by the
		// default name.
		if (TextUtil2.isNullOrEmpty(this.text))
			setValue(getVariables().getValueOf(getDefaultName()));
		return true;
	}

	public void setSources(String[] paths, ImageLoader icon) {
		// Needs at least two entries: entry 0 becomes the base URL and entry 1 the local image
		// path. Clearing pendingPaths stops paintClipped from starting the same download again.
		if (paths.length < 2)
			return;
		this.baseUrl = paths[0];
		this.imagePath = paths[1];
		this.iconCache = icon;
		this.pendingPaths = null;
	}

	public boolean loadFromPath(String path) {
		// Resolution order: the loader's own resolver, then a URL and folder prefix built from the
		// script, then the download cache, then a lookup within the folder.
		String resolved = ImageLoader.resolveSource(this, path);
		if (!TextUtil2.isNullOrEmpty(resolved)) {
			this.imagePath = resolved;
			return true;
		}

		String queryString = "";
		String fileName = "";
		Script script = getScript();

		// Look for a "URL" entry among the script's option items
		if (script != null && script.hasItems(82)) {
			StringBuffer key = new StringBuffer();
			// Scans the items of kind 82 for the first "URL=..." line, comparing the key
			// case-insensitively after normalising it; the value after '=' is evaluated as an
			// expression.
			for (int i = 0; script.getTextFromBook(this, 82, key, i); i++) {
				int pos = TextUtils2.indexOfChar(key.toString(), '=');
				if (pos >= 1 && TextUtil2.compareIgnoreCase(TextUtils2.normalizeString(TextUtil2.prefix(key.toString(), pos)), "URL") == 0) {
					queryString = CellValue.parse(getVariables(), TextUtil2.substringFromBuffer(key, pos + 1)).toText();
					break;
				}
			}
		}

		// Build path: {URL\}{folder\}path
		if (!TextUtil2.isNullOrEmpty(queryString))
			fileName = fileName + queryString + "\\";
		String folderVal = getFolderValue().toText();
		if (!TextUtil2.isNullOrEmpty(folderVal))
			fileName = fileName + folderVal + "\\";
		String fullPath = AppSettings.expandPath(fileName + path);

		if (FileManager.isUrl(fullPath)) {
			// The temp name takes the last path segment cut at the first '?', so "x/img/a.png?v=2"
			// yields "a.png" after a fresh temp prefix.
			String fileStamp = TextUtils2.replaceChar(fullPath,
					"/", File.separatorChar);
			int slashPos = TextUtils2.lastIndexOfChar(fileStamp, File.separatorChar);
			if (slashPos >= 0)
				fileStamp = TextUtil2.removeRange(fileStamp, 0, slashPos + 1);
			if (fileStamp.indexOf(63) > 0)
				fileStamp = fileStamp.substring(0, fileStamp.indexOf(63));
			String tmpPath = AppSettings.resolveWorkFile(TempFiles.createTempName()
					+ fileStamp);
			String cachedPath = BitmapLoader.findCached(fullPath);
			// With no cached copy, the download is started now, or deferred while more than 90
			// listeners are registered, and false sends the caller to its fallback.
			if (cachedPath == null) {
				// Not available locally yet: download in the background, or defer when busy
				this.hasPending = true;
				this.pendingPaths = new String[]{fullPath, tmpPath};
				if (ListenerRegistry.count() > 90)
					this.deferredLoad = true;
				else
					BackgroundTask.runOn(this, this.pendingPaths);
				return false;
			}
			fullPath = cachedPath;
		}

		// An absolute path counts only if its path type is non-zero; otherwise the name is looked
		// up in the folder, and an empty result means failure.
		if (FileManager.isAbsolutePath(fullPath) && FileManager.getPathType(fullPath) != 0) {
			this.imagePath = fullPath;
			return true;
		}

		this.imagePath = AppSettings.resolveFileInDir(getFolderValue().toText(), path);
		return !TextUtil2.isNullOrEmpty(this.imagePath);
	}

	// ---- Runtime fields ----
	private final int typeCode = 114;
	/**
	 * Holds the remote URL and its temp file path until setSources receives the finished download.
	 */
	String[] pendingPaths = null;
	public boolean hasPending = false;
	/**
	 * Blocks loading in setValueWithMode and paintClipped; it is reset when the image name changes
	 * or the picture is cleared.
	 */
	public boolean loadFailed = false;
	/**
	 * Set when a download could not start because more than 90 listeners were registered;
	 * paintClipped tries again on each draw.
	 */
	public boolean deferredLoad = false;
	protected String imagePath = "";
	protected String baseUrl = "";
	protected String title = "";
	protected Rectangle bounds = new Rectangle();
	protected int mode = 0;

	public String caption = "";
	public int layer = -1;

	protected long maskColor = 0;
	protected byte opacity = 0;
	protected int smoothing = -1;
	protected int stretch = 0;
	protected boolean reloadFlag = false;
	protected boolean cacheFlag = false;
	protected boolean fitSize = false;

	/**
	 * Without option items of kind 82, only the single mask colour item is read. Otherwise each
	 * option line is split into tokens as "Key value" or "Key = value".
	 */
	private void applyOptions() {
		Script script = getScript();
		StringBuffer sb;
		StringList tokens;

		if (script == null || !script.hasItems(82)) {
			if (script != null) {
				// Legacy format: single color value
				sb = new StringBuffer();
				if (script.getItemTextFor(this, 1, 64, sb)) {
					// A present but empty mask item keeps this fixed default instead of parsing a
					// colour.
					this.maskColor = 16777215L;
					if (!TextUtil2.isEmptyBuffer(sb))
						this.maskColor = ColorPalette.parseColor(
								getVariables(), sb.toString());
				}
			}
		} else {
			sb = new StringBuffer();
			for (int index = 0; script.getTextFromBook(this, 82, sb, index); index++) {
				tokens = new StringList();
				Script.tokenizeBuffer(sb, tokens);
				if (tokens.count() > 1 && tokens.getItem(1).equals("="))
					tokens.removeAt(1);
				if (tokens.count() >= 2) {
					String key = tokens.getItem(0);
					tokens.removeAt(0);
					if (TextUtil2.compareIgnoreCase(key, "Mask") == 0)
						this.maskColor = ColorPalette.parseColor(
								getVariables(), tokens.getItem(0));
					else if (TextUtil2.compareIgnoreCase(key, "Opacity") == 0) {
						// Opacity is given in percent and scaled to 0-255 by scaledRatio; any
						// result outside that range becomes 0.
						int scaledOpacity = TextUtil2.scaledRatio(
								CellValue.parse(getVariables(),
										tokens.getItem(0)).toInt(),
								255, 100);
						if (scaledOpacity < 0 || scaledOpacity > 255)
							scaledOpacity = 0;
						this.opacity = (byte) scaledOpacity;
					} else if (TextUtil2.compareIgnoreCase(key, "Smooth") == 0)
						this.smoothing = CellValue.parse(getVariables(), tokens.getItem(0)).toInt();
					else if (TextUtil2.compareIgnoreCase(key, "Clone") == 0)
						;
					else if (TextUtil2.compareIgnoreCase(key, "Stretch") == 0)
						this.stretch = CellValue.parse(getVariables(), tokens.getItem(0)).toInt();
					else if (TextUtil2.compareIgnoreCase(key, "Title") == 0) {
						// Title is cut from the raw line after its five key letters, then leading
						// spaces and '=' are trimmed, so inner spaces survive that the tokens
						// would have split.
						this.title = TextUtil2.substringFromBuffer(sb, 5);
						this.title = TextUtil2.trimLeadingString(this.title, "[ =]");
					} else if (TextUtil2.compareIgnoreCase(key, "FitSize") == 0)
						this.fitSize = CellValue.parse(getVariables(), tokens.getItem(0)).toBoolean();
				}
			}
		}
	}

	/** The picture is the field's content, drawn by paintClipped: the field's text (its file name) is not drawn, unless the title stands in for the image. */
	@Override
	public boolean paintCustom(CanvasPainter g) {
		return AppSettings.isShowImage();
	}

	@Override
	public void paintClipped(CanvasPainter g, Rectangle clipRect) {
		// Mode 0 paints the base background before anything else, even when no picture follows.
		if (this.mode == 0)
			super.paintBackground(g);
		String[] paths;
		// A deferred download is tried again on every paint until listeners drop to 90 or fewer.
		if (this.hasPending) {
			paths = this.pendingPaths;
			if (paths != null && this.deferredLoad) {
				this.deferredLoad = false;
				if (ListenerRegistry.count() > 90)
					this.deferredLoad = true;
				else
					BackgroundTask.runOn(this, paths);
			}
		}
		if (isHidden())
			return;
		if (TextUtil2.isNullOrEmpty(this.imagePath))
			return;

		// Without image display, paint the title text instead
		String value;
		if (!AppSettings.isShowImage()) {
			// The field's text is swapped for the evaluated title only while the base class paints
			// it, then restored.
			value = this.text;
			this.text = CellValue.parse(getVariables(), this.title).toText();
			if (!TextUtil2.isNullOrEmpty(this.text)) {
				super.requestRepaint();
				super.paintClipped(g, clipRect);
			}
			this.text = value;
			return;
		}

		// A picture not yet loaded is loaded on first draw; a null result empties imagePath, so
		// later draws stop trying.
		if (this.iconCache == null && !this.loadFailed) {
			if ((this.iconCache = ImageLoader.load(this.imagePath, this.reloadFlag, this)) == null) {
				this.imagePath = "";
				return;
			}
			requestRepaint();
		}

		ImageLoader icon = this.iconCache;
		if (icon != null) {
			try {
				// Reload a recycled bitmap unless a download is still deferred
				if ((!this.hasPending || this.pendingPaths == null
						|| !this.deferredLoad)
						&& icon.bitmap.getBitmap().isRecycled()) {
					if ((this.iconCache = ImageLoader.load(
							this.imagePath, this.reloadFlag,
							this)) == null) {
						this.imagePath = "";
						return;
					}
					requestRepaint();
				}
			} catch (Exception e) {
				// paint with the current image
			}

			// Any mode other than 1 draws through drawInto with mask, opacity, smoothing and
			// stretch; mode 1 copies the bitmap into the bounds.
			if (this.mode != 1)
				this.iconCache.drawInto(getVariables(), g, this.bounds, this.maskColor, this.fitMode != 0, 0L, this.opacity, this.smoothing, this.stretch);
			else
				g.drawImageInternal(this.iconCache.bitmap, this.bounds, 0, 1);
		}
	}

	/** The sub-folder of the image home the image's fallback is looked up in. */
	public CellValue folderValue = new CellValue();
	/** A sized image is drawn at its own size scaled to the cell, not stretched to it. */
	public boolean sized;

	public CellValue getFolderValue() {
		return this.folderValue;
	}

	public boolean isSized() {
		return this.sized;
	}

	/** The image file the cell shows. */
	@Override
	public String getFilePath() {
		return this.imagePath;
	}

   /** Drops the loaded picture; the next draw loads it again. */
   @Override
   public void releaseBitmap() {
      this.iconCache = null;
   }

   // ---- for BitmapLoader (G) ----

   /**
    * The element's native image view when it is shown as an Android view; null while it is drawn
    * on the screen's canvas (no native image view is made in this port).
    */
   public NativeImage imageView;

   /** A native image view that remembers which source it shows. */
   public static class NativeImage extends android.widget.ImageView {
      public int sourceKey;

      public NativeImage(android.content.Context context) {
         super(context);
      }
   }

   /** The prefix of the element's image keys (TempFiles.makeKey): its name. */
   public String getKeyPrefix() {
      return getName();
   }

   /**
    * force is ignored; it always calls the no-argument refresh.
    */
   public void refresh(boolean force) {
      refresh();
   }
}
