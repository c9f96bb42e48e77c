package kr.co.lorsanix.mpas.task;

import android.os.AsyncTask;

/** A task whose doInBackground runs off the main thread and whose result reaches onPostExecute on it. */
public abstract class BaseTask extends AsyncTask<Object, Void, Object> {
}
