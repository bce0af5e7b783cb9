// Stand-in for the Base64 coder shaded inside the JMessage IM SDK.
package com.upyun.jpush.api.utils;

public class Base64Coder {
    public static char[] encode(byte[] in) {
        return android.util.Base64.encodeToString(in, android.util.Base64.NO_WRAP).toCharArray();
    }

    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
