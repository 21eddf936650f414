/*
 * Callers still build their message strings even though nothing is output.
 */
package app.core;

public class Logger {

    /**
     * Log debug message. Does nothing.
     *
     * @param tag Log tag
     * @param msg Message to log
     */
    public static void log(String tag, String msg) {
    }
}
