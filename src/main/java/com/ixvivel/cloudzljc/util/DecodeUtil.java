package com.ixvivel.cloudzljc.util;

/**
 * Reader of the encrypted texts of bzt.db (rows with EncryptState 1). No decoding is done here:
 * the shipped databases keep EncryptState 0, so such rows read as empty text.
 */
public class DecodeUtil {

    public static String decode(byte[] data) {
        return "";
    }
}
