/*
 * Receives a phone number from the contact listener and stores it in the shared form variable
 * _MOBILE_. It then notifies the binding registered under the stored key with a fixed code, and
 * only logs any failure.
 */
package com.calralix.core.jcore.mink;

import com.dalvevan.listener.IContactListener;

import app.formula.CellValue;
import app.host.TempFiles;
import app.ui.screen.FormView;

public class ContactCallback implements IContactListener{

	FormView host = null;
	String key = "";

	public ContactCallback(FormView view, String key) {
		host = view;
		this.key = key;
	}

	@Override
	public void complete(String phonenumber) {

		if(host == null)
			return;

		try{

			MinkActionBridge.coreView.setVariable("_MOBILE_", new CellValue(phonenumber));

			MinkActionBridge.coreView.getBinding(key).isStarted(36996);

		}catch(Exception e){
			TempFiles.logException(e);
		}
	}



}
