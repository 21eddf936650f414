/*
 * Checks the whole AppActivity launch, from analytics through ads and sessions to the asset server
 * and its stop on destroy. It also provides the socket and log helpers that the other tests share.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.core.AnalyticsInitializer;
import app.core.LocalHttpServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startRunsAnalyticsSessionsAdsAndTheAssetServerAndDestroyStopsIt() throws Exception {
        AnalyticsInitializer.initialized = false;
        // Both statics carry over from other tests; clearing them makes analytics start again and
        // lets get wait for this launch's server.
        LocalHttpServer.currentPort = 0;
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // 200 ms of looper time lets the launch's scheduled work run before the checks.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        List<String> logs = logs("YandexMetrica", "Kochava", "AppsFlyer", "HalaAnalytic");
        assertTrue(logs.toString(), logs.containsAll(List.of("YandexMetrica activate YOUR_YANDEX_METRICA_API_KEY",
                "Kochava configure YOUR_KOCHAVA_APP_GUID", "AppsFlyer start",
                "HalaAnalytic setProperty h_session_count 1")));
        assertSame(activity.findViewById(android.R.id.content), activity.adManager.getParent());
        assertEquals(AdManager.ADS_ADMOB, activity.adManager.getCurrentBannerType());
        assertTrue(activity.adManager.canShowInterstitial());
        assertEquals("Served back by the local asset server, rotated by its shift.\n", body(get("/greeting.txt")));

        controller.pause();
        // Pausing stamps the time that the tracker's two-hour rule compares against.
        assertTrue(activity.sessionTracker.lastPauseTime > 0);
        controller.stop().destroy();
        assertFalse(LocalHttpServer.running);
    }

    /** Waits for the local server to start, then sends it one request and returns the whole answer. */
    public static String get(String path) throws Exception {
        // Polls for up to 100 × 50 ms, 5 s in all, for the server to publish a port.
        for (int i = 0; i < 100 && LocalHttpServer.currentPort == 0; i++) {
            Thread.sleep(50);
        }
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), LocalHttpServer.currentPort)) {
            // The request line carries no HTTP version, and readAllBytes returns only once the
            // server closes the connection.
            socket.getOutputStream().write(("GET " + path + "\r\n\r\n").getBytes());
            InputStream in = socket.getInputStream();
            return new String(in.readAllBytes());
        }
    }

    public static String body(String answer) {
        assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK"));
        // The headers must end with a bare "\n\n", and the body is everything after the first one.
        return answer.substring(answer.indexOf("\n\n") + 2);
    }

    /** Logcat lines of these tags, as "tag message". */
    public static List<String> logs(String... tags) {
        // Keeps logcat order and drops entries with other tags.
        return ShadowLog.getLogs().stream().filter(item -> List.of(tags).contains(item.tag))
                .map(item -> item.tag + " " + item.msg).collect(Collectors.toList());
    }
}
