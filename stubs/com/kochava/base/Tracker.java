// Stand-in for the Kochava SDK (not served by any registry reached here): each call is written to
// logcat under "Kochava" with its arguments.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

public class Tracker {
    /**
     * Only logs the GUID here, unlike Kochava, which starts tracking.
     */
    public static void configure(Configuration configuration) {
        Log.i("Kochava", "configure " + configuration.appGuid);
    }

    public static class Configuration {
        String appGuid;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }
}
