/*
 * Resolves the app's storage folders and creates them on demand. The root is chosen once: mounted
 * external storage if available, otherwise the app's internal files directory. A work folder sits
 * under that root, and most sub-folder getters append to it. The class also copies, lists, filters
 * and deletes files, checks free space, and maps module codes and database file names to each
 * other. setWorkPath must run first, because it stores the Context that the internal-storage
 * fallback needs and fixes mWorkPath. Bundled databases are copied from assets into the database
 * folder through a temporary file. The download check compares the databases a code list needs
 * against the .db files found under a folder.
 */
package com.ixvivel.commonlib.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 使用前需在application中调用以下方法设置工作目录
 * FileUtil.setWorkPath(this, 工作目录名);
 */
public class FileUtil {
    /**
     * Read only by getRootPath when external storage is not mounted; setWorkPath assigns it.
     */
    private static Context mContext;
    /**
     * Cached root, always ending in "/". setWorkPath and getCaptureImgPath read it directly, so
     * they rely on getRootPath having already filled it.
     */
    private static String mRootPath;
    /**
     * Root plus the folder name passed to setWorkPath, ending in "/". It stays null until
     * setWorkPath runs.
     */
    private static String mWorkPath;
    /**
     * Turns true once the root is resolved, so later calls reuse mRootPath.
     */
    private static Boolean mGetSDpath = false;
    /**
     * Computed when the class loads, whatever the mount state. SDCardExist and isAvaiableSpace
     * test this path, not mRootPath.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + File.separator;

    // 文件夹
    private static final String PIC_PATH_NAME = "Mobile_XMXT/photo/";
    private static final String AUDIO_PATH_NAME = "Mobile_XMXT/audio/";
    /**
     * Each folder name ends in "/", so the getters can append it straight to mWorkPath.
     */
    private static final String DB_PATH_NAME = "database/";
    private static final String DRAW_PATH_NAME = "JKYDrawing/";
    private static final String TMP_PATH_NAME = "tmp/";
    /**
     * Appended to the root rather than the work folder.
     */
    private static final String CAPTURE_PATH_NAME = "HIKVISION/";

    /**
     * 得到sdcard的跟目录;没有sdcard时使用app的files目录
     *
     * @return
     */
    public static String getRootPath() {
        // Resolves only on the first call, or when the cache is empty. Later calls return the
        // cached root even if the mount state has changed since.
        if (!mGetSDpath || mRootPath == null) {
            mGetSDpath = true;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                mRootPath = Environment.getExternalStorageDirectory().toString();
            } else {
                // Dereferences mContext, so this branch throws NullPointerException if setWorkPath
                // has not run yet.
                mRootPath = mContext.getFilesDir().toString();
            }
        }

        // Guarantees a trailing slash so callers can append names directly: "/storage/emulated/0"
        // becomes "/storage/emulated/0/".
        if (!mRootPath.endsWith("/")) {
            mRootPath += "/";
        }

        return mRootPath;
    }

    /**
     * 设置根目录
     *
     * @param context  getApplicationContext
     * @param workPath /Mobile_XMXT，/KYPT2017
     */
    public static void setWorkPath(Context context, String workPath) {
        // Stored before getRootPath runs, because that call (and FileUtils.getRootPath) may need
        // it for the internal-storage fallback.
        mContext = context;
        FileUtils.mContext = context;
        // getRootPath fills mRootPath, which already ends in "/". For example, root
        // "/storage/emulated/0/" with workPath "KYPT2017" gives "/storage/emulated/0/KYPT2017".
        if (getRootPath() != null) {
            mWorkPath = mRootPath + workPath;
        }
        // Adds a trailing slash so folder names can be appended: ".../KYPT2017" becomes
        // ".../KYPT2017/".
        if (!mWorkPath.endsWith("/")) {
            mWorkPath += "/";
        }
        // Creates the work folder and any missing parents; the result of mkdirs is not checked.
        File file = new File(mWorkPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 获取根目录
     *
     * @return
     */
    public static String getWorkPath() {
        // Null until setWorkPath has run.
        return mWorkPath;
    }

    /**
     * 获取缓存目录
     *
     * @return
     */
    public static String getTmpPath() {
        // Like the other folder getters, this creates the folder on each call if it is missing. It
        // returns the path with a trailing slash, ready to use.
        File file = new File(mWorkPath + TMP_PATH_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }

        return mWorkPath + TMP_PATH_NAME;
    }

    /**
     * 获取数据库目录
     *
     * @return
     */
    public static String getDBpath() {
        // copySingleSystemdb uses this as its destination folder.
        File file = new File(mWorkPath + DB_PATH_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }

        return mWorkPath + DB_PATH_NAME;
    }

    /**
     * 获取照片目录
     *
     * @return
     */
    public static String getImgPath() {
        File file = new File(mWorkPath + PIC_PATH_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }

        return mWorkPath + PIC_PATH_NAME;
    }

    /**
     * 获取图纸存放路径
     *
     * @return
     */
    public static String getDrawingPath() {
        File file = new File(mWorkPath + DRAW_PATH_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }

        return mWorkPath + DRAW_PATH_NAME;
    }

    /**
     * 获取音频存放路径
     *
     * @return
     */
    public static String getAudioPath() {
        File file = new File(mWorkPath + AUDIO_PATH_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }

        return mWorkPath + AUDIO_PATH_NAME;
    }

    /**
     * 获取监控截屏的照片存放路径
     *
     * @return
     */
    public static String getCaptureImgPath() {
        // Built on mRootPath rather than mWorkPath, so the folder lands at the storage root beside
        // the work folder. It reads the cached field, so getRootPath (via setWorkPath) must have
        // run first.
        File file = new File(mRootPath + CAPTURE_PATH_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }

        return mRootPath + CAPTURE_PATH_NAME;
    }

    /**
     * 从asset中复制数据库文件到本地数据库目录下
     *
     * @param context
     * @param saveName 保存文件名
     * @throws IOException
     */
    public static void copySingleSystemdb(final Context context, String saveName) throws IOException {
        // 在数据库目录下创建名为saveName的文件
        File dbFile = new File(getDBpath(), saveName);
        // An existing database file is never overwritten, so a copy happens only on the first run
        // or after the file has been removed.
        if (!dbFile.exists()) {
            // 先写入临时文件，复制完整后再改名为目标文件，中途失败不会留下不完整的数据库
            File tmpFile = new File(getTmpPath(), saveName);
            // createNewFile() 创建一个新的空文件，
            // 如果该文件已经在文件系统中存在，则此方法不会创建文件
            tmpFile.createNewFile();
            // 通过AssetManager读取 assets 文件夹下的系统数据库
            InputStream is = context.getAssets().open(saveName);// 保存的名字一定要和asset下的数据库名字一致
            // The asset name must equal saveName. A missing asset makes open throw IOException
            // before the output stream is opened, leaving only the empty temp file.
            BufferedInputStream in = new BufferedInputStream(is);
            // 通过FileOutputStream将数据库写入创建的数据库文件
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tmpFile));
            // The finally block releases both streams even if a read or write fails. out is closed
            // first, which flushes its buffered bytes into tmpFile before the rename.
            try {
                // Copies in 4 KB chunks until read returns -1 at the end of the asset.
                byte[] buf = new byte[1024 * 4];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                Log.e("拷贝数据库", saveName + "====成功");
            } finally {
                // 关闭输入输出流
                out.close();
                in.close();
            }
            // renameTo signals failure by returning false, which is turned into an IOException
            // here. In that case tmpFile stays in the temp folder.
            if (!tmpFile.renameTo(dbFile)) {
                throw new IOException("拷贝数据库失败：" + saveName);
            }
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath File 原文件 如：c:/fqf.txt
     * @param newPath File 复制后文件 如：f:/fqf.txt
     */
    public static void copyFile(File oldPath, File newPath) {
        // Never throws: a missing source does nothing, and any failure is only printed, so callers
        // cannot tell whether the copy happened. An existing newPath is overwritten.
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            if (oldPath.exists()) { // 文件存在时
                inBuff = new BufferedInputStream(new FileInputStream(oldPath));
                outBuff = new BufferedOutputStream(
                        new FileOutputStream(newPath));
                byte[] b = new byte[1024 * 8];
                int len;
                while ((len = inBuff.read(b)) != -1) {
                    outBuff.write(b, 0, len);
                    // Flushes after every 8 KB chunk, so each chunk is handed to the file stream
                    // straight away.
                    outBuff.flush();
                }
                // 关闭流
                inBuff.close();
                outBuff.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        } finally {
            // Runs on every path. Closing an already closed stream again has no effect, and any
            // IOException is ignored.
            closeQuietly(inBuff);
            closeQuietly(outBuff);
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldfile String 原文件路径，如：C:/fqf.txt
     * @param newfile String 目标文件路径，如：C:/fqf.txt
     */

    public static void copyFile(String oldfile, String newfile) {
        // An empty path or a missing source only logs and returns, so no target file is created.
        if (TextUtils.isEmpty(oldfile) || TextUtils.isEmpty(newfile)) {
            Log.e("copyFile", "文件路径不能为空");
            return;
        }
        File file1 = new File(oldfile);//需要复制的文件的路径
        if (!file1.exists()) {
            Log.e("copyFile", "源文件不存在");
            return;
        }
        File file2 = new File(newfile);//复制过去的文件的路径
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            // Creates the target if it is absent; FileOutputStream then truncates it, so an
            // existing target is overwritten. A missing parent folder throws here, and the error
            // is only printed.
            file2.createNewFile();
            fis = new FileInputStream(file1);
            fos = new FileOutputStream(file2);
            byte[] temp = new byte[2048];
            int i;
            while ((i = fis.read(temp)) != -1) {
                fos.write(temp, 0, i);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes both streams whether or not the copy succeeded. Close errors are printed, not
            // thrown.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * 复制新版安装包用到的新版本的数据库
     *
     * @param o file1
     * @param n file2
     */
    public static void copyNewSystemdb(File o, File n) throws IOException {

        // Overwrites n. Errors are printed here and passed on to the caller.
        FileInputStream in = null;
        FileOutputStream fo = null;
        try {

            in = new FileInputStream(o);
            fo = new FileOutputStream(n);
            byte[] by = new byte[1024];
            int read = 0;

            while ((read = in.read(by)) > 0) {

                fo.write(by, 0, read);

            }

            // Closed here on success. The finally block closes them again quietly, which also
            // covers the exception path.
            in.close();
            fo.close();

        } catch (IOException e) {

            e.printStackTrace();
            // Rethrown after printing so the caller sees the failure; the finally block still
            // closes both streams.
            throw e;

        } finally {
            closeQuietly(in);
            closeQuietly(fo);
        }
    }

    /**
     * Starts two background threads and returns at once, so callers cannot tell when the copies
     * finish. The first thread copies one database; the second copies the rest one after another.
     */
    public static void copySystemdb(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtil.copySingleSystemdb(context, "bzt.db");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        new Thread() {
            @Override
            public void run() {
                // One try wraps the whole sequence, so an exception from any copy skips every
                // database after it. Files that already exist are skipped inside
                // copySingleSystemdb without an error.
                try {
                    FileUtil.copySingleSystemdb(context, "wzys.db");

                    FileUtil.copySingleSystemdb(context, "zlys.db");
                    FileUtil.copySingleSystemdb(context, "jlpzsystemdb.db");
                    FileUtil.copySingleSystemdb(context, "aqjc.db");
                    FileUtil.copySingleSystemdb(context, "aqjc383.db");
                    FileUtil.copySingleSystemdb(context, "jzqy.db");
                    FileUtil.copySingleSystemdb(context, "zljc.db");
                    FileUtil.copySingleSystemdb(context, "fhys_system_db.db");//分户验收
                    FileUtil.copySingleSystemdb(context, "fhys_system_db.db");//分户验收

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 利用IO流
     *
     * @param in   in
     * @param file file
     */
    public static void inputstreamToFile(InputStream in, File file) {
        // Takes ownership of in and closes it in finally even when writing fails, so callers must
        // not reuse it. Errors are printed, not thrown, and an existing file is overwritten.
        OutputStream oss = null;
        try {
            oss = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            // Reads up to 8192 bytes per pass until read returns -1.
            while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                oss.write(buffer, 0, count);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oss != null) {
                    oss.close();
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears files, then fills it with the sub-folders of dir followed by the matching files, each
     * group sorted by File path order. Folders whose names start with "." are skipped. dir must
     * name an existing, listable directory, because root.list() returns null otherwise.
     */
    public static void findFiles(String dir, List<File> files, String... extensions) {
        String[] allFiles;
        files.clear();
        List<File> dirs = new ArrayList<>();
        File root = new File(dir);

        final String[] dirs0 = root.list();
        for (int i = 0; i < dirs0.length; i++) {
            // Each entry is resolved against the absolute root so it can be tested as a directory.
            File temp = new File(root.getAbsoluteFile() + "/" + dirs0[i]);
            if (temp.exists() && temp.isDirectory() && !temp.getName().startsWith(".")) {
                dirs.add(temp);
            }
        }
        Collections.sort(dirs);
        files.addAll(dirs);

        List<File> files0 = new ArrayList<>();
        // Files come from filterFiles, so storage must be writable and each file non-empty. A file
        // matching several extensions appears once per match.
        allFiles = filterFiles(root.getAbsolutePath(), extensions);
        for (int i = 0; i < allFiles.length; i++) {
            files0.add(new File(allFiles[i]));
        }
        // Files always follow all folders because they are appended second.
        Collections.sort(files0);
        files.addAll(files0);
    }

    /**
     * Returns absolute paths of the non-empty files in dir whose names end with any of the
     * extensions, grouped in the order the extensions are given. The result is empty when external
     * storage is unmounted or not writable, dir is empty, or the folder cannot be created.
     */
    public static String[] filterFiles(String dir, String... extensions) {
        String[] paths;
        List<String> temPaths = new ArrayList<>();
        try {
            // hasFolder creates dir if it is missing, so this check has that side effect.
            if (detectAvailable() && !TextUtils.isEmpty(dir) && hasFolder(dir)) {
                for (String extension : extensions) {

                    // Matching is a plain, case-sensitive suffix test with no dot added, so "db"
                    // also matches "backupdb".
                    FilenameFilter filter = getFileExtensionFilter(extension);
                    File[] files = new File(dir).listFiles(filter);

                    // listFiles returns null on an I/O error. The resulting exception is caught
                    // below and only logged, and the paths collected so far are kept.
                    for (int i = 0; i < files.length; i++) {
                        if (fileAvailable(files[i])) {
                            temPaths.add(files[i].getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {

            Log.i("FileUtil", "filterFiles has exception and the e.message is " + e.getMessage());
        }

        // Copies the list into an array; an empty list gives a zero-length array, never null.
        paths = new String[temPaths.size()];
        for (int i = 0; i < temPaths.size(); i++) {
            paths[i] = temPaths.get(i);
        }

        return paths;
    }

    /**
     * True only when external storage is mounted and its root directory is writable by this
     * process.
     */
    public static boolean detectAvailable() {
        //判断是否有存储卡
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return false;
        }
        //判断SD卡是否可读写
        if (!Environment.getExternalStorageDirectory().canWrite()) {
            return false;
        }
        return true;
    }

    /**
     * 判断文件夹是否存在，如果不存在，则创建文件夹
     *
     * @param path
     * @return
     */
    public static boolean hasFolder(String path) {
        // True if path already exists (even as a plain file) or was just created with its parents.
        // False for an empty path or a failed mkdirs.
        if (!TextUtils.isEmpty(path)) {
            File destDir = new File(path);

            if (!destDir.exists()) {
                return destDir.mkdirs();
            } else {
                return true;
            }

        } else {
            return false;
        }
    }

    /**
     * Suffix test on the bare entry name; the directory argument is ignored.
     */
    public static FilenameFilter getFileExtensionFilter(final String _extension) {
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return (name.endsWith(_extension));
            }
        };
        return filter;
    }

    /**
     * True only if a new empty file was created; false for an empty path or an existing file. A
     * missing parent makes createNewFile throw IOException.
     */
    public static boolean createFile(String path) throws IOException {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                return file.createNewFile();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Deletes depth first, removing children before their folder, since File.delete fails on a
     * non-empty directory. Failures are ignored, and a missing path does nothing.
     */
    public static void delete(String fileProgname) {

        File file = new File(fileProgname);

        if (file.exists()) {

            if (file.isFile()) {

                file.delete();

            } else if (file.isDirectory()) {
                File files[] = file.listFiles();

                for (File file2 : files) {
                    delete(file2.getAbsolutePath());
                }
                file.delete();
            }
        }
    }

    /**
     * 判断SD卡是否存在
     */
    public static boolean SDCardExist() {
        // Checks only that SDPATH exists, not that the storage is mounted or writable.
        if (new File(SDPATH).exists()) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * 判断是否有剩余空间
     */
    public static boolean isAvaiableSpace(int sizeMb) {
        //如果存在SD卡则判断是否有足够的剩余空间
        if (SDCardExist()) {

            StatFs stat = new StatFs(SDPATH);

            // blockSize是每块的字节数，availableBlocks是可用块数
            long blockSize = stat.getBlockSize();

            // Free bytes are available blocks times block size, computed as long. For example,
            // 1,000,000 blocks of 4096 bytes gives 4,096,000,000. sizeMb counts decimal megabytes,
            // so 100 requires more than 100,000,000 bytes free.
            long availableSpare = stat.getAvailableBlocks() * blockSize;

            Log.d("剩余空间", "availableSpare = " + availableSpare);
            //是否大于规定空间大小
            if (availableSpare > (sizeMb * 1000 * 1000)) {
                return true;
            }

        }


        // Also the result when SDPATH does not exist.
        return false;

    }

    /**
     * True when dirPath (created if missing) holds at least one entry whose name ends in "xx".
     */
    public static boolean checkHasZip(String dirPath) {
        if (dirPath != null
                && hasFolder(dirPath)) {
            File file = new File(dirPath);
            FilenameFilter filter = FileUtil.getFileExtensionFilter("xx");
            File[] files = file.listFiles(filter);
            return files.length > 0;
        }
        return false;
    }

    /**
     * 从路径字符串中获取文件名
     * xxx/xxx/xxx/sfg.zip
     * sfg.zip
     *
     * @param path
     * @return
     */
    public static String getFileName(String path) {
        // A null or empty path gives an empty string, and so does a path ending in "/".
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf("/");
        // "/a.zip" and "x/y/a.zip" both give "a.zip".
        if (index < 0) {
            return path;
        } else {
            return path.substring(index + 1);
        }
    }

    /**
     * Appends to list, and returns it, the bare name of every file at any depth under dirPath
     * whose name contains ".db" anywhere, so "a.db-journal" counts too. Names from different
     * folders are not de-duplicated. A null, missing or unreadable dirPath adds nothing.
     */
    public static List<String> CheckHasDB(List<String> list, String dirPath) {
        if (dirPath != null) {
            File root = new File(dirPath);
            File[] files = root.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isFile()) {
                    String fileName = files[i].getName();
                    if (fileName.contains(".db")) {
                        list.add(fileName);
                    }

                } else {
                    //如果是文件夹，递归查找
                    CheckHasDB(list, files[i].getAbsolutePath());
                }
            }
        }
        return list;

    }

    /**
     * android版本7.0以上获取uri的方法根据FileProvider
     *
     * @param context context
     * @param file    file
     * @return uri
     */
    public static Uri getUri(Context context, File file) {

        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, AppModuleUtil.getAPPLICATION_ID() + ".fileProvider", file);
        } else {
            return Uri.fromFile(file);
        }

    }


    /**
     * @param eZipName 下载的数据库zip名字
     */
    public static String dbName(String eZipName) {
        // Maps a downloaded zip name to its display label. Matching is exact and case-sensitive,
        // and any unknown name, including null, gives an empty string.
        if (TextUtils.equals(eZipName, "wzys.zip")) {
            return "物资验收";
        } else if (TextUtils.equals(eZipName, "jzqy.zip")) {
            return "见证取样";
        } else if (TextUtils.equals(eZipName, "zlys.zip")) {
            return "基础数据";
        } else if (TextUtils.equals(eZipName, "jlpzsystemdb.zip")) {
            return "监理旁站";
        } else if (TextUtils.equals(eZipName, "aqjc383.zip")) {
            return "安全检查(北京)";
        } else if (TextUtils.equals(eZipName, "aqjc.zip")) {
            return "安全检查";
        } else if (TextUtils.equals(eZipName, "sgjl_system_db.zip")) {
            return "施工记录";
        } else if (TextUtils.equals(eZipName, "bzt.zip")) {
            return "质量检查";
        } else if (TextUtils.equals(eZipName, "fhys_system_db.zip")) {
            return "分户验收";
        } else if (TextUtils.equals(eZipName, "zlysfbfx.zip")) {
            return "质量验收";
        } else if (TextUtils.equals(eZipName, "gdjt.zip")) {
            return "轨道交通";
        } else if (TextUtils.equals(eZipName, "Zlbzh.zip")) {
            return "质量测评";
        } else if (TextUtils.equals(eZipName, "aqys.zip")) {
            return "安全验收";
        } else if (TextUtils.equals(eZipName, "aqjc383_rcjc.zip")) {
            return "安全检查日常检查（北京）";
        }
        return "";
    }

    /**
     * 获取需要下载的系统数据库
     *
     * @param versionList   后台返回的带下载db
     * @param DB_PATH_NAME  本地数据库文件夹路径
     * @return 还需要下载的数据库名字列表
     */
    public static List<String> getNeedDownLoadDBs(List<Integer> versionList,String DB_PATH_NAME) {
        // Turns module codes into required .db names, drops duplicates, then keeps those not found
        // anywhere under the folder. The DB_PATH_NAME parameter hides the class constant, so the
        // caller's folder is searched. Example: codes [3, 5] need jzqy.db, zlys.db, zlys.db and
        // jlpzsystemdb.db; if the folder holds zlys.db, the result is jzqy.db and jlpzsystemdb.db.
        List<String> patchNames = new ArrayList<>();//当前需要的数据库名字列表
        List<String> needDownZips = new ArrayList<>();//还需要下载的数据库
        // A null or empty versionList gives an empty result.
        if (versionList != null && versionList.size() > 0) {
            int code;
            for (int i = 0; i < versionList.size(); i++) {
                code = versionList.get(i);
                // Code 1, and any code without a branch, adds nothing.
                if (code == 1) {
                    // 编号1不需要下载数据库
                } else if (code == 2) {//物资验收
                    patchNames.add("wzys.db");
                } else if (code == 3) {//见证取样
                    patchNames.add("jzqy.db");
                    patchNames.add("zlys.db");
                } else if (code == 4) {
                    patchNames.add("zlys.db");
                } else if (code == 5) {//监理旁站
                    patchNames.add("jlpzsystemdb.db");
                    patchNames.add("zlys.db");
                } else if (code == 6) {//安全检查
                    patchNames.add("aqjc.db");
                    patchNames.add("aqjc383.db");
                    patchNames.add("aqjc383_rcjc.db");
                } else if (code == 7) {
                    patchNames.add("sgjl_system_db.db");
                    patchNames.add("gdjt.db");//轨道交通
                } else if (code == 8) {//轨道交通
                    patchNames.add("gdjt.db");

                } else if (code == 9) {
                    patchNames.add("bzt.db");
                    patchNames.add("zlys.db");
                    patchNames.add("Zlbzh.db");
                }else if (code == 10) {//分户验收
                    patchNames.add("fhys_system_db.db");
                } else if (code == 11) {//安全验收
                    patchNames.add("aqys.db");
                }


            }

            //新增的需要下载的数据库，只可能存在一份，利用相同集合元素不同的特性进行去重
            Set<String> set = new HashSet<>();
            // Passing through a HashSet removes duplicates but also loses the order the codes came
            // in.
            set.addAll(patchNames);
            patchNames.clear();
            patchNames.addAll(set);
            Log.i("dbcheck","需要的数据库："+patchNames.toString());

            //通过文件夹方式
            List<String> checkZipNames = new ArrayList<>();//当前备份文件夹里存在的DB
            // When nothing is needed, the folder is not scanned and the result stays empty.
            if (patchNames.size()>0){
                checkZipNames = CheckHasDB(checkZipNames, DB_PATH_NAME);

                if(checkZipNames != null){
                    Log.i("dbcheck","本地已经有的数据库："+checkZipNames.toString());
                    boolean isHas;
                    // A needed name counts as present if any file anywhere under the folder has
                    // exactly that name.
                    for (String patch : patchNames) {
                        isHas = false;
                        for (String temp : checkZipNames) {
                            if (TextUtils.equals(patch, temp)) {

                                isHas = true;
                            }
                        }
                        if (!isHas) {
                            needDownZips.add(patch);
                        }

                    }

                }
            }
            Log.i("dbcheck","还需要下载的数据库："+needDownZips.toString());

        }

        return needDownZips;
    }

    /**
     * 编号为9时检查是否需要下载bzt数据库
     * @param versionList
     * @param dbPath
     * @return
     */
    public static List<String> getNeedDownLoadDBsZljc(List<Integer> versionList,String dbPath) {
        // Same steps as getNeedDownLoadDBs, but only code 9 matters, so the result is either empty
        // or [bzt.db].
        List<String> patchNames = new ArrayList<>();//当前需要的数据库名字列表
        List<String> needDownZips = new ArrayList<>();//还需要下载的数据库
        if (versionList != null && versionList.size() > 0) {
            int code;
            for (int i = 0; i < versionList.size(); i++) {
                code = versionList.get(i);
                if (code == 9) {
                    patchNames.add("bzt.db");
                }
            }

            //新增的需要下载的数据库，只可能存在一份，利用相同集合元素不同的特性进行去重
            Set<String> set = new HashSet<>();
            set.addAll(patchNames);
            patchNames.clear();
            patchNames.addAll(set);
            Log.i("dbcheck","需要的数据库："+patchNames.toString());

            //通过文件夹方式
            List<String> checkZipNames = new ArrayList<>();//当前备份文件夹里存在的DB
            if (patchNames.size()>0){
                checkZipNames = CheckHasDB(checkZipNames, dbPath);

                if(checkZipNames != null){
                    Log.i("dbcheck","本地已经有的数据库："+checkZipNames.toString());
                    boolean isHas;
                    for (String patch : patchNames) {
                        isHas = false;
                        for (String temp : checkZipNames) {
                            if (TextUtils.equals(patch, temp)) {

                                isHas = true;
                            }
                        }
                        if (!isHas) {
                            needDownZips.add(patch);
                        }

                    }

                }
            }
            Log.i("dbcheck","还需要下载的数据库："+needDownZips.toString());

        }
        return needDownZips;
    }

    /**
     * 根据数据库名字返回对应的编号
     *
     * @param patchNames
     * @return
     */
    public static String getDbNums(List<String> patchNames) {
        // Builds a comma-separated code string in list order: [wzys.db, aqjc.db] gives "2,6-59".
        // Unknown names are skipped, so an empty or all-unknown list gives "".
        String dbNums = "";
        for (String s : patchNames) {
            if (TextUtils.equals(s, "wzys.db")) {
                dbNums += "2,";
            } else if (TextUtils.equals(s, "jzqy.db")) {
                dbNums += "3,";
            } else if (TextUtils.equals(s, "zlys.db")) {
                dbNums += "4,";
            } else if (TextUtils.equals(s, "jlpzsystemdb.db")) {
                dbNums += "5,";

            } else if (TextUtils.equals(s, "aqjc383.db")) {
                dbNums += "6-383,";
            } else if (TextUtils.equals(s, "aqjc.db")) {
                dbNums += "6-59,";
            } else if (TextUtils.equals(s, "sgjl_system_db.db")) {
                dbNums += "7,";
            } else if (TextUtils.equals(s, "bzt.db")) {
                dbNums += "9,";
            } else if (TextUtils.equals(s, "fhys_system_db.db")) {
                dbNums += "10,";
            } else if (TextUtils.equals(s, "zlysfbfx.db")) {
                dbNums += "14,";
            } else if (TextUtils.equals(s, "gdjt.db")) {
                dbNums += "7-gd,";
            } else if (TextUtils.equals(s, "Zlbzh.db")) {
                dbNums += "15,";
            }else if (TextUtils.equals(s, "aqys.db")) {
                dbNums += "14,";
            }else if (TextUtils.equals(s, "aqjc383_rcjc.db")) {
                dbNums += "6-383-rcjc,";
            }
        }
        if (!TextUtils.isEmpty(dbNums)) {
            // Drops the trailing comma left after the last code.
            dbNums = dbNums.substring(0, dbNums.length() - 1);
        }
        Log.i("dbcheck","需要下载数据库的编号："+dbNums.toString());

        return dbNums;
    }

    /**
     * 检查文件是否存在且包含内容
     * @param file
     * @return
     * @throws Exception
     */
    public static boolean fileAvailable(File file)  throws Exception{
        // Treats a file as usable when it exists and FileInputStream.available() reports a nonzero
        // count, which for a regular local file is its remaining length. A directory or unreadable
        // file makes the constructor throw, and that exception passes to the caller.
        long fileSize = 0;
        boolean iscanRead = false;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                fileSize = fis.available();//文件大小
            } finally {
                fis.close();
            }
        }
        if(fileSize!=0){
            iscanRead = true;
        }
        return iscanRead;
    }

    /**
     * Closes c if it is not null and swallows any IOException. Used in finally blocks where the
     * main error is already handled or rethrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

}
