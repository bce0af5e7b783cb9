package com.ixvivel.cloudzljc.util;

/**
 * Photo helpers of the module (numbering marks on a drawing, scaled previews): commonlib's
 * BitmapUtils, whose methods it shares.
 */
public class BitmapUtils extends com.ixvivel.commonlib.util.BitmapUtils {
}
