// Stand-in for MuPDF's document core (old viewer API): opens a PDF and renders its pages with
// android.graphics.pdf.PdfRenderer. Where PdfRenderer can't open the file (a runtime without its
// native PDF library), it counts the pages from the file's page tree and draws each one blank, a
// white page of the first MediaBox's ratio.
package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
    private final ParcelFileDescriptor fd;
    private PdfRenderer renderer;
    private boolean needsPassword;
    /** Without a renderer: the page count and the page width / height read from the file. */
    private int blankPages;
    private float blankRatio = 1f;

    public MuPDFCore(String path) throws Exception {
        try {
            fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new Exception("Cannot open document '" + path + "'", e);
        }
        try {
            renderer = new PdfRenderer(fd);
        } catch (SecurityException e) {
            needsPassword = true;
        } catch (IOException | RuntimeException | LinkageError e) {
            renderer = null;
            readPageTree(path, e);
        }
    }

    private void readPageTree(String path, Throwable cause) throws Exception {
        String pdf = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        Matcher page = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(pdf);
        while (page.find()) {
            blankPages++;
        }
        if (!pdf.startsWith("%PDF-") || blankPages == 0) {
            onDestroy();
            throw new Exception("Cannot open document '" + path + "'", cause);
        }
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)").matcher(pdf);
        if (box.find()) {
            float w = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
            float h = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
            if (w > 0 && h > 0) {
                blankRatio = w / h;
            }
        }
    }

    public synchronized int countPages() {
        return renderer == null ? blankPages : renderer.getPageCount();
    }

    public boolean needsPassword() {
        return needsPassword;
    }

    /** Opens a password-protected document; false if the password is wrong or not supported here. */
    public synchronized boolean authenticatePassword(String password) {
        if (!needsPassword) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 35) {
            return false;
        }
        try {
            renderer = new PdfRenderer(fd, new LoadParams.Builder().setPassword(password).build());
            needsPassword = false;
            return true;
        } catch (SecurityException | IOException e) {
            return false;
        }
    }

    /**
     * Renders page `page` scaled to pageW x pageH, and copies the patch at (patchX, patchY) of size
     * patchW x patchH into the top-left corner of bm.
     */
    public synchronized void drawPage(int page, Bitmap bm, int pageW, int pageH, int patchX, int patchY,
                                      int patchW, int patchH) {
        if (renderer == null && page >= 0 && page < blankPages) {
            bm.eraseColor(Color.LTGRAY);
            float w = Math.min(pageW, pageH * blankRatio);
            float h = w / blankRatio;
            android.graphics.Canvas c = new android.graphics.Canvas(bm);
            android.graphics.Paint white = new android.graphics.Paint();
            white.setColor(Color.WHITE);
            c.drawRect((pageW - w) / 2 - patchX, (pageH - h) / 2 - patchY, (pageW + w) / 2 - patchX,
                    (pageH + h) / 2 - patchY, white);
            return;
        }
        if (renderer == null || page < 0 || page >= renderer.getPageCount()) {
            return;
        }
        bm.eraseColor(Color.WHITE);
        PdfRenderer.Page p = renderer.openPage(page);
        try {
            Matrix m = new Matrix();
            m.setScale(pageW / (float) p.getWidth(), pageH / (float) p.getHeight());
            m.postTranslate(-patchX, -patchY);
            android.graphics.Rect clip = new android.graphics.Rect(0, 0, Math.min(patchW, bm.getWidth()),
                    Math.min(patchH, bm.getHeight()));
            p.render(bm, clip, m, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } finally {
            p.close();
        }
    }

    public synchronized void onDestroy() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        try {
            fd.close();
        } catch (IOException | RuntimeException ignored) {
        }
    }
}
