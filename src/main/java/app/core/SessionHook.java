/*
 * Starts a session through SessionStarter and stops the running asset server; as the server's
 * listener it only logs the start port and the stop. Stopping clears LocalHttpServer's shared
 * running flag, then sends a stop request from a fresh thread to the loopback port the server
 * recorded last.
 */
package app.core;

import com.hala.halaanalytic.HalaAnalytic;
import com.hala.halaanalytic.LocalListenner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Starts and stops the session's local asset server, and hears it start and stop.
 */
public class SessionHook implements LocalListenner {

    private static final String TAG = HalaAnalytic.TAG;

    public void onHook() {
        new SessionStarter().startSession();
    }

    /**
     * Stops the server through its own stop path: the request wakes the accept loop, which ends.
     */
    public void stopSession() {
        LocalHttpServer.running = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // currentPort is read inside the thread, so the request goes to whatever port the
                // server last moved to. A refused connect only ends up in the log.
                try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), LocalHttpServer.currentPort)) {
                    socket.getOutputStream().write("GET /stopserver\r\n\r\n".getBytes());
                    socket.getOutputStream().flush();
                } catch (IOException e) {
                    Logger.log(TAG, "stopSession " + e);
                }
            }
        }).start();
    }

    @Override
    public void onStart(int port) {
        Logger.log(TAG, "onStart " + port);
    }

    @Override
    public void onStop() {
        Logger.log(TAG, "onStop");
    }
}
