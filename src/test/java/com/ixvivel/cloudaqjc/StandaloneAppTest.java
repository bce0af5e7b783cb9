/*
 * Runs the module as its own app under AqjcApplication. The fake server is set on the setting
 * screen, the splash button leads to sign-in, and the MainActivity intent the sign-in starts is
 * used to build the main screen. The first test checks the signed-in user, the work folder and the
 * copied database, then steps through the main screen's tabs. The second rebuilds the main screen
 * as a turned phone, signs out and signs in again. Both take started intents off the application's
 * shadow queue, so earlier starts are polled past or drained.
 */
package com.ixvivel.cloudaqjc;

import static com.ixvivel.cloudaqjc.AqjcHost.click;
import static com.ixvivel.cloudaqjc.AqjcHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.activity.MainActivity;
import com.ixvivel.cloudaqjc.activity.SplashActivity;
import com.ixvivel.cloudaqjc.fragment.HomePageFragment;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;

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

/** The module as its own app: the server set on the setting screen, the splash, the sign-in, then the main screen on its home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AqjcApplication.class, qualifiers = "w360dp-h640dp-xhdpi") // the window as big as AqjcHost lays it out (720 x 1280), so a list laid out again keeps its rows
public class StandaloneAppTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void splashSignInThenHomeTab() throws Exception {
        // The @Config above makes Robolectric create AqjcApplication, checked here before anything
        // depends on it.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AqjcApplication);
        // Mounted external storage and granted read and write permissions let the app create its
        // work folder and copy its databases.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The server is set on the setting screen before the splash is built.
        server.setOnSettingScreen();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash.findViewById(R.id.goto_main));
        ServerRule.logIn(next(splash, LoginActivity.class), "13800000001", "123456");
        // A one-slot array lets the lambda hand back the intent it took, since a lambda may only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // Each poll takes the next started intent off the queue, so other activities the sign-in
        // started are skipped until MainActivity's shows up.
        assertTrue("signed in, the app opens its main screen", ServerRule.waitUntil(
                () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                        && MainActivity.class.getName().equals(started[0].getComponent().getClassName())));
        // The signed-in user's id is expected in Constants.USER_ID once the main screen is
        // started.
        assertEquals("8A1F3C20-0001-4E6B-9C11-5D2A7B000001", Constants.USER_ID);
        assertTrue("the module's work folder", FileUtil.getWorkPath().endsWith("jky/Mobile_AQJC/"));
        // The databases may still be copying after the main screen is started, so the file size is
        // polled until it is above 0.
        assertTrue("its databases copied", ServerRule.waitUntil(() -> new File(FileUtil.getDBpath() + "aqys.db").length() > 0));

        // The main screen is built from the started intent, so it gets the extras the sign-in
        // passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        AqjcHost.idle();
        // The home tab's fragment is looked up by its tag after idling, once the fragment
        // transaction has run.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("home_page_name"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home_page_name") instanceof HomePageFragment);
        // no project yet: 工程 → 确定 opens the project list, and the check records still open
        click(main.findViewById(R.id.sel_project));
        AqjcHost.clickInDialog("确定");
        click(main.findViewById(R.id.rb_my_project));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("my_project_name"));
        click(main.findViewById(R.id.rb_app_market));
        // Each row in the app market must start a page whose appName extra equals the row's text.
        for (String name : new String[]{"质量检查", "旁站记录"}) {
            AqjcHost.shown(main, name);
            com.ixvivel.mobilejzqy.Ui.touch(main.getWindow().getDecorView(), name);
            assertEquals("a touched row opens its own app's page", name, shadowOf(main).getNextStartedActivity().getStringExtra("appName"));
        }
        click(main.findViewById(R.id.rb_personal_center));
        // On the personal center tab every control is checked to respond.
        com.ixvivel.mobilejzqy.Ui.assertControlsRespond(main.getWindow().getDecorView());
    }

    @Test
    public void turnedMainScreenSignsOutAndInAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.setOnSettingScreen();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash.findViewById(R.id.goto_main));
        ServerRule.logIn(next(splash, LoginActivity.class), "13800000001", "123456");
        Intent[] started = new Intent[1];
        assertTrue(ServerRule.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && MainActivity.class.getName().equals(started[0].getComponent().getClassName())));
        // The controller is kept so the activity can be recreated below.
        ActivityController<MainActivity> phone = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
        AqjcHost.idle();
        while (shadowOf(app).getNextStartedActivity() != null) ; // the rest the sign-in started
        phone.recreate(); // the phone turned
        // recreate replaces the activity, so the new instance is taken from the controller
        // afterwards.
        MainActivity main = phone.get();
        AqjcHost.idle();

        click(main.findViewById(R.id.rb_personal_center));
        // Signing out from the personal center asks for confirmation, accepted with 确定.
        AqjcHost.touch(main, "退出登录");
        AqjcHost.clickInDialog("确定");
        // After signing out, the head image opens the login screen.
        click(main.findViewById(R.id.img_head));
        ServerRule.logIn(next(main, LoginActivity.class), "13800000001", "123456");
        // The second sign-in must start the main screen again from the recreated activity.
        assertTrue("signed in again, the app opens its main screen", ServerRule.waitUntil(
                () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                        && MainActivity.class.getName().equals(started[0].getComponent().getClassName())));
    }
}
