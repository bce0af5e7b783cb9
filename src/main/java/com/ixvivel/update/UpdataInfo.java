package com.ixvivel.update;

/**
 * Update information under the names this package reads: the shared UpdataInfo of xmxtcommonlib
 * with getVersion and getDescription.
 */
public class UpdataInfo extends com.ixvivel.xmxtcommonlib.update.UpdataInfo {

    public String getVersion() {
        return getVirsion();
    }

    public String getDescription() {
        return getDescrip();
    }
}
