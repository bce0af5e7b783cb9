package com.ixvivel.xmxtcommonlib.view.checkpart.Parser;

import java.io.UnsupportedEncodingException;

/**
 * First letter of the pinyin of a text's first character. The common Chinese characters (GB2312
 * level 1) are ordered by pinyin, so the letter follows from the character's GB2312 code and the
 * code where each letter's block starts.
 */
public class CnToSpell {

    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
    private static final int[] BLOCK_START = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980,
            53689, 54481};
    private static final int LEVEL1_END = 55289;

    /**
     * "a" to "z" for a Latin letter or a common Chinese character at the start, else that first
     * character itself ("" for an empty text).
     */
    public static String getFirstSpell(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        char ch = text.charAt(0);
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
            return String.valueOf(Character.toLowerCase(ch));
        }
        try {
            byte[] bytes = String.valueOf(ch).getBytes("GB2312");
            if (bytes.length == 2) {
                int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
                if (code >= BLOCK_START[0] && code <= LEVEL1_END) {
                    for (int i = BLOCK_START.length - 1; i >= 0; i--) {
                        if (code >= BLOCK_START[i]) {
                            return String.valueOf(LETTERS[i]);
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return String.valueOf(ch);
    }
}
