/*
 * File-system helpers for existence checks, recursive delete and search, copying, and conversion
 * between files and strings or Base64. saveFile builds on the recursive search: it writes a
 * decoded Base64 payload into Constants.DRAWING_PATH only when no file with that name exists there
 * or in any subdirectory. Methods that do I/O catch errors and print or log them instead of
 * throwing, so callers have to check return values or files.
 */
package com.ixvivel.cloudaqjc.util;

import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.xmxtcommonlib.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kobjects.base64.Base64;

public class FileOperateUtil {

    /**
     * 判断文件是否存在
     * @param strFile
     */
    public static boolean isExist(String strFile) {
        File file = new File(strFile);
        if (file.exists()) {
            return true;
        }else {
            return false;
        }
    }

    /**
     *  删除文件
     * @param file
     */
    public static void deleteFile(File file) {
        // Children are deleted before their directory because File.delete does nothing to a
        // non-empty directory; a null listFiles result, as for an unreadable directory, is treated
        // as empty.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File file2 : files != null ? files : new File[0]) {
                deleteFile(file2);
            }
        }else {
            file.delete();
        }
        file.delete();
    }

    /**
     * 删除文件
     * @param param
     */
    public static void delete(String param) {
        // Same depth-first removal driven by path strings; a path that does not exist is ignored.
        File file = new File(param);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (File ff : files != null ? files : new File[0]) {
                    delete(ff.getAbsolutePath());
                }
                file.delete();
            }
        }
    }

    /**
     * 查找文件：递归
     * @param fileName  文件名
     * @param url 当前查找的路径
     * @param filePaths 找到的文件路径数组,初始化表
     */
    public static void fileExist(String fileName, String url,List<String> filePaths) {
        // Appends the absolute path of every file under url whose name matches exactly; the
        // caller's list is only added to, never cleared, so results from several calls accumulate.
        File file = new File(url);
        if (file.exists()) {
            if (file.isFile()) {
                String fName = file.getName();
                if (TextUtils.equals(fName,fileName)) {
                    filePaths.add(file.getAbsolutePath());
                }
            }else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (File ff : files != null ? files : new File[0]) {
                    fileExist(fileName,ff.getAbsolutePath(),filePaths);
                }
            }
        }

    }

    /**
     * 将字符串转换成文件
     * @param strFile
     * @param filePath
     */
    public static File getFileFromBytes(String strFile, String filePath) {
        BufferedOutputStream stream = null;
        File file = null;
        // getBytes uses the platform default charset, and an existing file at filePath is
        // overwritten; the File is returned even when the write threw.
        byte[] bytes = strFile.getBytes();
        try {
            file = new File(filePath);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * copy文件
     * @param oldPath
     * @param newPath
     */
    public static void copyFile(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            Log.e("copyFile","文件路径不能为空");
            return;
        }
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            Log.e("copyFile","源文件不存在");
            return;
        }
        File mFile = new File(newPath);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // An existing target is truncated by the output stream; on any exception the partly
            // written target is deleted, and both streams are closed in finally either way.
            mFile.createNewFile();
            fis = new FileInputStream(oldFile);
            fos = new FileOutputStream(mFile);
            byte[] buffer = new byte[2048];
            int byteRead;
            while ((byteRead = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, byteRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mFile.delete();
        }finally {
            try {
                if (fos != null)
                    fos.close();
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 文件转Base64编码字符串
     * @param filePath : 文件路径
     * @return  base  Base64编码字符串
     */
    public static String convertFileToBase64(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            try {
                FileInputStream inputFile = new FileInputStream(file);
                byte[] buffer;
                try {
                    // The buffer is sized by available() and filled with one read call; a missing
                    // file or any exception returns null.
                    buffer = new byte[inputFile.available()];
                    inputFile.read(buffer);
                } finally {
                    inputFile.close();
                }
                String base64 = Base64.encode(buffer);
                return base64;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 将Base64字符串保存为文件，文件已存在时不覆盖
     * @param strBase64
     * @param fileName
     * @return 文件路径
     */
    public static String saveFile(String strBase64, String fileName) {
        String filePath = "";
        filePath = Constants.DRAWING_PATH;
        File fp = new File(filePath); // 表示目录
        if (!fp.exists()) {
            fp.mkdirs(); // 创建目录
        }
        File file = new File(fp, fileName);
        List<String>backList = new ArrayList<>();
        // The search is recursive from the drawing directory; with any match nothing is written
        // and the path under that directory is still returned.
        FileOperateUtil.fileExist(fileName, filePath, backList);
        if (backList.size() == 0 ) {
            System.out.println("文件不存在");
            FileOutputStream fout = null;
            try {
                file.createNewFile();
                fout = new FileOutputStream(file);
                fout.write(Base64.decode(strBase64));
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write removes the partly written file and returns null, so a non-null
                // result means the file was written or already existed.
                file.delete();
                return null;
            }finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else  {
            System.out.println("文件已存在");
        }

        return file.getAbsolutePath();
    }
}
