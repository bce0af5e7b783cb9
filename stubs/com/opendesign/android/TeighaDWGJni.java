// Stand-in for the ODA Teigha DWG engine bindings (a CAD system): it opens no drawing and draws
// nothing. It keeps the view transform (pan and zoom) and the marker shapes placed on the view, so
// that placing, picking and deleting markers lets the code run; picking nothing gives 0.
package com.opendesign.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class TeighaDWGJni {
    /** How near (in screen pixels) a cursor must be to a marker to pick it. */
    private static final float PICK_RADIUS = 24f;

    private static boolean initialized;
    private static float scale = 1f;
    private static float offsetX;
    private static float offsetY;
    private static int nextId = 1;
    private static final Map<Integer, float[]> shapes = new LinkedHashMap<Integer, float[]>();

    public static synchronized boolean init() {
        initialized = true;
        return true;
    }

    public static synchronized void finit() {
        initialized = false;
        shapes.clear();
    }

    /** No drawing can be opened: always false. */
    public static synchronized boolean open(String path) {
        shapes.clear();
        scale = 1f;
        offsetX = 0f;
        offsetY = 0f;
        return false;
    }

    public static synchronized void close() {
        shapes.clear();
    }

    public static synchronized void zoomExtents() {
        scale = 1f;
        offsetX = 0f;
        offsetY = 0f;
    }

    public static synchronized float[] screenToWorld(float x, float y) {
        return new float[]{(x - offsetX) / scale, (y - offsetY) / scale, 0f};
    }

    public static synchronized float[] worldToScreen(float x, float y, float z) {
        return new float[]{x * scale + offsetX, y * scale + offsetY};
    }

    public static synchronized int addShape(float x, float y, String imagePath, String text, boolean showText) {
        int id = nextId++;
        shapes.put(id, new float[]{x, y});
        return id;
    }

    public static synchronized int addShapeSelect(float x, float y, String imagePath, String text, boolean showText,
                                                  int[] color, int colorIndex) {
        return addShape(x, y, imagePath, text, showText);
    }

    public static synchronized boolean deleteShape(long id) {
        return shapes.remove((int) id) != null;
    }

    /** The id of the marker nearest the screen point within the pick radius, else 0. */
    public static synchronized int pickShapeByCursor(float x, float y) {
        int best = 0;
        float bestDist = PICK_RADIUS;
        for (Map.Entry<Integer, float[]> e : shapes.entrySet()) {
            float[] s = worldToScreen(e.getValue()[0], e.getValue()[1], 0f);
            float d = (float) Math.hypot(s[0] - x, s[1] - y);
            if (d <= bestDist) {
                bestDist = d;
                best = e.getKey();
            }
        }
        return best;
    }

    /** A 2D stand-in: the view cannot rotate. */
    public static boolean viewCanRotate() {
        return false;
    }

    public static void viewOrbit(float x, float y) {
    }

    public static void viewRotate(float angle) {
    }

    public static synchronized void viewScale(float factor) {
        if (factor > 0f) {
            scale *= factor;
        }
    }

    public static synchronized void viewTranslate(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
    }
}
