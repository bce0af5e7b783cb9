package com.ixvivel.xmxtcommonlib.utils;

import java.io.File;
import java.io.InputStream;

/**
 * commonlib's FileUtil under the name xmxtcommonlib's callers use.
 */
public class FileUtil extends com.ixvivel.commonlib.util.FileUtil {

    public static void inputstreamtofile(InputStream in, File file) {
        inputstreamToFile(in, file);
    }
}
