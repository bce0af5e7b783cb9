package com.ixvivel.mobilejzqy.util;

import com.ixvivel.xmxtcommonlib.utils.ViewUtil;

/**
 * setListViewHeightBasedOnChildren 在 xmxtcommonlib 的 ViewUtil 中
 */
public class ViewUtils extends ViewUtil {
}
