/*
 * Copies two database files bundled in the app's assets into the directory given by
 * FileUtil.getDBpath(), on a new background thread. The method returns at once, so callers cannot
 * assume the files exist when it returns. jlpzsystemdb.db is copied when it is missing, or
 * replaced when the database from SystemDBOperation reports a version below 3; zlys.db is copied
 * only when missing. Any exception is printed and otherwise swallowed, so callers get no failure
 * signal.
 */
package com.ixvivel.mobilejlpz.util;

import android.content.Context;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 系统数据库的复制
 */
public class FileUtil_jlpz {

    public static void copySystemdb(final Context context) {
        new Thread() {
            @Override
            public void run() {
                String rootdb = FileUtil.getDBpath();
                try {
                    File path = new File(rootdb);
                    // mkdirs also creates any missing parent directories, so the File constructors
                    // below always point into an existing folder.
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    File dbfile = new File(rootdb, "jlpzsystemdb.db");
                    boolean isCopy = false;
                    if (!dbfile.exists()) {
                        isCopy = true;
                        dbfile.createNewFile();
                    } else {
                        // Opening the current database through SystemDBOperation to read its
                        // version happens before the file is deleted, so an old copy is detected
                        // and then overwritten from assets.
                        if (3 > SystemDBOperation.getInstance().getDB().getVersion()) {
                            isCopy = true;
                            dbfile.delete();
                        }
                    }
                    if (isCopy) {
                        InputStream input = context.getAssets().open("jlpzsystemdb.db");
                        // FileOutputStream creates the file again if it was just deleted, and
                        // otherwise truncates the empty file created above.
                        FileOutputStream fos = new FileOutputStream(dbfile);
                        try {
                            byte[] buffer = new byte[1024 * 4];
                            int len;
                            while ((len = input.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        } catch (IOException e) {
                            // A half-written copy is removed, so the next start copies it again.
                            dbfile.delete();
                            // The rethrown exception reaches the outer catch, so the zlys.db step
                            // below is skipped on this run.
                            throw e;
                        } finally {
                            fos.close();
                            input.close();
                        }
                    }
                    // This file has no version check: once it exists, a newer asset never replaces
                    // it.
                    File systemdb = new File(rootdb, "zlys.db");
                    if (!systemdb.exists()) {
                        systemdb.createNewFile();
                        InputStream input = context.getAssets().open("zlys.db");
                        FileOutputStream fos = new FileOutputStream(systemdb);
                        try {
                            byte[] buffer = new byte[1024 * 4];
                            int len;
                            while ((len = input.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        } catch (IOException e) {
                            systemdb.delete();
                            throw e;
                        } finally {
                            fos.close();
                            input.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
