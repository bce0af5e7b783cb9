package com.ixvivel.cloudaqjc.util;

/**
 * Bitmaps for the check screens under the name the safety check module imports: a count drawn
 * onto an icon, and a photo read at a size fit for the screen. The work is the shared library's.
 */
public class BitmapUtils extends com.ixvivel.commonlib.util.BitmapUtils {
}
