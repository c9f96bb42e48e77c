/*
 * Shares image loads through Universal Image Loader. While a URL is pending, later load calls only
 * add their listener to its PendingRequest, and one loader request serves them all. On completion
 * deliver passes the bitmap to every waiting listener, and on failure each listener gets the
 * reason. Cancellation drops the entry without calling anyone. In all three cases the URL leaves
 * pending, so the next load starts a fresh request.
 */
package app.device;

import android.graphics.Bitmap;
import android.view.View;

import app.host.AppHost;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {

    class PendingRequest {

        /**
         * Listeners waiting on one URL, in the order they asked.
         */
        ArrayList<ImageLoadingListener> callbacks = new ArrayList<ImageLoadingListener>();
        String url;

        PendingRequest(String url) {

            this.url = url;
        }

        void addCallback(ImageLoadingListener callback) {

            this.callbacks.add(callback);
        }
    }

    /**
     * The initialiser runs while imageLoader is still null, so the first instance builds the
     * loader configuration.
     */
    public ImageLoader imageLoader = getLoader();

    public Map<String, PendingRequest> pending = new HashMap<String, PendingRequest>();

    public static ImageCache instance;

    public static ImageCache getInstance() {

        if (instance != null) return instance;

        instance = new ImageCache();
        return instance;
    }

    public ImageLoader getLoader() {

        if (imageLoader != null) return imageLoader;

        // Three worker threads, with the newest queued task processed first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(AppHost.activity)
                .threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // The library's shared ImageLoader is initialised with this configuration.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        return imageLoader;
    }

    public void load(final String url, final ImageLoadingListener callback) {

        PendingRequest req  = pending.get(url);
        // Only the first caller for a URL starts a loader request. Later callers join the pending
        // entry.
        if(req == null) {

            req  = new PendingRequest(url);
            req.addCallback(callback);
            pending.put(url, req);
            imageLoader.loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    deliver(url, loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Every waiting listener gets the failure, and the entry is removed before
                    // they are called.
                    PendingRequest req = pending.remove(url);
                    for (int i = 0; i < req.callbacks.size(); i++)
                        req.callbacks.get(i).onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // Cancellation removes the entry without telling any waiting listener.
                    pending.remove(url);
                }
            });
        }
        else req.addCallback(callback);

    }

    public void deliver(String url, Bitmap img) {

        PendingRequest req = pending.remove(url);
        ArrayList<ImageLoadingListener> cbs = req.callbacks;
        for (int i = 0; i < cbs.size(); i++)
            cbs.get(i).onLoadingComplete("", null, img);
        cbs.clear();
    }
}
