/*
 * Passes AdMob's reward-earned event to AdManager, which notifies the pending reward callback,
 * then clears the shown rewarded ad so canShowRewarded reports nothing ready until a reload.
 */
package org.cocos2dx.cpp;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class RewardEarnedListener implements OnUserEarnedRewardListener {
    final AdManager adManager;

    RewardEarnedListener(AdManager pAdManager) {
        this.adManager = pAdManager;
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        adManager.onRewardSuccess();

        // The shown ad cannot be reused.
        adManager.admobReward = null;
    }
}
