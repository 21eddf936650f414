/*
 * Runs the local asset server over real loopback sockets. It must leave a taken port, serve
 * rotated assets back as plain text even when they are shorter than the shift, answer unknown
 * paths with the 404.html page and stop on request. A second test starts sessions through both
 * FlowSelector flows.
 */
package app.core;

import static org.cocos2dx.cpp.AppActivityTest.body;
import static org.cocos2dx.cpp.AppActivityTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hala.halaanalytic.LocalListenner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalHttpServerTest {
    private static final String GREETING = "Served back by the local asset server, rotated by its shift.\n";

    @Test
    public void servesRotatedAssetsAnswers404MovesOffATakenPortAndStops() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The port at the server's current index, held below so the server has to move off it.
        int taken = LocalHttpServer.PORTS[LocalHttpServer.portIndex];
        // try-with-resources accepts a null resource and then skips closing it. If binding fails,
        // something else already holds the port, which serves the test just as well.
        try (ServerSocket blocker = bindIfFree(taken)) {
            BlockingQueue<String> heard = new LinkedBlockingQueue<>();
            LocalHttpServer.startServerInBackground(activity, new LocalListenner() {
                @Override
                public void onStart(int port) {
                    heard.add("start " + port);
                }

                @Override
                public void onStop() {
                    heard.add("stop");
                }
            });
            String start = heard.poll(5, TimeUnit.SECONDS);
            assertEquals("start " + LocalHttpServer.currentPort, start);
            assertNotEquals(taken, LocalHttpServer.currentPort);

            List<Throwable> crashes = new CopyOnWriteArrayList<>();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            // A server thread that throws would only print its error; collecting crashes here
            // makes it fail the check below instead.
            Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
            // A connection closed without any request must not break the server for the requests
            // that follow.
            new Socket(InetAddress.getLoopbackAddress(), LocalHttpServer.currentPort).close();
            assertEquals(GREETING, body(get("/greeting.txt")));
            assertEquals("an asset shorter than the shift", "tiny\n", body(get("/tiny.txt")));
            // The old handler is put back before the assertion, so a failure here leaves no
            // handler installed.
            Thread.setDefaultUncaughtExceptionHandler(handler);
            assertEquals(List.of(), crashes);
            String missing = get("/missing.txt");
            assertTrue(missing, missing.startsWith("HTTP/1.1 404 File Not Found"));
            // The expected page is read from 404.html in the working directory, so the test
            // depends on that file being there.
            assertTrue(missing, missing.endsWith(Files.readString(Path.of("404.html"))));

            // The stop request gets an empty answer and clears running at once. The stop callback
            // is awaited only after stopSession has sent its own request too.
            assertEquals("", get("/stopserver"));
            assertFalse(LocalHttpServer.running);
            new SessionHook().stopSession();
            assertEquals("stop", heard.poll(5, TimeUnit.SECONDS));
        }
    }

    private static ServerSocket bindIfFree(int port) {
        try {
            return new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        } catch (IOException alreadyTaken) {
            return null;
        }
    }

    @Test
    public void theMainAndTheLegacyFlowEachStartASession() throws Exception {
        SessionStarter.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Zeroing the port makes get wait until the new server publishes its own port.
        LocalHttpServer.currentPort = 0;
        new FlowSelector().runMainFlow();
        assertEquals(GREETING, body(get("/greeting.txt")));

        int mainPort = LocalHttpServer.currentPort;
        LocalHttpServer.currentPort = 0;
        new FlowSelector().runLegacyFlow();
        assertEquals(GREETING, body(get("/greeting.txt")));
        // The first server is never stopped, so the legacy flow's server ends up on a different
        // port.
        assertNotEquals(mainPort, LocalHttpServer.currentPort);
    }
}
