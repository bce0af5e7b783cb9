package com.ixvivel.mobile_xmxt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.testutil.ServerRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Small helpers the host tests share: start screens, click, type, wait, and log in through the login screen. */
public final class HostTestSupport {

    private HostTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
    }

    /** The device: storage mounted, permissions granted, an Android id (the app's device code). */
    static void grantStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        freshFileRoot();
        android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * FileUtil, FileProvider and the user database helper keep the storage they first saw in
     * static fields for the life of the process; each test has its own storage, so they are
     * started afresh as in a new process.
     */
    static void freshFileRoot() {
        try {
            Class<?> f = com.ixvivel.commonlib.util.FileUtil.class;
            java.lang.reflect.Field got = f.getDeclaredField("mGetSDpath");
            got.setAccessible(true);
            got.set(null, false);
            java.lang.reflect.Field root = f.getDeclaredField("mRootPath");
            root.setAccessible(true);
            root.set(null, null);
            com.ixvivel.commonlib.util.FileUtil.SDPATH = android.os.Environment.getExternalStorageDirectory().getPath() + java.io.File.separator;
            // the work path too: screens of an earlier test keep running (the home tab's 3 s
            // message ticker reads the user database), and one that reopens the database before
            // this test's login sets the work path would build it on the earlier test's storage
            com.ixvivel.commonlib.util.FileUtil.setWorkPath(app(), "jky/Mobile_XMXT/");
            // FileProvider keeps the roots it resolved for the first test's storage too
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
            // the user database helper opened its file under the first test's storage
            java.lang.reflect.Field db = com.ixvivel.xmxtcommonlib.db.UserDBHelper.class.getDeclaredField("mInstance");
            db.setAccessible(true);
            Object helper = db.get(null);
            if (helper != null) {
                ((com.ixvivel.xmxtcommonlib.db.UserDBHelper) helper).close();
                db.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app(), cls));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A finger's touch (Ui.press) on the view with this id, which must be on a shown window. */
    static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        press(v);
    }

    /** A finger's touch on v, which must lie in a window on the screen (not a row the test made itself). */
    static void press(View v) {
        assertNotNull(v);
        assertTrue("not on a window: " + v, v.isAttachedToWindow());
        com.ixvivel.mobilejzqy.Ui.press(v);
    }

    /** The cell at pos of a grid (or list) on the window laid out at 360 x 640 dp. */
    static View cell(android.widget.AdapterView<?> grid, int pos) {
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(grid);
        return grid.getChildAt(pos - grid.getFirstVisiblePosition());
    }

    /** The row at pos of the list, scrolled to as a user does, on the window laid out at 360 x 640 dp. */
    static View row(android.widget.ListView list, int pos) {
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(list);
        View row = com.ixvivel.mobilejzqy.Ui.showRow(list, pos);
        assertNotNull("no row " + pos, row);
        return row;
    }

    /** The position of the first row of the list that shows text, after the list's headers. */
    static int rowShowing(android.widget.ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (findText(list.getAdapter().getView(i, null, list), text) != null) return i;
        }
        throw new AssertionError("no row shows \"" + text + "\"");
    }

    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** Waits for the next screen the activity starts and returns its intent (consumed). */
    static Intent nextStarted(Activity a) {
        assertTrue("no screen started", ServerRule.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits until the context (an activity or the application) starts cls; skips other intents. */
    static Intent nextStarted(android.content.ContextWrapper a, Class<?> cls) {
        assertTrue(cls.getSimpleName() + " not started", ServerRule.waitUntil(() -> {
            Intent i;
            while ((i = shadowOf(a).peekNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return true;
                shadowOf(a).getNextStartedActivity();
            }
            return false;
        }));
        return shadowOf(a).getNextStartedActivity();
    }

    /** A finger's touch on the first shown text equal to text (waiting for it): the touch falls to what holds it. */
    static void clickText(View root, String text) {
        assertTrue("not on a window: " + root, root.isAttachedToWindow());
        com.ixvivel.mobilejzqy.Ui.touch(root, text);
    }

    /** The first visible text view under v (visible within v's own tree) showing text. */
    static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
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

    /** v has a size and lies within bounds' padded area (bounds is an ancestor); a text view's icon and text fit in it. */
    static void assertWithin(View bounds, View v) {
        android.graphics.Rect r = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
        ((ViewGroup) bounds).offsetDescendantRectToMyCoords(v, r);
        String what = v instanceof TextView ? ((TextView) v).getText().toString() : v.toString();
        assertTrue(what + " at " + r + " outside " + bounds.getWidth() + "x" + bounds.getHeight(), !r.isEmpty()
                && r.left >= bounds.getPaddingLeft() && r.top >= bounds.getPaddingTop()
                && r.right <= bounds.getWidth() - bounds.getPaddingRight() && r.bottom <= bounds.getHeight() - bounds.getPaddingBottom());
        int height = v.getHeight();
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(what + " needs " + v.getMeasuredHeight() + " of " + height, v.getMeasuredHeight() <= height);
    }

    /** Touches a view of the latest dialog. */
    static void clickInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        click(d.getWindow().getDecorView(), id);
    }

    /** Touches the item showing text in the latest dialog. */
    static void clickTextInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        clickText(d.getWindow().getDecorView(), text);
    }

    /** The verification code the server stand-in keeps for a phone (it sends no SMS). */
    static String verifyCode(ServerRule server, String phone) {
        assertTrue("no code sent", ServerRule.waitUntil(() -> server.server().store().find("verifyCodes", "userName", phone) != null));
        return server.server().store().find("verifyCodes", "userName", phone).get("code").getAsString();
    }

    static boolean toastShown(String text) {
        return ServerRule.waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** Picks the project with this name in the home tab's project picker, as a user does. */
    public static void pickProject(String name) {
        android.app.Activity picker = start(com.ixvivel.mobile_xmxt.activity.ProjectListActivity_dah.class,
                new Intent(app(), com.ixvivel.mobile_xmxt.activity.ProjectListActivity_dah.class).putExtra("project_id", ""));
        android.widget.ListView list = picker.findViewById(R.id.mListView);
        assertTrue("no projects listed", ServerRule.waitUntil(() -> list.getAdapter().getCount() > 0));
        press(row(list, rowShowing(list, name)));
        assertTrue("project not picked", ServerRule.waitUntil(picker::isFinishing));
    }

    /** Opens the main screen and the tab with this title; returns the main screen. */
    public static MainActivity mainTab(String title) {
        MainActivity.currentTab = null; // a fresh process has no tab shown yet
        MainActivity main = start(MainActivity.class);
        clickText(main.getWindow().getDecorView(), title);
        return main;
    }

    /** The view of the main screen's fragment with this tag (home_page_name, home_statis_any, ...). */
    static View tabView(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The view of a fragment of this class shown inside the tab with this tag. */
    static View pageView(MainActivity main, String tag, Class<?> page) {
        android.support.v4.app.Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tag);
        for (android.support.v4.app.Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** Starts the app from the launcher up to the login screen: the agreement accepted (the databases copied), the splash. */
    static void launch() {
        grantStorage();
        Activity tip = start(com.ixvivel.mobile_xmxt.activity.UserTipActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        clickTextInDialog("同意");
        Activity splash = start(com.ixvivel.mobile_xmxt.activity.WellcomeActivity.class, nextStarted(tip, com.ixvivel.mobile_xmxt.activity.WellcomeActivity.class));
        nextStarted(splash, LoginActivity_Xmxt.class);
    }

    /** Logs in through LoginActivity_Xmxt against the server stand-in, as a user does. */
    static void login(String user, String password) {
        grantStorage();
        LoginActivity_Xmxt login = start(LoginActivity_Xmxt.class);
        type(login, R.id.edt_user_name, user);
        type(login, R.id.edt_pass_word, password);
        click(login, R.id.btn_login);
        nextStarted(login, MainActivity.class);
    }
}
