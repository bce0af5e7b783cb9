package com.ixvivel.commonlib.interfaces;

/**
 * The drag and pinch-zoom touch listener of xmxtcommonlib under the name commonlib's callers use.
 */
public class MulitPointTouchListener extends com.ixvivel.xmxtcommonlib.view.MulitPointTouchListener {
}
