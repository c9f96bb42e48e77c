/*
 * Loads tile images by id through a static Hashtable shared by every instance, keyed by the id as
 * a decimal string. loadTile reuses a cached image or loads and stores a new one, and ifLoaded
 * gives this only once tile is set.
 */
package app.draw.style;

import app.image.CachedImage;
import app.device.BitmapLoader;

import java.util.Hashtable;

public class TileCache {
    public CachedImage tile = null;
    static Hashtable<String,CachedImage> cache =
            new Hashtable<String, CachedImage>();
    public TileCache() {
        super();
    }
    public TileCache ifLoaded() {
        if (tile == null)
            return null;
        return this;
    }
    public boolean loadTile(int tileId) {
        CachedImage i = cache.get("" + tileId);
        if (i != null) {
            tile = i;
            return true;
        }
        tile = new CachedImage(BitmapLoader.load(tileId));
        cache.put("" + tileId, tile);
        return true;
    }
}
