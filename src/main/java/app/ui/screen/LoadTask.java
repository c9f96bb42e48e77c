/*
 * Shows a loading dialog, then after 50 ms runs a task whose background step only passes the row
 * through. On the UI thread it then runs the row style's script block at the stored index and
 * dismisses the dialog.
 */
package app.ui.screen;

import android.os.AsyncTask;
import android.os.Handler;

import app.tree.ItemList;
import app.device.DeviceHelper;
import app.messages.MessageHelper;
import common.dialog.Progress;

public class LoadTask extends AsyncTask<Object , String , Object> {
	int index=0 ;
	Progress progress ;
	public LoadTask(Progress progress,int refBlock ){
		index = refBlock ;
		this.progress = progress;
	}
	/**
	 * Must run on a thread with a Looper, because new Handler() binds to the calling thread's
	 * looper.
	 */
	public static void runTask(final ItemList row, final int refBlock){
		MessageHelper.doNothing();
    	final Progress dlg =DeviceHelper.createLoadingDialog  (
    		 row.getView().getEngine(), row.getView().getName()+"row");
    	
    	dlg.show();
    	Handler handler = new Handler();
    	handler.postDelayed(new Runnable () {

			@Override
			public void run() {
				new LoadTask( dlg ,refBlock ).execute(  row );
            }}, 
        50 );
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		
	}
	@Override
	protected Object doInBackground( Object ... rows) {
		Object row = rows[0];
		return row ;
	}
	@Override
	protected void onCancelled () {
		if (progress != null){
			progress.dismiss();
			progress = null;
		}
	}
	@Override
	protected void onPostExecute(Object row) {
		// Non-ItemList results skip the block but still dismiss the dialog; progress is cleared so
		// dismissal happens only once.
		if (row != null && row instanceof ItemList == true){
			((ItemList)row).getStyle( ).runBlockForForm( ((ItemList)row).getView()  , index , false);
		}
		if (progress != null){
			progress.dismiss();
			progress = null;
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	

}
