/*
 * Extracts every entry of a zip archive under a target folder, creating folders as needed and
 * copying each file through an 8 KB buffer. Before writing, each entry's canonical path is checked
 * against the target folder. An entry that would land outside it aborts with an IOException, and
 * files already extracted stay in place.
 */
package com.ixvivel.commonlib.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip file into a folder, keeping the entries' sub-folders.
 */
public class UnzipTools {

    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        // The trailing separator makes the prefix test exact: a target of /data/out won't accept
        // /data/outside/x.
        String canonicalDir = desDir.getCanonicalPath() + File.separator;
        ZipFile zf = new ZipFile(zipFile);
        try {
            for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File desFile = new File(desDir, entry.getName());
                // A name such as ../x resolves above the target folder and fails this test.
                if (!desFile.getCanonicalPath().startsWith(canonicalDir)) {
                    throw new IOException("zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    desFile.mkdirs();
                    continue;
                }
                // An archive need not list directory entries before their files, so missing
                // parents are created here as well.
                File parent = desFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = new BufferedInputStream(zf.getInputStream(entry));
                OutputStream out = new BufferedOutputStream(new FileOutputStream(desFile));
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            // The archive is closed in finally, so it is released even when an entry fails the
            // path check or a copy throws.
            zf.close();
        }
    }
}
