// Stand-in for AppLovin MAX (not served by any registry reached here): no network. Initialization
// completes, posted. Holds the test-only failure switch and posts every callback on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    /** Set only by tests: loads and shows report failure instead of success. */
    public static boolean failing;

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Ignores the provider here, unlike AppLovin, which records it.
     */
    public void setMediationProvider(String provider) {
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // Completes with no setup at all, unlike AppLovin.
        post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
