package com.ixvivel.update;

/**
 * This package's name for xmxtcommonlib's download manager.
 */
public class DownLoadManager extends com.ixvivel.xmxtcommonlib.update.DownLoadManager {
}
