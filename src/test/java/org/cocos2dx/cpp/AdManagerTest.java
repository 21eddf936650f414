/*
 * Runs the real AppActivity under Robolectric and checks AdManager through what it logs and shows.
 * Static failing flags on the SDK classes make loads fail. Time passes only when idle advances the
 * main looper, so each delay stands for scheduled work: retries, banner network turns, the delayed
 * second banner, or the close of a failed rewarded show. Banner state is read from the three
 * network containers, and AppLovin loads are counted by the Firebase ad_impression events their
 * revenue produces.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.cocos2dx.cpp.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.yandex.mobile.ads.banner.BannerAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private ActivityController<AppActivity> controller;
    private AdManager ads;
    private final List<String> heard = new ArrayList<>();
    /**
     * Records which callback fired, in order, so tests can tell a reward from a close.
     */
    private final AdManager.RewardedVideoCallback callback = new AdManager.RewardedVideoCallback() {
        @Override
        public void onRewardSuccess() {
            heard.add("success");
        }

        @Override
        public void onRewardClosed() {
            heard.add("closed");
        }
    };

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        ads = controller.get().adManager;
        // 250 ms of looper time lets the default ads set up in onCreate finish loading.
        idle(250);
    }

    @After
    public void loadsSucceedAgain() {
        // These flags are static and survive into the next test, so each one is reset here.
        MobileAds.failing = false;
        com.yandex.mobile.ads.common.MobileAds.failing = false;
        AppLovinSdk.failing = false;
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The child of the only visible network container: 0 AdMob, 1 Yandex, 2 AppLovin. */
    private View shownBanner() {
        View shown = null;
        for (int i = 0; i < 3; i++) {
            ViewGroup container = (ViewGroup) ads.getChildAt(i);
            if (container.getVisibility() == View.VISIBLE) {
                // More than one visible container fails the test, and none visible gives null.
                assertNull("two containers shown", shown);
                shown = container.getChildAt(0);
            }
        }
        return shown;
    }

    private static int count(String line, List<String> lines) {
        return Collections.frequency(lines, line);
    }

    private static int impressions() {
        return (int) logs("FirebaseAnalytics").stream().filter(line -> line.startsWith("FirebaseAnalytics logEvent ad_impression")).count();
    }

    @Test
    public void bannerTypeLoadsThatNetworksBannerAndShowsOnlyItsContainer() {
        View firstAdmob = shownBanner();
        assertTrue(firstAdmob instanceof AdView);
        assertEquals(1, count("admobBanner admobBanner onAdLoaded", logs("admobBanner")));

        // The "abc" tag carries the Yandex load result, and exactly one success line is expected
        // from it.
        ads.setBannerType(AdManager.ADS_YANDEX);
        idle(250);
        assertTrue(shownBanner() instanceof BannerAdView);
        assertEquals(List.of("abc yandex load ads success"), logs("abc").stream().filter(line -> line.contains("yandex load")).toList());

        // An unknown type falls back to AdMob, and because the old banner was destroyed, a new
        // AdView replaces it.
        ads.setBannerType(99);
        idle(250);
        assertEquals(AdManager.ADS_ADMOB, ads.getCurrentBannerType());
        assertTrue(shownBanner() instanceof AdView);
        assertNotSame("the destroyed banner is made anew", firstAdmob, shownBanner());

        ads.showBannerAds();
        assertEquals(View.VISIBLE, ads.getVisibility());
        ads.hideBannerAds();
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void aFailedBannerRetriesItsOwnNetworkOnlyWhileThatIsTheBannerType() {
        MobileAds.failing = true;
        ads.setBannerType(AdManager.ADS_ADMOB);
        idle(250);
        String failed = "admobBanner admobBanner onAdFailedToLoad no fill";
        assertEquals(1, count(failed, logs("admobBanner")));
        // While AdMob stays the banner type, a second failed load comes within 60 s.
        idle(60_000);
        assertEquals(2, count(failed, logs("admobBanner")));

        ads.setBannerType(AdManager.ADS_YANDEX);
        // After the switch to Yandex, 61 s pass with no further AdMob attempt.
        idle(61_000);
        assertEquals(2, count(failed, logs("admobBanner")));

        AppLovinSdk.failing = true;
        ads.setBannerType(AdManager.ADS_APPLOVIN);
        idle(250);
        // AppLovin's first load fails. Once loads work again it is retried within 30 s and its
        // impression is logged.
        AppLovinSdk.failing = false;
        idle(30_000);
        assertEquals("AppLovin's banner is loaded again", 1, impressions());
    }

    @Test
    public void bannerUnitsAndTheSecondBannerSwitchNetworksOnTheTick() {
        ads.set2ndBannerType(AdManager.ADS_YANDEX);
        // The second banner asks for Yandex after 5000 ms, so AdMob still shows at 4 s and Yandex
        // does by 6.25 s.
        ads.set2ndBannerDelay(5000);
        idle(4000);
        assertEquals(AdManager.ADS_ADMOB, ads.getCurrentBannerType());
        idle(2250);
        assertTrue(shownBanner() instanceof BannerAdView);
        ads.setBannerType(AdManager.ADS_ADMOB);
        idle(10_000);
        // Setting the type back to AdMob sticks, so the second banner does not switch again.
        assertEquals("the second banner switches once", AdManager.ADS_ADMOB, ads.getCurrentBannerType());

        ads.setBannerUnits("");
        // Neither "" nor "3" changes the banner over 20 s of looper time.
        ads.setBannerUnits("3");
        idle(20_000);
        assertEquals(AdManager.ADS_ADMOB, ads.getCurrentBannerType());

        // With these units the banner is still AdMob after 10 s and AppLovin's by 12.25 s. At
        // 36.25 s AppLovin's turn has come round again and its banner has loaded a second time.
        ads.setBannerUnits("1:10|3:10");
        idle(10_000);
        assertEquals(AdManager.ADS_ADMOB, ads.getCurrentBannerType());
        idle(2250);
        assertTrue(shownBanner() instanceof MaxAdView);
        assertEquals(1, impressions());
        idle(24_000);
        assertEquals("AppLovin's banner loads again on its next turn", 2, impressions());
    }

    @Test
    public void interstitialsOfEachNetworkShowAndTheNextLoadsAfterTheClose() {
        // For each network the show succeeds after loading, and 10 ms after it the next
        // interstitial is ready.
        for (int type : new int[] {AdManager.ADS_ADMOB, AdManager.ADS_YANDEX, AdManager.ADS_APPLOVIN}) {
            ads.setInterType(type);
            idle(250);
            assertTrue(ads.showInterstitial());
            idle(10);
            assertTrue("next loaded for " + type, ads.canShowInterstitial());
        }

        com.yandex.mobile.ads.common.MobileAds.failing = true;
        ads.setInterType(AdManager.ADS_YANDEX);
        idle(250);
        // An interstitial is still loaded, so this show works, but the load after it fails and
        // leaves nothing to show.
        assertTrue(ads.showInterstitial());
        idle(10);
        assertFalse(ads.canShowInterstitial());
        assertFalse(ads.showInterstitial());
    }

    @Test
    public void rewardedOfEachNetworkReportsTheRewardAlone() {
        assertTrue(ads.showRewarded(callback));
        idle(1000);
        // A completed rewarded show reports success alone, with no close.
        assertEquals(List.of("success"), heard);

        ads.setInterType(AdManager.ADS_YANDEX);
        ads.setRewardType(AdManager.ADS_YANDEX);
        idle(250);
        assertTrue(ads.showRewarded(callback));
        idle(1000);
        assertEquals(List.of("success", "success"), heard);

        ads.setRewardType(AdManager.ADS_APPLOVIN);
        idle(250);
        assertTrue(ads.showRewarded(callback));
        idle(1000);
        assertEquals(List.of("success", "success", "success"), heard);
    }

    @Test
    public void aRewardedShowThatFailsReportsTheClose300MsLaterAndNothingLoadedShowsNothing() {
        assertTrue(ads.showRewarded(callback));
        idle(1000);
        MobileAds.failing = true;
        // The show is accepted but fails. The close arrives between 250 and 350 ms later, fitting
        // a 300 ms delay, and success is not repeated.
        assertTrue(ads.showRewarded(callback));
        idle(250);
        assertEquals(List.of("success"), heard);
        idle(100);
        assertEquals(List.of("success", "closed"), heard);

        AppLovinSdk.failing = true;
        ads.setRewardType(AdManager.ADS_APPLOVIN);
        idle(250);
        // With AppLovin's loads failing nothing is ready, so the show returns false.
        assertFalse(ads.showRewarded(callback));
    }

    @Test
    public void openAdsShowForAdmobThenTheNextLoadsAndForAppLovin() {
        assertFalse(ads.showOpenAds());
        ads.setOpenAdsType(AdManager.ADS_ADMOB);
        idle(10);
        assertTrue(ads.showOpenAds());
        // Runs just the queued task, which closes the ad; the next AdMob open ad then needs
        // another 10 ms to load.
        shadowOf(getMainLooper()).runOneTask();
        assertFalse("closed, the next is loading", ads.showOpenAds());
        idle(10);
        assertTrue(ads.showOpenAds());

        ads.setOpenAdsType(AdManager.ADS_APPLOVIN);
        idle(10);
        assertTrue(ads.showOpenAds());
        idle(10);
        // After AppLovin's open ad shows, no next one is ready 10 ms later.
        assertFalse(ads.showOpenAds());

        ads.setOpenAdsType(AdManager.ADS_YANDEX);
        idle(10);
        // The Yandex type gives no open ad even after load time.
        assertFalse(ads.showOpenAds());
    }

    @Test
    public void pauseFreezesTheTickAndResumeWithinThreeHoursReloadsNothing() {
        ads.setBannerType(AdManager.ADS_APPLOVIN);
        idle(250);
        assertEquals(1, impressions());
        ads.set2ndBannerType(AdManager.ADS_YANDEX);
        ads.set2ndBannerDelay(2000);

        // While paused, 10 s pass without the banner changing, so the 2000 ms second-banner delay
        // is not used up.
        controller.pause();
        idle(10_000);
        assertEquals(AdManager.ADS_APPLOVIN, ads.getCurrentBannerType());
        controller.resume();
        idle(250);
        // Resuming keeps the loaded AppLovin banner, so there is no new impression, and the second
        // banner switches 2000 ms after the resume.
        assertEquals(1, impressions());
        idle(2000);
        assertEquals(AdManager.ADS_YANDEX, ads.getCurrentBannerType());
    }

    @Test
    public void appLovinRevenueGoesToFirebaseAsAnAdImpression() {
        ads.setBannerType(AdManager.ADS_APPLOVIN);
        idle(250);
        String event = logs("FirebaseAnalytics").get(0);
        assertTrue(event, event.startsWith("FirebaseAnalytics logEvent ad_impression Bundle[{"));
        // These values come from the paid MaxAd: its network, format label, unit id and revenue in
        // USD.
        for (String param : new String[] {"ad_platform=appLovin", "ad_source=AppLovin", "ad_format=BANNER",
                "ad_unit_name=YOUR_APPLOVIN_BANNER_UNIT_ID", "value=0.001", "currency=USD"}) {
            assertTrue(event, event.contains(param));
        }
    }

    @Test
    public void aScreenshotIsTheLaidOutViewOrNull() {
        View view = new View(controller.get());
        // A view never laid out has zero size and gives null. After layout the bitmap matches its
        // 40 by 30.
        assertNull(ads.takeScreenshotForView(view));
        view.layout(0, 0, 40, 30);
        Bitmap shot = ads.takeScreenshotForView(view);
        assertEquals(40, shot.getWidth());
        assertEquals(30, shot.getHeight());
    }
}
