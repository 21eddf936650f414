// Stand-in for Google Mobile Ads (not served by any registry reached here): a show grants the
// reward before the close.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        load(new RewardedAd(), loadCallback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // Always grants the reward here, unlike Google, which grants it only once it is earned.
        present(() -> rewardListener.onUserEarnedReward(new RewardItem() {}));
    }
}
