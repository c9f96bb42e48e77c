package app.device;

import android.graphics.Bitmap;
import android.view.View;

import app.host.AppHost;
import d.f.b.e.b.d_2;
import d.f.b.e.b.e_2;
import d.f.b.e.b.j.g_2;
import d.f.b.e.b.o.a;
import d.f.b.e.b.o.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {

    class PendingRequest {

        ArrayList<a> callbacks = new ArrayList<a>();
        String url;

        PendingRequest(String url) {

            this.url = url;
        }

        void addCallback(a callback) {

            this.callbacks.add(callback);
        }
    }

    public d_2 imageLoader = getLoader();

    public Map<String, PendingRequest> pending = new HashMap<String, PendingRequest>();

    public static ImageCache instance;

    public static ImageCache getInstance() {

        if (instance != null) return instance;

        instance = new ImageCache();
        return instance;
    }

    public d_2 getLoader() {

        if (imageLoader != null) return imageLoader;

        e_2 config = new e_2.b_2(AppHost.activity)
                .w(3)
                .v(g_2.LIFO)
                .t();

        imageLoader = d_2.e();
        imageLoader.f(config);
        return imageLoader;
    }

    public void load(final String url, final a callback) {

        PendingRequest req  = pending.get(url);
        if(req == null) {

            req  = new PendingRequest(url);
            req.addCallback(callback);
            pending.put(url, req);
            imageLoader.h(url, new c_2() {
                @Override
                public void b(String imageUri, View view, Bitmap loadedImage) {
                    deliver(url, loadedImage);
                }
            });
        }
        else req.addCallback(callback);

    }

    public void deliver(String url, Bitmap img) {

        PendingRequest req = pending.remove(url);
        ArrayList<a> cbs = req.callbacks;
        for (int i = 0; i < cbs.size(); i++)
            cbs.get(i).b("", null, img);
        cbs.clear();
    }
}
