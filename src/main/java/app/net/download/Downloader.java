/*
 * Downloads a URL to a local file on an AsyncTask and reports back through optional listeners.
 * download starts a new task with url and path as its two parameters. The background fetch streams
 * the body to the file and publishes byte counts, which onProgressUpdate forwards to the
 * ProgressListener; the finished FileResult goes from onPostExecute to the ResultListener. Both
 * callbacks run on the main thread, and each listener is read when its callback fires, so
 * listeners can be set after download is called.
 */
package app.net.download;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import app.device.DownloadUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;

public class Downloader {

    private ResultListener resultListener;
    private ProgressListener progressListener;
    public Downloader() {
        super();
    }

    public AsyncTask getTask() {
        return task;
    }

    private class DownloadTask extends AsyncTask<String, Long, FileResult> {

        private WeakReference<ArrayList<NameValuePair>> listRef;
        DownloadTask(ArrayList<NameValuePair> list) {
            listRef = new WeakReference<ArrayList<NameValuePair>>(list);
        }

        /**
         * params[0] is the URL and params[1] the target path. On an IOException or interruption,
         * the result comes back with file still null. On cancellation null is returned, and
         * AsyncTask then skips onPostExecute.
         */
        private FileResult fetch(String... params) {
            FileResult result = new FileResult();
            InputStream input = null;
            OutputStream output = null;

            try {
                Thread.sleep(100);
                params[0] = params[0].trim().replaceAll(Pattern.quote(" "), "%20");
                URL url = new URL(DownloadUtil.encodeHangul(params[0].trim()));
                URLConnection conn = url.openConnection();
                conn.connect();
                // The content length is -1 when the server does not report it, and that value is
                // passed on as the total.
                int lenghtOfFile = conn.getContentLength();

                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(params[1]);

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                // Progress is published after each read, before the chunk is written. For a
                // 2500-byte body where each read fills the buffer, the calls are (1024, 2500),
                // (2048, 2500) and (2500, 2500).
                while ((count = input.read(data)) != -1) {
                    total += count;

                    if (isCancelled()) {
                        return null;
                    }

                    publishProgress(total, (long) lenghtOfFile);
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();

                result.file = new File(params[1]);

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs even after the streams were closed above, or when an exception left them
                // null; closeQuietly ignores both cases.
                IOUtils.closeQuietly(output);
                IOUtils.closeQuietly(input);
            }

            return result;
        }

        @Override
        protected FileResult doInBackground(String... params) {
            return fetch(params);
        }

        @Override
        protected void onPostExecute(FileResult result) {
            onFinished(result);
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            onProgress(values[0], values[1]);
        }

    }

    DownloadTask task;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void download(String url, String path, ArrayList<NameValuePair> list) {
        // From Honeycomb on, the thread pool executor lets several downloads run at once. The task
        // field keeps only the latest task, which getTask returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task = new DownloadTask(list);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, path);
        } else {
            task = new DownloadTask(list);
            task.execute(url, path);
        }

    }

    void onFinished(FileResult result){
        if(resultListener!=null)
            resultListener.onResult(result);
    }

    void onProgress(long progress, long total){
        if(progressListener!=null)
            progressListener.onProgress(progress, total);

    }


    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

}
