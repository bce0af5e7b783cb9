package com.ixvivel.zlys.util;

import com.ixvivel.mobiletzgl.bean.Drawing;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The shared file helpers, plus the drawing search of the standalone app.
 */
public class FileUtil extends com.ixvivel.commonlib.util.FileUtil {

    /**
     * The drawing files under dir and its subfolders whose names end with one of the extensions,
     * sorted by path, each as a Drawing (type 1, as picked drawing files are) named after its file. Empty when dir is missing.
     */
    public static List<Drawing> findDrawings(String dir, String... extensions) {
        List<String> paths = new ArrayList<>();
        collect(new File(dir), paths, extensions);
        Collections.sort(paths);
        List<Drawing> drawings = new ArrayList<>();
        for (String path : paths) {
            Drawing drawing = new Drawing();
            drawing.set_id(UUID.randomUUID().toString());
            drawing.setName(new File(path).getName());
            drawing.setPath(path);
            drawing.setType(1);
            drawings.add(drawing);
        }
        return drawings;
    }

    private static void collect(File dir, List<String> paths, String... extensions) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    collect(file, paths, extensions);
                }
            } else if (file.length() > 0) {
                for (String extension : extensions) {
                    if (file.getName().toLowerCase().endsWith(extension.toLowerCase())) {
                        paths.add(file.getAbsolutePath());
                        break;
                    }
                }
            }
        }
    }
}
