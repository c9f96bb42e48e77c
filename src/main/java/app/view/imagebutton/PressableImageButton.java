/*
 * An image button that loads a picture, optionally scaled, and gives visual feedback on touch.
 * Each constructor resets every field and calls configure for centre-crop with no background or
 * padding. It then loads the named bitmap and installs feedbackTouchListener, which forwards every
 * event to an optional TouchCallback. stateBitmaps holds a normal frame at index 0 and a pressed
 * frame at index 1, filled by the scaled constructor and loadAlternateImage and switched by
 * setFrame. loadScaledImage and loadImage replace the image later and store its size in imageWidth
 * and imageHeight, which CanvasOverlayView reads to compute offsets.
 */
package app.view.imagebutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import app.device.BitmapLoader;
import app.file.FileManager;
import app.formula.TextUtil2;
import app.host.AppHost;
import app.host.TempFiles;
import app.settings.AppSettings;
import app.ui.screen.FormView;
import app.ui.widget.callback.TouchCallback;
import app.util.TextUtils2;

public class PressableImageButton extends ImageButton {

    final int reserved;
    public Bitmap normalBitmap;
    public Bitmap pressedBitmap;
    /**
     * These hold raw bitmap pixels after the constructors, but pixelsToDip-converted values after
     * loadScaledImage or loadImage.
     */
    public int imageWidth;
    public int imageHeight;
	protected TouchCallback touchListener;
	protected boolean pressed;
	/**
	 * The factor applied to loaded bitmaps; loadAlternateImage reuses it so the pressed frame
	 * matches the normal frame in size.
	 */
	float scale;
	/**
	 * Index 0 is the normal frame and index 1 the pressed frame; setFrame does nothing until index
	 * 1 is set.
	 */
	public Bitmap[] stateBitmaps;

    public PressableImageButton(Context context) {
		super(context);
		reserved = 0;
		pressed = false;
		normalBitmap = null;
		pressedBitmap = null;
		imageWidth = 0;
		imageHeight = 0;
		touchListener = null;
		scale = 1f;
		stateBitmaps = new Bitmap[2];
	}

    public PressableImageButton(String pictureFilename) {
        // The context comes from the current form's host, so FormView.currentForm must be set
        // before this runs.
        super(FormView.currentForm.host.getContext());

        reserved = 0;

        pressed = false;
        normalBitmap = null;
        pressedBitmap = null;
        imageWidth = 0;
        imageHeight = 0;
        touchListener = null;
        scale = 1f;
        stateBitmaps = new Bitmap[2];

        configure();

        if (pictureFilename != null && !TextUtil2.isNullOrEmpty(pictureFilename)) {
            try {
                normalBitmap = BitmapLoader.loadBitmap(pictureFilename);
                setImageBitmap(normalBitmap);

                // A failed load is logged, and the button then keeps no image and sizes of 0.
                if (normalBitmap != null) {
                    imageWidth = normalBitmap.getWidth();
                    imageHeight = normalBitmap.getHeight();
                }
            } catch (Exception e) {
                TempFiles.logException(e);
            }
        }

		setOnTouchListener(feedbackTouchListener);
    }

    public PressableImageButton(String fileName, float scale) {
        // Unlike the single-argument constructor, this one also stores the scaled bitmap as
        // stateBitmaps[0] so setFrame can switch back to it.
        super(FormView.currentForm.host.getContext());

        reserved = 0;

        pressed = false;
        normalBitmap = null;
        pressedBitmap = null;
        imageWidth = 0;
        imageHeight = 0;
        touchListener = null;
        this.scale = 1f;
        stateBitmaps = new Bitmap[2];

        configure();

        if (fileName != null && !TextUtil2.isNullOrEmpty(fileName)) {
            try {
                // scale is stored before loading, so loadAlternateImage uses this factor even if
                // this load throws.
                this.scale = scale;
                normalBitmap = BitmapLoader.loadBitmap(fileName);
                // Sizes are truncated toward zero, so a 101x50 image at scale 0.5 becomes 50x25.
                normalBitmap = Bitmap.createScaledBitmap(normalBitmap, (int) (normalBitmap.getWidth() * scale), (int) (normalBitmap.getHeight() * scale), true);
                setImageBitmap(normalBitmap);

                if (normalBitmap != null) {
                    imageWidth = normalBitmap.getWidth();
                    imageHeight = normalBitmap.getHeight();
                    stateBitmaps[0] = normalBitmap;
                }
            } catch (Exception e) {
                TempFiles.logException(e);
            }
        }

        setOnTouchListener(feedbackTouchListener);
    }

    // Resolves an image name to a local file path; URLs are first copied to a work file
    private String resolvePath(String path) {
        // Returns an empty string whenever the file cannot be found or copied, and the usable
        // local path otherwise.
        String expanded = AppSettings.expandPath(path);

        if (FileManager.isUrl(expanded)) {
            char sep = AppHost.separatorChar;
            String replaced = TextUtils2.replaceChar(expanded, "/", sep);

            int pathSeparatorIndex = TextUtils2.lastIndexOfChar(replaced, sep);
            String filePortion = replaced;
            
            if (pathSeparatorIndex >= 0) {
				// Only the name after the last separator is kept, so a URL ending in icons/pic.png
				// becomes the work file name pic.png.
				filePortion = TextUtil2.removeRange(replaced, 0, pathSeparatorIndex + 1);
			}

            String target = AppSettings.resolveWorkFile(filePortion);

            if (!FileManager.copyFile(expanded, target)) {
                return "";
            }

            expanded = target;
        } else {
			if (FileManager.isAbsolutePath(expanded)) {
				// An absolute path is accepted only when getPathType reports 1; any other result
				// gives an empty string.
				if (FileManager.getPathType(expanded) != 1) {
					return "";
				}
			} else {
				char sep = AppHost.separatorChar;
				// With local home H and name a.png, the first candidate is H, separator, Image,
				// separator, a.png.
				String candidate = String.format("%s"+sep+"%s"+sep+"%s", AppSettings.getLocalHome(), "Image", expanded);

				if (FileManager.getPathType(candidate) != 1) {
					candidate = AppSettings.resolveButtonImage(expanded);

					// In server mode the button-image path is returned even when getPathType does
					// not report 1 for it.
					if (!AppSettings.isServerMode() && FileManager.getPathType(candidate) != 1) {
						return "";
					}
				}

				expanded = candidate;
			}
		}

        return expanded;
    }

    public void configure() {
        setScaleType(ScaleType.CENTER_CROP);

        setBackgroundDrawable(null);
        setPadding(0, 0, 0, 0);
    }

    public void setFrame(boolean pressed) {

        // Without a pressed frame the call returns early, so buttons lacking one never switch
        // images.
        if (stateBitmaps[1] == null) {
			return;
		}

		try {
			if (pressed) {
				setImageBitmap(stateBitmaps[1]);
			} else {
				setImageBitmap(stateBitmaps[0]);
			}
			
			invalidate();
		} catch (Exception e) {
			TempFiles.logException(e);
		}
    }

    // used to load the pressed state bitmap
    public void loadAlternateImage(String fileName) {
        // The pressed frame uses the current scale, and a failed load is logged while any earlier
        // pressed frame stays in place.
        if (fileName != null && !TextUtil2.isNullOrEmpty(fileName)) {
            try {
                Bitmap bitmap = BitmapLoader.loadBitmap(fileName);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);

                if (scaledBitmap != null) {
                    stateBitmaps[1] = scaledBitmap;
                }
            } catch (Exception e) {
                TempFiles.logException(e);
            }
        }
    }

    public void setTouchListener(TouchCallback listener) {
		touchListener = listener;
	}

	/**
	 * The image is only shrunk: a 400-pixel-high image with maxHeight 100 gets scale 0.25 and ends
	 * 100 high, while a 60-high one keeps scale 1. scale is reset first, so a later
	 * loadAlternateImage uses this factor.
	 */
	public void loadScaledImage(String fileName, int maxHeight) {
		try {
			String actualFileName = resolvePath(fileName);
			normalBitmap = BitmapLoader.loadBitmapFile(actualFileName);

			scale = 1f;

			if (normalBitmap == null) {
				// With no bitmap, the method returns with scale at 1 and the image already showing
				// left unchanged.
				return;
			}

			if (normalBitmap.getHeight() > maxHeight) {
				scale = (float) maxHeight / (float) normalBitmap.getHeight();
			}

			normalBitmap = Bitmap.createScaledBitmap(normalBitmap, (int) (normalBitmap.getWidth() * scale), (int) (normalBitmap.getHeight() * scale), true);

			setImageBitmap(normalBitmap);

			// The dip-converted size is both passed to measure and stored as the button's image
			// size.
			final int displayWidth = AppHost.pixelsToDip(normalBitmap.getWidth());
			final int displayHeight = AppHost.pixelsToDip(normalBitmap.getHeight());

			measure(displayWidth, displayHeight);

			imageWidth = displayWidth;
			imageHeight = displayHeight;
		} catch (Exception e) {
			TempFiles.logException(e);
		}
	}

	/**
	 * Unlike loadScaledImage, the path is used without resolvePath and bestFit is not read. A null
	 * bitmap is still set, which clears the image; it then throws on getWidth, and the exception
	 * is logged.
	 */
	public void loadImage(String fileName, boolean bestFit) {
		try {
			normalBitmap = BitmapLoader.loadBitmapFile(fileName);
			setImageBitmap(normalBitmap);

			int displayWidth = AppHost.pixelsToDip(normalBitmap.getWidth());
			int displayHeight = AppHost.pixelsToDip(normalBitmap.getHeight());

			measure(displayWidth, displayHeight);

			imageWidth = displayWidth;
			imageHeight = displayHeight;
		} catch (Exception e) {
			TempFiles.logException(e);
		}
	}

    /**
     * On down this pads the image by 2 on each side and applies a colour filter; up or cancel
     * restores zero padding and sets the filter to 0x00000000.
     */
    OnTouchListener feedbackTouchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            ImageButton button = (ImageButton) v;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                button.setPadding(2, 2, 2, 2);
                button.setColorFilter(0x80E4E4E4, PorterDuff.Mode.SRC_OVER);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                button.setPadding(0, 0, 0, 0);
                button.setColorFilter(0x00000000, PorterDuff.Mode.SRC_OVER);
            }

            if (touchListener != null) {
                touchListener.onTouch(v, event);
            }

            // Returning false leaves the event unconsumed, so the button's own handling still runs
            // after the callback.
            return false;
        }
    };

    /**
     * Swaps between pressedBitmap and normalBitmap while tracking pressed, and also treats
     * ACTION_OUTSIDE as a release.
     */
    OnTouchListener imageSwapTouchListener = new OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
			if (pressedBitmap != null) {
                ImageButton button = (ImageButton) v;

                Bitmap next;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressed = true;
                    next = pressedBitmap;
                    button.setImageBitmap(next);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP) {
                    pressed = false;
                    next = normalBitmap;
                    button.setImageBitmap(next);
                }
			}

            // The callback is notified whether or not a pressed bitmap exists.
            if (touchListener != null) {
                touchListener.onTouch(v, event);
            }

            return false;
        }
    };
    
}
