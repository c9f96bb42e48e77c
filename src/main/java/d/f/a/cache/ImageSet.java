/*
 * Holds one main image and three tile images, each paired with a long value from
 * ColorPalette.parseColor, and fills them from an image name resolved to a local file. loadImage
 * evaluates its first argument to a name, resolves it through resolvePath and loads it. It then
 * stores the image in one slot chosen by the mode argument or, for strip images, cuts it into four
 * tiles. resolvePath tries a copy from a URL, company-specific and shared button folders, or an
 * absolute path, and returns an empty string when nothing usable is found.
 */
package d.f.a.cache;

import app.device.BitmapLoader;
import app.draw.canvas.CanvasPainter;
import app.file.FileManager;
import app.formula.CellValue;
import app.formula.StringList;
import app.formula.TextUtil2;
import app.host.AppHost;
import app.host.ViewResources;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.image.CachedImage;
import app.settings.AppSettings;
import app.tree.Cell;
import app.tree.ColorPalette;
import app.ui.screen.FormView;
import app.util.TextUtils2;
import app.drawing.Point2;

public class ImageSet {
    public ImageSet() {
        this.tile1 = null;
        this.tile2 = null;
        this.tile3 = null;
        this.image = null;
        this.tile1Param = 0L;
        this.tile2Param = 0L;
        this.stripParam = 0L;
        this.imageParam = 0L;
        this.mode = 0;
    }

    /**
     * Each non-null image of the source is wrapped in a new ImageLoader; the long values and mode
     * are copied as they are.
     */
    public ImageSet(ImageSet imageset) {
        this.tile1 = null;
        this.tile2 = null;
        this.tile3 = null;
        this.image = null;
        if(imageset.image != null) {
            this.image = new ImageLoader(imageset.image);
        }
        if(imageset.tile3 != null) {
            this.tile3 = new ImageLoader(imageset.tile3);
        }
        if(imageset.tile2 != null) {
            this.tile2 = new ImageLoader(imageset.tile2);
        }
        if(imageset.tile1 != null) {
            this.tile1 = new ImageLoader(imageset.tile1);
        }
        this.imageParam = imageset.imageParam;
        this.stripParam = imageset.stripParam;
        this.tile2Param = imageset.tile2Param;
        this.tile1Param = imageset.tile1Param;
        this.mode = imageset.mode;
    }

    public void clear() {
        if(this.image != null) {
            this.image = null;
        }
        if(this.tile3 != null) {
            this.tile3 = null;
        }
        if(this.tile2 != null) {
            this.tile2 = null;
        }
        if(this.tile1 != null) {
            this.tile1 = null;
        }
        this.tile1 = null;
        this.tile2 = null;
        this.tile3 = null;
        this.image = null;
    }

    public void loadImage(FormView form, int mode, StringList args) {
        loadImage(form, mode, args, null);
    }

    /**
     * The mode argument picks the slot here and is separate from the mode field set by setMode.
     */
    public void loadImage(FormView form, int mode, StringList args, Cell cell) {
        ImageLoader loaded;
        boolean isStrip;
        long background = 0L;

        String name = CellValue.parse(form, args.getItem(0)).toText();
        // This placeholder name leaves every slot unchanged.
        if(name.equals("mb_blank.gif")) {
            return;
        }
        String path = resolvePath(name);
        if (TextUtil2.isNullOrEmpty(path)) {
            return;
        }

        // With a cell, loading goes through the cell-aware loader; otherwise the image loads
        // straight from the path.
        if(cell != null) {
            loaded = ImageLoader.load(path, true, cell);
        } else {
            loaded = ImageLoader.fromPath(path);
        }

        // If loading fails and the name has a nonzero resource id, the bitmap is loaded by name
        // instead.
        if(loaded == null) {
            int resId = ViewResources.getResourceId(name);
            if(resId != 0) {
                loaded = new ImageLoader(new CachedImage(BitmapLoader.loadBitmap(name)));
            }
        }
        isStrip = false;
        // Each argument after the first is either the flag "4", compared case-insensitively, which
        // marks a strip, or a color; when several colors are given, the last one wins.
        for(int i = 1; i < args.count(); i++) {
            if(TextUtil2.compareIgnoreCase(args.getItem(i), "4") == 0) {
                isStrip = true;
            } else {
                background = ColorPalette.parseColor(form, args.getItem(i));
            }
        }
        // Modes 1 and 2 store into tile2 and tile3 even when loaded is null, which clears that
        // slot.
        if(mode == 1) {
            if(this.tile2 != null) {
                this.tile2 = null;
            }
            this.tile2 = loaded;
            this.tile2Param = background;
        } else if(mode == 2) {
            if(this.tile3 != null) {
                this.tile3 = null;
            }
            this.tile3 = loaded;
            this.stripParam = background;
        } else if(!isStrip){
            if(this.image != null) {
                this.image = null;
            }
            this.image = loaded;
            this.imageParam = background;
        } else {
            // A failed load in strip mode returns before any slot is touched.
            if(loaded == null) {
                return;
            }
            // the image is a horizontal strip of four equally sized tiles
            Point2 size = loaded.getSize();
            // Integer division drops leftover columns: a 102-pixel-wide strip gives 25-pixel tiles
            // at x 0, 25, 50 and 75, and the last two columns go unused.
            int tileWidth = size.x / 4;
            Rectangle rect = new Rectangle(0, 0, size.x, size.y);
            CanvasPainter canvas = new CanvasPainter();
            // The strip is drawn onto a canvas that is filled first, so the crops below read from
            // the canvas rather than from the loader.
            canvas.fillRect(rect, 0x00FFFFFFL);
            loaded.draw(canvas, rect, 0L, (byte) 0, false);
            if(this.image != null) {
                this.image = null;
            }
            // All four crops get the same background value.
            this.image = ImageLoader.crop(canvas, 0, 0, tileWidth, size.y);
            this.imageParam = background;
            if(this.tile1 != null) {
                this.tile1 = null;
            }
            this.tile1 = ImageLoader.crop(canvas, tileWidth, 0, tileWidth, size.y);
            this.tile1Param = background;
            if(this.tile2 != null) {
                this.tile2 = null;
            }
            this.tile2 = ImageLoader.crop(canvas, tileWidth*2, 0, tileWidth, size.y);
            this.tile2Param = background;
            if(this.tile3 != null) {
                this.tile3 = null;
            }
            this.tile3 = ImageLoader.crop(canvas, tileWidth*3, 0, tileWidth, size.y);
            this.stripParam = background;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public static String resolvePath(String imagex) {
        imagex = AppSettings.expandPath(imagex);
        // For a URL, the part after the last separator becomes the work-file name, and a failed
        // copy returns an empty string.
        if(FileManager.isUrl(imagex)) {
            char c = AppHost.separatorChar;
            String localx = TextUtils2.replaceChar(imagex, "/", c);
            int i = TextUtils2.lastIndexOfChar(localx, c);
            String filex  = (i < 0 ? localx : TextUtil2.removeRange(localx, 0, i+1));
            String newfilex = AppSettings.resolveWorkFile(filex);
            if(!FileManager.copyFile(imagex, newfilex)) {
                return "";
            }
            imagex = newfilex;
        } else if(!FileManager.isAbsolutePath(imagex)) {
            // Relative names try, in order, home/buttonDir/company/name, then
            // resolveButtonImage(company/name), then home/buttonDir/name, then
            // resolveButtonImage(name); a candidate is kept early only when its path type is 1.
            String company_id = AppSettings.getRawCompanyId();
            String buttonPath = AppSettings.buttonDir;
            String filex;
            // A missing buttonDir falls back to the folder Image: with company c1 and name ok.png,
            // the first candidate is home/Image/c1/ok.png, joined with the platform separator.
            if(TextUtil2.isNullOrEmpty(buttonPath)) {
                buttonPath = "Image";
            }
            if(!TextUtil2.isNullOrEmpty(company_id)) {
                char c = AppHost.separatorChar;
                filex = String.format("%s"+c+"%s"+c+"%s"+c+"%s",
                        AppSettings.getLocalHome(), buttonPath, company_id, imagex);
                if(FileManager.getPathType(filex) != 1) {
                    filex = AppSettings.resolveButtonImage(String.format("%s"+c+"%s", company_id, imagex));
                    if(FileManager.getPathType(filex) != 1) {
                        filex = "";
                    }
                }
            } else {
                filex = "";
            }
            if(TextUtil2.isNullOrEmpty(filex)) {
                char c = AppHost.separatorChar;
                filex = String.format("%s"+c+"%s"+c+"%s",
                        AppSettings.getLocalHome(), buttonPath, imagex);
            }

            if(FileManager.getPathType(filex) != 1) {
                imagex = AppSettings.resolveButtonImage(imagex);
                // In server mode the last fallback is returned even when its path type is not 1.
                if (!AppSettings.isServerMode() && FileManager.getPathType(imagex) != 1) {
                    return "";
                }
            } else {
                imagex = filex;
            }
        } else {
            // Absolute paths are returned only when their path type is 1.
            if(FileManager.getPathType(imagex) != 1) {
                return "";
            }
        }
        return imagex;
    }

    public ImageLoader image = null;
    public ImageLoader tile3 = null;
    public ImageLoader tile2 = null;
    public ImageLoader tile1 = null;
    public long tile1Param;
    public long tile2Param;
    public long stripParam;
    public long imageParam;
    public int mode;
}
