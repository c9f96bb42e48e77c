package d.f.b.b;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Clears the remote images that the image loader keeps in memory and on disk when a session
 * ends.
 */
public class Cleaner {

    public static void clean(Activity activity) {
        ImageLoader loader = ImageLoader.getInstance();
        loader.clearMemoryCache();
        loader.clearDiskCache();
    }
}
