/*
 * Does no background work; after execution, onPostExecute runs on the UI thread and passes the
 * stored id and formula stack to the form view's runCallback.
 */
package d.f.a.i.task;

import android.os.AsyncTask;

import app.formula.FormulaStack;
import app.ui.screen.FormView;

public class CallbackTask extends AsyncTask<String, String, Void>
{
	FormView page;
	FormulaStack callback;
	String id;
	
	public CallbackTask(FormView view, String id, FormulaStack callback) 
	{
		page = view;
		this.id=id;
		this.callback=callback;
	}

	
	@Override
	protected Void doInBackground(String ...params)
	{
		return null;
	}
	@Override
	protected void onPostExecute(Void result)
	{
		page.runCallback(id,callback);
	}

}
