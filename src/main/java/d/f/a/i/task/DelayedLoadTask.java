/*
 * Shows a loading dialog for a cell, then after a 50 ms delay runs a task whose background step
 * just returns the cell. On the UI thread it then runs the cell's script block 32, if the cell has
 * a script, and dismisses the dialog. Cancellation also dismisses it.
 */
package d.f.a.i.task;

import android.os.Handler;

import app.device.DeviceHelper;
import app.device.PriorityAsyncTask;
import app.messages.MessageHelper;
import app.sheet2.Script;
import app.tree.Cell;
import common.dialog.Progress;

public class DelayedLoadTask extends PriorityAsyncTask<Object,String,Object>
{
   Progress target;
   public DelayedLoadTask(Progress progress)
   {
      super();
      target=progress;
   }
	public static void startDelayed(final Cell cell)
   {
      MessageHelper.doNothing();
   	final Progress progress = DeviceHelper.createLoadingDialog( cell.getForm(),  cell.getFilePath());
   	progress.show();
      cell.getView().flushPending();
   	// A no-argument Handler binds to the calling thread's looper, so startDelayed must run on a
   	// looper thread such as the UI thread.
   	Handler delayHandler =new Handler();
   	 delayHandler.postDelayed(new Runnable()
   	 {
 	     @Override
 	     public void run()
 	     {
 	    	(new DelayedLoadTask(progress) ).execute2(cell);
 	     }
   	 }, 50);
   }
   @Override
   protected Object doInBackground(Object ...params)
	{
      // Returns the first parameter unchanged, so onPostExecute receives the cell passed to
      // execute2.
      return params[0];
   }
   
   @Override
   protected void onProgressUpdate(String ...params)
	{
   }
   @Override
   protected void onCancelled()
	{
      if(target!=null)
      {
         // target is cleared after dismiss so the dialog is dismissed at most once across the
         // cancel and finish paths.
         target.dismiss(); target=null;
      }
   }
   @Override
   protected void onPostExecute(Object result)
	{
      if(result!=null&&result instanceof Cell)
      {
         final Cell cell=(Cell)result;

         final Script script=cell.getScript();
         if(script!=null)
         {
            script.runBlockForBook(cell, 32, true);
         }
      }
      if(target!=null)
      {
         target.dismiss(); target=null;
      }
   }
}
