// Stand-in for Google Mobile Ads (not served by any registry reached here): a banner is a plain
// View; a load reports to its listener, posted.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Both setters ignore their argument here, unlike Google, which needs them set before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (MobileAds.failing) {
                listener.onAdFailedToLoad(new LoadAdError("no fill"));
            } else {
                listener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
