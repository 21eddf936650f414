/*
 * Shows ads from AdMob, Yandex and AppLovin MAX, choosing one network per format (banner,
 * interstitial, rewarded, app-open) through IDs 1, 2 and 3. Type setters post a 200 ms debounced
 * requestAds, which hands each network its formats through reloadAdmob, reloadYandex or
 * reloadApplovin. These make the chosen network's banner container the only visible one, start
 * loads, and retry failures later on a shared Handler. A two-second tick drives banner rotation
 * from a unit list and a one-time switch to a second banner type. Callers use the canShow and show
 * methods, and reward outcomes come back through RewardedVideoCallback.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import java.util.Date;
import java.util.Vector;

/**
 * Extends LinearLayout so it can sit in the activity's layout, with one child container per
 * network stacked inside it. The whole view stays GONE until showBannerAds. Implementing
 * MaxAdRevenueListener lets every AppLovin ad object register this instance for revenue reports.
 */
public class AdManager extends LinearLayout implements MaxAdRevenueListener {
    /**
     * Network IDs shared by every type field and setter. string2ListUnit expects these same
     * numbers, so a config entry "3:45" means AppLovin for 45 seconds.
     */
    public static final int ADS_ADMOB = 1;
    public static final int ADS_YANDEX = 2;
    public static final int ADS_APPLOVIN = 3;
    /**
     * BANNER_ENABLED gates the AdMob banner request and INTER_ENABLED gates the AdMob interstitial
     * request in reloadAdmob. When a flag is false, the type and container still switch but
     * nothing is loaded.
     */
    private final boolean BANNER_ENABLED =  true;
    private final boolean INTER_ENABLED =  true;
    private final boolean REWARDED_ENABLED =   false;
    private final boolean OPEN_ENABLED =   true;

    /**
     * -1 matches no network ID, so until a setter runs, requestAds loads nothing for that format
     * and canShowInterstitial/canShowRewarded return false.
     */
    private int _currentBannerType = -1;
    private int _currentInterType = -1;
    private int _currentRewardType = -1;
    private int _currentOpenAdsType = -1;
    /**
     * Second banner type and its delay in milliseconds, used by processTimeBanner: once the delay
     * counts down to zero, the banner switches to _2ndBannerType a single time.
     */
    private int _2ndBannerType = -1;
    private long _2ndBannerTime = -1;

    private Activity activity;

    //admob
    private LinearLayout admobContainer;
    private AdView admobBanner;
    private InterstitialAd admobInter;
    /**
     * In-flight flags: each AdMob request method returns early while its flag is set, and the load
     * callbacks clear it, so at most one load per format is pending.
     */
    private boolean admobInterRequesting;
    private boolean admobBannerRequesting;
    private boolean admobRewardRequesting;
    /**
     * Set false by showRewarded and true by onRewardSuccess. doCheckCancelRewardVideo reads it to
     * decide whether a closed ad ends as a cancel.
     */
    private boolean adRewardEarned;
    private AppOpenAd admobOpenAd = null;

    /**
     * Package-private so RewardEarnedListener and RewardedFullScreenCallback can clear it after
     * the ad has been used.
     */
    RewardedAd admobReward;

    //yandex
    private LinearLayout yandexContainer;
    private BannerAdView yandexBanner = null;
    private com.yandex.mobile.ads.interstitial.InterstitialAd yandexInter;
    /**
     * True while the Yandex interstitial is being shown as a rewarded ad, so its dismissal calls
     * onRewardSuccess. showInterstitial resets it.
     */
    private boolean yandexInter4Reward = false;

    /**
     * Wall-clock ms of the last requestAds that went through. It starts at 0, so the first
     * non-forced request is never throttled.
     */
    private long _lastRequest = 0;

    /**
     * Read by yandexRunnable to postpone banner reloads while the activity is paused.
     */
    private boolean isPaused = false;

     /**
      * Bound to the looper of the thread that constructs the view. Used for debounced refreshes
      * and delayed retries.
      */
     private Handler mHandler = new Handler();

    /**
     * Both refresh runnables clear any still-queued refresh before calling requestAds, so only one
     * requestAds runs per burst. This one forces a reload.
     */
    private Runnable refreshTypeRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(refreshTypeRunnable);
            mHandler.removeCallbacks(refreshTypeNotForceRunnable);
            requestAds(true);
        }
    };

    /**
     * Non-forced variant, posted from onResume: requestAds skips it unless three hours have passed
     * since the last request.
     */
    private Runnable refreshTypeNotForceRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(refreshTypeRunnable);
            mHandler.removeCallbacks(refreshTypeNotForceRunnable);
            requestAds(false);
        }
    };

    /**
     * Wall-clock ms recorded by onPause; Long.MAX_VALUE until the first pause.
     */
    private long pauseTime = Long.MAX_VALUE;

    public AdManager(Context context) {
        super(context);
    }

    public AdManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must come before any type setter: initAds builds the three containers that every reload
     * method touches, and the loaders need the activity. The view starts hidden, and the 2-second
     * tick starts here.
     */
    public void setActivity(Activity activity){
        this.activity = activity;
        initAds();
        this.setVisibility(View.GONE);

        waitTickTime();
    }

    /**
     * Selects AdMob for banner, interstitial and rewarded. Each of the three setters posts the 200
     * ms refresh, and the debounce collapses them into one requestAds.
     */
    public void setDefaultAds(){
        this.setBannerType(ADS_ADMOB);
        this.setInterType(ADS_ADMOB);
        this.setRewardType(ADS_ADMOB);
    }

    /**
     * Schedules a non-forced refresh, which is skipped within three hours of the last request.
     * Then resumes the AdMob banner and restarts the tick that onPause stopped.
     */
    public void onResume(){
        waitRefreshType(false);

        if(admobBanner != null){
            admobBanner.resume();
        }

        isPaused = false;

        waitTickTime();
    }

    /**
     * Stopping the tick freezes banner rotation and the second-banner countdown while paused.
     * isPaused also makes yandexRunnable put off banner reloads.
     */
    public void onPause(){
        if(admobBanner != null){
            admobBanner.pause();
        }



        isPaused = true;
        removeTickTime();
        pauseTime = new Date().getTime();
    }

    /**
     * Debounces reloads: any queued refresh is dropped before a new one is posted 200 ms out, so
     * several setters called together trigger one requestAds. A later non-forced post replaces an
     * earlier forced one.
     */
    public void waitRefreshType(boolean isForce){
        mHandler.removeCallbacks(refreshTypeRunnable);
        mHandler.removeCallbacks(refreshTypeNotForceRunnable);
        mHandler.postDelayed(isForce ? refreshTypeRunnable : refreshTypeNotForceRunnable, 200);
    }

    /**
     * Unknown IDs fall back to AdMob through verifyBannerType. The forced refresh then reloads
     * every format, not only the banner.
     */
    public void setBannerType(int pTypeId){
        Log.e("abc", "setBannerType "+pTypeId);
        _currentBannerType = verifyBannerType(pTypeId);

        waitRefreshType(true);
    }

    public void set2ndBannerType(int pTypeId){
        _2ndBannerType = pTypeId;
    }

    /**
     * The delay is in milliseconds because each tick subtracts 2000. For example, 5000 becomes
     * 3000, then 1000, then -1000, so the switch happens on the third tick, about 6 s later.
     */
    public void set2ndBannerDelay(long pDelay){
        _2ndBannerTime = pDelay;
    }

    /**
     * As with setBannerType, invalid IDs become AdMob and all formats are reloaded after 200 ms.
     */
    public void setInterType(int pTypeId){
        Log.e("abc", "setInterType "+pTypeId);
        _currentInterType = verifyInterType(pTypeId);


        waitRefreshType(true);
    }

    public void setRewardType(int pTypeId){
        _currentRewardType = verifyRewardType(pTypeId);

        waitRefreshType(true);
    }

    /**
     * Open ads load right away rather than through requestAds. Any ID other than 1 or 3 becomes 0,
     * so nothing loads and showOpenAds returns false. The AppLovin open ad is a MaxInterstitialAd
     * separate from applovinInter.
     */
    public void setOpenAdsType(int pTypeId){
        _currentOpenAdsType = verifyOpenAdsType(pTypeId);

        if(_currentOpenAdsType == ADS_ADMOB) {
            requestAdmobOpenAds();
        }
        else if(_currentOpenAdsType == ADS_APPLOVIN) {
            applovinInterOpen = new MaxInterstitialAd("YOUR_APPLOVIN_OPEN_UNIT_ID", activity);
            applovinInterOpen.loadAd();
        }
    }

    /**
     * Forced calls always reload. Non-forced ones return unless 3*3600*1000 = 10,800,000 ms (three
     * hours) have passed since _lastRequest. Each network is reloaded once, with a flag per
     * format: with an AdMob banner and a Yandex interstitial, reloadAdmob(true,false,false) and
     * reloadYandex(false,true,false) both run.
     */
    public void requestAds(boolean isForce){
        if(!isForce && System.currentTimeMillis()-_lastRequest < 3*3600*1000){
            return;
        }

        _lastRequest = System.currentTimeMillis();

        if(_currentBannerType == ADS_ADMOB || _currentInterType == ADS_ADMOB || _currentRewardType == ADS_ADMOB) {
            reloadAdmob(_currentBannerType == ADS_ADMOB, _currentInterType == ADS_ADMOB, _currentRewardType == ADS_ADMOB);
        }

        if(_currentBannerType == ADS_YANDEX || _currentInterType == ADS_YANDEX || _currentRewardType == ADS_YANDEX) {
            reloadYandex(_currentBannerType == ADS_YANDEX, _currentInterType == ADS_YANDEX, _currentRewardType == ADS_YANDEX);
        }

        //max
        if(_currentBannerType == ADS_APPLOVIN || _currentInterType == ADS_APPLOVIN || _currentRewardType == ADS_APPLOVIN) {
            reloadApplovin(_currentBannerType == ADS_APPLOVIN, _currentInterType == ADS_APPLOVIN, _currentRewardType == ADS_APPLOVIN);
        }
    }

    /**
     * The three containers are stacked at full size. Only one is VISIBLE at a time, set by
     * whichever reload method handles the banner, and each centres its banner at the bottom. Ends
     * with a forced refresh, which loads nothing until a type is set.
     */
    private void initAds(){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        admobContainer = new LinearLayout(this.getContext());
        this.addView(admobContainer, params);

        yandexContainer = new LinearLayout(this.getContext());
        this.addView(yandexContainer, params);

        applovinContainer = new LinearLayout(this.getContext());
        this.addView(applovinContainer, params);


        admobContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        yandexContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        applovinContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        waitRefreshType(true);
    }

    //--------------------------START admob-------------------//
    private void reloadAdmob(boolean isBanner, boolean isInter, boolean isReward){
        // Only the banner changes container visibility.
        if (isBanner) {
            // Reasserts the type, since requestAds passes true only when it already matches, and
            // makes the AdMob container the only visible one. The old network's banner is
            // destroyed later by disableOtherBanner.
            _currentBannerType = ADS_ADMOB;
            admobContainer.setVisibility(View.VISIBLE);
            yandexContainer.setVisibility(View.GONE);
            applovinContainer.setVisibility(GONE);
        }

        if (isInter) {
            _currentInterType = ADS_ADMOB;
        }

        if (isReward) {
            _currentRewardType = ADS_ADMOB;
        }

        if(isBanner && BANNER_ENABLED) {
            requestAdmobBanner();
        }

        if(isInter && INTER_ENABLED) {
            requestAdmobInterstitial();
        }

        // The rewarded request has no enabled flag; it relies on its own in-flight and
        // already-loaded checks.
        if(isReward) {
            requestAdmobRewardedVideo();
        }
    }

    public int getCurrentBannerType(){
        return _currentBannerType;
    }

    public int getCurrentInterType(){
        return _currentInterType;
    }

    public int getCurrentRewardType(){
        return _currentRewardType;
    }


    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size; for example, 1080 px at density 3.0 gives
        // 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.getContext(), adWidth);
    }

    /**
     * Destroys and nulls every banner whose network is no longer the banner type, so each banner
     * request ends by freeing the previous network's view. The next request for that network
     * builds a new one.
     */
    private void disableOtherBanner(){
        if(_currentBannerType != ADS_ADMOB && admobBanner != null){
            admobBanner.destroy();
            admobBanner = null;
        }

        if(_currentBannerType != ADS_APPLOVIN && maxBanner != null){
            maxBanner.destroy();
            maxBanner = null;
        }

        if(_currentBannerType != ADS_YANDEX && yandexBanner != null){
            yandexBanner.destroy();
            yandexBanner = null;
        }
    }

    void requestAdmobBanner() {
        // Skips while a load is in flight; either listener callback clears the flag.
        if(admobBannerRequesting){
            return;
        }

        admobBannerRequesting = true;

        // The AdView and its listener are built once and reused. Later calls only issue a new load
        // on the same view, which refreshes it.
        if(admobBanner == null){
            admobContainer.removeAllViews();
            admobBanner = new AdView(this.getContext());
            admobBanner.setAdSize(getAdSize());
            admobBanner.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
            admobBanner.setBackgroundColor(Color.WHITE);

            admobContainer.addView(admobBanner);


            admobBanner.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    Log.e("admobBanner", "admobBanner onAdOpened");
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    admobBannerRequesting = false;
                    Log.e("admobBanner", "admobBanner onAdLoaded");
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    admobBannerRequesting = false;
                    Log.e("admobBanner", "admobBanner onAdFailedToLoad "+adError.getMessage());
                    // Retries one minute later, and only if AdMob is still the banner type, so
                    // switching to another network ends the retry loop.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (_currentBannerType == ADS_ADMOB)
                                requestAdmobBanner();
                        }
                    }, 60*1000);
                }
            });

        }

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        admobBanner.loadAd(adRequest);

        // Runs after the load is issued, so the switch to AdMob frees the previous network's
        // banner.
        disableOtherBanner();
    }


    private void requestAdmobInterstitial(){
        // Returns early while a load is pending or an ad is already loaded, so repeated reloads
        // keep the cached interstitial.
        if(admobInterRequesting){
            return;
        }

        if(_currentInterType == ADS_ADMOB) {
            if(canShowInterstitial()){
                return;
            }

        }

        admobInterRequesting =true;

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        Log.e("TAG", "InterstitialAd doRequest");

        InterstitialAd.load(activity, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                admobInterRequesting = false;
                admobInter = interstitialAd;
                Log.i("TAG", "InterstitialAd onAdLoaded");

                // Callbacks are set on each loaded ad. Only dismissal acts: it clears the used ad
                // and loads the next one.
                admobInter.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        super.onAdDismissedFullScreenContent();
                        // Clearing first lets the following request get past its already-loaded
                        // check.
                        admobInter = null;

                        requestAdmobInterstitial();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                admobInterRequesting = false;

                Log.e("TAG", "onAdFailedToLoad mInterstitialAd "+loadAdError.getMessage());
                admobInter = null;


                // Posts on the view's own queue rather than mHandler. The retry after 60 s runs
                // only while AdMob is still the interstitial type.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("TAG", "InterstitialAd doRequestNew");
                        if (_currentInterType == ADS_ADMOB)
                            requestAdmobInterstitial();
                    }
                }, 60*1000);
            }
        });
    }

    /**
     * Package-private and final so RewardedFullScreenCallback can call it after a rewarded ad
     * closes or fails to show. Uses the same guards as the interstitial loader.
     */
    final void requestAdmobRewardedVideo(){
        if(admobRewardRequesting){
            return;
        }

        if(_currentRewardType == ADS_ADMOB) {
            if(canShowRewarded()){
                return;
            }

        }

        admobRewardRequesting =true;

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        RewardedAd.load(activity, "", adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                admobRewardRequesting =false;

                admobReward = null;
                // Failed loads retry every minute while AdMob remains the rewarded type.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("TAG", "admobReward doRequestNew");
                        if (_currentRewardType == ADS_ADMOB)
                            requestAdmobRewardedVideo();
                    }
                }, 60*1000);
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                admobRewardRequesting =false;

                admobReward = rewardedAd;
            }
        });
    }

    /**
     * The first branch whose type matches decides. For AdMob, a non-null ad means ready, while
     * Yandex and AppLovin ask their ad objects. Any other type, or a missing object, gives false.
     */
    public boolean canShowInterstitial(){
        if(_currentInterType == ADS_ADMOB) {
            return admobInter != null;
        }

        if(_currentInterType == ADS_YANDEX && yandexInter != null) {
            return yandexInter.isLoaded();
        }

        if(_currentInterType == ADS_APPLOVIN && applovinInter != null) {
            return applovinInter.isReady();
        }

        return false;
    }


    /**
     * Yandex rewarded play uses the Yandex interstitial object, so it is ready only if
     * requestYandexInter loaded one, and that happens only while the interstitial type is also
     * Yandex.
     */
    public boolean canShowRewarded(){
        if(_currentRewardType == ADS_ADMOB) {
            return admobReward != null;
        }

        if(_currentRewardType == ADS_YANDEX && yandexInter != null) {
            return yandexInter.isLoaded();
        }

        if(_currentRewardType == ADS_APPLOVIN && applovinReward != null) {
            return applovinReward.isReady();
        }

        return false;
    }

    /**
     * Called when a rewarded ad closes. If no reward has arrived, it waits 300 ms so that a reward
     * event coming just after the close can still set adRewardEarned. Only then is the callback
     * told the ad was closed. Both outcomes null rewardCallback, so the caller hears at most one
     * of them.
     */
    final void doCheckCancelRewardVideo(){
        if(adRewardEarned ){
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adRewardEarned) {
                    onRewardClose();
                }
            }
        }, 300);
    }

    /**
     * Returns true once the show call is made, not when the ad has been seen. Reloading is left to
     * each network's dismiss or hidden callback.
     */
    public boolean showInterstitial(){
        if(canShowInterstitial()){
            if(_currentInterType == ADS_ADMOB) {
                admobInter.show(activity);
            }
            else if(_currentInterType == ADS_YANDEX) {
                // Clears the reward flag so dismissing this interstitial does not grant a reward.
                yandexInter4Reward = false;
                yandexInter.show();
            }
            else if(_currentInterType == ADS_APPLOVIN) {
                applovinInter.showAd();
            }

            return true;
        }

        return false;
    }


    //open ups
    private void requestAdmobOpenAds() {
        // Dropping the old ad first means showOpenAds returns false until the new load completes.
        // A failed load leaves it null, and nothing here retries.
        admobOpenAd = null;
        com.google.android.gms.ads.AdRequest request = new com.google.android.gms.ads.AdRequest.Builder().build();
        AppOpenAd.load(
                activity,
                "",
                request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd openAd) {
                        admobOpenAd = openAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                });

    }




    /**
     * Shows only the ad of the current open-ads network. The AdMob dismiss callback loads the next
     * open ad, and the AppLovin branch shows only when its ad reports ready.
     */
    public boolean showOpenAds(){
        if(_currentOpenAdsType == ADS_ADMOB) {
                if(admobOpenAd != null){
                    admobOpenAd.show(this.activity);
                    admobOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            requestAdmobOpenAds();
                        }
                    });
                    return  true;
                }

        } else if(_currentOpenAdsType == ADS_APPLOVIN) {
            if(applovinInterOpen != null && applovinInterOpen.isReady()){
                applovinInterOpen.showAd();
                return true;
            }
        }

        return false;
    }

    //--------------------------END admob--------------------//



    //--------------------------START yandex-------------------//

    private boolean yandexInited = false;
    /**
     * Removing before posting keeps a single pending banner reload, one minute out.
     */
    private void delayCallYandexBanner(){
        mHandler.removeCallbacks(yandexRunnable);
        mHandler.postDelayed(yandexRunnable, 60*1000);
    }

    /**
     * Periodic Yandex banner refresh that runs one minute after each load result and reloads on
     * the existing view. While paused it re-posts itself instead, so no load happens in the
     * background. If the banner type has changed meanwhile, the chain ends.
     */
    private Runnable yandexRunnable = new Runnable() {
        @Override
        public void run() {
            if(_currentBannerType == ADS_YANDEX) {
                if(isPaused){
                    Log.e("abc", "yandex not load ads when pause");
                    delayCallYandexBanner();
                    return;
                }
                Log.e("abc", "yandex load ads");
                yandexBanner.loadAd(new AdRequest.Builder().build());
            }
        }
    };

    /**
     * Switches container visibility the same way reloadAdmob does, then cancels the pending banner
     * refresh before reloading. The Yandex SDK is initialised once, and requests run either at
     * once or from the initialisation callback. isReward only updates the type; no separate
     * rewarded object is loaded here.
     */
    private void reloadYandex(boolean isBanner, boolean isInter, boolean isReward){
        if (isBanner) {
            _currentBannerType = ADS_YANDEX;
            admobContainer.setVisibility(View.GONE);
            yandexContainer.setVisibility(View.VISIBLE);
            applovinContainer.setVisibility(GONE);
        }

        if (isInter) {
            _currentInterType = ADS_YANDEX;
        }

        if (isReward) {
            _currentRewardType = ADS_YANDEX;
        }

        mHandler.removeCallbacks(yandexRunnable);

        Runnable afterInitFunc = new Runnable() {
            @Override
            public void run() {
                if(isInter){
                    requestYandexInter();
                }

                if(isBanner){
                    requestYandexBanner();
                }
            }
        };

        if(yandexInited){
            afterInitFunc.run();
        }
        else{
            MobileAds.initialize(activity, new InitializationListener() {
                @Override
                public void onInitializationCompleted() {
                    yandexInited = true;
                    afterInitFunc.run();
                }
            });
        }
    }

    private void requestYandexBanner(){
        // create the banner view only once
        if(yandexBanner == null){
            yandexContainer.removeAllViews();

            yandexBanner = new BannerAdView(activity);
            // Fixed 320x50 size, unlike the adaptive AdMob banner.
            yandexBanner.setAdSize(com.yandex.mobile.ads.banner.AdSize.BANNER_320x50);
            yandexBanner.setAdUnitId("YOUR_YANDEX_BANNER_UNIT_ID");
            yandexContainer.addView(yandexBanner);

            yandexBanner.setBannerAdEventListener(new BannerAdEventListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("abc", "yandex load ads success");

                    // Each successful load schedules the next refresh one minute later.
                    delayCallYandexBanner();
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                    Log.e("abc", "yandex load ads failed");

                    // A failure schedules a retry only while Yandex is still the banner type.
                    if(_currentBannerType == ADS_YANDEX) {
                        delayCallYandexBanner();

                    }

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onLeftApplication() {

                }

                @Override
                public void onReturnedToApplication() {

                }

                @Override
                public void onImpression(@Nullable ImpressionData impressionData) {

                }
            });
        }



        // Every call reloads, including on an existing view.
        yandexBanner.loadAd(new AdRequest.Builder().build());


        disableOtherBanner();
    }


    private void requestYandexInter(){
        // Returns early when Yandex is not the interstitial type, and also when a loaded ad is
        // already waiting.
        if(_currentInterType != ADS_YANDEX)
        {
            return;
        }
        if(_currentInterType == ADS_YANDEX) {
            if(canShowInterstitial()){
                return;
            }

        }

        Log.e("abc", "requestYandexInter");
        // A new ad object is made on every request. The one shown before is destroyed.
        if(yandexInter != null){
            yandexInter.destroy();
        }
        yandexInter = new com.yandex.mobile.ads.interstitial.InterstitialAd(activity);
        yandexInter.setAdUnitId("YOUR_YANDEX_INTERSTITIAL_UNIT_ID");
        yandexInter.loadAd(new AdRequest.Builder().build());
        yandexInter.setInterstitialAdEventListener(new InterstitialAdEventListener() {
            private long timeShow = 0;
            @Override
            public void onAdLoaded() {
                Log.e("abc", "requestYandexInter success");
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                Log.e("abc", "requestYandexInter failed");
                // Retries after one minute. The retried call checks the type again, so switching
                // networks ends the loop.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestYandexInter();
                    }
                }, 60*1000);
            }

            @Override
            public void onAdShown() {
                timeShow = new Date().getTime();
            }

            @Override
            public void onAdDismissed() {
                // Loads a replacement, which destroys the ad just shown, and then grants the
                // reward if this show was a rewarded one.
                requestYandexInter();

                if(yandexInter4Reward){
                    onRewardSuccess();
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onLeftApplication() {

            }

            @Override
            public void onReturnedToApplication() {

            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {

            }
        });
    }

    /**
     * Caller-side result of showRewarded. At most one method runs per show, because whichever
     * fires first nulls rewardCallback.
     */
    public interface RewardedVideoCallback{
        void onRewardSuccess();
        void onRewardClosed();
    }

    private RewardedVideoCallback rewardCallback = null;

    /**
     * Returns false without storing the callback when nothing is ready, so neither method is
     * called. On success, the callback is kept until onRewardSuccess or onRewardClose uses it, and
     * the AdMob path gets fresh listeners for each show.
     */
    public boolean showRewarded(RewardedVideoCallback callback){
        if(canShowRewarded()){
            rewardCallback = callback;
            adRewardEarned = false;
            if(_currentRewardType == ADS_ADMOB) {
                admobReward.setFullScreenContentCallback(new RewardedFullScreenCallback(this));
                admobReward.show(activity, new RewardEarnedListener(this));
            }
            else if(_currentRewardType == ADS_YANDEX) {
                yandexInter4Reward = true;
                yandexInter.show();
            }
            else if(_currentRewardType == ADS_APPLOVIN) {
                applovinReward.showAd();
            }

            return true;
        }

        return false;
    }

    /**
     * Called by every network's reward event. Setting adRewardEarned first stops a pending close
     * check from also reporting a cancel.
     */
    public void onRewardSuccess(){
        adRewardEarned = true;

        if(rewardCallback != null){
            rewardCallback.onRewardSuccess();
            rewardCallback = null;
        }
    }

    private void onRewardClose(){
        if(rewardCallback != null){
            rewardCallback.onRewardClosed();
            rewardCallback = null;
        }
    }

    //--------------------------END yandex--------------------//


    // ------------------------ START APPLOVIN ----------------------------

    private boolean isInitedSDK = false;
    private LinearLayout applovinContainer;
    private MaxInterstitialAd applovinInter;
    private MaxInterstitialAd applovinInterOpen;
    private FrameLayout.LayoutParams maxLayoutParamNormal;
    private FrameLayout.LayoutParams maxLayoutParamAdaptive;
    private MaxAdView maxBanner = null;
    /**
     * Set only while the first load of a newly built MAX banner is pending.
     */
    private boolean isRequestingMaxBanner = false;
    private MaxRewardedAd applovinReward;

    /**
     * One step of banner rotation: a network ID and how long to keep it. string2ListUnit stores
     * the duration in milliseconds, overwriting the default.
     */
    public static class AdUnit{
        public int type;
        public long duration = 60;
    }

    /**
     * Rotation state: currentBannerIndex points into listUnitBanner, and time2NextBannerUnit
     * counts down in milliseconds. -1 means no rotation is running.
     */
    private boolean isInMixMode = false;
    private int currentBannerIndex = 0;
    private Vector<AdUnit> listUnitBanner = new Vector<>();
    private long time2NextBannerUnit = -1;

    /**
     * Only the banner changes container visibility.
     */
    private void reloadApplovin(boolean isBanner, boolean isInter, boolean isReward){
        if (isBanner) {
            _currentBannerType = ADS_APPLOVIN;
            admobContainer.setVisibility(View.GONE);
            yandexContainer.setVisibility(View.GONE);
            applovinContainer.setVisibility(View.VISIBLE);
        }

        if (isInter) {
            _currentInterType = ADS_APPLOVIN;
        }

        if (isReward) {
            _currentRewardType = ADS_APPLOVIN;
        }

        // Sets the MAX mediation provider on the SDK instance before initialising.
        AppLovinSdk.getInstance( activity ).setMediationProvider( "max" );
        Runnable afterInitFunc = new Runnable() {
            @Override
            public void run() {

                if(isBanner){
                    requestApplovinBanner();
                }

                if(isInter){
                    requestApplovinInter();
                }

                if(isReward){
                    requestApplovinReward();
                }
            }
        };

        // Whichever comes first, the SDK callback or the 5-second timer below, sets isInitedSDK
        // and runs the requests. The flag stops the other from running them again.
        if(isInitedSDK){
            afterInitFunc.run();
        }
        else{
            Log.e("abc", "AppLovinSdk.initializeSdk");
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                {
                    Log.e("abc", "AppLovinSdk.onSdkInitialized");
                    if(!isInitedSDK){
                        isInitedSDK = true;
                        afterInitFunc.run();
                    }

                }
            });

            // continue anyway if the SDK has not reported back after 5 seconds
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isInitedSDK){
                        isInitedSDK = true;
                        afterInitFunc.run();
                    }
                }
            }, 5000);
        }
    }

    private void requestApplovinBanner(){
        // Returns while the first load of a new banner is pending, and also when AppLovin is no
        // longer the banner type.
        if(isRequestingMaxBanner){
            return;
        }

        if(_currentBannerType != ADS_APPLOVIN) {
            return;
        }

        Log.e("abc", "requestApplovinBanner");
        if(maxBanner == null){
            isRequestingMaxBanner = true;
            applovinContainer.removeAllViews();

            maxBanner = new MaxAdView("YOUR_APPLOVIN_BANNER_UNIT_ID",activity);
            maxBanner.setRevenueListener( this );

            maxBanner.setListener(new MaxAdViewAdListener() {
                long lastBannerTime = -1;
                int count = 0;
                float total = 0;
                @Override
                public void onAdLoaded(MaxAd ad) {
                    isRequestingMaxBanner = false;

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // A 30-second retry is scheduled only for that first load; once the flag has
                    // cleared, a later failure schedules nothing.
                    if(isRequestingMaxBanner){
                        isRequestingMaxBanner = false;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestApplovinBanner();
                            }
                        }, 30*1000);
                    }

                    Log.d("abc", "Banner onAdLoadFailed "+error.getMessage());
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdExpanded(MaxAd ad) {


                }
            });

            // 50 dp converted to pixels, for example 100 px at density 2.0. The width fills the
            // container.
            int height = AppLovinSdkUtils.dpToPx( activity, 50);

            maxBanner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            applovinContainer.addView(maxBanner);
        }

        maxBanner.loadAd();

        disableOtherBanner();
    }

    private void requestApplovinInter(){
        Log.e("abc", "requestApplovinInter");
        if(_currentInterType != ADS_APPLOVIN)
        {
            return;
        }
        if(_currentInterType == ADS_APPLOVIN) {
            if(canShowInterstitial()){
                return;
            }

        }
        // Each request destroys the previous interstitial object and builds a new one with fresh
        // listeners.
        if(applovinInter != null){
            applovinInter.destroy();
        }
        applovinInter = new MaxInterstitialAd("YOUR_APPLOVIN_INTERSTITIAL_UNIT_ID", activity );
        applovinInter.setRevenueListener( this );
        applovinInter.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d("abc", "Inter onAdLoaded ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // After the ad closes, the same object loads the next one.
                applovinInter.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Toast.makeText(activity, "onAdLoadFailed "+error.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("abc", "Inter onAdLoadFailed "+error.getMessage());
                // Retries every 30 s on this object while AppLovin remains the interstitial type.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(_currentInterType == ADS_APPLOVIN){
                            applovinInter.loadAd();
                        }
                    }
                }, 30*1000);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if(_currentInterType == ADS_APPLOVIN){
                    applovinInter.loadAd();
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {


            }
        });
        applovinInter.loadAd();

    }

    private void requestApplovinReward(){
        if(_currentRewardType != ADS_APPLOVIN)
        {
            return;
        }
        if(_currentRewardType == ADS_APPLOVIN) {
            if(canShowRewarded()){
                return;
            }
        }
        // The listener and revenue reporting are set again on every request.
        applovinReward = MaxRewardedAd.getInstance("", activity);
        applovinReward.setRevenueListener( this );
        applovinReward.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Starts the next load, then checks whether the closed ad ended without
                // onUserRewarded.
                applovinReward.loadAd();

                // Check state to cancel reward
                doCheckCancelRewardVideo();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(_currentRewardType == ADS_APPLOVIN){
                            applovinReward.loadAd();
                        }
                    }
                }, 60*1000);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A failed show reloads after 10 s without a type check.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applovinReward.loadAd();
                    }
                }, 10*1000);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                onRewardSuccess();
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

            }

        });

        applovinReward.loadAd();
    }

    /**
     * Revenue handler for every MAX banner, interstitial and rewarded ad registered above. Each
     * call sends one Firebase ad_impression event with the network, format, unit and revenue in
     * USD.
     */
    @Override
    public void onAdRevenuePaid(final MaxAd ad)
    {
        double revenue = ad.getRevenue();

        Bundle params = new Bundle();

        params.putString( "ad_platform", "appLovin");
        params.putString( "ad_source", ad.getNetworkName() );
        params.putString( "ad_format", ad.getFormat().getLabel());
        params.putString( "ad_unit_name", ad.getAdUnitId() );

        params.putDouble( "value", revenue );
        params.putString( "currency", "USD" );

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance( activity );
        firebaseAnalytics.logEvent( "ad_impression", params );
    }

    // ------------------------ END APPLOVIN ------------------------------


    public void showBannerAds()
    {
        this.setVisibility(View.VISIBLE);
    }

    public void hideBannerAds()
    {
        this.setVisibility(View.GONE);
    }

    /**
     * A config that parses to no valid units is ignored, and the current rotation is kept.
     * Otherwise the list is replaced and the index set to -1, so nextBannerUnit starts at entry 0
     * and applies its banner type at once.
     */
    public void setBannerUnits(String pConfig)
    {
        Vector<AdUnit> list = string2ListUnit(pConfig);

        if(list.size() > 0){
            isInMixMode = true;

            listUnitBanner.clear();
            for(AdUnit v: list){
                listUnitBanner.add(v);
            }

            currentBannerIndex = -1;
            time2NextBannerUnit = -1;
            nextBannerUnit();
        }

    }

    /**
     * Advances with wrap-around and loads the new unit's duration. setBannerType, with its forced
     * reload of all formats, runs only when the network changes, so consecutive units of the same
     * type keep the current banner.
     */
    private void nextBannerUnit(){
        currentBannerIndex++;
        if(currentBannerIndex >= listUnitBanner.size()){
            currentBannerIndex = 0;
        }

        AdUnit unit = listUnitBanner.get(currentBannerIndex);
        time2NextBannerUnit = unit.duration;

        if(_currentBannerType != unit.type){
            setBannerType(unit.type);
        }
    }

    private long timeShow = 0;

    /**
     * Called every tick with the elapsed ms. For units "1:30|2:60", the first duration is 30000;
     * after 15 ticks it reaches 0, which is not below zero, so the switch to Yandex comes on the
     * 16th tick, about 32 s in.
     */
    private void processTimeBanner(long pTimeDiv){
        timeShow = timeShow + pTimeDiv;

        //process mix banner
        if(time2NextBannerUnit >= 0){
            time2NextBannerUnit -= pTimeDiv;
            if(time2NextBannerUnit < 0){
                nextBannerUnit();
            }
        }

        //process 2nd banner time
        if(_2ndBannerTime > 0){
            // Once used, _2ndBannerTime stays at or below zero, so the switch happens only once. A
            // type of -1 skips the switch.
            _2ndBannerTime -= pTimeDiv;
            if(_2ndBannerTime <= 0) {
                if (_2ndBannerType != -1) {
                    setBannerType(_2ndBannerType);
                }
            }
        }
    }

    // parses "type:seconds|type:seconds|..."
    public Vector<AdUnit> string2ListUnit(String pStr){
        Vector<AdUnit> list = new Vector<>();

        // Splits on a literal pipe; the brackets escape it in the regex. Entries without exactly
        // one colon are skipped, so an empty string gives an empty list, and non-numeric parts
        // throw NumberFormatException. Seconds become milliseconds: "2:45" gives type 2 with
        // duration 45000.
        String[] strArr = pStr.split("[|]");
        for(int i=0;i<strArr.length;i++){
            AdUnit unit = new AdUnit();

            String s = strArr[i];
            String[] sArr = s.split("[:]");
            if(sArr.length == 2){
                unit.type = Integer.parseInt(sArr[0]);
                unit.duration = Integer.parseInt(sArr[1])*1000;

                list.add(unit);
            }
        }

        return list;
    }

    /**
     * A separate handler for the 2-second tick, so removeTickTime cancels only the timer.
     */
    private Handler dHandler = new Handler();

    /**
     * Cancels before posting so at most one tick is queued; setActivity and onResume both call it.
     */
    private void waitTickTime(){
        removeTickTime();
        dHandler.postDelayed(timerRunnable, 2000);
    }
    private void removeTickTime(){
        dHandler.removeCallbacks(timerRunnable);
    }

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Reports a fixed 2000 ms rather than measured time, then schedules the next tick.
            onTimePlus(2000);

            waitTickTime();
        }
    };

    private void onTimePlus(long pTimeDis){
        processTimeBanner(pTimeDis);
    }

    /**
     * True for any fully transparent colour, whatever its RGB values.
     */
    private boolean isBlankColor(int color) {
        return Color.alpha(color) == 0;
    }


    /**
     * Forces a measure and layout at the view's current size and position, then copies its drawing
     * cache. Returns null if no cache could be built. The copy is made before the cache is turned
     * off, because turning it off releases the cached bitmap.
     */
    public Bitmap takeScreenshotForView(View pView) {

        pView.measure(View.MeasureSpec.makeMeasureSpec(pView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pView.getHeight(), View.MeasureSpec.EXACTLY));

        pView.layout((int) pView.getX(), (int) pView.getY(),
                (int) pView.getX() + pView.getMeasuredWidth(),
                (int) pView.getY() + pView.getMeasuredHeight());

        pView.setDrawingCacheEnabled(true);
        pView.buildDrawingCache(true);
        if(pView.getDrawingCache() == null){
            return null;
        }
        Bitmap b = Bitmap.createBitmap(pView.getDrawingCache());
        pView.setDrawingCacheEnabled(false);
        return b;

    }

    /**
     * Banner, interstitial and rewarded IDs outside 1-3 fall back to AdMob, so a bad value still
     * selects a network that loads.
     */
    private int verifyBannerType(int pTypeId){
        switch (pTypeId) {
            case ADS_ADMOB:
            case ADS_YANDEX:
            case ADS_APPLOVIN:
                return pTypeId;
            default:
                //khong ho tro type moi
                return  ADS_ADMOB;
        }
    }

    private int verifyInterType(int pTypeId){
        switch (pTypeId) {
            case  ADS_ADMOB:
            case ADS_YANDEX:
            case ADS_APPLOVIN:
                return pTypeId;
            default:
                //khong ho tro type moi
                return  ADS_ADMOB;
        }
    }

    /**
     * Open ads accept only AdMob or AppLovin. Anything else maps to 0, which matches neither
     * branch in setOpenAdsType or showOpenAds.
     */
    private int verifyOpenAdsType(int pTypeId){
        switch (pTypeId) {
            case  ADS_ADMOB:
            case ADS_APPLOVIN:
                return pTypeId;
            default:
                //khong ho tro type moi
                return 0;
        }
    }

    private int verifyRewardType(int pTypeId){
        switch (pTypeId) {
            case  ADS_ADMOB:
            case ADS_YANDEX:
            case ADS_APPLOVIN:
                return pTypeId;
            default:
                //khong ho tro type moi
                return  ADS_ADMOB;
        }
    }

}
