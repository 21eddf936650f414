package org.cocos2dx.cpp;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Handles the close or show failure of an AdMob rewarded ad. It clears the used ad, loads the next
 * one, and reports a close if no reward arrives.
 */
class RewardedFullScreenCallback extends FullScreenContentCallback {
    final AdManager adManager;

    RewardedFullScreenCallback(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();

        // A rewarded ad can only be shown once; load a new one.
        adManager.admobReward = null;
        adManager.requestAdmobRewardedVideo();

        //process reward
        adManager.doCheckCancelRewardVideo();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);

        // Drop the failed ad and load a new one.
        adManager.admobReward = null;
        adManager.requestAdmobRewardedVideo();

        //process reward
        adManager.doCheckCancelRewardVideo();
    }
}
