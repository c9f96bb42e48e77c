/*
 * Receives the bytes read so far and the reported content length, which is -1 when unknown.
 */
package app.net.download;

public interface ProgressListener {
        public void onProgress(long progress, long total);
    }
