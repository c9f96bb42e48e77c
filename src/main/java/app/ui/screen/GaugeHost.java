/*
 * Declares a host contract: attaching an element, its view, dismissal, format resolution, named
 * values.
 */
package app.ui.screen;

import android.view.View;

import app.sheet.Element;

public interface GaugeHost  { 
	void attach(Element e);
	View getView();
	void dismiss();
	String resolve(String format);
	void setValue(String name ,  String value) ;
}
