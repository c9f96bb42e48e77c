/*
 * Called on the main thread with the FileResult of each download that finished without being
 * cancelled.
 */
package app.net.download;

public interface ResultListener {
        public void onResult(FileResult r);
    }
