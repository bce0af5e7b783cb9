/*
 * Robolectric tests that run the drawings module as its own app under TzglApplication. Each starts
 * from WellcomeActivity and reaches MainActivity's tabs, with a ServerRule per test and external
 * storage mounted first. Most tests skip the login screen: they set static Constants fields and
 * write projects and shared preferences straight into local storage. The shown helper picks the
 * visible tab fragment. The open helper keeps advancing the main looper and drawing frames while
 * it touches a folded group until its child label appears.
 */
package com.ixvivel.mobiletzgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.mobiletzgl.activity.DrawingActivity;
import com.ixvivel.mobiletzgl.activity.MainActivity;
import com.ixvivel.mobiletzgl.activity.SelectDrawingActivity;
import com.ixvivel.mobiletzgl.activity.SwapProjectActivityNew;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.mobiletzgl.bean.Project;
import com.ixvivel.mobiletzgl.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.mobiletzgl.activity.WellcomeActivity;
import com.ixvivel.mobiletzgl.fragment.ApplicationmarketFragment;
import com.ixvivel.mobiletzgl.fragment.DrawingFragment;
import com.ixvivel.mobiletzgl.fragment.HomePageFragment;
import com.ixvivel.mobiletzgl.fragment.PersonalFragment;
import com.ixvivel.testutil.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The drawings module as its own app: splash, then the tabbed main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TzglApplication.class, qualifiers = "w360dp-h640dp") // the window as big as Ui.press lays it out, so a list or page laid out again keeps its size
public class TzglStandaloneTest {

    /**
     * As a JUnit rule, the server is set up around each test, not once for the class.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void storage() {
        // Mounted before each test so storage paths are usable. The camera test unmounts it later
        // on purpose.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the first visible fragment, or null when none is. Callers use the result without a
     * null check.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    /**
     * Touches the group until its child shows: the page is built again, its groups folded, as each of its three pulls
     * returns; a group is touched once its page has slid wholly on screen (the window drawn frame by frame, as the
     * screen does, moves a sliding page).
     */
    private static boolean open(MainActivity main, int listId, String group, String child) {
        // Reused on every poll to hold the group label's window position.
        int[] at = new int[2];
        return ServerRule.waitUntil(() -> {
            // Each poll advances the main looper by 16 ms and draws a frame, so slide animations
            // and posted work move forward between checks.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            Ui.frame(main.getWindow().getDecorView());
            android.widget.ExpandableListView list = main.findViewById(listId);
            if (list != null && Ui.findText(list, child) != null) return true;
            TextView g = list == null ? null : Ui.findText(list, group);
            if (g != null) g.getLocationInWindow(at);
            // Presses the group only when its label lies wholly inside the window and the group is
            // folded. For example, a label at x = -200 on a page still sliding in is skipped, and
            // an expanded group is left alone, since pressing it would fold it.
            if (g != null && at[0] >= 0 && at[0] + g.getWidth() <= g.getRootView().getWidth()
                    && !list.isGroupExpanded(android.widget.ExpandableListView.getPackedPositionGroup(
                    list.getExpandableListPosition(list.getPositionForView(g))))) Ui.press(g);
            return false;
        });
    }

    /**
     * The ids these tests write into local storage; the user id is also the preference key that
     * names the user's unit.
     */
    static final String USER = "8A1F3C20-0001-4E6B-9C11-5D2A7B000001";
    static final String PROJECT = "C5E0A1B2-1001-4F3A-8D20-6B7C1E000001";
    static final String MONOMER = "D7B2C3E4-2011-4A5B-9E30-7C8D2F000011";

    /**
     * A change notice added from a file on the device, related to a drawing of the group; then
     * renamed with a long press.
     */
    @Test
    public void changeIsAddedWithRelatedDrawingAndRenamed() throws Exception {
        Constants.USER_ID = USER;
        // Two rows: the project with an empty parent, stored with level 0, and the unit under it,
        // stored with level 1.
        for (String[] p : new String[][]{{PROJECT, "", "滨江花园住宅小区"}, {MONOMER, PROJECT, "1#住宅楼"}}) {
            Project project = new Project();
            project.setId(p[0]);
            project.setParentId(p[1]);
            project.setProjectName(p[2]);
            project.setUserId(USER);
            UserDBOperation.getInstance(RuntimeEnvironment.getApplication()).insertProject(project, p[1].isEmpty() ? 0 : 1);
        }
        // The preferences give the signed-in user's id and name, and map the user's id to the
        // current unit.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", USER).putString("user_name", "张建国").putString(USER, MONOMER).commit();
        // Placed under 收到的图纸 so the file browser opened below can reach it.
        File received = new File(Constants.SD_PATH + "/JKYDrawing/tzgl/收到的图纸/三层修改通知单.dwg");
        received.getParentFile().mkdirs();
        java.nio.file.Files.write(received.toPath(), new byte[]{'A', 'C', '1', '0', '1', '5'});

        WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        MainActivity main = Ui.next(splash, MainActivity.class);
        // The 我的项目 tab holds the entry to changes, which opens the change groups list.
        Ui.press(main.findViewById(R.id.rg_tab_group).findViewById(R.id.rb_my_project));
        Ui.press(main.findViewById(R.id.tv_drawing_change));
        assertTrue(open(main, R.id.lv_change_classify, "建筑(1)", "建筑施工图(1)"));
        Ui.touch(main.getWindow().getDecorView(), "建筑施工图(1)");
        DrawingActivity changes = Ui.next(main, DrawingActivity.class);
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(changes.getWindow().getDecorView(), "一层平面修改通知单") != null));

        Ui.press(changes.findViewById(R.id.btn_tzgl_add));
        // dialogWith finds the open dialog that contains the given view.
        android.app.Dialog add = Ui.dialogWith(R.id.tv_gl_ok);
        Ui.assertWorded(add.findViewById(R.id.img_add_drawing_select));
        Ui.press(add.findViewById(R.id.img_add_drawing_select)); // shows 拍照 / 相册
        Ui.press(add.findViewById(R.id.ly_select_photo));
        android.view.View files = Ui.dialogWith(R.id.fileListView).getWindow().getDecorView();
        Ui.touch(files, "收到的图纸");
        Ui.touch(files, "三层修改通知单.dwg");
        // The name field is filled from the file name without its extension: 三层修改通知单.dwg gives
        // 三层修改通知单.
        assertEquals("三层修改通知单", ((EditText) add.findViewById(R.id.edit_gl_drawing_name)).getText().toString());
        Ui.assertWorded(add.findViewById(R.id.btn_gl));
        Ui.press(add.findViewById(R.id.btn_gl));
        // btn_gl starts the related-drawing picker for a result.
        Ui.ForResult<SelectDrawingActivity> select = Ui.nextForResult(changes, SelectDrawingActivity.class);
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(select.activity.getWindow().getDecorView(), "二层平面图") != null)); // filled by its AsyncTask
        Ui.press((android.view.View) Ui.findText(select.activity.getWindow().getDecorView(), "二层平面图").getParent()); // its row, touched at its middle
        Ui.press(select.activity.findViewById(R.id.tv_ok));
        // The picker's result goes back to the changes screen before the dialog is confirmed.
        select.deliverTo(changes);
        Ui.press(add.findViewById(R.id.tv_gl_ok));
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(changes.getWindow().getDecorView(), "三层修改通知单") != null));
        // Confirming copies the picked file into the tzgl folder.
        assertTrue(new File(Constants.SD_PATH + "/JKYDrawing/tzgl/三层修改通知单.dwg").exists());
        // Reads the group's stored changes, with level 1, and their related drawings, then finds
        // the new one by name.
        List<Drawing> stored = UserDBOperation.getInstance(RuntimeEnvironment.getApplication()).getDrawingsByClassifyId("TC-0001", 1);
        UserDBOperation.getInstance(RuntimeEnvironment.getApplication()).getDrawings(stored, 1);
        Drawing added = null;
        for (Drawing d : stored) if ("三层修改通知单".equals(d.getName())) added = d;
        assertEquals("二层平面图", added.getChilds().get(0).getName());

        Ui.hold(Ui.findText(changes.getWindow().getDecorView(), "三层修改通知单")); // its row shows its related drawing's name
        android.app.Dialog edit = Ui.dialogWith(R.id.tv_gl_ok);
        // The title 修改变更 shows the dialog opened in edit mode, not add mode.
        assertEquals("修改变更", ((TextView) edit.findViewById(R.id.tv_adddialog_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_gl_drawing_name)).setText("三层楼板修改通知单");
        Ui.press(edit.findViewById(R.id.tv_gl_ok));
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(changes.getWindow().getDecorView(), "三层楼板修改通知单") != null));
    }

    /** A unit whose project is stored with a NULL parent_id, the usual top-level row, is named on the home page. */
    @Test
    public void homeShowsUnitOfProjectWithNullParent() {
        Constants.USER_ID = USER;
        // Here the project's parent is a Java null, so the level is chosen by a null check rather
        // than an empty string.
        for (String[] p : new String[][]{{PROJECT, null, "滨江花园住宅小区"}, {MONOMER, PROJECT, "1#住宅楼"}}) {
            Project project = new Project();
            project.setId(p[0]);
            project.setParentId(p[1]);
            project.setProjectName(p[2]);
            project.setUserId(USER);
            UserDBOperation.getInstance(RuntimeEnvironment.getApplication()).insertProject(project, p[1] == null ? 0 : 1);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", USER).putString(USER, MONOMER).commit();
        MainActivity main = Ui.next(Robolectric.buildActivity(WellcomeActivity.class).setup().get(), MainActivity.class);
        // The home page joins project and unit names with "—": 滨江花园住宅小区 and 1#住宅楼 become
        // 滨江花园住宅小区—1#住宅楼.
        assertEquals("滨江花园住宅小区—1#住宅楼", ((TextView) shown(main).getView().findViewById(R.id.tv_project_name)).getText().toString());
    }

    /** The related-drawing picker of a unit that has no drawing groups yet opens and asks for a drawing. */
    @Test
    public void pickerOfUnitWithoutGroupsOpens() {
        Constants.USER_ID = USER;
        // A unit id with no drawing groups stored.
        Constants.MONOMER_ID = "D7B2C3E4-2011-4A5B-9E30-7C8D2F000099";
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), SelectDrawingActivity.class)
                .putExtra("drawings", new java.util.ArrayList<Drawing>());
        SelectDrawingActivity select = Robolectric.buildActivity(SelectDrawingActivity.class, intent).setup().get();
        assertTrue(ServerRule.waitUntil(() -> ShadowToast.showedToast("请选择一张图纸")));
        // The screen stays open after the toast instead of finishing.
        assertTrue(!select.isFinishing());
    }

    /**
     * The server set on the setting screen; splash, then the tabs; the personal tab signs in; the
     * home's 工程 picker, pulled, opens the user file first and picks a unit; then 我的图纸 and the
     * home's 图纸 show its drawings.
     */
    @Test
    public void splashThenTabs() {
        // Confirms that the @Config application is the one in use.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TzglApplication);
        server.setOnSettingScreen();
        WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        MainActivity main = Ui.next(splash, MainActivity.class);
        assertEquals(HomePageFragment.class, shown(main).getClass());
        Ui.tab(main, "应用");
        assertEquals(ApplicationmarketFragment.class, shown(main).getClass());
        Ui.touch(main.getWindow().getDecorView(), "质量验收");
        // A touched app row starts an activity whose appName extra is the row's name.
        assertEquals("a touched row opens its app's page", "质量验收", shadowOf(main).getNextStartedActivity().getStringExtra("appName"));
        Ui.tab(main, "个人中心");
        assertEquals(PersonalFragment.class, shown(main).getClass());
        Ui.press(main.findViewById(R.id.img_head));
        ServerRule.logIn(Ui.next(main, LoginActivity.class), "13800000001", "123456");
        // The label is a string resource followed by the name returned at login.
        String name = main.getString(R.string.user_name) + "张建国";
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(main.getWindow().getDecorView(), name) != null));
        Ui.assertControlsRespond(main.getWindow().getDecorView());
        Ui.press(main.findViewById(R.id.rl_update));
        assertTrue(ServerRule.waitUntil(() -> ShadowToast.showedToast("已是最新版本 v1.0")));
        Ui.tab(main, "首页");
        Ui.touch(shown(main).getView(), "工程");
        SwapProjectActivityNew picker = Ui.next(main, SwapProjectActivityNew.class);
        // Called directly to act as the pull-to-refresh.
        picker.onRefresh();
        Ui.touch(picker.getWindow().getDecorView(), "滨江花园住宅小区");
        Ui.touch(picker.getWindow().getDecorView(), "1#住宅楼");
        // Picking a unit finishes the picker.
        assertTrue(picker.isFinishing());
        Ui.tab(main, "我的图纸");
        assertEquals(DrawingFragment.class, shown(main).getClass());
        // 我的图纸 lists the unit's groups, which open reveals as for the changes list.
        assertTrue(open(main, R.id.lv_drawing_classify, "建筑(2)", "建筑施工图(2)"));
        Ui.tab(main, "首页");
        Ui.touch(shown(main).getView(), "图纸");
        DrawingActivity drawings = Ui.next(main, DrawingActivity.class);
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(drawings.getWindow().getDecorView(), "一层平面图") != null));
        android.view.ViewGroup dots = main.findViewById(R.id.viewGroup); // banner dots in a row
        // The banner dots must sit on one line: the second dot has the same top as the first and
        // lies to its right.
        assertTrue(dots.getChildCount() > 1 && dots.getChildAt(1).getTop() == dots.getChildAt(0).getTop() && dots.getChildAt(1).getLeft() > dots.getChildAt(0).getLeft());
        // Each word in the project-name area is tapped in turn, and they must come back in this
        // order.
        assertEquals(java.util.Arrays.asList("工程", "图纸", "变更"), Ui.tapEveryWord(shown(main).getView(), R.id.tv_project_name));
    }

    /** A photo taken for a new drawing while the storage card is out: the screen says so and stays. */
    @Test
    public void cameraWithoutStorageCardSaysSo() {
        Constants.USER_ID = USER;
        Ui.next(Robolectric.buildActivity(WellcomeActivity.class).setup().get(), MainActivity.class);
        // Set after the main screen opens, as if a project had been picked there.
        Constants.PROJECT_ID = PROJECT; // a project picked
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), DrawingActivity.class)
                .putExtra("classifyId", "TC-0001").putExtra("classifyName", "建筑施工图").putExtra("interFlag", 2); // a group of 我的图纸 touched
        DrawingActivity drawings = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
        // Unmounted only after the screen is built, so only the camera result meets the missing
        // card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Ui.press(drawings.findViewById(R.id.btn_tzgl_add));
        android.app.Dialog add = Ui.dialogWith(R.id.tv_gl_ok);
        Ui.press(add.findViewById(R.id.img_add_drawing_select)); // shows 拍照 / 相册
        Ui.press(add.findViewById(R.id.ly_camera));
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(drawings).getNextStartedActivityForResult();
        // The camera is started for a result with request code 320.
        assertEquals(320, camera.requestCode);
        // The camera's result is delivered as OK with no data intent.
        shadowOf(drawings).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        // Waits up to 5000 ms for the toast.
        assertTrue(ServerRule.waitUntil(() -> ShadowToast.showedToast("未找到存储卡，无法存储照片！"), 5_000));
        assertTrue(!drawings.isFinishing());
    }
}
