package com.ixvivel.cloudaqjc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.db.AqysSystemDBOperation;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The state the host leaves before a module tile opens (what MyApplication.initApp sets, the
 * start's work folder and system databases, a signed-in enterprise user with a chosen project),
 * and the tile's intent as FragmentModule.startNewActivity builds it.
 */
final class AqjcHost {

    static final String USER_ID = "8A1F3C20-0001-4E6B-9C11-5D2A7B000001";
    static final String USER_NAME = "张建国";
    /** 滨江花园住宅小区, in area 110000 (its daily checks use aqjc383_rcjc.db). */
    static final String PROJECT_ID = "C5E0A1B2-1001-4F3A-8D20-6B7C1E000001";
    static final String PROJECT_NAME = "滨江花园住宅小区";

    private AqjcHost() {
    }

    static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The singletons keep database handles from an earlier test's files: start afresh.
        reset(UserDBHelper.class, "mInstance");
        reset(UserDBOperationXMXTCommom.class, "instance");
        reset(AqjcUserDBOperation.class, "instance");
        reset(AqjcSystemDBOperation.class, "instance");
        reset(AqysSystemDBOperation.class, "instance");
        // the phone's storage is there
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // MyApplication.initApp
        PreferenceUtil.init(app, "sp_Mobile_XMXT");
        Constants.mVerEnum = VerEnum.MobileXMXT;
        AqjcApplication.setVerEnum(app, VerEnum.MobileXMXT);
        // the start: work folder, user database, system databases
        FileUtil.setWorkPath(app, "jky/Mobile_XMXT/");
        UserDBHelper.getInstance().open();
        // In the app this class is first loaded after the work folder is set, which its path reads.
        Field dbPath = AqysSystemDBOperation.class.getDeclaredField("dbPath");
        dbPath.setAccessible(true);
        dbPath.set(null, FileUtil.getDBpath() + "aqys.db");
        for (String db : new String[]{"aqjc.db", "aqjc383.db", "aqjc383_rcjc.db", "aqys.db"}) {
            FileUtil.copySingleSystemdb(app, db);
        }
        // a signed-in enterprise user (as the login reply sets it) who chose a project
        Constants.USER_ID = USER_ID;
        Constants.USER_NAME = USER_NAME;
        Constants.UNIT_TYPE = "2";
        Constants.IS_PERSONAL = false;
        Constants.PROJECT_ID = PROJECT_ID;
        Constants.PROJECT_NAME = PROJECT_NAME;
        Constants.HOME_TITLE = PROJECT_NAME;
        Constants.POWER_LIST.clear();
        Project p = new Project();
        p.setId(PROJECT_ID);
        p.setUserId(USER_ID);
        p.setProjectName(PROJECT_NAME);
        p.setAreaId(110000);
        p.setParentId("");
        p.setCurrentChecked(1);
        UserDBOperationXMXTCommom.getInstance().insertProject_netxmxt(p);
        return app;
    }

    /** The tile's intent, as FragmentModule.startNewActivity builds it. */
    static Intent tile(String action, int moduleNum, String moduleName) {
        Constants.MODULE_TYPE = moduleNum;
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("project_id", Constants.PROJECT_ID);
        intent.putExtra("projectName", Constants.PROJECT_NAME);
        intent.putExtra("monomer_id", Constants.MONOMER_ID);
        intent.putExtra("modeNum", moduleNum);
        intent.putExtra("modeName", moduleName);
        return intent;
    }

    private static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started, built and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        ServerRule.waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertTrue("started " + intent, intent.getComponent() != null
                && expected.getName().equals(intent.getComponent().getClassName()));
        T a = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return a;
    }

    /** A finger's touch on v (Ui.press: on a 360 x 640 dp window, scrolled to by what holds it, not covered). */
    static void click(View v) {
        View root = v.getRootView();
        com.ixvivel.mobilejzqy.Ui.press(v);
        idle();
        frame(root);
    }

    /** One frame of the window: drawing it runs what moves on the screen, such as a pager turning to the page a tab chose. */
    static void frame(View root) {
        com.ixvivel.mobilejzqy.Ui.frame(root);
        idle();
    }

    /** A finger's touch on the word shown in a's window on a 360 x 640 dp screen (waiting for it), as Ui.touch. */
    static void touch(Activity a, String word) {
        View root = a.getWindow().getDecorView();
        com.ixvivel.mobilejzqy.Ui.touch(root, word);
        idle();
        frame(root);
    }

    /** A finger held on this word through its window (laid out as a phone's) until the long press fires, then lifted. */
    static void hold(View root, String word) {
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(root);
        View v = findExact(root, word);
        assertNotNull("no view shows \"" + word + "\"", v);
        com.ixvivel.mobilejzqy.Ui.hold(v);
        idle();
    }

    /** Touches v after checking that it shows a word (its text or hint) or an image. */
    static void tapShown(View v) {
        assertNotNull(v);
        boolean word = v instanceof TextView && (((TextView) v).length() > 0 || ((TextView) v).getHint() != null);
        boolean image = v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null;
        assertTrue(v + " shows neither a word nor an image", v.isShown() && (word || image));
        click(v);
    }

    /** Touches the button showing text in the dialog shown last. */
    static void clickInDialog(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", d);
        TextView v = findExact(d.getWindow().getDecorView(), text);
        assertNotNull("the dialog shows no \"" + text + "\"", v);
        click(v);
    }

    /** The text view showing exactly text in the activity's window, after a layout pass. */
    /** The view of a that shows this text now, or null. */
    static TextView shownNow(Activity a, String text) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return findExact(root, text);
    }

    /** Waits until a view of a shows this text (lists fill from background work), else null. */
    static TextView shown(Activity a, String text) {
        TextView[] found = new TextView[1];
        ServerRule.waitUntil(() -> (found[0] = shownNow(a, text)) != null);
        return found[0];
    }

    static TextView findExact(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findExact(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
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
}
