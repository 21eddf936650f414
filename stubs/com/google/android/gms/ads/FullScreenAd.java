// Stand-in for Google Mobile Ads (not served by any registry reached here): what its interstitial,
// rewarded and app-open ads share. A load reports success, a show reports shown, then the reward
// (rewarded), then the close; all posted, or failure while MobileAds.failing is set.
package com.google.android.gms.ads;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected static <T extends FullScreenAd> void load(T ad, AdLoadCallback<T> loadCallback) {
        // No request is made here: the failing switch alone decides the fill, unlike Google, which
        // loads over the network.
        MobileAds.post(() -> {
            if (MobileAds.failing) {
                loadCallback.onAdFailedToLoad(new LoadAdError("no fill"));
            } else {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    /** The callback is read when the show runs, so one set right after show() is heard. */
    protected void present(Runnable reward) {
        MobileAds.post(() -> {
            FullScreenContentCallback heard = callback != null ? callback : new FullScreenContentCallback() {};
            if (MobileAds.failing) {
                heard.onAdFailedToShowFullScreenContent(new AdError("show failed"));
                return;
            }
            heard.onAdShowedFullScreenContent();
            heard.onAdImpression();
            if (reward != null) {
                reward.run();
            }
            heard.onAdDismissedFullScreenContent();
        });
    }
}
