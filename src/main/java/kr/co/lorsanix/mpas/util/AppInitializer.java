package kr.co.lorsanix.mpas.util;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.lorsanix.mpas.MAXY;

/** Runs at MAXY's start: sends the crash record that the last run stored ("c": code,name,detail,etc,time) and drops it. */
public class AppInitializer {

    public static void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mpas", Context.MODE_PRIVATE);
        String record = prefs.getString("c", "");
        if (record.isEmpty()) {
            return;
        }
        int cut = record.lastIndexOf(',');
        MAXY.getInstance().event(record.substring(0, cut), Long.parseLong(record.substring(cut + 1)));
        prefs.edit().remove("c").commit();
    }
}
