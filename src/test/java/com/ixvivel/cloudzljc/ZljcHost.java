package com.ixvivel.cloudzljc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.cloudzljc.activity.ZLJCMainActivity;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's state when a user opens the quality check tile (module 9): storage mounted, the host's
 * work path and system databases copied from the assets, a logged-in user who picked a project in
 * the host's project list, and a project and monomer chosen. Helpers to open the module the
 * way FragmentModule.startNewActivity does and to find and touch views, on a 360 x 640 dp phone.
 */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public abstract class ZljcHost {

    static final String USER = "8A1F3C20-0001-4E6B-9C11-5D2A7B000001";
    static final String PROJECT = "C5E0A1B2-1001-4F3A-8D20-6B7C1E000001";
    static final String MONOMER = "D7B2C3E4-2011-4A5B-9E30-7C8D2F000011";
    static final String GD_PROJECT = "C5E0A1B2-1002-4F3A-8D20-6B7C1E000002";
    static final String GD_MONOMER = "D7B2C3E4-2021-4A5B-9E30-7C8D2F000021";

    @Rule
    public ServerRule server = new ServerRule();

    protected Application app;

    @Before
    public void hostState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.setWorkPath(app, "jky/Mobile_XMXT/");
        // a fresh install: no user data left by an earlier test of this JVM
        com.ixvivel.xmxtcommonlib.db.UserDBHelper.getInstance().close();
        for (String f : new String[]{"XMXT_user.db", "XMXT_user.db-journal"}) new java.io.File(FileUtil.getDBpath(), f).delete();
        FileUtil.copySingleSystemdb(app, "bzt.db");
        FileUtil.copySingleSystemdb(app, "Zlbzh.db");
        // logged in as the seed's project manager, as LoginActivity_Xmxt.parseLogin leaves it
        Constants.USER_ID = USER;
        Constants.USER_NAME = "张建国";
        Constants.USER_ROLE = "1";
        Constants.USER_TYPE = 2;
        Constants.IS_PERSONAL = false;
        Constants.USER_PRO_TYPE = "1";
        Constants.POWER_LIST.clear();
        HostTestSupport.pickProject("滨江花园住宅小区");
        choose(PROJECT, MONOMER);
    }

    static void choose(String project, String monomer) {
        Constants.PROJECT_ID = project;
        Constants.PROJECT_NAME = UserDBOperationXMXTCommom.getInstance().getProjectById(project).getProjectName();
        Constants.MONOMER_ID = monomer;
        Constants.MONOMER_NAME = UserDBOperationXMXTCommom.getInstance().getProjectById(monomer).getProjectName();
    }

    /** Tile 9 as FragmentModule.startNewActivity starts it: the module's action and its extras. */
    protected ZLJCMainActivity openModule() {
        Constants.MODULE_TYPE = 9;
        Intent intent = new Intent("com.ixvivel.cloudzljc.activity.ZLJCMainActivity");
        intent.putExtra("project_id", Constants.PROJECT_ID);
        intent.putExtra("projectName", Constants.PROJECT_NAME);
        intent.putExtra("monomer_id", Constants.MONOMER_ID);
        intent.putExtra("modeNum", 9);
        intent.putExtra("modeName", "质量检查");
        assertNotNull("manifest resolves tile 9", app.getPackageManager().resolveActivity(intent, 0));
        intent.setClassName(app, ZLJCMainActivity.class.getName());
        ActivityController<ZLJCMainActivity> c = Robolectric.buildActivity(ZLJCMainActivity.class, intent).setup();
        controllers.put(c.get(), c);
        settle(c.get());
        return c.get();
    }

    /** The next test starts a new process: no listener of this test's screens stays registered. */
    @After
    public void noListenersLeft() throws Exception {
        java.lang.reflect.Field observers = com.ixvivel.commonlib.util.AppObserverUtils.class.getDeclaredField("sObservers");
        observers.setAccessible(true);
        ((java.util.Map<?, ?>) observers.get(null)).clear();
    }

    /** Starts the activity the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] started = new Intent[1];
        waitFor(from, () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && i.getComponent() == null) i = shadowOf(from).getNextStartedActivity(); // camera, gallery
            started[0] = i;
            return i != null;
        });
        Intent i = started[0];
        assertNotNull("an activity was started from " + from.getClass().getSimpleName(), i);
        assertTrue(i.getComponent().getClassName(), i.getComponent().getClassName().equals(cls.getName()));
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        controllers.put(c.get(), c);
        settle(c.get());
        return c.get();
    }

    private final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.HashMap<>();

    /** The activity's window has the focus again (its progress dialog is gone). */
    protected void focus(Activity a) {
        controllers.get(a).windowFocusChanged(true);
        settle(a);
    }

    /** The user comes back to the activity (it was covered by another one). */
    protected void back(Activity a) {
        controllers.get(a).pause().stop().restart().start().resume();
        settle(a);
    }

    /** The user leaves the activity with back: it finishes and the system destroys it. */
    protected void leave(Activity a) {
        a.finish();
        controllers.remove(a).pause().stop().destroy();
    }

    /** Runs pending work, lays the window out as a 360 x 640 dp phone does and draws it (a page sliding to its tab moves as it is drawn), so lists have the rows a user sees. */
    protected static void settle(Activity a) {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View d = a.getWindow().getDecorView();
            Ui.frame(d);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean waitFor(Activity a, java.util.function.BooleanSupplier cond) {
        return ServerRule.waitUntil(() -> {
            settle(a);
            return cond.getAsBoolean();
        });
    }

    /** The first shown TextView (or subclass) whose text is the given one, or null. */
    protected static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE || (root.isLaidOut() && root.getHeight() == 0)) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = text(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Picks a photo from the gallery in the menu the screen shows (the test plays the gallery app). */
    protected static void pickFromGallery(Activity a) throws java.io.IOException {
        clickInDialog(a, "从图库中选择");
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("gallery opened", asked);
        assertTrue("the gallery is asked for a picture", Intent.ACTION_PICK.equals(shadowOf(a).getNextStartedActivity().getAction())); // the same start, taken off the list before the result can start another screen
        java.io.File f = new java.io.File(a.getCacheDir(), "photo-" + System.nanoTime() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(f)));
        settle(a);
    }

    /** The view with this id nearest the shown text (in the row showing it), or null while none shows it. */
    protected static View near(Activity a, String s, int id) {
        return near(a.getWindow().getDecorView(), s, id);
    }

    protected static View near(View root, String s, int id) {
        for (View v = text(root, s); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.findViewById(id) != null) return v.findViewById(id);
        }
        return null;
    }

    /** A finger's touch on the control. */
    protected static void touch(Activity a, View control) {
        Ui.press(control);
        settle(a);
    }

    /** A finger's touch on the strip a sliding panel leaves open left of its list: the panel slides out as it is drawn. */
    protected static void touchBeside(Activity a, ViewGroup panel) {
        View root = a.getWindow().getDecorView();
        Ui.layOutOnPhone(root);
        int[] at = new int[2];
        panel.getChildAt(0).getLocationInWindow(at);
        assertTrue("the panel shows its strip", panel.isShown() && at[0] > 0);
        long down = android.os.SystemClock.uptimeMillis();
        float x = at[0] / 2f, y = root.getHeight() / 2f;
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle(a);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        settle(a);
        assertTrue("the panel slid out", !panel.isShown());
    }

    /** A finger held on the text until its long press fires, then lifted. */
    protected static void hold(Activity a, String s) {
        TextView t = text(a, s);
        assertNotNull("shown: " + s, t);
        Ui.hold(t);
        settle(a);
    }

    /** The group's name, in the text area of its row, starts right of the group arrow its list draws on the row, if it draws one. */
    protected static void assertClearOfGroupArrow(android.widget.TextView name) {
        android.view.View row = name;
        while (!(row.getParent() instanceof android.widget.ExpandableListView)) row = (android.view.View) row.getParent();
        android.view.View list = (android.view.View) row.getParent();
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(list.getWidth(), list.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        android.graphics.drawable.Drawable indicator = org.robolectric.util.ReflectionHelpers.getField(list, "mGroupIndicator");
        if (indicator == null) return;
        android.graphics.Rect drawn = indicator.getBounds();
        int[] l = new int[2], n = new int[2];
        list.getLocationInWindow(l);
        name.getLocationInWindow(n);
        android.graphics.Rect arrow = new android.graphics.Rect(l[0] + drawn.left, n[1], l[0] + drawn.right, n[1] + name.getHeight());
        android.graphics.Rect text = new android.graphics.Rect(n[0] + name.getTotalPaddingLeft(), n[1], n[0] + name.getWidth() - name.getTotalPaddingRight(), n[1] + name.getHeight());
        assertTrue("the group arrow " + arrow + " is drawn over the name " + text, drawn.width() > 0 && !android.graphics.Rect.intersects(arrow, text));
    }

    /** The first view of the class under root, or null. */
    protected static <V extends View> V find(View root, Class<V> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Waits until the text is shown; fails with what is shown instead. */
    protected static void await(Activity a, String s) {
        if (!waitFor(a, () -> text(a, s) != null)) throw new AssertionError("not shown: " + s + " in " + shown(a));
    }

    /** The texts shown, for failure messages. */
    protected static String shown(Activity a) {
        StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(':');
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    protected static TextView text(Activity a, String s) {
        return text(a.getWindow().getDecorView(), s);
    }

    /** A finger's touch on the text in the dialog shown last (menus, confirmations). */
    protected static void clickInDialog(Activity a, String s) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", d);
        TextView t = text(d.getWindow().getDecorView(), s);
        assertNotNull("in dialog: " + s, t);
        Ui.press(t);
        settle(a);
    }

    /** A finger's touch on the text: it falls through to the button or row under it. */
    protected static void click(Activity a, String s) {
        TextView t = text(a, s);
        assertNotNull("shown: " + s, t);
        Ui.press(t);
        settle(a);
    }
}
