/*
 * Provides an image button for one LayoutItem, with a normal bitmap and a pressed bitmap scaled to
 * fit the given box, and the item's text drawn centred over the image. Its own touch listener
 * swaps the images and forwards the release to the TouchCallback that ItemStrip registers.
 * showNormal and showPressed let ItemStrip set the state directly. onDraw uses the item's font and
 * colour, or the menu style's italicFont when pressed.
 */
package app.ui.widget.strip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import app.device.BitmapLoader;
import app.device.ColorParser;
import app.host.AppHost;
import app.host.TempFiles;
import app.host.ViewResources;
import d.f.a.i.image.Rectangle;
import app.sheet.LayoutItem;
import app.sheet.MenuWidget;
import app.sheet2.ColorPalette;
import app.sheet2.FontCache;
import app.sheet2.TextStyle;
import app.ui.screen.FormView;
import app.view.imagebutton.PressableImageButton;

public class ToggleImageButton extends PressableImageButton {

	float fitScale = 1f;
	String[] imagePaths;
	LayoutItem item;
	MenuWidget session = null;

	/**
	 * Does nothing unless a pressed bitmap exists, and always returns false. Down shows the
	 * pressed image, and cancel or outside restores the normal one. Moves and other actions change
	 * nothing.
	 */
	OnTouchListener touchListener2 = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (pressedBitmap != null) {
				ImageButton button = (ImageButton) view;
				Bitmap bm = null;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pressed = true;
					bm = pressedBitmap;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Release keeps the pressed image. The forwarded callback then decides whether
					// to reset it.
					pressed = true;
					button.setImageBitmap(pressedBitmap);
					if (touchListener != null) {
						touchListener.onTouch(view, event);
					}
					return false;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pressed = false;
					bm = normalBitmap;
				} else {
					return false;
				}
				button.setImageBitmap(bm);
			}
			return false;
		}
	};

	public ToggleImageButton(ItemStrip strip, String[] imagePaths, int itemHeight, int itemWidth, LayoutItem item) {
		super(FormView.currentForm.owner.getContext());
		this.item = item;
		this.session = strip.session;
		configure();

		String encodedImage = "";

		// Needs an array of at least two entries with a first path. Otherwise both images are the
		// "blank" resource at the requested size.
		if (imagePaths != null && imagePaths.length > 1 && imagePaths[0] != null) {
			try {
				encodedImage = imagePaths[0];
				Bitmap bmp = BitmapLoader.loadBitmap(encodedImage);
				if (bmp == null) {
					// An unloadable first image returns before the touch listener and image size
					// are set.
					return;
				}
				// Fits by width first and keeps that scale only if the scaled height fits and
				// itemWidth is positive. Otherwise it fits by height. A 200x100 bitmap in a 146x60
				// box gives a width scale of 0.73 and a height of 73, which exceeds 60, so the
				// scale becomes 0.6 and the image 120x60.
				fitScale = (float) itemWidth / (float) bmp.getWidth();
				if ((itemHeight > fitScale * (float) bmp.getHeight()) && (itemWidth > 0)) {
				} else {
					fitScale = (float) itemHeight / (float) bmp.getHeight();
				}

				bmp = BitmapLoader.scaleBitmap(encodedImage, bmp, new Rectangle(0, 0, AppHost.toPlatformUnits(fitScale * (float) bmp.getWidth()), AppHost
						.toPlatformUnits(fitScale * (float) bmp.getHeight())), true);
				normalBitmap = bmp;

				this.setImageBitmap(normalBitmap);

				this.imageWidth = normalBitmap.getWidth();
				this.imageHeight = normalBitmap.getHeight();

				// Without a second path the pressed image equals the normal one. If the second
				// image fails to load, pressedBitmap becomes null and touchListener2 stops
				// swapping images.
				pressedBitmap = normalBitmap;
				if (imagePaths[1] != null) {
					encodedImage = imagePaths[1];
					Bitmap pressedBmp = BitmapLoader.loadImage(encodedImage, true);
					// The pressed image is scaled to the normal bitmap's size so the button does
					// not change size when pressed.
					pressedBitmap = pressedBmp == null ? null : BitmapLoader.scaleBitmap(encodedImage, pressedBmp,
							new Rectangle(0, 0, AppHost.toPlatformUnits(normalBitmap.getWidth()), AppHost.toPlatformUnits(normalBitmap.getHeight())), true);
				}

				this.imagePaths = imagePaths;

			} catch (Exception error) {
				TempFiles.logException(error);
			}
		} else {
			normalBitmap = BitmapFactory.decodeResource(ViewResources.getResources(), ViewResources.getResourceId("blank"));
			pressedBitmap = BitmapFactory.decodeResource(ViewResources.getResources(), ViewResources.getResourceId("blank"));
			this.imageWidth = itemWidth;
			this.imageHeight = itemHeight;
		}
		this.setOnTouchListener(touchListener2);
	}

	public void showNormal() {
		this.pressed = false;
		this.setImageBitmap(normalBitmap);
	}

	public void showPressed() {
		this.pressed = true;
		this.setImageBitmap(pressedBitmap);
	}

	/**
	 * These are reused on every draw, which is why onDraw resets them before use.
	 */
	Paint paint = new Paint();
	Rect textBounds = new Rect();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String[] lines;
		String text = item.text;
		// Empty text leaves only the image drawn by the superclass.
		if (text.length() <= 0) {
			return;
		}

		paint.reset();
		paint.setAntiAlias(true);
		FontCache fontCache = FontCache.get(item.colors.fontFamily, item.colors.fontSize, item.colors.flags);
		paint.setTextSize(AppHost.toDpRounded(fontCache.handle.getOffset()));

		// Pressed buttons take their size and colour from the menu style's italicFont instead of
		// the item's own font.
		if (this.pressed) {
			TextStyle textStyle = session.style.italicFont;
			fontCache = FontCache.get(textStyle.fontFamily, textStyle.fontSize, textStyle.flags);
			paint.setTextSize(AppHost.toDpRounded(fontCache.handle.getOffset()));

			paint.setColor(ColorParser.getCachedColor((long) (ColorPalette.resolveColor(session.style.italicFont.color))));
		} else {
			paint.setColor(ColorParser.getCachedColor((long) (ColorPalette.resolveColor(item.colors.color))));
		}

		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.FILL);

		lines = text.split("\n");
		if (lines.length == 1) {
			int y = (this.getHeight() - textBounds.height()) / 2;
			if (y < 0) {
				y = 0;
			} else {
				y = (this.getHeight() - textBounds.height()) / 2;
			}
			paint.setTextAlign(Paint.Align.CENTER);
			// CENTER alignment centres horizontally. The baseline sits half of ascent plus descent
			// below the middle. A height of 60, ascent -14 and descent 4 give 30 - (-5) = 35.
			int middleX = (canvas.getWidth() / 2);
			int middleY = (canvas.getHeight() / 2) - ((metrics.descent + metrics.ascent) / 2);
			canvas.drawText(item.text, middleX, middleY, paint);

		} else {
			// The block height is the first line's height times the line count, and y is its top.
			// Each later line moves y down by its own measured height. The end index is the line
			// length, so the appended "'" is not measured. For a 60 px height and three 12 px
			// lines, y starts at 12.
			textBounds.set(0, 0, 0, 0);
			paint.getTextBounds(lines[0] + "'", 0, lines[0].length(), textBounds);
			int y = (this.getHeight() - (textBounds.height() * lines.length)) / 2;
			for (int i = 0; i < lines.length; i++) {
				if (i != 0) {
					textBounds.set(0, 0, 0, 0);
					paint.getTextBounds(lines[i] + "'", 0, lines[i].length(), textBounds);
					y += textBounds.height();
				}
				paint.setTextAlign(Paint.Align.CENTER);
				// Subtracting the negative ascent turns the line's top y into its baseline.
				canvas.drawText(lines[i], this.getWidth() / 2, y - metrics.ascent, paint);
			}
		}
	}
}
