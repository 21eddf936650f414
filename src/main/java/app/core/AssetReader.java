/*
 * Loads an asset fully into memory and can rotate a byte array around a cut point. LocalHttpServer
 * chains the two: it reads each requested asset and then rotates it.
 */
package app.core;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    /**
     * Reads an asset file from the application's assets directory.
     *
     * @param activity Activity context to access assets
     * @param asset Asset filename
     * @return byte array of file content, null if read fails
     */
    public static byte[] readAsset(Activity activity, String asset) {
        try (InputStream inStream = activity.getAssets().open(asset)) {
            // Copies in 8 KiB chunks until read() returns -1, so an asset of any size ends up in
            // one array.
            byte[] buff = new byte[8 * 1024];
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int len;
            while ((len = inStream.read(buff)) != -1) {
                bo.write(buff, 0, len);
            }

            return bo.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an IOException, such as a missing asset, so callers must handle null.
        return null;
    }

    /**
     * Rotate byte array by shifting elements by the specified offset.
     *
     * @param src Source byte array
     * @param offset Number of positions to rotate
     * @return new rotated byte array
     */
    public static byte[] rotateBytes(byte[] src, int offset) {
        // Null passes straight through, which lets LocalHttpServer detect a failed read after
        // rotating.
        if (src == null || src.length == 0) {
            return src;
        }
        // Wraps an offset larger than the length, e.g. offset 20 on a 6-byte array becomes 2.
        offset %= src.length;

        byte[] tmp = new byte[src.length];
        // Rotates left: the tail starting at offset comes first, then the head. With offset 2,
        // [a,b,c,d,e,f] becomes [c,d,e,f,a,b].
        System.arraycopy(src, offset, tmp, 0, src.length - offset);
        System.arraycopy(src, 0, tmp, src.length - offset, offset);
        return tmp;
    }
}
