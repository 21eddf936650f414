// Stand-in for the AppsFlyer SDK (not served by any registry reached here): each call is written
// to logcat under "AppsFlyer" with its arguments.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs here, unlike AppsFlyer, which also configures the SDK.
     */
    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        Log.i("AppsFlyer", "init " + devKey + " " + conversionListener);
        return this;
    }

    public void start(Context context) {
        Log.i("AppsFlyer", "start");
    }
}
