/*
 * An AsyncTask that waits about 100 ms on a background thread, then calls the SheetView's onDone
 * on the UI thread, ignoring any exception from either step.
 */
package app.sheet;

import android.os.AsyncTask;

class PageLoadTask extends AsyncTask<String, String, Void> {

    SheetView callback;

    public PageLoadTask(SheetView listener) {
        callback = listener;
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            Thread.sleep(100);
        }catch(Exception ax) {  }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            callback.onDone();
        }catch(Exception e) {  }
    }
}
