package com.ixvivel.cloudaqjc.util;

import java.nio.charset.StandardCharsets;

/**
 * Text columns of the standard databases. Rows whose EncryptState is 0 hold plain text, and the
 * databases shipped with the app hold only such rows; these two members read and write that text
 * as UTF-8 bytes, and decode nothing else.
 */
public class DecodeUtil {

    public static String decode(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] encode(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
