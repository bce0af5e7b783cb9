/*
 * Walks the program's start as a person does: the launcher intent from the manifest,
 * UserTipActivity's agreement dialog, the permission request, the WellcomeActivity splash, and the
 * login screen. Each activity is built by hand with Robolectric from the intent the previous one
 * started. This file's own nextStarted finds that intent by idling the main looper and polling in
 * real time. Native graphics mode and the fixed 360x640 dp xhdpi qualifier let snap draw real
 * pixels for each screen.
 */
package com.ixvivel.mobile_xmxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.activity.UserTipActivity;
import com.ixvivel.mobile_xmxt.activity.WellcomeActivity;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start, as a person goes through it: the launcher from the manifest, the agreement
 * dialog (accepted), the permission request (granted), the splash, then the login screen. Each
 * screen reached is saved as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherAgreementSplashLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(UserTipActivity.class.getName(), launch.getComponent().getClassName());

        // setup runs the activity through create, start and resume; idling then runs the posted
        // messages, so the agreement dialog is shown before it is checked.
        Activity tip = Robolectric.buildActivity(UserTipActivity.class, launch).setup().get();
        idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull("agreement dialog", agreement);
        assertTrue(agreement.isShowing());
        snap(tip, agreement, "1-agreement");
        // The touch falls to whatever view in the dialog holds the text "同意".
        com.ixvivel.mobilejzqy.Ui.touch(agreement.getWindow().getDecorView(), "同意");
        idle();

        ShadowActivity shadowTip = shadowOf(tip);
        // Robolectric shows no system permission dialog, so the test grants what the activity
        // asked for and delivers the result itself.
        ShadowActivity.PermissionsRequest request = shadowTip.getLastRequestedPermission();
        assertNotNull("permissions requested", request);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A fresh int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        tip.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();

        Intent toSplash = nextStarted(tip, WellcomeActivity.class);
        Activity splash = Robolectric.buildActivity(WellcomeActivity.class, toSplash).setup().get();
        idle();
        snap(splash, null, "2-splash");

        // The splash waits two seconds of real time on its own thread, then opens login.
        Intent toLogin = nextStarted(splash, LoginActivity_Xmxt.class);
        Activity login = Robolectric.buildActivity(LoginActivity_Xmxt.class, toLogin).setup().get();
        idle();
        snap(login, null, "3-login");
        assertTrue(findText(login.getWindow().getDecorView(), "登录") != null);
    }

    /** Waits (real time, idling the main looper) until from has started an activity of the given class. */
    static Intent nextStarted(Activity from, Class<? extends Activity> type) throws InterruptedException {
        // The deadline is 30 s of wall-clock time. An empty queue sleeps 50 ms so background
        // threads can post their work, and an intent of another class is consumed and skipped.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            idle();
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i == null) {
                Thread.sleep(50);
            } else if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        // Reached only when no intent for the class arrived within the 30 s.
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView findText(View v, String text) {
        // isShown checks the match and all its ancestors, so hidden subtrees are still walked but
        // nothing inside them can match.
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

    /** Draws the activity's window, and the dialog's on top of it, into target/screens/<name>.png. */
    static void snap(Activity activity, Dialog dialog, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // When the window has not been laid out, 720x1280 px is used, which is 360x640 dp at
        // xhdpi's factor of 2.
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first makes any area the window leaves transparent come out white in
        // the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            // The scrim's alpha is 0x99 (153 of 255, about 60%). The dialog is then centred; for
            // example, w 720 and a 600-wide dialog shift it right by 60 px.
            canvas.drawColor(0x99000000);
            // save and restore keep the translation from affecting any later drawing on this
            // canvas.
            canvas.save();
            canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        // The path is relative, so it resolves against the working directory of the test run.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
