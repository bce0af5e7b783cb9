package com.ixvivel.cloudaqjc.util;

import java.nio.charset.Charset;

/**
 * First letter of the pinyin of a text's first character, found from where the character lies in
 * the GB2312 table (its first-level characters are ordered by pinyin).
 */
public class CnToSpell {

    /** GB2312 codes at which each initial starts; letters without a row (i, u, v) are skipped. */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    public static String getFirstSpell(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        char c = text.charAt(0);
        if (c < 128) {
            return String.valueOf(Character.toLowerCase(c));
        }
        byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (b.length < 2) {
            return "";
        }
        int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
        if (code < STARTS[0] || code >= STARTS[STARTS.length - 1]) {
            return "";
        }
        for (int i = LETTERS.length - 1; i >= 0; i--) {
            if (code >= STARTS[i]) {
                return String.valueOf(LETTERS[i]);
            }
        }
        return "";
    }
}
