// Stand-in for MuPDF's document core (old viewer API): opens a PDF and renders its pages with
// android.graphics.pdf.PdfRenderer.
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

public class MuPDFCore {
    private final ParcelFileDescriptor fd;
    private PdfRenderer renderer;
    private boolean needsPassword;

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
            fd.close();
            throw new Exception("Cannot open document '" + path + "'", e);
        }
    }

    public synchronized int countPages() {
        return renderer == null ? 0 : renderer.getPageCount();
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
        } catch (IOException ignored) {
        }
    }
}
