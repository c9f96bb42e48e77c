/*
 * Base for background jobs that take strings, report string progress and end with a Boolean, while
 * also serving as a DoneListener. runOn hands remote image loading to BitmapLoader.
 */
package d.f.a.i.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import app.device.BitmapLoader;
import app.tree.ImageElement;

abstract public class BackgroundTask extends AsyncTask<String, String, Boolean> implements DoneListener
{
	@TargetApi(11)
	public static void runOn(ImageElement el, String[] paths)
   {
      BitmapLoader.loadRemoteImage(el,paths);
   } 
   @Override
    abstract protected Boolean doInBackground(String...notUsedParams);

}
