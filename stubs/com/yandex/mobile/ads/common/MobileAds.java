// Stand-in for Yandex Mobile Ads (not served by any registry reached here): no network. Holds the
// test-only failure switch and posts every callback on the main looper.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    /** Set only by tests: loads report failure instead of success. */
    public static boolean failing;

    public static void initialize(Context context, InitializationListener listener) {
        // Only reports completion here; nothing is set up, unlike Yandex's SDK.
        post(listener::onInitializationCompleted);
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
