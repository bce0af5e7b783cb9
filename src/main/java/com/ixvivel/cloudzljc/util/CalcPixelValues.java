package com.ixvivel.cloudzljc.util;

/**
 * dp to pixel conversion: commonlib's CalcPixelValues, whose methods it shares.
 */
public class CalcPixelValues extends com.ixvivel.commonlib.util.CalcPixelValues {
}
