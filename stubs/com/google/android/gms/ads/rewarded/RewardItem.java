// Stand-in for Google Mobile Ads (not served by any registry reached here).
package com.google.android.gms.ads.rewarded;

/**
 * Empty here, unlike Google's, which gives the reward amount and type.
 */
public interface RewardItem {
}
