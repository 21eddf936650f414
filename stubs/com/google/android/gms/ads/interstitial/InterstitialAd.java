// Stand-in for Google Mobile Ads (not served by any registry reached here).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    /**
     * The ad unit and request are ignored here, unlike Google.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        load(new InterstitialAd(), loadCallback);
    }

    public void show(Activity activity) {
        present(null);
    }
}
