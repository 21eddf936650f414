/*
 * Keeps the given byte array by reference in a public final field, and nothing copies it.
 */
package app.core;

/**
 * Holds the key that SessionTracker builds for its codec.
 */
public class KeyedCodec {

    public final byte[] key;

    public KeyedCodec(byte[] key) {
        this.key = key;
    }
}
