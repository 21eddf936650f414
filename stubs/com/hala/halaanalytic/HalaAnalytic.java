// Stand-in for the maker's HalaAnalytic library (not served by any registry reached here):
// each call is written to logcat under TAG with its arguments.
package com.hala.halaanalytic;

import android.util.Log;

public class HalaAnalytic {
    public static final String TAG = "HalaAnalytic";

    public static void log(String event) {
        Log.i(TAG, "log " + event);
    }

    public static void setProperty(String name, String value) {
        Log.i(TAG, "setProperty " + name + " " + value);
    }
}
