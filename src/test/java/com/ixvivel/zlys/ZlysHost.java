package com.ixvivel.zlys;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The host's state when a user opens the quality-acceptance (4) or side-station (5) tile: storage
 * mounted, the host's work path with the module's system databases copied from the assets, a
 * logged-in user who picked a project in the host's project list, and its first unit chosen.
 * Helpers to open a tile the way FragmentModule.startNewActivity does and to find and click views.
 * Windows are laid out at 1080 x 1920 px, a 360 x 640 dp phone at xxhdpi, the size Ui.press lays them out at.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class ZlysHost {

    public static final String USER = "8A1F3C20-0001-4E6B-9C11-5D2A7B000001";
    public static final String PROJECT = "C5E0A1B2-1001-4F3A-8D20-6B7C1E000001";
    public static final String MONOMER = "D7B2C3E4-2011-4A5B-9E30-7C8D2F000011";

    @Rule
    public ServerRule server = new ServerRule();

    protected Application app;

    @Before
    public void hostState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.setWorkPath(app, "jky/Mobile_XMXT/");
        FileUtil.copySingleSystemdb(app, "zlys.db");
        FileUtil.copySingleSystemdb(app, "bzt.db");
        FileUtil.copySingleSystemdb(app, "jlpzsystemdb.db");
        Constants.USER_ID = USER;
        Constants.USER_NAME = "张建国";
        Constants.USER_ACCOUNT = "13800000001";
        Constants.USER_PRO_TYPE = "1";
        Constants.POWER_LIST.clear();
        HostTestSupport.pickProject("滨江花园住宅小区");
        Constants.PROJECT_ID = PROJECT;
        Constants.PROJECT_NAME = UserDBOperationXMXTCommom.getInstance().getProjectById(PROJECT).getProjectName();
        Constants.MONOMER_ID = MONOMER;
        Constants.MONOMER_NAME = UserDBOperationXMXTCommom.getInstance().getProjectById(MONOMER).getProjectName();
        app.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", USER).putString("project_id", PROJECT).putString("monmer_id", MONOMER).commit();
    }

    /** The unit the acceptance records are listed for, stored per user as "开始验收" stores it. */
    protected void rememberUnit() {
        app.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(USER, MONOMER).commit();
    }

    /** A tile as FragmentModule.startNewActivity starts it: the module's action and its extras. */
    protected <T extends Activity> T openTile(int moduleNum, String moduleName, Class<T> cls) {
        Constants.MODULE_TYPE = moduleNum;
        Intent intent = new Intent(cls.getName());
        intent.putExtra("project_id", Constants.PROJECT_ID);
        intent.putExtra("projectName", Constants.PROJECT_NAME);
        intent.putExtra("monomer_id", Constants.MONOMER_ID);
        intent.putExtra("modeNum", moduleNum);
        intent.putExtra("modeName", moduleName);
        assertNotNull("manifest resolves tile " + moduleNum, app.getPackageManager().resolveActivity(intent, 0));
        intent.setClassName(app, cls.getName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle(a);
        return a;
    }

    /** Starts the activity the given one asked for last, as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started from " + from.getClass().getSimpleName(), i);
        assertTrue(i.getComponent().getClassName(), i.getComponent().getClassName().equals(cls.getName()));
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        settle(c.get());
        return c.get();
    }

    /** Runs pending work and lays the window out, so lists have their rows. */
    protected static void settle(Activity a) {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View d = a.getWindow().getDecorView();
            d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            d.layout(0, 0, 1080, 1920);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (looper, background threads, the server) until cond holds, up to 10 s. */
    protected static boolean waitFor(Activity a, BooleanSupplier cond) {
        return ServerRule.waitUntil(() -> {
            settle(a);
            return cond.getAsBoolean();
        });
    }

    /** The first shown TextView (or subclass) whose text is the given one, or null. */
    protected static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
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

    protected static TextView text(Activity a, String s) {
        return text(a.getWindow().getDecorView(), s);
    }

    /** A finger's touch (Ui.press) on the view showing the text; the touch falls through to the button or list row under it. */
    protected static void click(Activity a, String s) {
        TextView t = text(a, s);
        assertNotNull("shown: " + s, t);
        click(a, t);
    }

    /** A finger's touch (Ui.press) on the view at a 360 x 640 dp phone's size, then the screen settles. */
    protected static void click(Activity a, View t) {
        Ui.press(t);
        settle(a);
    }

    /** The first view of the type with that id name under root, or null. */
    protected static <T extends View> T find(View root, Class<T> type, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        if (root.getId() == id && type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type, idName);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The window of the dialog opened last of those still showing. */
    protected static View dialogWindow() {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i).getWindow().getDecorView();
        }
        throw new AssertionError("no dialog is showing");
    }

    /** The list row holding the view. */
    protected static View rowOf(View v) {
        while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
