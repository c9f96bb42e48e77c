/*
 * Keeps the Activity's Resources and WindowManager in static fields set by the constructor, and
 * resolves lower-cased names to drawable ids. The name table is static and filled lazily on the
 * first getResourceId call; later calls only look names up. It extends TempFiles to reuse
 * logException for failed lookups.
 */
package app.host;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

import com.zalmera.onehrdev.R;

import java.util.HashMap;

public class ViewResources extends TempFiles {
	/**
	 * Empty until the first getResourceId call; "empty" and "blank" both map to the same drawable.
	 */
	static HashMap <String, Integer> idByName = new HashMap <String, Integer>();
	
	static Resources resources;
	static WindowManager windowManager;
	Activity activity = null;
	
	public ViewResources(Activity activity) {
		this.activity = activity;
		// Static, so each new instance replaces the value every caller of getResources sees; it is
		// null before the first construction.
		resources = activity.getResources();
		
		windowManager = activity.getWindowManager();
	}
	
	static public int getResourceId(String key) {
		
		try {
			// Once the table is filled, an unknown or null key leads to a NullPointerException
			// (unboxing a missing value, or lower-casing null), which the catch turns into 0.
			int size = idByName.size();
			if (size > 0) {
				int id = idByName.get(key.toLowerCase());
				return id;
			}
		} catch (Exception e) {
			logException(e);
			return 0;
		}
		
		idByName.put("radio",		R.drawable.radio);
		idByName.put("button",		R.drawable.button);
		idByName.put("check",		R.drawable.check);
		idByName.put("check1",		R.drawable.check1);
		idByName.put("control",		R.drawable.control);
		idByName.put("ctrlbk",		R.drawable.ctrlbk);
		idByName.put("expand",		R.drawable.expand);
		idByName.put("nodes",		R.drawable.nodes);
		idByName.put("select",		R.drawable.select);
		idByName.put("mb_blank",	R.drawable.mb_blank);
		
		idByName.put("left_dark",	R.drawable.left_dark);
		idByName.put("left_light",	R.drawable.left_light);
		idByName.put("right_dark",	R.drawable.right_dark);
		idByName.put("right_light",	R.drawable.right_light);
		idByName.put("empty",		R.drawable.blank);
		idByName.put("blank",		R.drawable.blank);
		
		// The same lookup, repeated after filling, so the very first call also gets its id.
		try {
			int size = idByName.size();
			if (size > 0) {
				int id = idByName.get(key.toLowerCase());
				return id;
			}
		} catch (Exception e) {
			logException(e);
		}
		
		return 0;
	}
	
	public static Resources getResources() {
		return resources;
	}
	
	public Activity getActivity () {
		return this.activity;
	}
	
	public Context getContext () {
		return this.activity;
	}

	public Activity getActivityContext() {
		return activity;
	}
}
