/*
 * Loads each path as a session into the form view on a background thread, trimmed and prefixed
 * with the host's view directory. The page's loading flag is set around each load. Failures are
 * logged and only remembered, and onPostExecute then shows a toast.
 */
package d.f.a.i.task;

import android.os.AsyncTask;

import app.host.TempFiles;
import app.messages.MessageHelper;
import app.ui.screen.FormView;

public class FileLoadTask extends AsyncTask<String, Void, String>
{
	FormView page=null;
	boolean failed=false;
	String loadedPath="";
	public FileLoadTask(FormView p){
		page=p;
		failed=false;
	}
	   @Override
   protected String doInBackground(String ...paths)
	{
			for(String s:paths)
			{
				try
				{
					s = s.trim();
					final String path=page.host.getViewDir()+s;
								// Holds the last path tried, so with several inputs the toast
								// names the final one, not necessarily the one that failed.
								loadedPath=path;
					if(page!=null)
					{
						page.loading=true;
		          page.loadSession( path);
						page.loading=false;
					}
				}
				catch(Exception e)
				{
					failed=true;
					if(page!=null)
						page.loading=false;
					TempFiles.logException(e);
				}
			}
		// An empty argument array makes this throw ArrayIndexOutOfBoundsException.
		return paths[0];
	}
	@Override
	protected void onPostExecute(String param)
	{
	  isCancelled();
	  
	  if(failed) {
		  MessageHelper.showLongToast("Load Error file : " + loadedPath);
	  }
   }


}
