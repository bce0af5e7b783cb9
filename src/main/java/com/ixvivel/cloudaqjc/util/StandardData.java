package com.ixvivel.cloudaqjc.util;

import com.ixvivel.cloudaqjc.bean.Chapter;
import com.ixvivel.commonlib.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a chapter's content or caption into an HTML file for the chapter dialog's WebView and
 * gives its path.
 */
public class StandardData {

    /**
     * 'a' writes the content, any other char the caption. The file is written again each time,
     * under html/ of the work folder, named by standard and serial number.
     */
    public static String getdata(Chapter chapter, byte[] key, char ch) {
        byte[] data = ch == 'a' ? chapter.getContent() : chapter.getCaption();
        File folder = new File(FileUtil.getWorkPath() + "html/" + chapter.getStandardID() + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, chapter.getSerialnumber() + (ch == 'a' ? "" : "_caption") + ".html");
        String text = data == null ? "" : chapter.getEncryptState() == 0 ? new String(data, java.nio.charset.StandardCharsets.UTF_8) : DecodeUtil.decode(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return "";
        }
        return file.getAbsolutePath();
    }
}
