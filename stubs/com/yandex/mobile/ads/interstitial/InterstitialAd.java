// Stand-in for Yandex Mobile Ads (not served by any registry reached here): a load makes the ad
// loaded and reports it, a show reports shown, then dismissed; all posted. The listener is read
// when the callback runs, so one set right after loadAd() is heard. A destroyed ad reports nothing.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

public class InterstitialAd {
    private InterstitialAdEventListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignores the ad unit here, unlike Yandex, which loads by it.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            loaded = !MobileAds.failing;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(new AdRequestError());
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MobileAds.post(() -> {
            if (listener != null) {
                listener.onAdShown();
                listener.onAdDismissed();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
