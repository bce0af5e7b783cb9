package com.ixvivel.mobilejzqy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvivel.testutil.ServerRule;

/** Small helpers the jzqy, wzys and tzgl tests share: find a shown text, tap it as a person would. */
public final class Ui {

    private Ui() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextView whose text is exactly text, or null. */
    public static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A finger's touch on this word (press): it must be on the phone's screen, and what it shows on must take the touch. */
    public static void tapButton(View root, String word) {
        View text = findText(root, word);
        assertNotNull("no button shows \"" + word + "\"", text);
        press(text);
    }

    /** Touches every word shown under root but the labels' (by id), each as a button that must respond; returns the words. */
    public static java.util.List<String> tapEveryWord(View root, Integer... labels) {
        java.util.List<String> words = new java.util.ArrayList<>();
        words(root, java.util.Arrays.asList(labels), words);
        for (String w : words) tapButton(root, w);
        return words;
    }

    private static void words(View v, java.util.List<Integer> labels, java.util.List<String> into) {
        if (labels.contains(v.getId()) || !v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) into.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            words(((ViewGroup) v).getChildAt(i), labels, into);
        }
    }

    /** Touches the tab button with this word, which sits right under the page shown, with no strip between. */
    public static void tab(android.support.v4.app.FragmentActivity main, String word) {
        View page = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) page = (View) f.getView().getParent();
        }
        View bar = findText(main.getWindow().getDecorView(), word);
        assertNotNull("no tab shows \"" + word + "\"", bar);
        int[] a = new int[2], b = new int[2];
        page.getLocationInWindow(a);
        bar.getLocationInWindow(b);
        org.junit.Assert.assertEquals("a strip between the page and the tabs", a[1] + page.getHeight(), b[1] - bar.getTop());
        tapButton(main.getWindow().getDecorView(), word);
    }

    /** Fails on a shown button, or view drawn with a pressed state, under v that answers no tap; list rows and check boxes aside. */
    public static void assertControlsRespond(View v) {
        if (!v.isShown() || v instanceof AdapterView || v instanceof android.widget.CompoundButton) return;
        assertTrue("a shown control does nothing: " + v, v.hasOnClickListeners() || !(v instanceof android.widget.Button
                || v instanceof android.widget.ImageButton || v.getBackground() instanceof android.graphics.drawable.StateListDrawable));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) assertControlsRespond(((ViewGroup) v).getChildAt(i));
    }

    /** Fails unless the control v shows a word: its own text, or a shown text drawn over it; a picture the code set counts too. */
    public static void assertWorded(View v) {
        assertTrue("a shown control without a word or picture: " + v, v.isShown() && (v instanceof TextView && ((TextView) v).getText().length() > 0
                || v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                || wordOver(v.getRootView(), v)));
    }

    /** assertWorded once the window lays itself out again at its own size (tests' hosts lay windows out larger, where a word can sit off the phone's screen). */
    public static void assertWordedOnPhone(View control) {
        control.getRootView().requestLayout();
        idle();
        assertWorded(control);
    }

    private static boolean wordOver(View c, View self) {
        if (c != self && c.isShown() && c instanceof TextView && ((TextView) c).getText().length() > 0) {
            android.graphics.Rect a = new android.graphics.Rect(), b = new android.graphics.Rect();
            return c.getGlobalVisibleRect(a) && self.getGlobalVisibleRect(b) && android.graphics.Rect.intersects(a, b);
        }
        for (int i = 0; c instanceof ViewGroup && i < ((ViewGroup) c).getChildCount(); i++) if (wordOver(((ViewGroup) c).getChildAt(i), self)) return true;
        return false;
    }

    public static void tapView(View v) {
        if (v instanceof android.widget.CompoundButton) {
            v.performClick();
            return;
        }
        View cur = v;
        while (cur != null) {
            ViewParent p = cur.getParent();
            if (cur.hasOnClickListeners()) {
                assertTrue(cur.performClick());
                return;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(cur);
                list.performItemClick(cur, pos, list.getItemIdAtPosition(pos));
                return;
            }
            cur = p instanceof View ? (View) p : null;
        }
        assertTrue("nothing to tap around " + v, v.performClick());
    }

    /** Scrolls the list to the row at pos, as the user would, lays the window out again and returns the row. */
    public static View showRow(android.widget.ListView list, int pos) {
        list.setSelection(pos);
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        idle();
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /**
     * A finger's touch on the control showing this word (waiting for it), as press does: the one the phone's screen shows
     * wholly where there is one (a page beside the one shown may hold the same word), else the first, scrolled to.
     */
    public static void touch(View root, String word) {
        View[] got = new View[1];
        ServerRule.waitUntil(() -> {
            frame(root); // the rows a list shows on the phone, a page turned to its end
            return (got[0] = wholly(root, word)) != null || (got[0] = findText(root, word)) != null;
        });
        assertNotNull("no view shows \"" + word + "\"", got[0]);
        press(got[0]);
    }

    private static TextView wholly(View v, String word) {
        if (v instanceof TextView && findText(v, word) != null && seen(v).width() == v.getWidth() && seen(v).height() == v.getHeight()) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = wholly(((ViewGroup) v).getChildAt(i), word);
            if (t != null) return t;
        }
        return null;
    }

    /** The part of control that its window shows, in the window's coordinates: each parent that clips cuts it to its bounds. */
    private static android.graphics.Rect seen(View control) {
        View root = control.getRootView();
        android.graphics.Rect seen = new android.graphics.Rect(0, 0, control.getWidth(), control.getHeight());
        for (View v = control; v != root; v = (View) v.getParent()) {
            ViewGroup parent = (ViewGroup) v.getParent();
            seen.offset(Math.round(v.getX()) - parent.getScrollX(), Math.round(v.getY()) - parent.getScrollY());
            if ((parent == root || parent.getClipChildren()) && !seen.intersect(0, 0, parent.getWidth(), parent.getHeight())) seen.setEmpty();
        }
        return seen;
    }

    /** Lays the window of v out as a 360 x 640 dp phone does: a screen's window fills the screen, a dialog's wraps its content within it. */
    public static void layOutOnPhone(View v) {
        View root = measureOnPhone(v);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** v asked to lay out again, then its window laid out as layOutOnPhone does, with between run after measuring and before laying out. */
    public static void layOutOnPhone(View v, Runnable between) {
        v.requestLayout();
        View root = measureOnPhone(v);
        between.run();
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** The first half of layOutOnPhone: v's window measured at 360 x 640 dp, not laid out yet. Returns the window's root. */
    private static View measureOnPhone(View v) {
        View root = v.getRootView();
        float dp = root.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        root.measure(phoneSpec(lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width, Math.round(360 * dp)),
                phoneSpec(lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height, Math.round(640 * dp)));
        return root;
    }

    private static int phoneSpec(int size, int screen) {
        return size == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(size < 0 ? screen : Math.min(size, screen), View.MeasureSpec.EXACTLY);
    }

    /**
     * A finger's touch on control: its window laid out at 360 x 640 dp and drawn, the control scrolled to only by the ScrollView
     * or list that holds it, ACTION_DOWN and ACTION_UP sent to the window at its centre, as the system sends them. Fails when the
     * control is hidden, 0 px, not wholly on the screen, covered (a view over it, or a child of it, takes the touch first), or
     * when nothing takes the touch.
     */
    public static void press(View control) {
        finger(control, 0);
    }

    /** A finger held on control for twice the long-press time, where press would touch it and with its checks. */
    public static void hold(View control) {
        finger(control, 2L * android.view.ViewConfiguration.getLongPressTimeout());
    }

    /**
     * A finger drawn across control, sent to its window as the system sends it: down at the first point, a frame drawn before each
     * further point (what a move changes is laid out while the finger goes on), up at the last. The points, x and y in turn, are
     * in control's coordinates where it sits when the finger comes down: the finger stays where they are on the screen.
     */
    public static void stroke(View control, float... xy) {
        View root = control.getRootView();
        frame(root);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0, n = xy.length / 2; i < n; i++) {
            if (i > 0) frame(root);
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == n - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10L * i, action, at[0] + xy[2 * i], at[1] + xy[2 * i + 1], 0));
        }
        frame(root);
    }

    /**
     * Draws v's window once as laid out on the phone, as the phone draws frames while time passes: a scroll or page turn that
     * has run its time comes to its end there (computeScroll), so it no longer takes the next touch as a stop of the scroll.
     */
    public static void frame(View v) {
        View root = v.getRootView();
        layOutOnPhone(root);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        b.recycle();
    }

    private static void finger(View control, long heldMs) {
        assertNotNull(control);
        View root = control.getRootView();
        frame(root);
        assertTrue("hidden: " + control, control.isShown());
        assertTrue("0 px: " + control, control.getWidth() > 0 && control.getHeight() > 0);
        control.requestRectangleOnScreen(new android.graphics.Rect(0, 0, control.getWidth(), control.getHeight()), true);
        android.graphics.Rect seen = seen(control);
        assertTrue("not wholly on the screen (" + seen + " shows): " + control, seen.width() == control.getWidth() && seen.height() == control.getHeight());
        // the control is offered the touch unless something over it, or a child of it, takes it first
        Object info = org.robolectric.util.ReflectionHelpers.callInstanceMethod(control, "getListenerInfo");
        View.OnTouchListener own = org.robolectric.util.ReflectionHelpers.getField(info, "mOnTouchListener");
        boolean[] offered = new boolean[1];
        control.setOnTouchListener((v, e) -> (offered[0] = true) && own != null && own.onTouch(v, e));
        long t = android.os.SystemClock.uptimeMillis();
        float x = seen.exactCenterX(), y = seen.exactCenterY();
        boolean taken = root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        control.setOnTouchListener(own);
        if (!offered[0] || !taken) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_CANCEL, x, y, 0));
            org.junit.Assert.fail((taken ? "covered: the touch goes to " + touchTarget(root) : "nothing takes the touch") + ", not to " + control);
        }
        if (heldMs > 0) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(heldMs));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, Math.max(t + 50, android.os.SystemClock.uptimeMillis()), android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The view that took the touch going on under root: the end of the chain of touch targets that each ViewGroup keeps. */
    private static View touchTarget(View root) {
        View v = root;
        while (v instanceof ViewGroup) {
            Object target = org.robolectric.util.ReflectionHelpers.getField(v, "mFirstTouchTarget");
            if (target == null) break;
            v = org.robolectric.util.ReflectionHelpers.getField(target, "child");
        }
        return v;
    }

    /** Long-presses the list row holding v, as the list does on a long touch. */
    public static void longPress(View v) {
        View row = v;
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
        idle();
    }

    /** The window of the shown dialog that shows this text (waiting for it). */
    public static View dialogShowing(String text) {
        View[] got = new View[1];
        ServerRule.waitUntil(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && findText(d.getWindow().getDecorView(), text) != null) got[0] = d.getWindow().getDecorView();
            }
            return got[0] != null;
        });
        assertNotNull("no dialog shows \"" + text + "\"", got[0]);
        return got[0];
    }

    /** The shown dialog whose window holds a view with this id (waiting for it). */
    public static android.app.Dialog dialogWith(int id) {
        android.app.Dialog[] got = new android.app.Dialog[1];
        ServerRule.waitUntil(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow().getDecorView().findViewById(id) != null) {
                    got[0] = d;
                    return true;
                }
            }
            return false;
        });
        assertNotNull("no dialog shows view " + id, got[0]);
        return got[0];
    }

    /** The intent as the system hands it to another screen: written to a parcel and read back, so extras are copies. */
    public static Intent marshalled(Intent intent) {
        if (intent == null) return null;
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** A screen started for a result, and the request that started it. */
    public static final class ForResult<T extends Activity> {
        public final T activity;
        public final org.robolectric.shadows.ShadowActivity.IntentForResult request;

        ForResult(T activity, org.robolectric.shadows.ShadowActivity.IntentForResult request) {
            this.activity = activity;
            this.request = request;
        }

        /** Hands the finished screen's result back to the caller, as the system does. */
        public void deliverTo(Activity caller) {
            assertTrue(activity.isFinishing());
            shadowOf(caller).receiveResult(request.intent, shadowOf(activity).getResultCode(),
                    marshalled(shadowOf(activity).getResultIntent()));
            idle();
        }
    }

    public static <T extends Activity> ForResult<T> nextForResult(Activity from, Class<T> cls) {
        org.robolectric.shadows.ShadowActivity.IntentForResult[] got = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        ServerRule.waitUntil(() -> (got[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        assertNotNull(cls.getSimpleName() + " not started", got[0]);
        org.junit.Assert.assertEquals(cls.getName(), got[0].intent.getComponent().getClassName());
        T a = org.robolectric.Robolectric.buildActivity(cls, marshalled(got[0].intent)).setup().get();
        idle();
        return new ForResult<>(a, got[0]);
    }

    /** The next activity the given one started (waiting for it), built and made visible. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] got = new Intent[1];
        ServerRule.waitUntil(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(cls.getSimpleName() + " not started", got[0]);
        org.junit.Assert.assertEquals(cls.getName(), got[0].getComponent().getClassName());
        T a = org.robolectric.Robolectric.buildActivity(cls, marshalled(got[0])).setup().get();
        idle();
        return a;
    }
}
