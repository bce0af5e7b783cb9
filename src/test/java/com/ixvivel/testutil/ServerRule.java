package com.ixvivel.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixvivel.xmxtcommonlib.net.ServerConst;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Starts the server stand-in on a free port for one test, points the app at it (the field
 * ServerConst.XMXT_NET_RELEASE_URL and the pref sp_xmxt_url in "sp_Mobile_XMXT", where
 * MyApplication.initUser reads it), and stops it afterwards.
 */
public class ServerRule extends ExternalResource {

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
