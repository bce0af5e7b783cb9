/*
 * Checks the standalone side-station app under PZApplication: what the Application sets up at
 * start, the move from the welcome screen to the main screen and its tabs, how the main screen
 * reacts to app-wide notifications, and how a project sync stores the current project. The
 * ServerRule field supplies the server that sign-in and sync talk to, selected through
 * setOnSettingScreen. Its waitUntil helper polls for results of work done off the test thread.
 * Each test marks external storage as mounted before anything else.
 */
package com.ixvivel.mobilejlpz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivel.PZApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilejlpz.fragment.ApplicationFragment;
import com.ixvivel.mobilejlpz.fragment.HomePageFragment;
import com.ixvivel.mobilejlpz.fragment.MyProjectFragment;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The standalone side-station app: its Application (work path, user database, system databases
 * copied from the assets), the splash that moves on after two seconds, the main screen's tabs, and
 * the sign-in from the personal tab at the server set on the setting screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PZApplication.class)
public class JlpzStandaloneTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own rule and server.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void welcomeOpensMainWithItsTabs() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PZApplication);
        // The version and the work path are checked before any activity exists, so the Application
        // alone must have set them.
        assertEquals(VerEnum.MobileJLPZ, Constants.mVerEnum);
        assertTrue(FileUtil.getWorkPath().endsWith("/JKY/Mobile_JLPZ/"));
        // Both system databases must exist with content. File.length gives 0 both for a missing
        // file and for an empty one, so either case keeps the wait going.
        assertTrue("system databases copied", ServerRule.waitUntil(
                () -> new File(FileUtil.getDBpath(), "jlpzsystemdb.db").length() > 0
                        && new File(FileUtil.getDBpath(), "zlys.db").length() > 0));
        server.setOnSettingScreen();

        // setup runs create, start and resume. The splash then has to start the main screen by
        // itself, which is polled for.
        WellcomeActivity_jlpz welcome = Robolectric.buildActivity(WellcomeActivity_jlpz.class).setup().get();
        assertTrue("main started", ServerRule.waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        // getNextStartedActivity removes the intent from the queue. That same intent then builds
        // the main screen, so it gets whatever extras the splash set.
        Intent toMain = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity_jlpz.class.getName(), toMain.getComponent().getClassName());

        MainActivity_jlpz main = Robolectric.buildActivity(MainActivity_jlpz.class, toMain).setup().get();
        // Idling the main looper lets posted work, such as a committed fragment transaction, run
        // before the tab content is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tabcontent) instanceof HomePageFragment);
        // The banner's parent is scanned so that no child with the id imageview sits next to the
        // banner.
        android.view.ViewGroup home = (android.view.ViewGroup) main.findViewById(R.id.viewPager).getParent();
        for (int i = 0; i < home.getChildCount(); i++) assertTrue("no image beside the banner", home.getChildAt(i).getId() != R.id.imageview);
        android.view.ViewGroup dots = main.findViewById(R.id.viewGroup); // banner dots in a row
        // At least two dots, the second at the same top and further right, the way a horizontal
        // row places them.
        assertTrue(dots.getChildCount() > 1 && dots.getChildAt(1).getTop() == dots.getChildAt(0).getTop() && dots.getChildAt(1).getLeft() > dots.getChildAt(0).getLeft());
        android.view.ViewGroup pick = (android.view.ViewGroup) main.findViewById(R.id.ibtn_select_project).getParent();
        // The project button's parent must hold exactly two children, the second a TextView with
        // non-empty text.
        assertTrue("the project button carries its word", pick.getChildCount() == 2
                && pick.getChildAt(1) instanceof android.widget.TextView && ((android.widget.TextView) pick.getChildAt(1)).length() > 0);
        Ui.press(main.findViewById(R.id.ibtn_select_project));
        Ui.assertControlsRespond(Ui.next(main, SwapProjectActivity.class).getWindow().getDecorView());
        // With no project chosen, starting must only show the 请选择工程 toast.
        Ui.touch(main.getWindow().getDecorView(), "开始旁站");
        assertEquals("no project chosen yet", "请选择工程", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A tab passes only if its fragment is visible, not merely added to the manager.
        Ui.press(main.findViewById(R.id.rb_my_project));
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MyProjectFragment && f.isVisible()));
        Ui.press(main.findViewById(R.id.rb_app_market));
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ApplicationFragment && f.isVisible()));
        assertTrue("the market's apps show their icons", ServerRule.waitUntil(() -> main.findViewById(R.id.network_image_view) != null && main.findViewById(R.id.network_image_view).isShown()));
        Ui.touch(main.getWindow().getDecorView(), "安全检查");
        // The touched row's app name must travel in the started intent's appName extra.
        assertEquals("a touched row opens its app's page", "安全检查", shadowOf(main).getNextStartedActivity().getStringExtra("appName"));
        Ui.press(main.findViewById(R.id.rb_personal_center));
        Ui.press(main.findViewById(R.id.img_head));
        // After sign-in from the personal tab, the main screen must show the name prefixed by the
        // user_name string.
        ServerRule.logIn(Ui.next(main, LoginActivity.class), "13800000001", "123456");
        String name = main.getString(R.string.user_name) + "张建国";
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(main.getWindow().getDecorView(), name) != null));
        Ui.assertControlsRespond(main.getWindow().getDecorView());
    }

    /**
     * Two main screens are built and only the first is destroyed. If that destroy removed the
     * shared listeners, the open screen's field would stay empty after each notification.
     */
    @Test
    public void closedMainIgnoresProjectEventsAndKeepsOtherListeners() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MainActivity_jlpz> closed = Robolectric.buildActivity(MainActivity_jlpz.class).setup();
        ActivityController<MainActivity_jlpz> stays = Robolectric.buildActivity(MainActivity_jlpz.class).setup();
        MainActivity_jlpz open = stays.get();
        shadowOf(Looper.getMainLooper()).idle();
        closed.pause().stop().destroy();
        TextView project = open.findViewById(R.id.tv_project_name);
        // Cleared first, so the value read after each notification can only have been written by
        // that notification.
        project.setText("");

        // a project picked (17) or a sign-out (25) reaches the main screen still open, and only it
        AppObserverUtils.notifyDataChange(17, null, null);
        assertEquals("请选择工程", project.getText().toString());
        project.setText("");
        AppObserverUtils.notifyDataChange(25, null, null);
        assertEquals("请选择工程", project.getText().toString());
        // The second controller is torn down at the end, so both screens finish destroyed.
        stays.pause().stop().destroy();
    }

    /** A project sync stores its first project, not its first unit, as the current one under the key the home screen reads back. */
    @Test
    public void projectSyncStoresTheFirstProjectUnderTheProjectKey() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.setOnSettingScreen();
        // A fixed user id for the sync; the values it stores are checked against ids with that
        // same pattern.
        Constants.USER_ID = "8A1F3C20-0001-4E6B-9C11-5D2A7B000001";
        // every value stored under the key: a home screen still open clears a project without a unit at once
        java.util.List<String> stored = new java.util.ArrayList<>();
        // A listener is used instead of a read at the end, because a later write can replace or
        // clear the value. SharedPreferences holds listeners only weakly, so the local keeps this
        // one alive for the test.
        android.content.SharedPreferences.OnSharedPreferenceChangeListener seen = (sp, key) -> {
            if ("project_id".equals(key)) stored.add(sp.getString(key, null));
        };
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", 0).registerOnSharedPreferenceChangeListener(seen);
        com.ixvivel.activity.utils.GetProjectUtil sync = new com.ixvivel.activity.utils.GetProjectUtil(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda set the flag, because captured locals must be
        // effectively final.
        boolean[] done = {false};
        sync.setOnSuccessListener(() -> done[0] = true);
        sync.getProject();
        assertTrue("projects fetched", ServerRule.waitUntil(() -> done[0]));
        // stored.toString() as the message lists every value written, should the project id be
        // missing.
        assertTrue(stored.toString(), stored.contains("C5E0A1B2-1001-4F3A-8D20-6B7C1E000001"));
        assertTrue("its unit 1#住宅楼 is no project: " + stored, !stored.contains("D7B2C3E4-2011-4A5B-9E30-7C8D2F000011"));
    }
}
