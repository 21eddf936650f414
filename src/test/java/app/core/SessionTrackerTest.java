/*
 * Drives SessionTracker through its static shared preferences and real timestamps, reading back
 * the HalaAnalytic log lines it writes. Most tests set the first or last session time before
 * onResume, and that decides whether a new session, played day or retention day begins. Others
 * cover the two-hour pause rule, a clock that went back, first-session play milestones and ad-show
 * counts.
 */
package app.core;

import static org.cocos2dx.cpp.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static SessionTracker launch() {
        // setup runs onResume, so the returned tracker has already begun its first session.
        return Robolectric.buildActivity(AppActivity.class).setup().get().sessionTracker;
    }

    private static List<String> hala() {
        return logs("HalaAnalytic").stream().map(line -> line.substring("HalaAnalytic ".length()))
                .collect(Collectors.toList());
    }

    private static void lastSessionYesterday(long playedDays) {
        // commit writes synchronously, so the next onResume reads these values. Setting the last
        // session one day back makes that resume a new played day.
        SessionTracker.prefs.edit().putLong("last_session_time", System.currentTimeMillis() - DAY)
                .putLong("played_day", playedDays).commit();
    }

    @Test
    public void sessionsAndPlayedDaysAreCountedInFiveDayBlocks() {
        SessionTracker tracker = launch();
        assertEquals(List.of("setProperty h_days_count 1", "setProperty h_days_count_block 1_5",
                "setProperty h_session_count 1"), hala());

        // With 4 days played and the last session a day ago, the resume counts day 5, still in
        // block 1_5, and session 2.
        lastSessionYesterday(4);
        ShadowLog.clear();
        tracker.onResume();
        assertEquals(List.of("setProperty h_days_count 5", "setProperty h_days_count_block 1_5",
                "setProperty h_session_count 2"), hala());

        // Day 6 is the first day of the next five-day block, 6_10.
        lastSessionYesterday(5);
        ShadowLog.clear();
        tracker.onResume();
        assertTrue(hala().contains("setProperty h_days_count_block 6_10"));
    }

    @Test
    public void dayOneAfterTheFirstSessionLogsRetention() {
        SessionTracker tracker = new SessionTracker(RuntimeEnvironment.getApplication());
        // A first session exactly one day old makes this resume retention day 1, logged ahead of
        // the properties; played days go from 1 to 2.
        SessionTracker.prefs.edit().putLong("first_session_time", System.currentTimeMillis() - DAY).commit();
        lastSessionYesterday(1);
        tracker.onResume();
        assertEquals(List.of("log h_cv_retention_day_1", "setProperty h_days_count 2",
                "setProperty h_days_count_block 1_5", "setProperty h_session_count 1"), hala());
    }

    @Test
    public void aSpringForwardSinceTheFirstSessionStillCountsWholeDays() {
        TimeZone zone = TimeZone.getDefault();
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        start.add(Calendar.DATE, -2);
        int month = start.get(Calendar.MONTH);
        // A zone with zero base offset whose daylight time starts at 1:00 on the UTC date two days
        // back; a day of week of 0 means an exact day of month.
        TimeZone.setDefault(new SimpleTimeZone(0, "SpringForward", month, start.get(Calendar.DAY_OF_MONTH), 0,
                3_600_000, (month + 6) % 12, 1, 0, 3_600_000));
        try {
            Calendar first = Calendar.getInstance();
            // Three calendar days back in that zone is only 71 hours, which a 24-hour division
            // would floor to 2; retention day 3 must still be logged.
            first.add(Calendar.DATE, -3);
            SessionTracker tracker = new SessionTracker(RuntimeEnvironment.getApplication());
            SessionTracker.prefs.edit().putLong("first_session_time", first.getTimeInMillis()).commit();
            lastSessionYesterday(1);
            tracker.onResume();
            assertTrue(hala().contains("log h_cv_retention_day_3"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aPauseOfOverTwoHoursStartsANewSessionAShorterOneDoesNot() {
        SessionTracker tracker = new SessionTracker(RuntimeEnvironment.getApplication());
        tracker.onResume();
        tracker.onPause();
        tracker.onResume();
        assertEquals(1, tracker.sessionCount);

        tracker.onPause();
        // Moves the pause back by 7,200,001 ms, one past two hours, so the resume counts a second
        // session; the pause and resume just before it did not.
        tracker.lastPauseTime -= 2 * 60 * 60 * 1000 + 1;
        tracker.onResume();
        assertEquals(2, tracker.sessionCount);
    }

    @Test
    public void aClockThatWentBackIsSkipped() {
        SessionTracker tracker = new SessionTracker(RuntimeEnvironment.getApplication());
        // A last session a day in the future means the clock went back, and the resume then counts
        // and logs nothing.
        SessionTracker.prefs.edit().putLong("last_session_time", System.currentTimeMillis() + DAY).commit();
        tracker.onResume();
        assertEquals(0, tracker.sessionCount);
        assertEquals(List.of(), hala());
    }

    @Test
    public void theTickerLogsPlayTimeMilestonesOfTheFirstSession() {
        launch();
        // Ten minutes of simulated looper time let the tracker's ticker reach the 10-minute
        // milestone but not the 15-minute one.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertTrue(hala().contains("log h_cv_play_10min"));
        assertFalse(hala().contains("log h_cv_play_15min"));
    }

    @Test
    public void playTimeMilestonesComeOnlyInTheFirstSession() {
        SessionTracker tracker = new SessionTracker(RuntimeEnvironment.getApplication());
        // A stored count of 1 makes this resume the second session, so 10 minutes of play log no
        // milestone.
        SessionTracker.prefs.edit().putInt("session_count", 1).commit();
        tracker.onResume();
        tracker.addPlayTime(10 * 60 * 1000);
        assertEquals(List.of("setProperty h_days_count 1", "setProperty h_days_count_block 1_5",
                "setProperty h_session_count 2"), hala());
    }

    @Test
    public void adShowsAreCountedWithMilestonesAtOneAndFive() {
        SessionTracker tracker = launch();
        ShadowLog.clear();
        for (int i = 0; i < 5; i++) {
            tracker.onInterstitialShown();
        }
        tracker.onRewardShown();
        // Every show logs its event, and the milestones follow the first and fifth interstitial
        // and the first rewarded ad.
        assertEquals(List.of("log h_ads_inter_show", "log h_cv_show_inter_1", "log h_ads_inter_show",
                "log h_ads_inter_show", "log h_ads_inter_show", "log h_ads_inter_show", "log h_cv_show_inter_5",
                "log h_ads_reward_show", "log h_cv_show_reward_1"), hala());
    }
}
