package com.ixvivel.zlys.util;

/**
 * Encoded system-data fields (EncryptState != 0) are not supported: the shipped databases keep
 * EncryptState 0. The callers catch the exception and read the field as plain text.
 */
public class DecodeUtil {

    public static String decode(byte[] data) {
        throw new UnsupportedOperationException("encoded system data is not supported");
    }
}
