/*
 * Static helpers for local file work on Android: creating and deleting folders and files, copying
 * streams and files, reading a file into bytes, filtering a folder's files by name suffix, and
 * asking the media scanner to index files. The listing methods filterFiles, checkHasZip,
 * checkHasDB and checkHasFile share one gate: detectAvailable (external storage mounted and
 * writable) and hasFolder. Because hasFolder creates a missing folder, listing a folder can create
 * it. Suffix matching comes from getFileExtensionFilter, and findFiles builds on filterFiles to
 * return sorted subfolders followed by sorted matching files. The class holds no fields.
 */
package com.ixvivel.mobiletzgl.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtil {
    /**
     * 检查给定的文件夹是否存在，不存在则创建
     *
     * @param folder 文件夹地址
     */
    public static boolean hasFolder(String folder) {
        // Returns true if something already exists at the path, since only exists() is checked, or
        // if the folder was just created with any missing parents; an empty or null path gives
        // false.
        boolean result = false;
        if (!TextUtils.isEmpty(folder)) {
            File file = new File(folder);
            if (!file.exists()) {
                result = file.mkdirs();
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 创建文件夹
     */
    public static boolean createFolder(String folder) {
        // Unlike hasFolder, an existing folder gives false, so true means this call created it.
        if (!TextUtils.isEmpty(folder)) {
            File file = new File(folder);
            if (!file.exists()) {
                return file.mkdirs();
            }
        }
        return false;
    }


    /**
     * 创建文件
     */
    public static boolean createFile(String file) throws IOException {
        // Returns true only when a new empty file was made; an existing path or empty name gives
        // false, and createNewFile throws IOException when the parent folder is missing.
        if (!TextUtils.isEmpty(file)) {
            File _file = new File(file);
            if (!_file.exists()) {
                return _file.createNewFile();
            }
        }
        return false;
    }

    /**
     * 删除制定路径下的所有文件
     *
     * @param path
     */
    public static void delete(String path) {
        // Depth-first: each child is deleted by recursion before the directory itself, because
        // File.delete only removes an empty directory. A null listing is treated as empty, so only
        // the folder's own delete is tried. Return values of delete are not checked and nothing is
        // reported.
        File file = new File(path);
        if (!file.exists()) return;
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File subFile : files != null ? files : new File[0]) {
                delete(subFile.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * 按照扩展名进行文件的过滤
     *
     * @return
     */
    public static FilenameFilter getFileExtensionFilter(final String _extension) {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Case-sensitive suffix test on the name only: with ".db", "a.db" passes and
                // "A.DB" does not, and a folder named "x.db" also passes because directories are
                // not excluded.
                return filename.endsWith(_extension);
            }
        };
    }

    /**
     * 将指定文件开头的1024字节置零
     *
     * @param file 指定文件的地址
     * @return 处理结果
     */
    public static boolean resetFile(String file) {
        // Overwrites the first 1024 bytes with zeros through RandomAccessFile in "rw" mode; a
        // shorter file grows to 1024 bytes, since writing past the end extends it. A missing,
        // unwritable or non-file target returns false without touching disk, and any I/O error is
        // printed and gives false.
        boolean result = false;
        try {
            // equals on the literal is null-safe, so a null path still reaches the null test and
            // is rejected there.
            if (!"".equals(file) && file != null) {
                File targetFile = new File(file);
                if (targetFile.exists() && targetFile.canWrite() && targetFile.isFile()) {
                    RandomAccessFile raFile = new RandomAccessFile(targetFile, "rw");
                    try {
                        raFile.seek(0);
                        raFile.write(new byte[1024]);
                    } finally {
                        raFile.close();
                    }
                    result = true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 重命名文件,等效于剪切的效果，所以可以用于文件移动
     *
     * @param old   文件原来的全路径
     * @param _new 文件新的全路径
     */
    public static void renameFile(String old, String _new) {
        if (!TextUtils.isEmpty(old) && !TextUtils.isEmpty(_new)) {
            File oldFile = new File(old);
            File _newFile = new File(_new);
            // The boolean from renameTo is discarded, so nothing tells the caller whether the file
            // moved; an empty path on either side does nothing.
            oldFile.renameTo(_newFile);
        }
    }

    /**
     * 讲文件转化为byte数组
     *
     * @param file 要转化的文件
     * @return
     */
    public static byte[] getFileByte(File file) {
        byte[] temp = null;
        if (!file.exists() || !file.isFile()) return temp;
        try {
            FileInputStream is = new FileInputStream(file);
            try {
                // Sizes the buffer from available() and fills it with a single read. For an empty
                // file available() is 0, read returns -1, the write throws, and the catch leaves
                // null as the result; a missing file or directory also gives null.
                byte[] b = new byte[is.available()];
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                os.write(b, 0, is.read(b));
                temp = os.toByteArray();
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 修改文件或目录权限
     *
     * @param command 权限参数，参考linux的chmod命令
     * @param path    文件或目录路径
     */
    public static void chmod(String command, String path) {
        try {
            // Splits the options on runs of whitespace and builds an argument array, so no shell
            // is involved: "-R 755" with path "/x" becomes {"chmod", "-R", "755", "/x"}. The
            // process is started but not waited on, and its exit code is not read.
            String[] args = command.trim().split("\\s+");
            String[] cmd = new String[args.length + 2];
            cmd[0] = "chmod";
            System.arraycopy(args, 0, cmd, 1, args.length);
            cmd[cmd.length - 1] = path;
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void scanFile(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) return;
        try {
            Uri data = Uri.parse("file://" + filePath);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描制定的更文件
     *
     * @param context 上下文
     * @param path    根文件夹路径
     */
    public static void scanFolder(Context context, String path) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        // A path that is not a directory does nothing, and only direct children are visited, with
        // no recursion.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File tf = files[i];
                if (tf.isFile()) {
                    String n = tf.getName();
                    // contains rather than endsWith, so "a.jpg.bak" also qualifies; the test is
                    // case-sensitive.
                    if (n.contains(".mp4") || n.contains(".jpg") || n.contains(".png")) {
                        scanFile(context, tf.getAbsolutePath());
                    }
                } else {
                    // Every child that is not a plain file, such as a subfolder, is sent to
                    // scanFile unfiltered.
                    scanFile(context, tf.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 文件的完整性校验
     *
     * @param file 要校验的文件
     * @return 如果文件可文件，数据可以正常读取，那么初步认定文件是完整的
     * @throws Exception
     */
    public static boolean fileAvailable(final File file) throws Exception {
        // A file counts as usable when available() on a fresh stream is non-zero, which for a
        // local file is its remaining size, so a missing or empty file gives false. Opening a
        // directory or unreadable file throws, and the exception goes to the caller.
        FileInputStream fis;
        long validSize = 0;

        if (file.exists()) {
            fis = new FileInputStream(file);
            try {
                validSize = fis.available();
            } finally {
                fis.close();
            }
        }
        return validSize != 0;
    }

    /**
     * 检测SD卡是否可用
     *
     * @return true可用,false不可用
     */
    public static boolean detectAvailable() {
        // True only when the primary external storage state is MEDIA_MOUNTED and its root is
        // writable, so a read-only mount gives false.
        boolean result = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            if (sdcardDir.canWrite()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 过滤指定文件夹下所有经过认证的文件
     *
     * @param path       文件路径
     * @param extensions 文件扩展名列表，比如：".jpg"
     * @return
     */
    public static String[] filterFiles(final String path, final String... extensions) {
        // One listing per extension, with hits appended in extension order, so a file matching two
        // extensions, such as "a.jpg" with ".jpg" and "g", is listed twice. Each hit must pass
        // fileAvailable, which drops empty files. With no extensions the result is empty.
        List<String> filterFilePathList = new ArrayList<String>();
        try {
            if (detectAvailable() && !TextUtils.isEmpty(path) && hasFolder(path)) {
                for (String extension : extensions) {
                    File zipFiles = new File(path);
                    File[] files = zipFiles.listFiles(getFileExtensionFilter(extension));
                    for (int i = 0; i < files.length; i++) {
                        if (fileAvailable(files[i])) {
                            filterFilePathList.add(files[i].getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan and is logged, and the paths gathered before it are
            // still returned.
            Log.i("FileUtil", "filterFiles has exception and the e.message is " + e.getMessage());
        }
        // The array is built even after an exception, so the result is never null.
        String[] filterFiles = new String[filterFilePathList.size()];
        for (int i = 0; i < filterFilePathList.size(); i++) {
            filterFiles[i] = filterFilePathList.get(i);
        }
        return filterFiles;
    }

    /**
     * 检查路径下是否存在zip文件
     *
     * @param path
     * @return 路径下存在文件返回true, 不存在返回false
     */
    public static boolean checkHasZip(String path) {
        // Counts only direct children whose names end in ".zip"; if hasFolder just created the
        // folder, it is empty and the result is false.
        if (detectAvailable() && !TextUtils.isEmpty(path) && hasFolder(path)) {
            File zipFiles = new File(path);
            File[] files = zipFiles.listFiles(FileUtil.getFileExtensionFilter(".zip"));
            return files.length > 0;
        } else {
            return false;
        }
    }

    /**
     * 检查路径下的数据库文件
     *
     * @param path sd根目录
     * @return 返回数据库文件集合路径
     */
    public static String[] checkHasDB(String path) {
        // Paths come back in listFiles order, which is not sorted; a failed gate gives an empty
        // array rather than null.
        if (detectAvailable() && !TextUtils.isEmpty(path) && hasFolder(path)) {
            File root = new File(path);
            File[] files = root.listFiles(FileUtil.getFileExtensionFilter(".db"));
            String[] db = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                db[i] = files[i].getAbsolutePath();
            }
            return db;
        } else {
            return new String[]{};
        }
    }

    /**
     * copy文件用
     *
     * @param src       源文件
     * @param dst       copy目的地
     * @param overwrite 如果目的地文件存在，是否覆盖
     * @return 覆盖后目标文件
     */
    public static String copyfile(File src, File dst, Boolean overwrite) {
        // The destination path is returned in every case, so the result does not show whether
        // copying happened: a missing, non-file or unreadable source, or an existing destination
        // with overwrite false, all return early with dst untouched.
        int BUFF_SIZE = 1024;
        if (!src.exists()) {
            return dst.getAbsolutePath();
        }
        if (!src.isFile()) {
            return dst.getAbsolutePath();
        }
        if (!src.canRead()) {
            return dst.getAbsolutePath();
        }

        // Missing parent folders are made first so that opening the output stream does not fail
        // for lack of them.
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }

        if (dst.exists() && overwrite) {
            // 删除
            dst.delete();
        } else if (dst.exists()) {
            return dst.getAbsolutePath();
        }
        FileInputStream fileIn = null;
        FileOutputStream fileOut = null;
        try {
            // 拷贝文件
            fileIn = new FileInputStream(src);
            fileOut = new FileOutputStream(dst);
            byte[] buffer = new byte[BUFF_SIZE];
            // Copies in 1024-byte chunks; read returns -1 at end of stream, which the n <= 0 test
            // catches. On an exception whatever was written stays at dst, and both streams are
            // closed in finally.
            while (true) {
                int n = fileIn.read(buffer);
                if (n <= 0) {
                    break;
                }
                fileOut.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileIn);
            closeQuietly(fileOut);
        }
        return dst.getAbsolutePath();
    }

    /**
     * copy文件用
     *
     * @param is
     * @param dstFile
     */
    public static void inputstreamtofile(InputStream is, File dstFile) {
        // Streams all of is into dstFile in 8192-byte chunks, creating or truncating the file, and
        // always closes is, so the caller must not use the stream afterwards.
        int BUFF_SIZE = 8192;
        OutputStream os = null;
        try {
            os = new FileOutputStream(dstFile);
            int bytesRead = 0;
            byte[] buffer = new byte[BUFF_SIZE];
            while ((bytesRead = is.read(buffer, 0, BUFF_SIZE)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            // Closing here and nulling os marks success: if the copy throws before this, the catch
            // sees os non-null, closes it and deletes the partial file, and the finally close then
            // gets null and does nothing.
            os.close();
            os = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (os != null) {
                closeQuietly(os);
                dstFile.delete();
            }
        } finally {
            closeQuietly(os);
            closeQuietly(is);
        }
    }

    /**
     * 检查路径下的数据文件
     *
     * @param path sd根目录
     * @return 返回数据库文件集合路径
     */
    public static String[] checkHasFile(String path, String str) {
        // Same as checkHasDB with a caller-given suffix, except that any exception is turned into
        // an empty array.
        try {
            if (detectAvailable() && !TextUtils.isEmpty(path) && hasFolder(path)) {
                File root = new File(path);
                File[] files = root.listFiles(FileUtil.getFileExtensionFilter(str));
                String[] db = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    db[i] = files[i].getAbsolutePath();
                }
                return db;
            } else {
                return new String[]{};
            }
        } catch (Exception e) {
            return new String[]{};
        }
    }

    /**
     * 查找目录下所有子目录和指定扩展名的文件
     *
     * @param path 指定目录
     * @param list
     * @param exts
     */
    public static void findFiles(String path, List<File> list, String... exts) {
        // Replaces the contents of list: first the subfolders whose names do not start with ".",
        // sorted by path, then the files from filterFiles, sorted the same way. Files pass the
        // storage gate and fileAvailable, while folders are listed regardless. For "/a" holding
        // folders "z", "b", ".h" and the non-empty file "p.mp4", with exts ".mp4", the list
        // becomes /a/b, /a/z, /a/p.mp4.
        list.clear();
        File parent = new File(path);
        String[] all = parent.list();
        List<File> dirs = new ArrayList<File>();
        for (int i = 0; all != null && i < all.length; i++) {
            // Each child is rebuilt from the absolute parent path, so the stored entries and their
            // sort keys are absolute paths.
            File tmp = new File(parent.getAbsoluteFile() + "/" + all[i]);
            if (tmp.exists() && tmp.isDirectory() && !tmp.getName().startsWith(".")) {
                dirs.add(tmp);
            }
        }
        Collections.sort(dirs);
        list.addAll(dirs);
        List<File> files = new ArrayList<File>();
        String[] tmps = filterFiles(parent.getAbsolutePath(), exts);
        for (int i = 0; i < tmps.length; i++) {
            files.add(new File(tmps[i]));
        }
        Collections.sort(files);
        list.addAll(files);
    }

    /**
     * Null-tolerant close used by the copy methods; an IOException on close is printed, not
     * rethrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
