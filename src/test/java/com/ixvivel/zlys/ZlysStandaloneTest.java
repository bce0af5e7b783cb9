/*
 * Tests the standalone quality-acceptance app under Robolectric, with each test served by its own
 * ServerRule. The first test walks the splash into the main screen, each tab, sign-in, the about
 * page and the home page's words. The second seeds a drawing for a second unit on the server and
 * checks that sign-in files each drawing in the local database under its own unit. The third feeds
 * the main screen two storage refusals and checks when it asks again. The main looper runs only
 * when a test idles it, so every step that posts work idles it or polls.
 */
package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.activity.MainActivity;
import com.ixvivel.zlys.activity.SplashActivity;
import com.ixvivel.zlys.fragment.AppMarketFragment;
import com.ixvivel.zlys.fragment.HomePageFragment;
import com.ixvivel.zlys.fragment.MyProjectFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * The standalone quality-acceptance app: its Application, the splash that moves on by itself,
 * the main screen's tabs, and the sign-in from the personal tab at the server set on the setting
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZlysApplication.class)
public class ZlysStandaloneTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void splashOpensMainWithItsTabs() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Makes the app talk to the rule's server as if the address had been entered on the
        // setting screen.
        server.setOnSettingScreen();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ZlysApplication);
        // The test never sets this flag, so MobileZLYS here shows that ZlysApplication's startup
        // ran.
        assertEquals(VerEnum.MobileZLYS, Constants.mVerEnum);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the looper's clock by 3 s, which runs the splash's delayed move to main without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity removes the intent it returns, so a second call would not return
        // it again.
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertNotNull("main started", toMain);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Main is built from the splash's own intent, so it gets whatever extras the splash put
        // in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Before any tab is touched, tabcontent holds the home page; home is kept for the word
        // check at the end.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
        assertTrue(home instanceof HomePageFragment);

        Ui.tab(main, "我的工程");
        // The check needs isVisible and not only presence, because the manager's list can also
        // hold other tabs' fragments.
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MyProjectFragment && f.isVisible()));
        Ui.tab(main, "应用");
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AppMarketFragment && f.isVisible()));
        Ui.touch(main.getWindow().getDecorView(), "安全检查");
        // The page started from a touched row carries the row's label as its "appName" extra. If
        // nothing was started, the call returns null and the test fails on it.
        assertEquals("a touched row opens its app's page", "安全检查", shadowOf(main).getNextStartedActivity().getStringExtra("appName"));

        Ui.tab(main, "个人中心");
        // Tapping the head image on the personal tab is what opens LoginActivity.
        Ui.press(main.findViewById(R.id.img_head));
        ServerRule.logIn(Ui.next(main, LoginActivity.class), "13800000001", "123456");
        // The expected label is built from the user_name resource, so the check doesn't depend on
        // that resource's wording.
        String name = main.getString(R.string.user_name) + "张建国";
        // Sign-in completes after a server round trip, so this polls until the name appears.
        // waitUntil gives false if it never does.
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(main.getWindow().getDecorView(), name) != null));
        Ui.assertControlsRespond(main.getWindow().getDecorView());
        Ui.touch(main.getWindow().getDecorView(), "关于我们");
        // Passes when findText returns null, meaning the about page shows no text equal to that
        // number.
        assertEquals("no phone that its class doesn't dial", null, Ui.findText(Ui.next(main, com.ixvivel.zlys.activity.AboutUsActivity.class).getWindow().getDecorView(), "400-000-0001"));
        Ui.tab(main, "首页");
        android.view.ViewGroup dots = main.findViewById(R.id.viewGroup); // banner dots in a row
        // This needs at least two dots. The second dot has the same top as the first and a larger
        // left, so the dots sit in one row and are not stacked.
        assertTrue(dots.getChildCount() > 1 && dots.getChildAt(1).getTop() == dots.getChildAt(0).getTop() && dots.getChildAt(1).getLeft() > dots.getChildAt(0).getLeft());
        // The list must match exactly and in order, so adding, removing or reordering a word on
        // the home page breaks this check.
        assertEquals(java.util.Arrays.asList("工程", "选择工程", "检验批验收", "常用检验批", "验收中项目", "未复查项目"), Ui.tapEveryWord(home.getView()));
    }

    @Test
    public void signInStoresEachUnitsDrawingsUnderThatUnit() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String unit2 = "D7B2C3E4-2012-4A5B-9E30-7C8D2F000012"; // the project's second unit, 2#住宅楼
        com.google.gson.JsonObject drawing = new com.google.gson.JsonObject();
        drawing.addProperty("id", "A1B2C3D4-5001-4E6F-8A00-000000000002");
        drawing.addProperty("unitId", unit2);
        drawing.addProperty("imageName", "2#住宅楼结构平面图");
        drawing.addProperty("imageUrl", "/files/zlys/drawing-1.pdf");
        // This is the only drawing the test adds, stored in the server's "zlysDrawings"
        // collection. Its unitId is what sign-in must file it under.
        server.server().store().insert("zlysDrawings", drawing);

        // Main is built without the splash or its intent. Sign-in alone must bring in the
        // drawings.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tab(main, "个人中心");
        Ui.press(main.findViewById(R.id.img_head));
        ServerRule.logIn(Ui.next(main, LoginActivity.class), "13800000001", "123456");
        com.ixvivel.zlys.db.UserDBOperation udb = com.ixvivel.zlys.db.UserDBOperation.getInstance();
        // The drawing download follows sign-in asynchronously, so this polls until unit2 holds
        // exactly one drawing.
        assertTrue("2#住宅楼's drawing stored under 2#住宅楼", ServerRule.waitUntil(() -> udb.getDrawingByUnitID(unit2).size() == 1));
        assertEquals("2#住宅楼结构平面图", udb.getDrawingByUnitID(unit2).get(0).getName());
        assertEquals("1#住宅楼结构平面图", udb.getDrawingByUnitID(ZlysHost.MONOMER).get(0).getName());
        // The first unit's drawing comes from the server's own data, not from this test. A count
        // of exactly one shows that unit2's drawing was not also filed here.
        assertEquals(1, udb.getDrawingByUnitID(ZlysHost.MONOMER).size());
    }

    /** Storage refused with "don't ask again": the main screen stops asking and stays usable. */
    @Test
    public void storageRefusedForGoodIsAskedNoMore() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.setOnSettingScreen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The storage request is made only after main has started, so this polls until one is
        // recorded.
        assertTrue("storage asked for", ServerRule.waitUntil(() -> shadowOf(main).getLastRequestedPermission() != null));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        // Every requested permission is refused, one result per permission.
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        // A rationale of true marks a plain refusal, for which the app may ask again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // Calls the result callback directly, as the system would after the user answers.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        // Compared by identity: a new request object means the app asked once more.
        assertTrue("a plain refusal is asked again", again != asked);
        // A rationale of false right after a refusal is how Android signals "don't ask again".
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE, false); // "don't ask again"
        main.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // The same object as before means no new request was made after the permanent refusal.
        assertTrue("not asked once more", again == shadowOf(main).getLastRequestedPermission());
        Ui.tab(main, "我的工程");
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MyProjectFragment && f.isVisible()));
    }
}
