package app.image;

import android.graphics.Bitmap;

import app.device.BitmapLoader;
import app.sheet.Element;
import app.tree.Cell;

/**
 * Holds a bitmap, optionally loaded from a path.
 */
public class CachedImage {

    /** source path of the image */
    public String path;

    Element crypto = null;

    /** bitmap object */
    public Bitmap bitmap = null;

    /**
     * Loads the bitmap from the given path.
     * @param path image path, kept for {@link #reload()}.
     * @param tr   cell handed to the loader.
     */
    public CachedImage(String path, Cell tr) {
        bitmap = BitmapLoader.loadBitmap(path, this, tr);
        this.path = path;
    }

    /**
     * @param bitmap bitmap instance to wrap.
     */
    public CachedImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Reloads the bitmap from the path, if there is one */
    public void reload() {
        if (path == null || path.isEmpty()) return;
        bitmap = BitmapLoader.reloadBitmap(this.path);
    }

    /** @return  pixel map height */
    public int getHeight() {
        return bitmap.getHeight();
    }

    /** @return pixel map instance */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** @return pixel map width */
    public int getWidth() {
        return bitmap.getWidth();
    }

    /** Set new pixel map. */
    public void setBitmap(Bitmap ptr) {
        bitmap = ptr;
    }
}
