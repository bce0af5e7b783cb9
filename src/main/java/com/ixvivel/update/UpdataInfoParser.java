/*
 * Adapts xmxtcommonlib's update parser to this package: it parses the stream there, then copies
 * each field into this package's UpdataInfo subclass, whose getVersion and getDescription read the
 * copied values.
 */
package com.ixvivel.update;

import java.io.InputStream;

/**
 * Reads the update information with xmxtcommonlib's parser; the download url is its Path.
 */
public class UpdataInfoParser {

    public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
        com.ixvivel.xmxtcommonlib.update.UpdataInfo parsed =
                com.ixvivel.xmxtcommonlib.update.UpdataInfoParser.getUpdataInfo(is);
        UpdataInfo info = new UpdataInfo();
        info.setVirsion(parsed.getVirsion());
        info.setPath(parsed.getPath());
        // Url gets the same value as Path, so both getters return the download location.
        info.setUrl(parsed.getPath());
        info.setDescrip(parsed.getDescrip());
        info.setDburl(parsed.getDburl());
        info.setAppSize(parsed.getAppSize());
        return info;
    }
}
