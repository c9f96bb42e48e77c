package d.f.b.b;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Whether the shared image loader (Universal Image Loader) has been set up in this process, so
 * that it has caches to clear.
 */
public class Flags {

    public static boolean isEnabled() {
        return ImageLoader.getInstance().isInited();
    }
}
