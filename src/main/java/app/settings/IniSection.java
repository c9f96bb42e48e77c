/*
 * One named group of key/value strings whose keys are stored lowercased and trimmed, so put, get
 * and remove ignore case and surrounding spaces.
 */
package app.settings;

import app.formula.TextUtil2;

import java.util.HashMap;

public class IniSection {

    // Variables
    String name;
    HashMap<String, String> values;

    public IniSection() {
        name = "";
        values = new HashMap<>();
    }

    public void put(String key, String value) {
        values.put(key.toLowerCase().trim(), value);
    }

    public String get(String key) {
        return values.get(key.toLowerCase().trim());
    }

    /**
     * Returns the value with one pair of matching outer quotes removed, so "abc" in double quotes
     * gives abc, while 'x" is kept whole. A missing key returns defaultVal.
     */
    public String getValueOr(String key, String defaultVal) {
        String ret, tmp;
        int len;

        key = key.toLowerCase().trim();
        ret = null;
        if (values.get(key) != null) {
            tmp = values.get(key);
            len = tmp.length();
            // Strip matching surrounding quotes.
            if ((len > 1) && CharUtils.isQuote(tmp.charAt(0)) && (tmp.charAt(0) == tmp.charAt(len - 1)))
                tmp = TextUtil2.removeCharAt(tmp.substring(0, len - 1), 0);
            ret = tmp;
        }
        if (ret == null) ret = defaultVal;
        return ret;
    }

    public void remove(String key) {
        values.remove(key.toLowerCase().trim());
    }

    public void clear() {
        values.clear();
    }

    public int size() {
        return values.size();
    }

    /**
     * Returns the map itself, whose keys are the normalized forms.
     */
    public HashMap<String, String> getValues() {
        return values;
    }

}
