/*
 * Runs the update check against rows seeded into the test server's store: an appVersions row
 * describes a release, and a files row carries its bytes as base64 under the same path. The app
 * path goes through the settings screen's update row, the offer dialog and its update button, and
 * ends at an installer intent whose file must hold exactly the seeded bytes. The database path
 * runs CheckAppUpdateDb on its own thread and waits for its dialog, then count() reads the
 * replaced database directly. The same-version test seeds no release, so nothing newer is found.
 */
package com.ixvivel.xmxtcommonlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.activity.SettingActivity;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdateDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/**
 * The update checks against /api/SYS/Update: a newer app version is offered, downloaded and handed
 * to the installer; a newer database pack is downloaded and replaces the database files; the same
 * version offers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends CommonHost {

    @Test
    public void newerAppIsDownloadedAndInstalled() throws Exception {
        // The content is arbitrary; only byte-for-byte equality with the downloaded file is
        // checked.
        byte[] apk = "new app package".getBytes("UTF-8");
        JsonObject version = new JsonObject();
        version.addProperty("ID", "update-1-1");
        version.addProperty("Type", "1");
        version.addProperty("SSXT", "20");
        version.addProperty("Virsion", "1.1");
        version.addProperty("Path", "/files/app/Mobile_XMXT_1.1.apk");
        version.addProperty("VirsionDesc", "修复签名问题");
        version.addProperty("Size", apk.length);
        server.server().store().insert("appVersions", version);
        JsonObject file = new JsonObject();
        file.addProperty("path", "/files/app/Mobile_XMXT_1.1.apk");
        file.addProperty("contentType", "application/vnd.android.package-archive");
        file.addProperty("base64", Base64.getEncoder().encodeToString(apk));
        // The files row's path equals the Path of the version row, which is how the offered
        // release points at these bytes.
        server.server().store().insert("files", file);

        SettingActivity settings = start(SettingActivity.class, new Intent());
        press(settings, settings.findViewById(com.ixvivel.mobile_xmxt.R.id.rl_update));
        // The check runs off the click, so this polls until a showing dialog contains the release
        // description.
        assertTrue("update offered", waitFor(settings, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修复签名问题") != null));
        Dialog offer = ShadowDialog.getLatestDialog();
        click(settings, offer.getWindow().getDecorView(), "立即更新");
        // Polls with peek until an ACTION_VIEW intent is started; getNextStartedActivity below
        // then takes it.
        assertTrue("installer started", waitFor(settings, () -> {
            Intent i = shadowOf(settings).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        }));
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File downloaded = new File(install.getData().getPath());
        // The package is saved under external storage as jky/updata/ plus the package name and
        // .apk.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "jky/updata/" + app.getPackageName() + ".apk"),
                downloaded);
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void sameAppVersionOffersNothing() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        press(settings, settings.findViewById(com.ixvivel.mobile_xmxt.R.id.rl_update));
        assertTrue(waitFor(settings, () -> ShadowToast.getTextOfLatestToast() != null));
        // With no newer release seeded, the check reports the current version, 1.0, in a toast.
        assertEquals("已是最新版本 v1.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerDatabasePackReplacesTheDatabases() throws Exception {
        File gdjt = new File(FileUtil.getDBpath(), "gdjt.db");
        // gdjt.db is removed first, so its return below shows the pack was unpacked; the assert
        // also proves it existed.
        assertTrue(gdjt.delete());
        // commit writes synchronously, so the value is stored before the screen starts.
        app.getSharedPreferences("version", Context.MODE_PRIVATE).edit().putString("db_version", "1.3.0").commit();
        SettingActivity host = start(SettingActivity.class, new Intent());
        // The default 1.3.9 applies only if the key is missing; here it reads back 1.3.0.
        String dbVersion = app.getSharedPreferences("version", 0).getString("db_version", "1.3.9");
        // The check runs on a plain thread while waitFor polls from the test thread; the system
        // code 20 matches the SSXT value other tests here seed.
        new Thread(new CheckAppUpdateDb(host, ServerConst.getNewFullURL("/api/SYS/Update"), "20", false, 2,
                dbVersion, FileUtil.getWorkPath())).start();
        assertTrue("update offered", waitFor(host, () -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "数据库更新") != null));
        // The stored version is already 1.3.9 while the dialog shows, before 确定 is pressed.
        assertEquals("1.3.9", app.getSharedPreferences("version", 0).getString("db_version", ""));
        click(host, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue("replaced", waitFor(host, gdjt::exists));
        // count() gives 0 until the file can be opened and the table read, so waitFor keeps
        // retrying.
        assertTrue(waitFor(host, () -> count(gdjt, "T_Table") > 0));
        // After the replace, nothing named xmxt is left in the database directory.
        assertFalse(new File(FileUtil.getDBpath(), "xmxt").exists());
    }

    @Test
    public void databasePackPastNineIsNewer() {
        JsonObject version = new JsonObject();
        version.addProperty("ID", "update-db-1-3-10");
        version.addProperty("Type", "2");
        version.addProperty("SSXT", "20");
        // 1.3.10 must be offered over 1.3.9: taken part by part, 10 beats 9, while as plain text
        // 1.3.10 would sort before 1.3.9.
        version.addProperty("Virsion", "1.3.10");
        version.addProperty("Path", "/files/db/xmxt.zip");
        version.addProperty("Descrip", "系统数据库");
        server.server().store().insert("appVersions", version);
        SettingActivity host = start(SettingActivity.class, new Intent());
        new Thread(new CheckAppUpdateDb(host, ServerConst.getNewFullURL("/api/SYS/Update"), "20", false, 2,
                "1.3.9", FileUtil.getWorkPath())).start();
        assertTrue("1.3.10 offered over 1.3.9", waitFor(host, () -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "数据库更新") != null));
    }

    /**
     * Returns the row count of a table, or 0 for any RuntimeException, such as a missing file or
     * table, so waitFor callers just poll again.
     */
    private static int count(File db, String table) {
        try {
            SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor c = d.rawQuery("select count(*) from " + table, null)) {
                // count(*) always yields exactly one row, so moving to the first row is enough.
                c.moveToFirst();
                return c.getInt(0);
            } finally {
                d.close();
            }
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
