/*
 * Callback that receives a named event together with a JSONObject.
 */
package com.dalvevan.listener;

import org.json.JSONObject;

public interface IMAXYListener {
	void event(String name, JSONObject jsonObject);
}
