/*
 * Checks rules the shared code rests on, each test on its own without the host setup of
 * CommonHost. It covers three groups. UserDBHelper must upgrade a hand-built version-10 user
 * database to version 35 and keep its row. RequestCallBackBase, GsonRequest and JsonParse must
 * turn JSON replies into beans, with a refusal keeping its code and message. FileUtil and
 * FileUtils must pick the right databases and folders for a fresh folder or for storage that is
 * not mounted. Tests that touch files set the storage state and work path themselves.
 */
package com.ixvivel.xmxtcommonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.http.request.GsonGetRequest;
import com.ixvivel.commonlib.http.request.GsonRequest;
import com.ixvivel.commonlib.http.request.ResponseListener;
import com.ixvivel.commonlib.util.DbCheckUtil;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.FileUtils;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.update.UpdataInfo;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Rules the jobs rest on: the user database of an older app version is upgraded in place, and a
 * server reply is read whatever the case of its keys, with a refusal keeping code and message.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    /**
     * Builds the old database by hand with one project row and only the old columns, so opening it
     * through UserDBHelper has to go through the upgrade and not build a fresh schema.
     */
    @Test
    public void olderUserDatabaseIsUpgradedKeepingItsRows() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.setWorkPath(app, "jky/Mobile_XMXT/");
        Constants.mVerEnum = VerEnum.MobileXMXT;
        File file = new File(FileUtil.getDBpath(), "XMXT_user.db");
        // Deleting first leaves only the schema written below, whatever an earlier test left in
        // the shared work path.
        file.delete();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table project (_id TEXT, project_name TEXT, parent_id TEXT, user_id TEXT, RuleID TEXT)");
        old.execSQL("insert into project (_id, project_name, user_id) values ('p1', '滨江花园', 'u1')");
        old.setVersion(10);
        old.close();

        // The opened database must report version 35 after starting from 10, gain DepProID on
        // project and the pushMan_man and dep_project tables, and still hold the p1 row with its
        // name.
        SQLiteDatabase db = new UserDBHelper().open();
        assertEquals(35, db.getVersion());
        assertTrue(DbCheckUtil.checkColumnExist(db, "project", "DepProID"));
        assertTrue(DbCheckUtil.tabbleIsExist(db, "pushMan_man"));
        assertTrue(DbCheckUtil.tabbleIsExist(db, "dep_project"));
        try (Cursor c = db.rawQuery("select project_name from project where _id = 'p1'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("滨江花园", c.getString(0));
        }
        db.close();
    }

    /**
     * One callback class, three replies. Lower-case keys with code 0 fill jsonResult. Upper-case
     * keys with Code 1 leave jsonResult null but keep code and msg. A failed request leaves
     * jsonResult null.
     */
    @Test
    public void repliesAreReadInEitherCaseAndRefusalsKeepTheirMessage() {
        Reader ok = new Reader();
        ok.onSuccess("{\"code\":0,\"msg\":\"ok\",\"data\":{\"Virsion\":\"1.2\"}}", "t");
        assertEquals(0, ok.jsonResult.Code);
        assertEquals("1.2", ok.jsonResult.Data.getVirsion());

        Reader refused = new Reader();
        refused.onSuccess("{\"Code\":1,\"Msg\":\"手机码输入错误\",\"Data\":\"\"}", "t");
        assertNull(refused.jsonResult);
        assertEquals(1, refused.code);
        assertEquals("手机码输入错误", refused.msg);

        Reader broken = new Reader();
        broken.onFailed(new VolleyError("timeout"));
        assertNull(broken.jsonResult);
    }

    /**
     * A newly made empty folder holds none of the databases, so for the module list [2] the helper
     * must report wzys.db as the one to fetch.
     */
    @Test
    public void aFreshInstallWithNoDatabasesNeedsTheModulesOnes() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.setWorkPath(app, "jky/Mobile_XMXT/");
        File fresh = new File(FileUtil.getWorkPath(), "fresh");
        fresh.mkdirs();
        assertEquals(Arrays.asList("wzys.db"), FileUtil.getNeedDownLoadDBs(Arrays.asList(2), fresh.getPath()));
    }

    /**
     * An empty subclass that only fixes the reply type to GsonObjModel<UpdataInfo>, so the tests
     * can call the base callback's onSuccess and onFailed directly.
     */
    private static class Reader extends RequestCallBackBase<GsonObjModel<UpdataInfo>> {
    }

    /**
     * No request is ever sent, so the listener's methods are left empty.
     */
    @Test
    public void aPlainGsonGetRequestParsesIntoItsModel() throws Exception {
        GsonGetRequest<GsonObjModel<String>> request = new GsonGetRequest<>("http://localhost/api",
                new ResponseListener<GsonObjModel<String>>() {
                    @Override
                    public void onResponse(GsonObjModel<String> response, String tag) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // parseNetworkResponse is reached by reflection and run on a raw UTF-8 body, so the parse
        // step is tested without any network.
        Method parse = GsonRequest.class.getDeclaredMethod("parseNetworkResponse", NetworkResponse.class);
        parse.setAccessible(true);
        Response<?> reply = (Response<?>) parse.invoke(request,
                new NetworkResponse("{\"Code\":0,\"Msg\":\"ok\",\"Data\":\"1.2\"}".getBytes("UTF-8")));
        assertEquals("1.2", ((GsonObjModel<?>) reply.result).Data);
    }

    @Test
    public void drawingsGoToInternalStorageWhenNoCardIsMounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        FileUtil.setWorkPath(app, "jky/Mobile_XMXT/");
        // FileUtils keeps its root in the static mRootPath. Clearing it first makes getDrawingPath
        // work the root out again with no card mounted. Clearing it again in finally keeps this
        // internal root from leaking into later tests.
        Field root = FileUtils.class.getDeclaredField("mRootPath");
        root.setAccessible(true);
        root.set(null, null);
        try {
            assertEquals(app.getFilesDir() + "/JKYDrawing/tzgl/", FileUtils.getDrawingPath());
        } finally {
            root.set(null, null);
        }
    }

    /**
     * JsonParse.toArray turns a JSON array into a list of the given bean, so the one element with
     * Virsion 1.2 comes back as one UpdataInfo.
     */
    @Test
    public void aJsonArrayIsReadAsAListOfItsBean() {
        List<UpdataInfo> infos = JsonParse.toArray("[{\"Virsion\":\"1.2\"}]", UpdataInfo.class);
        assertEquals("1.2", infos.get(0).getVirsion());
    }
}
