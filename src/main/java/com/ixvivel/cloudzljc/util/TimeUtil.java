package com.ixvivel.cloudzljc.util;

/**
 * The module's date formats: the same as commonlib's TimeUtil, whose methods it shares.
 */
public class TimeUtil extends com.ixvivel.commonlib.util.TimeUtil {
}
