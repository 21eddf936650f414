/*
 * Returns the same fixed three-letter string on every call and holds no state.
 */
package app.core;

/**
 * Middle part of SessionTracker's codec key.
 */
public class KeyPart {

    public static String value() {
        return "mkp";
    }
}
