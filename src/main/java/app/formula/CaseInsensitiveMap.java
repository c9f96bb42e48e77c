/*
 * String-to-integer map that lowercases keys on put; only getIgnoreCase lowercases the lookup key,
 * while plain get does not.
 */
package app.formula;

import java.util.HashMap;


public class CaseInsensitiveMap extends HashMap<String, Integer> {
	public Integer getIgnoreCase(String key) {
		return super.get(key.toLowerCase());
	}

	@Override
	public Integer put(String key, Integer value){
		return super.put(key.toLowerCase() , value);
	}
}
