// Stand-in for Google Mobile Ads (not served by any registry reached here): no network. Holds the
// test-only failure switch and posts every callback on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    /** Set only by tests: loads and shows report failure instead of success. */
    public static boolean failing;

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
