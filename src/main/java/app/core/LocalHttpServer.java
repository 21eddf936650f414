/*
 * Serves asset files over HTTP on the loopback interface, and each response body holds the asset's
 * bytes rotated by shift. startServerInBackground runs the accept loop on its own thread, and
 * every accepted socket gets its own LocalHttpServer instance and thread. The port state, the
 * running flag and shift are static, so all instances and threads share them. A failed socket
 * moves on to the next entry of PORTS. A request for /stopserver clears running, and the loop
 * exits at its next check, which comes after the following accept returns.
 */
package app.core;

import android.app.Activity;

import com.hala.halaanalytic.LocalListenner;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Local HTTP server that serves rotated asset files.
 */
public class LocalHttpServer implements Runnable {
    public static final File rootDir = new File(".");
    /**
     * Candidate ports, tried in order. portIndex points at the port in use or the next one to try,
     * and nothing here resets it.
     */
    public static int[] PORTS = {8010, 8888, 8020, 8030, 8011};
    public static boolean running = true;

    public static int currentPort = 0;
    public static int portIndex = 0;
    /**
     * Rotation offset applied to every served asset. setRotation changes it for all later
     * requests.
     */
    public static int shift = 20;

    public Socket socket;
    public Activity ctx;

    public static void setRotation(int r) {
        shift = r;
    }

    public LocalHttpServer(Socket s, Activity ctx) {
        socket = s;
        this.ctx = ctx;
    }

    /**
     * Blocks in accept() while running is true. callback.onStart fires only after the bind
     * succeeds, and it reports the port actually bound.
     */
    public static void startServer(Activity ctx, int port, LocalListenner callback) {
        running = true;
        ServerSocket serverConnect = null;
        Socket connect;
        try {
            // Uses a backlog of 50 and binds to loopback, so only connections from this device are
            // accepted.
            serverConnect = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            currentPort = port;
            callback.onStart(port);
            while (running) {
                connect = serverConnect.accept();
                LocalHttpServer myServer = new LocalHttpServer(connect, ctx);
                Thread thread = new Thread(myServer);
                thread.start();
            }
            // Reached only when the loop ends normally. An IOException skips it.
            callback.onStop();
        } catch (IOException e) {
            // Try the next port while one is left
            if (portIndex + 1 < PORTS.length) {
                // Any IOException, whether from binding or from a later accept, retries
                // recursively on the next port. With five ports there are at most four retries,
                // after which the thread ends without reporting.
                portIndex++;
                startServer(ctx, PORTS[portIndex], callback);
            }
        }
    }

    public static void startServerInBackground(Activity ctx, LocalListenner callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts from the current portIndex, so a second call resumes after the last port
                // tried.
                startServer(ctx, PORTS[portIndex], callback);
            }
        }).start();
    }

    @Override
    public void run() {
        BufferedReader in = null;
        PrintWriter out = null;
        BufferedOutputStream dataOut = null;
        String fileRequested = null;

        try {
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            out = new PrintWriter(socket.getOutputStream());
            dataOut = new BufferedOutputStream(socket.getOutputStream());

            // Only the request line is read, e.g. "GET /Index.html HTTP/1.1"; headers and body are
            // ignored.
            String input = in.readLine();
            if (input == null) {
                return;
            }
            StringTokenizer parse = new StringTokenizer(input);
            String method = parse.nextToken().toUpperCase();
            // Lower-casing turns "/Index.html" into a lookup of asset "index.html", so only
            // lower-case asset names can be reached.
            fileRequested = parse.nextToken().toLowerCase();

            if (fileRequested.startsWith("/")) {
                fileRequested = fileRequested.substring(1);
            }

            // The shutdown request gets no response; the finally block just closes the socket.
            if (fileRequested.equals("stopserver")) {
                running = false;
                return;
            }

            // HEAD is accepted but writes nothing, and other methods get no reply at all.
            if (method.equals("GET") || method.equals("HEAD")) {
                if (method.equals("GET")) {
                    String contentType = "";
                    // readAsset returns null on failure and rotateBytes passes null through, so
                    // null here means the asset could not be read.
                    byte[] bytes = AssetReader.rotateBytes(AssetReader.readAsset(ctx, fileRequested), shift);
                    if (bytes == null) {
                        // Retries once after 100 ms before treating the asset as missing.
                        Thread.sleep(100);
                        bytes = AssetReader.rotateBytes(AssetReader.readAsset(ctx, fileRequested), shift);
                    }
                    if (bytes == null) {
                        throw new FileNotFoundException(fileRequested);
                    }
                    // Rotation keeps the length, so Content-length equals the asset's size.
                    int fileLength = bytes.length;
                    out.println("HTTP/1.1 200 OK");
                    out.println("Server: Java HTTP Server : 1.0");
                    out.println("Date: " + new Date());
                    out.println("Content-type: " + contentType);
                    out.println("Content-length: " + fileLength);
                    out.println();
                    out.flush();

                    dataOut.write(bytes, 0, fileLength);
                    dataOut.flush();
                }
            }

        } catch (FileNotFoundException fnfe) {
            try {
                send404(out, dataOut, fileRequested);
            } catch (IOException ioe) {
            }
        } catch (IOException ioe) {
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Closes all streams and the socket and swallows any failure while doing so.
            try {
                in.close();
                out.close();
                dataOut.close();
                socket.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends a 404 response whose body is 404.html, read from rootDir relative to the process's
     * working directory. Content-length is taken from the file's size.
     */
    public final void send404(PrintWriter out, OutputStream dataOut, String fileRequested) throws IOException {
        File file = new File(rootDir, "404.html");
        int fileLength = (int) file.length();
        String content = "text/html";
        byte[] fileData = readFile(file, fileLength);

        out.println("HTTP/1.1 404 File Not Found");
        out.println("Server: Java HTTP Server from JSmith : 1.0");
        out.println("Date: " + new Date());
        out.println("Content-type: " + content);
        out.println("Content-length: " + fileLength);
        out.println();
        out.flush();

        dataOut.write(fileData, 0, fileLength);
        dataOut.flush();
    }

    /**
     * Fills a buffer of the given length with a single read() call and closes the stream even if
     * reading throws.
     */
    public final byte[] readFile(File file, int fileLength) throws IOException {
        FileInputStream fileIn = null;
        byte[] fileData = new byte[fileLength];
        try {
            fileIn = new FileInputStream(file);
            fileIn.read(fileData);
        } finally {
            if (fileIn != null) fileIn.close();
        }
        return fileData;
    }
}
