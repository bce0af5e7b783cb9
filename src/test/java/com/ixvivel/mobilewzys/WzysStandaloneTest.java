package com.ixvivel.mobilewzys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilewzys.activity.MainActivity;
import com.ixvivel.mobilewzys.activity.GoodsMessageActivity_Personal;
import com.ixvivel.mobilewzys.activity.GoodsRecordsActivity;
import com.ixvivel.mobilewzys.activity.ManualTakeInActivity_Personal;
import com.ixvivel.mobilewzys.activity.MessageCenterActivity;
import com.ixvivel.mobilewzys.activity.WzNameActivity;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.Message;
import com.ixvivel.mobilewzys.bean.Project;
import com.ixvivel.mobilewzys.bean.SendStaff;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import com.ixvivel.mobilewzys.activity.WellcomeActivity;
import com.ixvivel.mobilewzys.fragment.GoodsYsFragment;
import com.ixvivel.mobilewzys.fragment.HomePageFragment;
import com.ixvivel.mobilewzys.fragment.PersonalFragment;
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

import java.util.List;

/** The material-acceptance module as its own app: splash, then the tabbed main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WZYSApplication.class, qualifiers = "w360dp-h640dp") // the window as big as Ui.press lays it out, so a list laid out again keeps its size and its rows
public class WzysStandaloneTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void storage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test has its own storage, while FileUtil keeps for the process the root it saw
        // first (the app's files, as the app started before storage was mounted): this test's
        // storage shows that root's "JKY" folder, which holds the app's work path.
        java.nio.file.Path shown = Environment.getExternalStorageDirectory().toPath().resolve("JKY");
        java.nio.file.Path root = java.nio.file.Paths.get(com.ixvivel.commonlib.util.FileUtil.getRootPath(), "JKY");
        if (!shown.equals(root) && !java.nio.file.Files.exists(shown, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            java.nio.file.Files.createSymbolicLink(shown, root);
        }
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    /** Opens the drop-down by touch and touches the word in its list. */
    static void choose(android.view.View spinner, String word) {
        Ui.press(spinner);
        android.widget.ListPopupWindow drop = org.robolectric.util.ReflectionHelpers.getField(spinner, "mPopup");
        Ui.touch(drop.getListView(), word);
        assertEquals(word, ((android.widget.Spinner) spinner).getSelectedItem());
    }

    static final String USER = "8A1F3C20-0001-4E6B-9C11-5D2A7B000001";
    static final String PROJECT = "C5E0A1B2-1001-4F3A-8D20-6B7C1E000001";

    /** The signed-in user's project, chosen as the login and the project screen store them. */
    private static void chooseProject() {
        Constants.USER_ID = USER;
        Project p = new Project();
        p.setId(PROJECT);
        p.setProjecName("滨江花园住宅小区");
        p.setUserId(USER);
        UserDBOperation.getInstance().insertProject(p, 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", USER).putString("user_name", "张建国").putString(USER, PROJECT).commit();
    }

    private static MainActivity start() {
        WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        return Ui.next(splash, MainActivity.class);
    }

    /** A delivery entered by hand: its material named from the list (a new one added there), supplier and quantity typed; finishing saves the batch. */
    @Test
    public void deliveryIsEnteredByHand() {
        chooseProject();
        Constants.IS_PERSONAL = true; // a personal user, as the login stores it
        MainActivity main = start();
        Ui.touch(main.getWindow().getDecorView(), "开始验收");
        ManualTakeInActivity_Personal form = Ui.next(main, ManualTakeInActivity_Personal.class);
        Ui.assertControlsRespond(form.getWindow().getDecorView());
        for (int id : new int[] {R.id.spinner_qualified, R.id.spinner_retest, R.id.spinner_jz}) { // each drop-down has its label above it
            android.view.ViewGroup box = (android.view.ViewGroup) form.findViewById(id).getParent();
            assertTrue(((TextView) box.getChildAt(box.indexOfChild(form.findViewById(id)) - 1)).length() > 0);
        }
        Ui.assertWorded(form.findViewById(R.id.btn_tzgl_add));
        for (int id : new int[] {R.id.iv_quality_takephoto, R.id.iv_xcys_takephoto}) { // the photo buttons, scrolled to as the user would
            android.view.View take = form.findViewById(id);
            take.requestRectangleOnScreen(new android.graphics.Rect(0, 0, take.getWidth(), take.getHeight()), true);
            Ui.idle();
            Ui.assertWorded(take);
        }
        assertFalse("no photo square before a photo is taken", form.findViewById(R.id.iv_quality_photos).isShown() || form.findViewById(R.id.iv_xcys_photos).isShown());
        Ui.press(form.findViewById(R.id.et_good_name));
        Ui.ForResult<WzNameActivity> names = Ui.nextForResult(form, WzNameActivity.class);
        Ui.assertWorded(names.activity.findViewById(R.id.btn_tzgl_add));
        Ui.press(names.activity.findViewById(R.id.btn_tzgl_add));
        android.app.Dialog add = Ui.dialogWith(R.id.edit_add_name);
        ((EditText) add.findViewById(R.id.edit_add_name)).setText("止水钢板");
        Ui.press(((android.app.AlertDialog) add).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Ui.touch(names.activity.getWindow().getDecorView(), "手动录入");
        Ui.touch(names.activity.getWindow().getDecorView(), "止水钢板");
        names.deliverTo(form);
        assertEquals("止水钢板", ((TextView) form.findViewById(R.id.et_good_name)).getText().toString());

        ((EditText) form.findViewById(R.id.et_material_provider)).setText("华东钢材供应有限公司");
        ((EditText) form.findViewById(R.id.et_number)).setText("120");
        ((EditText) form.findViewById(R.id.et_number_unit)).setText("块");
        choose(form.findViewById(R.id.spinner_retest), "否"); // no retest: no sampler, no witness
        assertFalse(form.findViewById(R.id.et_qy_man).isShown() || form.findViewById(R.id.et_jz_man).isShown());
        choose(form.findViewById(R.id.spinner_retest), "是");
        ((EditText) form.findViewById(R.id.et_qy_man)).setText("王强");
        ((EditText) form.findViewById(R.id.et_jz_man)).setText("刘洋");
        Ui.press(form.findViewById(R.id.btn_tzgl_add)); // the entry becomes a row of the batch
        android.widget.ListView rows = form.findViewById(R.id.listview);
        assertTrue(ServerRule.waitUntil(() -> rows.getChildCount() == 1));
        choose(rows.getChildAt(0).findViewById(R.id.spinner_retest), "否"); // changed in the row, then back
        assertFalse(rows.getChildAt(0).findViewById(R.id.et_qy_man_item).isShown());
        choose(rows.getChildAt(0).findViewById(R.id.spinner_retest), "是");
        assertTrue(rows.getChildAt(0).findViewById(R.id.et_qy_man_item).isShown());
        choose(rows.getChildAt(0).findViewById(R.id.spinner_jz), "是"); // 否 for retest set 否 for witness too
        Ui.press(form.findViewById(R.id.btn_finish));
        assertTrue(form.isFinishing());
        List<GoodsList> batches = UserDBOperation.getInstance().getGoodsList(PROJECT);
        assertEquals(1, batches.size());
        assertEquals("华东钢材供应有限公司", batches.get(0).getMaterial_name());
        GoodsDetail item = UserDBOperation.getInstance().getGoodsDetail(batches.get(0).getId()).get(0);
        assertEquals("止水钢板", item.getGood_name());
        assertEquals("120", item.getNumber());
        assertEquals("刘洋", item.getJzMan());

        Ui.tab(main, "我的工程"); // the batch, listed; its item opens from its row
        android.widget.ListView records = main.findViewById(R.id.lv_record);
        assertTrue(ServerRule.waitUntil(() -> records.getChildCount() == 1));
        // the batch lacks its maker, size and certificate: unfinished, it offers 继续, and no upload circle or its word
        assertNotNull(Ui.findText(records.getChildAt(0), "继续"));
        assertNull(Ui.findText(records.getChildAt(0), "上传"));
        Ui.press(records.getChildAt(0).findViewById(R.id.ll_detail));
        android.widget.ListView items = Ui.next(main, GoodsMessageActivity_Personal.class).findViewById(R.id.listview);
        Ui.touch(items, "止水钢板");
        assertTrue(items.getChildAt(0).findViewById(R.id.ll_detail).isShown());

        Ui.tab(main, "首页"); // the home's 验收记录 lists it alike
        Ui.touch(main.getWindow().getDecorView(), "验收记录");
        android.widget.ListView listed = Ui.next(main, GoodsRecordsActivity.class).findViewById(R.id.lv_record);
        assertTrue(ServerRule.waitUntil(() -> listed.getChildCount() == 1));
        assertNotNull(Ui.findText(listed.getChildAt(0), "继续"));
        assertNull(Ui.findText(listed.getChildAt(0), "上传"));
    }

    /** Today's delivery messages are listed on the home's message button; a long press forwards one to the chosen send staff. */
    @Test
    public void messageIsForwarded() {
        chooseProject();
        Message msg = new Message();
        msg.setId("MSG-0001");
        msg.setUserId(USER);
        msg.setDate(TimeUtil.getStringDateShort());
        msg.setName("第3批钢筋");
        msg.setSupplier("华东钢材供应有限公司");
        UserDBOperation.getInstance().insertOrUpdateMessage(msg);
        SendStaff staff = new SendStaff();
        staff.setId("ST-1");
        staff.setName("孙磊");
        staff.setProjectId(PROJECT);
        UserDBOperation.getInstance().insertOrUpdateSendStaff(staff);

        MainActivity main = start();
        Ui.touch(main.getWindow().getDecorView(), "消息中心");
        MessageCenterActivity center = Ui.next(main, MessageCenterActivity.class);
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(center.getWindow().getDecorView(), "供应厂商： 华东钢材供应有限公司") != null));
        Ui.hold(Ui.findText(center.getWindow().getDecorView(), "供应厂商： 华东钢材供应有限公司"));
        android.view.View dialog = Ui.dialogWith(R.id.lv_send_to).getWindow().getDecorView();
        Ui.press(dialog.findViewById(R.id.checkbox));
        Ui.press(dialog.findViewById(R.id.tv_confirm));
        assertTrue(ServerRule.waitUntil(() -> "消息转发成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("ST-1", server.server().store().find("wzysForwards", "messageId", "MSG-0001").get("staffId").getAsString());
    }

    /** The server set on the setting screen; splash, then the tabs; the personal tab signs in. */
    @Test
    public void splashThenTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WZYSApplication);
        server.setOnSettingScreen();
        WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        MainActivity main = Ui.next(splash, MainActivity.class);
        assertEquals(HomePageFragment.class, shown(main).getClass());
        Ui.tab(main, "我的工程");
        assertEquals(GoodsYsFragment.class, shown(main).getClass());
        Ui.tab(main, "个人中心");
        assertEquals(PersonalFragment.class, shown(main).getClass());
        Ui.press(main.findViewById(R.id.img_head));
        ServerRule.logIn(Ui.next(main, LoginActivity.class), "13800000001", "123456");
        String name = main.getString(R.string.user_name) + "张建国";
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(main.getWindow().getDecorView(), name) != null));
        Ui.assertControlsRespond(main.getWindow().getDecorView());
        Ui.press(main.findViewById(R.id.rl_update));
        assertTrue(ServerRule.waitUntil(() -> ShadowToast.showedToast("已是最新版本 v1.0")));
        Ui.tab(main, "首页");
        android.view.ViewGroup dots = main.findViewById(R.id.viewGroup); // banner dots in a row
        assertTrue(dots.getChildCount() > 1 && dots.getChildAt(1).getTop() == dots.getChildAt(0).getTop() && dots.getChildAt(1).getLeft() > dots.getChildAt(0).getLeft());
        assertEquals(java.util.Arrays.asList("工程", "开始验收", "消息中心", "验收记录"), Ui.tapEveryWord(shown(main).getView(), R.id.title_name));
    }

    /** As chooseProject, but a project of the case's own, so what it adds or deletes stays out of the other cases' project. */
    private static String ownProject(String id, String name) {
        chooseProject();
        Project p = new Project();
        p.setId(id);
        p.setProjecName(name);
        p.setUserId(USER);
        UserDBOperation.getInstance().insertProject(p, 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(USER, id).commit();
        return id;
    }

    /** Two entries, the first sampled and the second not: finishing stores the second without the first's sampler and witness. */
    @Test
    public void unsampledEntryIsStoredWithoutSampler() {
        String own = ownProject("C5E0A1B2-1001-4F3A-8D20-6B7C1E000003", "滨江花园二期");
        Constants.IS_PERSONAL = true;
        MainActivity main = start();
        Ui.touch(main.getWindow().getDecorView(), "开始验收");
        ManualTakeInActivity_Personal form = Ui.next(main, ManualTakeInActivity_Personal.class);
        EditText number = form.findViewById(R.id.et_number); // the entry area's, before any row has its own
        android.view.View retest = form.findViewById(R.id.spinner_retest);
        ((EditText) form.findViewById(R.id.et_material_provider)).setText("华东钢材供应有限公司");
        number.setText("120");
        ((EditText) form.findViewById(R.id.et_qy_man)).setText("王强");
        ((EditText) form.findViewById(R.id.et_jz_man)).setText("刘洋");
        Ui.press(form.findViewById(R.id.btn_tzgl_add));
        number.setText("80");
        choose(retest, "否"); // not sampled: no sampler, no witness
        Ui.press(form.findViewById(R.id.btn_tzgl_add));
        android.widget.ListView rows = form.findViewById(R.id.listview);
        assertTrue(ServerRule.waitUntil(() -> rows.getChildCount() == 2));
        Ui.press(form.findViewById(R.id.btn_finish));
        assertTrue(form.isFinishing());
        List<GoodsList> batches = UserDBOperation.getInstance().getGoodsList(own);
        int unsampled = 0;
        for (GoodsDetail item : UserDBOperation.getInstance().getGoodsDetail(batches.get(0).getId())) {
            if ("80".equals(item.getNumber())) {
                unsampled++;
                assertTrue(android.text.TextUtils.isEmpty(item.getQyMan()));
                assertTrue(android.text.TextUtils.isEmpty(item.getJzMan()));
            }
        }
        assertEquals(1, unsampled);
    }

    /** The chosen project, deleted: the home no longer starts an acceptance on it. */
    @Test
    public void deletingTheChosenProjectClearsTheChoice() {
        String other = ownProject("C5E0A1B2-1001-4F3A-8D20-6B7C1E000002", "临江商务中心");
        Constants.IS_PERSONAL = true;
        MainActivity main = start();
        assertEquals(other, Constants.PROJECT_ID);
        UserDBOperation.getInstance().deleteProject(other);
        AppObserverUtils.notifyDataChange(9992, null, null); // as the project screen tells the others
        Ui.idle();
        Ui.touch(main.getWindow().getDecorView(), "开始验收");
        assertEquals("请选择工程！", ShadowToast.getTextOfLatestToast());
    }
}
