/*
 * Keeps engagement counters in the "MP" shared preferences and reports them to HalaAnalytic as
 * events and user properties. The host calls onResume and onPause from its lifecycle. onResume
 * runs trackSession, which updates first and last session times, played days and the session
 * count, and then starts a 15-second handler tick that adds play time until onPause cancels it. Ad
 * callbacks count interstitial and rewarded shows and log milestone events. app and prefs are
 * static, so the most recently constructed instance decides them, while session state lives in
 * each instance.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.hala.halaanalytic.HalaAnalytic;

import java.util.Calendar;
import java.util.Date;

/**
 * Tracks sessions, played days, play time and ad shows, and reports milestones to HalaAnalytic.
 */
public class SessionTracker {

    private static final String TAG = HalaAnalytic.TAG;
    private static final String KEY_MP = "MP";
    private static final String KEY_INTER_COUNT = "inter_count";
    private static final String KEY_REWARD_COUNT = "reward_count";
    private static final String KEY_SESSION_COUNT = "session_count";
    private static final String KEY_FIRST_SESSION_TIME = "first_session_time";
    private static final String KEY_LAST_SESSION_TIME = "last_session_time";
    private static final String KEY_PLAYED_DAY = "played_day";

    private static final int TICK_INTERVAL_MS = 15_000;
    private static final String EVENT_INTER_SHOW = "h_ads_inter_show";
    private static final String EVENT_REWARD_SHOW = "h_ads_reward_show";
    /**
     * Turns the gap between two day starts into whole days.
     */
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;
    /**
     * Played days are reported in blocks of five: 1_5, 6_10, and so on.
     */
    private static final int DAY_BUCKET_SIZE = 5;

    public static Application app;
    public static SharedPreferences prefs;
    /**
     * False after construction, so the first trackSession call on any instance always starts a new
     * session.
     */
    public boolean sessionActive = false;
    /**
     * Wall-clock time of the last onPause, or 0 before any pause.
     */
    public long lastPauseTime = 0;

    // Stats derived from session tracking
    public long daysSinceFirst = 0;
    public long playedDays = 0;
    public int sessionCount = 0;
    public long timePlay = 0;
    /**
     * Largest play-time milestone already logged in this session, in milliseconds.
     */
    public long lastPlayMilestone = 0;

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the constructing
     * thread, which must have one.
     */
    public Handler handler = new Handler();

    public KeyedCodec codec = new KeyedCodec(("asdklfjowqeiru" + KeyPart.value() + "dtid").getBytes());
    public PinningTrustManager trustManager = new PinningTrustManager();

    /**
     * Stores the application and opens the "MP" preferences.
     */
    public SessionTracker(Application app) {
        SessionTracker.app = app;
        prefs = app.getSharedPreferences(KEY_MP, Context.MODE_PRIVATE);
    }

    /**
     * Updates session and day statistics, then starts the play time ticker.
     */
    public void onResume() {
        // trackSession runs first so that a new session resets timePlay before ticking resumes.
        trackSession();
        waitForTick();
    }

    /**
     * Stops the play time ticker and remembers the pause time.
     */
    public void onPause() {
        cancelTick();
        // trackSession compares against this time to start a new session after more than two hours
        // away.
        lastPauseTime = new Date().getTime();
    }

    /**
     * Delegates to SessionHook.stopSession().
     */
    public void onExit() {
        new SessionHook().stopSession();
    }

    /**
     * Called when an interstitial ad is shown.
     * Increments interstitial show count and logs analytics events at milestones.
     */
    public void onInterstitialShown() {
        // The plain show event is logged on every call, before the counter is updated.
        HalaAnalytic.log(EVENT_INTER_SHOW);
        String eventKey = "";
        // The count persists across launches and apply() writes it asynchronously. Only counts 1,
        // 5, 10 and 15 log a milestone, so the 6th show logs only the plain event.
        int interCount = prefs.getInt(KEY_INTER_COUNT, 0);
        interCount++;
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putInt(KEY_INTER_COUNT, interCount);
        editPrefs.apply();

        if (interCount == 1) {
            eventKey = "h_cv_show_inter_1";
        } else if (interCount == 5) {
            eventKey = "h_cv_show_inter_5";
        } else if (interCount == 10) {
            eventKey = "h_cv_show_inter_10";
        } else if (interCount == 15) {
            eventKey = "h_cv_show_inter_15";
        } else {
            return;
        }

        HalaAnalytic.log(eventKey);
    }

    /**
     * Called when a rewarded ad is shown.
     * Increments reward show count and logs analytics events at milestones.
     */
    public void onRewardShown() {
        HalaAnalytic.log(EVENT_REWARD_SHOW);
        String eventKey = "";
        // Follows the same milestones as interstitials: 1, 5, 10 and 15.
        int rewardCount = prefs.getInt(KEY_REWARD_COUNT, 0);
        rewardCount++;
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putInt(KEY_REWARD_COUNT, rewardCount);
        editPrefs.apply();

        if (rewardCount == 1) {
            eventKey = "h_cv_show_reward_1";
        } else if (rewardCount == 5) {
            eventKey = "h_cv_show_reward_5";
        } else if (rewardCount == 10) {
            eventKey = "h_cv_show_reward_10";
        } else if (rewardCount == 15) {
            eventKey = "h_cv_show_reward_15";
        } else {
            return;
        }

        HalaAnalytic.log(eventKey);
    }

    /**
     * Start the tick timer for periodic play time tracking.
     */
    public final void waitForTick() {
        Logger.log(TAG, "waitTickTime");
        // Removing any pending tick first keeps at most one tick queued, even if onResume runs
        // twice.
        cancelTick();
        handler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
    }

    /**
     * Stop the tick timer.
     */
    public final void cancelTick() {
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * Tracks session count, first/last session timestamps, and retention metrics.
     */
    public final void trackSession() {
        SharedPreferences.Editor editPrefs = prefs.edit();
        long currentTimeMillis = new Date().getTime();
        long firstSessionTime = prefs.getLong(KEY_FIRST_SESSION_TIME, 0);
        long lastSessionTime = prefs.getLong(KEY_LAST_SESSION_TIME, 0);

        // If the clock reads earlier than a stored time, e.g. after being set back, nothing is
        // updated or saved for this resume.
        if (currentTimeMillis < firstSessionTime || currentTimeMillis < lastSessionTime) {
            return;
        }

        playedDays = prefs.getLong(KEY_PLAYED_DAY, 0);
        long previousPlayedDay = playedDays;

        // A stored first time of 0 means no session was ever saved, so this visit becomes played
        // day 1.
        if (firstSessionTime == 0) {
            firstSessionTime = currentTimeMillis;
            lastSessionTime = currentTimeMillis;
            playedDays++;
        }

        Calendar firstCal = Calendar.getInstance();
        firstCal.setTimeInMillis(firstSessionTime);
        clearCalTime(firstCal);

        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastSessionTime);
        clearCalTime(lastCal);

        Calendar rightNowCal = Calendar.getInstance();
        rightNowCal.setTimeInMillis(currentTimeMillis);
        clearCalTime(rightNowCal);

        Logger.log(TAG, "Time " + firstCal.getTimeInMillis() + " " + lastCal.getTimeInMillis() + " " + rightNowCal.getTimeInMillis());

        long diff = rightNowCal.getTimeInMillis() - firstCal.getTimeInMillis();
        // All three calendars sit at 00:00:01 on their day, so diff spans whole days. Rounding
        // absorbs a 23- or 25-hour day around daylight-saving changes, e.g. 25 h / 24 h = 1.04
        // rounds to 1.
        daysSinceFirst = Math.round((double) diff / MILLIS_PER_DAY);

        // Played days including a first-session increment, before counting today's visit
        long playedDaysBeforeVisit = playedDays;

        // Positive only when today is a later calendar day than the last recorded session. On the
        // very first visit last equals today, so that day is not counted twice.
        long lastSessionDiff = rightNowCal.getTimeInMillis() - lastCal.getTimeInMillis();
        if (lastSessionDiff > 0) {
            playedDays++;
            // Retention events fire only on the first visit of day 1, 3, 7 or 14 counted from the
            // first session's day.
            if (daysSinceFirst == 1) {
                HalaAnalytic.log("h_cv_retention_day_1");
            } else if (daysSinceFirst == 3) {
                HalaAnalytic.log("h_cv_retention_day_3");
            } else if (daysSinceFirst == 7) {
                HalaAnalytic.log("h_cv_retention_day_7");
            } else if (daysSinceFirst == 14) {
                HalaAnalytic.log("h_cv_retention_day_14");
            }
            // Past the first visit, lastSessionTime moves only when a new day is counted; resumes
            // on the same day leave it unchanged.
            lastSessionTime = currentTimeMillis;
        }

        Logger.log(TAG, "Day " + daysSinceFirst + " " + playedDays);
        sessionCount = prefs.getInt(KEY_SESSION_COUNT, 0);
        int savedSessionCount = sessionCount;

        // A new session starts on the first resume of this instance, on a newly counted played
        // day, or when more than 7,200,000 ms (two hours) have passed since the last pause.
        if (!sessionActive || playedDaysBeforeVisit != playedDays || (currentTimeMillis - lastPauseTime) > 7200000) {
            sessionActive = true;
            startNewSession();
        }

        editPrefs.putInt(KEY_SESSION_COUNT, sessionCount);
        editPrefs.putLong(KEY_FIRST_SESSION_TIME, firstSessionTime);
        editPrefs.putLong(KEY_LAST_SESSION_TIME, lastSessionTime);
        editPrefs.putLong(KEY_PLAYED_DAY, playedDays);
        // commit() writes synchronously, so the next resume reads the updated values.
        editPrefs.commit();

        if (previousPlayedDay != playedDays) {
            HalaAnalytic.setProperty("h_days_count", "" + playedDays);
            // Example: playedDays 7 gives bucket (7-1)/5 = 1, so the block is 6_10; day 5 gives
            // bucket 0 and block 1_5.
            int bucket = (int) ((playedDays - 1) / DAY_BUCKET_SIZE);
            int firstDay = bucket * DAY_BUCKET_SIZE + 1;
            int lastDay = (bucket + 1) * DAY_BUCKET_SIZE;
            HalaAnalytic.setProperty("h_days_count_block", firstDay + "_" + lastDay);
        }

        // The session count property is sent only when startNewSession ran during this call.
        if (sessionCount != savedSessionCount) {
            HalaAnalytic.setProperty("h_session_count", "" + sessionCount);
        }
    }

    /**
     * Start a new session and reset play time tracking.
     */
    public final void startNewSession() {
        // Resetting timePlay and lastPlayMilestone makes play time and milestones count from the
        // start of each session.
        sessionCount++;
        timePlay = 0;
        lastPlayMilestone = 0;
    }

    /**
     * Runnable that increments play time and continues the tick cycle.
     * Posted by waitForTick(), executes every 15 seconds.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            addPlayTime(TICK_INTERVAL_MS);
            // Re-posting from inside the runnable makes the tick repeat until cancelTick removes
            // it.
            waitForTick();
        }
    };

    /**
     * Adds elapsed time to total play time and logs milestones for first session.
     * Milestones: 10min, 15min, 20min, 30min.
     */
    public final void addPlayTime(long elapsedMs) {
        timePlay += elapsedMs;

        // Play time milestones only for first session
        if (sessionCount == 1) {
            int[] milestones = {10 * 60 * 1000, 15 * 60 * 1000, 20 * 60 * 1000, 30 * 60 * 1000};
            String[] eventKeys = {"h_cv_play_10min", "h_cv_play_15min", "h_cv_play_20min", "h_cv_play_30min"};

            // Checks only the first milestone above lastPlayMilestone and then breaks, so each
            // call logs at most one event. With 15 s ticks, timePlay 600000 logs 10min, and 15min
            // waits until 900000.
            for (int i = 0; i < milestones.length; i++) {
                if (lastPlayMilestone < milestones[i]) {
                    if (timePlay >= milestones[i]) {
                        lastPlayMilestone = milestones[i];
                        HalaAnalytic.log(eventKeys[i]);
                    }
                    break;
                }
            }
        }

        Logger.log(TAG, "onTimePlus " + timePlay);
    }

    /**
     * Clears time portion of Calendar, keeping only the date.
     */
    public final void clearCalTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        // Seconds are set to 1, not 0. All calendars get the same value, so day differences stay
        // exact apart from daylight-saving shifts.
        cal.set(Calendar.SECOND, 1);
        cal.set(Calendar.MILLISECOND, 0);
    }
}
