package com.ixvivel.xmxtcommonlib;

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

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

/**
 * The host's state when a user reaches the shared screens: storage mounted, the work path set and
 * the bundled databases copied as the start screen copies them, a logged-in user who can pick a
 * project in the host's project list, a project and monomer chosen. Helpers to follow
 * started activities and to find and click views.
 */
public abstract class CommonHost {

    protected static final String USER = "8A1F3C20-0001-4E6B-9C11-5D2A7B000001";
    protected static final String PROJECT = "C5E0A1B2-1001-4F3A-8D20-6B7C1E000001";
    protected static final String MONOMER = "D7B2C3E4-2011-4A5B-9E30-7C8D2F000011";

    @Rule
    public ServerRule server = new ServerRule();

    protected Application app;

    @Before
    public void hostState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072);
        FileUtil.setWorkPath(app, "jky/Mobile_XMXT/");
        Constants.mVerEnum = VerEnum.MobileXMXT;
        for (String db : app.getAssets().list("db")) {
            copyAsset("db/" + db, new File(FileUtil.getDBpath(), db));
        }
        UserDBHelper.getInstance().open();
        PreferenceUtil.init(app, "sp_Mobile_XMXT");
        Constants.USER_ID = USER;
        Constants.USER_NAME = "张建国";
        Constants.USER_ZLYSCODE = "";
        Constants.USER_PRO_TYPE = "1";
        Constants.PROJECT_ID = PROJECT;
        Constants.MONOMER_ID = MONOMER;
    }

    /** The project and its monomers, picked in the host's project list as a user does. */
    protected void syncProjects() {
        HostTestSupport.pickProject("滨江花园住宅小区");
        Constants.PROJECT_NAME = UserDBOperationXMXTCommom.getInstance().getProjectById(PROJECT).getProjectName();
        Constants.MONOMER_NAME = UserDBOperationXMXTCommom.getInstance().getProjectById(MONOMER).getProjectName();
    }

    /** Deletes the project's form records: the records database outlives the test, so the next test starts without them. */
    protected static void deleteFormRecords() {
        for (CheckInfoDetail d : GdjtUserDataDBOperation.getInstance().getFormListInfo(PROJECT, USER, 1, 100)) {
            GdjtUserDataDBOperation.getInstance().deleteFormCheckRecord(d.getuTableID());
        }
    }

    private void copyAsset(String asset, File to) throws Exception {
        if (to.exists()) {
            return;
        }
        try (InputStream in = app.getAssets().open(asset); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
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

    /** Runs pending work and lays the window out as a 360 x 640 dp phone does, so lists have their rows. */
    protected static void settle(Activity a) {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            com.ixvivel.mobilejzqy.Ui.layOutOnPhone(a.getWindow().getDecorView());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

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

    /** The window of a shown dialog that shows the text (laid out first), or null. */
    protected static View dialogWith(String s) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            View window = d.getWindow().getDecorView();
            com.ixvivel.mobilejzqy.Ui.layOutOnPhone(window);
            if (text(window, s) != null) return window;
        }
        return null;
    }

    /** A finger's touch (Ui.press) on the text: it falls to the control or list row holding it. */
    protected static void click(Activity a, String s) {
        click(a, a.getWindow().getDecorView(), s);
    }

    protected static void click(Activity a, View root, String s) {
        com.ixvivel.mobilejzqy.Ui.touch(root, s);
        settle(a);
    }

    /** A finger's touch on the control, then the activity's pending work. */
    protected static void press(Activity a, View control) {
        assertNotNull(control);
        com.ixvivel.mobilejzqy.Ui.press(control);
        settle(a);
    }

    /** A finger held on the control past the long-press time, then lifted (Ui.hold), then the activity's pending work. */
    protected static void longPress(Activity a, View control) {
        com.ixvivel.mobilejzqy.Ui.hold(control);
        settle(a);
    }
}
