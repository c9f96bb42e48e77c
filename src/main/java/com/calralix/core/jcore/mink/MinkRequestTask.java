/*
 * Runs two MinkActionBridge requests off the UI thread and then shows the license reply in a
 * dialog. doInBackground keeps the license reply in the response field and returns an empty
 * string, so onPostExecute reads the field, not its argument. The reply is split on pipes: the
 * first field is a code and the second is the message.
 */
package com.calralix.core.jcore.mink;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import app.host.AppHost;
import com.calralix.core.jcore.ui.DialogHelper;

public class MinkRequestTask extends AsyncTask<String, Void, String> {

	FragmentActivity activity;
	
	String response = "";

	public MinkRequestTask(FragmentActivity act) {
		this.activity = act;
	}

	@Override
	protected String doInBackground(String... params) {
		// Only the license reply is kept; the registration call's result is not used.
		response = MinkActionBridge.requestLicense();
		MinkActionBridge.requestDeviceRegistration();
		
		return "";
	}

	protected void onPreExecute() {

	}

	protected void onPostExecute(String return_value) {

		isCancelled();

		// An empty reply shows no dialog.
		if (!response.isEmpty()) {

			String items[] = response.split("\\|");
			String message = "";
			try {
				// A reply with no pipe, e.g. "500", has no second field, so the message becomes
				// the server error text followed by the whole reply.
				message = items[1];	
			} catch (Exception e1) {
				message = "Mink Server Error " + response;
			}
			
			
			// With a theme set, only code -306 with a message field gets a themed dialog; with no
			// theme, any nonempty reply is shown in a plain AlertDialog.
			if (AppHost.themeId != -1) {
				if (items[0].equals("-306"))
				{
					if (items.length > 1)
						DialogHelper.showInfoDialog(activity, "Information", message);
				}

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);

				builder.setTitle("Information");

				message = "" + message;

				builder.setMessage(message);

				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});

				builder.show();
			}
		}

	}
}
