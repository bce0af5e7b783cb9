package com.ixvivel.zlys.util;

/**
 * Values handed between the check screens and JKYUtil.
 */
public class Global {
    /** Screen height in pixels and density in dpi; 0 until something measures them. */
    public static int ScreenHeight;
    public static int ScreenDpi;
    /** Path of the photo just taken for an item; "" when none. */
    public static String picPath = "";
    /** Pass flags of the points of the item just evaluated. */
    public static String pointPass = "";
}
