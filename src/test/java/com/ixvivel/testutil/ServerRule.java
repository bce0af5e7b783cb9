package com.ixvivel.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.login.SettingServerActivity;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Starts the server stand-in on a free port for one test, points the app at it (the field
 * ServerConst.XMXT_NET_RELEASE_URL and the pref sp_xmxt_url in "sp_Mobile_XMXT", where
 * MyApplication.initUser reads it), and stops it afterwards.
 */
public class ServerRule extends ExternalResource {

    /** The address the app holds in a new process. */
    private static final String BUILT_IN = ServerConst.XMXT_NET_RELEASE_URL;

    private StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        ServerConst.XMXT_NET_RELEASE_URL = server.url();
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE)
                .edit().putString("sp_xmxt_url", server.url()).commit();
    }

    @Override
    protected void after() {
        if (server != null) server.stop();
    }

    public StubServer server() {
        return server;
    }

    public String url() {
        return server.url();
    }

    /**
     * Points the app at the stand-in as its user does, instead of as before(): the address typed
     * on the server setting screen, then the app started again (its Application's onCreate), which
     * reads the saved address while the app holds its built-in one, as in a new process.
     */
    public void setOnSettingScreen() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().remove("sp_xmxt_url").commit();
        ServerConst.XMXT_NET_RELEASE_URL = BUILT_IN;
        SettingServerActivity setting = Robolectric.buildActivity(SettingServerActivity.class).setup().get();
        ((EditText) setting.findViewById(R.id.url_et)).setText(url());
        setting.findViewById(R.id.confirm_btn).performClick();
        if (!waitUntil(setting::isFinishing)) throw new AssertionError("the setting screen kept " + url());
        ServerConst.XMXT_NET_RELEASE_URL = BUILT_IN;
        app.onCreate();
    }

    /** Signs in with a seed user on the login library's screen, storage granted as the screen asks. */
    public static void logIn(Activity login, String user, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((EditText) login.findViewById(com.example.mobileloginlib.R.id.et_name)).setText(user);
        ((EditText) login.findViewById(com.example.mobileloginlib.R.id.et_password)).setText(password);
        login.findViewById(com.example.mobileloginlib.R.id.tv_confirm_psd_login).performClick();
        if (!waitUntil(login::isFinishing)) throw new AssertionError("not signed in as " + user);
    }

    /** Idles the main looper and sleeps briefly until cond holds or 30 s pass; returns cond's last value. */
    public static boolean waitUntil(BooleanSupplier cond) {
        return waitUntil(cond, 30_000);
    }

    public static boolean waitUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
