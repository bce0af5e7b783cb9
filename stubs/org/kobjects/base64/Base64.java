// Stand-in for kobjects' Base64 codec: plain Base64 through android.util.Base64.
package org.kobjects.base64;

public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static String encode(byte[] data, int start, int len) {
        return android.util.Base64.encodeToString(data, start, len, android.util.Base64.NO_WRAP);
    }

    /** Decodes, skipping line breaks and other whitespace. */
    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
