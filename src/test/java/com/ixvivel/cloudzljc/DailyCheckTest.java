/*
 * Robolectric tests that drive the daily check screens of the quality module through the UI
 * helpers inherited from ZljcHost, then assert on the views and on the rows the test server's
 * store receives. The static helpers newCheck, saveCheck and saveAs are the shared path. They walk
 * from the main screen through item selection and the standard's clause to the check screen, then
 * fill it in and save, and they end back on the main list once the saved description shows there.
 * Each test starts from openModule and creates the checks it asserts on.
 */
package com.ixvivel.cloudzljc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.cloudzljc.activity.ActivityFragmentTodayRecheck;
import com.ixvivel.cloudzljc.activity.CheckBasisActivity_N;
import com.ixvivel.cloudzljc.activity.CheckDetailAndAgainActivity_N;
import com.ixvivel.cloudzljc.activity.CheckPartActivity;
import com.ixvivel.cloudzljc.activity.ItemSelectActivity;
import com.ixvivel.cloudzljc.activity.NewCheckActivity_XMXT;
import com.ixvivel.cloudzljc.activity.NewCheckActivity_XMXT_BIM;
import com.ixvivel.cloudzljc.activity.WebViewBIMActivity_ZLJC;
import com.ixvivel.cloudzljc.activity.StandardAct;
import com.ixvivel.cloudzljc.activity.ZLJCMainActivity;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.mobilejzqy.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 日常检查 from tile 9: new check, view and recheck, edit and delete, upload and push with a photo. */
@RunWith(RobolectricTestRunner.class)
public class DailyCheckTest extends ZljcHost {

    /**
     * This text is both the row clicked on StandardAct and the basis expected on the check screen,
     * so it must match the served clause character for character.
     */
    static final String CLAUSE = "钢筋进场时，应按国家现行标准的规定抽取试件作屈服强度、抗拉强度、伸长率检验。";

    /** 开始检查 → 主体结构/混凝土结构/钢筋 → GB 50204 → the clause: the check screen opens on it. */
    static NewCheckActivity_XMXT newCheck(ZljcHost t, ZLJCMainActivity main) {
        // Delegates with the structure group name used by the default project.
        return newCheck(t, main, "主体结构");
    }

    /** The same on a project whose rule names the structure group otherwise (车站主体结构 on the metro project). */
    static NewCheckActivity_XMXT newCheck(ZljcHost t, ZLJCMainActivity main, String structure) {
        // Each step clicks a row that the previous step revealed, so the order of the clicks below
        // cannot change.
        click(main, "开始检查");
        ItemSelectActivity sel = t.next(main, ItemSelectActivity.class);
        // The item tree loads after the screen opens, so the group is awaited before any click on
        // it.
        await(sel, structure);
        assertClearOfGroupArrow(text(sel, structure));
        click(sel, structure);
        click(sel, "混凝土结构");
        click(sel, "钢筋");
        // The standard rows appear only once 钢筋 is chosen, so they are awaited a second time.
        await(sel, "国家标准");
        click(sel, "国家标准");
        click(sel, "混凝土结构工程施工质量验收规范 (GB 50204-2015)");
        StandardAct std = t.next(sel, StandardAct.class);
        await(std, CLAUSE);
        click(std, CLAUSE);
        // Clicking the clause starts the check screen, which is returned to the caller still open
        // and unsaved.
        return t.next(std, NewCheckActivity_XMXT.class);
    }

    /** A failed check needing a recheck, saved on the check screen; back on the list. */
    static void saveCheck(NewCheckActivity_XMXT check, ZLJCMainActivity main, String description) {
        // This result makes a recheck time required, so the time is typed after the choice;
        // without it the save is refused.
        click(check, "不符合，需要复查");
        ((EditText) check.findViewById(R.id.set_recheck_time)).setText("2030-01-02 09:30");
        // The description is the key by which callers later find the row on the main list.
        saveAs(check, main, description);
    }

    /**
     * Takes a plain Activity so that both the ordinary and the BIM check screen can be saved. The
     * screen needs et_check_des and a 保存 button, and a result must already be chosen.
     */
    static void saveAs(android.app.Activity check, ZLJCMainActivity main, String description) {
        ((EditText) check.findViewById(R.id.et_check_des)).setText(description);
        click(check, "保存");
        // A finishing screen means the save was accepted; a refused save leaves it open.
        assertTrue(check.isFinishing());
        // Waits because the list reloads after the check screen closes.
        await(main, description);
    }

    @Test
    public void newCheckIsSavedAndListed() {
        ZLJCMainActivity main = openModule();
        NewCheckActivity_XMXT check = newCheck(this, main);
        // The basis field carries the clicked clause.
        assertEquals(CLAUSE, ((TextView) check.findViewById(R.id.tv_check_basis)).getText().toString());
        click(check, "不符合，需要复查");
        // Without a pick, a failed result falls to the unit as the responsible party.
        assertEquals("the 建设单位 is the responsible party", "建设单位",
                ((TextView) check.findViewById(R.id.tv_responsible_person_newcheck_zljc)).getText().toString());
        // or people: one is ticked by a touch on their row's box, in their unit's list
        touch(check, check.findViewById(R.id.tv_responsible_person_newcheck_zljc));
        // The people picker is a dialog; its decor view is searched so rows inside the dialog
        // window are reachable.
        View people = com.ixvivel.mobilejzqy.Ui.dialogWith(R.id.elv_department_user).getWindow().getDecorView();
        // Touching the unit expands its group, so its people rows exist before the box is pressed.
        com.ixvivel.mobilejzqy.Ui.touch(people, "施工单位");
        // near finds the checkbox in the same row as the name, not the first checkbox in the list.
        com.ixvivel.mobilejzqy.Ui.press(near(people, "李敏", R.id.cb_check));
        com.ixvivel.mobilejzqy.Ui.touch(people, "确定");
        // The ticked person replaces the unit in the field.
        assertEquals("李敏", ((TextView) check.findViewById(R.id.tv_responsible_person_newcheck_zljc)).getText().toString());
        click(check, "保存");
        // The first save is refused because the recheck time is still empty.
        assertFalse("a recheck needs its time", check.isFinishing());
        // The same open screen is reused: saveCheck sets the time and saves again.
        saveCheck(check, main, "三层柱钢筋间距偏大");
        assertNotNull("the owner can be told", text(main, "推送"));
    }

    @Test
    public void checkIsViewedAndRechecked() {
        ZLJCMainActivity main = openModule();
        // Saved with the recheck time 2030-01-02 09:30, which the detail must show.
        saveCheck(newCheck(this, main), main, "箍筋间距超差");
        click(main, "箍筋间距超差");
        CheckDetailAndAgainActivity_N detail = next(main, CheckDetailAndAgainActivity_N.class);
        assertNotNull(text(detail, "箍筋间距超差"));
        assertNotNull(text(detail, "2030-01-02 09:30"));

        click(detail, "依据");
        CheckBasisActivity_N basis = next(detail, CheckBasisActivity_N.class);
        WebView content = basis.findViewById(R.id.viewpager).findViewById(R.id.webView);
        // The basis page loads asynchronously, so the WebView is looked up and its last loaded URL
        // is polled until it names the clause id.
        assertTrue("clause fetched from the server", waitFor(basis, () -> basis.findViewById(R.id.webView) != null
                && String.valueOf(shadowOf((WebView) basis.findViewById(R.id.webView)).getLastLoadedUrl()).contains("id=ch-0201")));
        // 返回 closes the basis
        com.ixvivel.mobilejzqy.Ui.assertWorded(basis.findViewById(R.id.iv_common_back));
        com.ixvivel.mobilejzqy.Ui.touch(basis.getWindow().getDecorView(), "返回");
        assertTrue(basis.isFinishing());

        // Opens the recheck form on the detail screen itself; no new activity is started.
        click(detail, "复查"); // the shortcut beside the result
        click(detail, "符合");
        ((EditText) detail.findViewById(R.id.et_check_des_rcr)).setText("已按设计间距整改");
        click(detail, "提交复查");
        await(detail, "已按设计间距整改");
        // After a passing recheck the submit button is gone, which shows that the form closed.
        assertNull("the recheck form closes after a pass", text(detail, "提交复查"));
    }

    @Test
    public void checkIsEditedThenDeleted() {
        ZLJCMainActivity main = openModule();
        NewCheckActivity_XMXT check = newCheck(this, main);
        // A passing result needs no recheck time, so saveAs alone is enough.
        click(check, "符合");
        saveAs(check, main, "保护层偏薄");
        // A long press opens the row's dialog with 修改 and 删除.
        hold(main, "保护层偏薄");
        clickInDialog(main, "修改");
        // Editing reopens the same check screen class, prefilled from the stored check.
        NewCheckActivity_XMXT edit = next(main, NewCheckActivity_XMXT.class);
        EditText des = edit.findViewById(R.id.et_check_des);
        assertEquals("保护层偏薄", des.getText().toString());
        des.setText("保护层厚度不足10mm");
        click(edit, "保存");
        await(main, "保护层厚度不足10mm");
        // The edit replaces the row; the old description must no longer be listed.
        assertNull(text(main, "保护层偏薄"));

        hold(main, "保护层厚度不足10mm");
        clickInDialog(main, "删除");
        clickInDialog(main, "确定");
        // Removal happens after the confirmation, so the list is polled until the row is gone.
        assertTrue("deleted", waitFor(main, () -> text(main, "保护层厚度不足10mm") == null));
    }

    @Test
    public void editedCheckShowsItsStoredPhoto() throws java.io.IOException {
        ZLJCMainActivity main = openModule();
        NewCheckActivity_XMXT check = newCheck(this, main);
        android.widget.GridView photos = check.findViewById(R.id.gv_scene_photo);
        // The first grid cell is the add tile; touching it starts the photo pick.
        touch(check, photos.getChildAt(0));
        pickFromGallery(check);
        // A count of 2 is one photo plus the add tile.
        assertTrue("photo added", waitFor(check, () -> photos.getAdapter().getCount() == 2));
        click(check, "符合");
        saveAs(check, main, "模板支撑间距符合要求");
        hold(main, "模板支撑间距符合要求");
        clickInDialog(main, "修改");
        NewCheckActivity_XMXT edit = next(main, NewCheckActivity_XMXT.class);
        // The edit screen rebuilds the grid from storage: one saved photo plus the add tile again
        // gives 2.
        assertEquals("the stored photo and the add tile", 2,
                ((android.widget.GridView) edit.findViewById(R.id.gv_scene_photo)).getAdapter().getCount());
    }

    /** On the metro project the check is switched to its second unit and one of that unit's flow sections, and goes up with them. */
    @Test
    public void dayIsUploadedAndOwnerTold() throws java.io.IOException {
        // The metro project names its structure group 车站主体结构, which is why newCheck gets that name
        // below.
        HostTestSupport.pickProject("地铁三号线土建二标段");
        choose(GD_PROJECT, GD_MONOMER);
        ZLJCMainActivity main = openModule();
        NewCheckActivity_XMXT check = newCheck(this, main, "车站主体结构");
        TextView unit = check.findViewById(R.id.tv_current_project);
        // The check opens on the project's first unit.
        assertEquals("东站车站主体", unit.getText().toString());
        touch(check, unit);
        clickInDialog(check, "东站至西站区间隧道");
        assertEquals("东站至西站区间隧道", unit.getText().toString());
        touch(check, check.findViewById(R.id.set_check_part));
        Ui.ForResult<CheckPartActivity> part = Ui.nextForResult(check, CheckPartActivity.class);
        // Popping this start keeps the later check that 修改 starts nothing from seeing it.
        shadowOf(check).getNextStartedActivity(); // the same start, taken off the list
        touch(part.activity, part.activity.findViewById(R.id.tv_flow_section));
        // The flow sections show in a popup window, whose content view is searched.
        View sections = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Sections of 东站车站主体 must not appear once the unit is switched.
        assertNull("the first unit's sections are not offered", text(sections, "B区底板段"));
        touch(part.activity, text(sections, "301-600环"));
        ((EditText) part.activity.findViewById(R.id.tv_check_part)).setText("280环管片");
        click(part.activity, "确定");
        // Hands the part screen's result back to the check screen, and settle runs what it posts.
        part.deliverTo(check);
        settle(check);
        android.widget.GridView photos = check.findViewById(R.id.gv_scene_photo);
        touch(check, photos.getChildAt(0));
        pickFromGallery(check);
        assertTrue("photo added", waitFor(check, () -> photos.getAdapter().getCount() == 2));
        saveCheck(check, main, "梁底模板下沉");
        // The push button is found in the check's own row.
        touch(main, near(main, "梁底模板下沉", R.id.btn_push));
        assertTrue("pushed with its photo", waitFor(main, () -> near(main, "梁底模板下沉", R.id.btn_push) != null
                && "已推送".contentEquals(((TextView) near(main, "梁底模板下沉", R.id.btn_push)).getText())));
        // The pushed row, found by its description, must carry the switched unit rather than the
        // first one.
        assertEquals("pushed under the switched unit", "东站至西站区间隧道",
                server.server().store().find("aqjcPushChecks", "Description", "梁底模板下沉").get("SingleName").getAsString());
        // Exactly one photo reached the server, matching the single photo picked.
        assertEquals(1, server.server().store().table("correctivePhotos").size());

        touch(main, main.findViewById(R.id.ibtn_upload));
        // The upload button turns disabled once the upload is done.
        assertTrue("uploaded", waitFor(main, () -> main.findViewById(R.id.ibtn_upload) != null && !main.findViewById(R.id.ibtn_upload).isEnabled()));
        assertTrue(server.server().store().all("zljcCheckResults").toString().contains("梁底模板下沉"));
        String checks = server.server().store().all("zljcNormalChecks").toString(), details = server.server().store().all("zljcNormalDetails").toString();
        assertTrue(checks, checks.contains("D7B2C3E4-2022-4A5B-9E30-7C8D2F000022"));
        // The detail rows must include the identifier LS-2022-2 and the typed part 280环管片.
        assertTrue(details, details.contains("LS-2022-2") && details.contains("280环管片"));

        hold(main, "梁底模板下沉");
        clickInDialog(main, "修改");
        // After upload, 修改 on the row must start no activity.
        assertNull("an uploaded check is not edited", shadowOf(main).getNextStartedActivity());
        click(main, "开始检查");
        ItemSelectActivity sel = next(main, ItemSelectActivity.class);
        click(sel, "随机检查");
        // 随机检查 with a picked photo goes straight to a check screen, which must still be on the
        // switched unit.
        pickFromGallery(sel);
        assertEquals("the next check is on the switched unit", "东站至西站区间隧道",
                ((TextView) next(sel, NewCheckActivity_XMXT.class).findViewById(R.id.tv_current_project)).getText().toString());
    }

    @Test
    public void bimCheckKeepsTheChosenComponent() {
        ZLJCMainActivity main = openModule();
        // The BIM entry runs the same selection path as newCheck but ends on the BIM check screen.
        click(main, "BIM");
        ItemSelectActivity sel = next(main, ItemSelectActivity.class);
        await(sel, "主体结构");
        click(sel, "主体结构");
        click(sel, "混凝土结构");
        click(sel, "钢筋");
        await(sel, "国家标准");
        click(sel, "国家标准");
        click(sel, "混凝土结构工程施工质量验收规范 (GB 50204-2015)");
        StandardAct std = next(sel, StandardAct.class);
        await(std, CLAUSE);
        click(std, CLAUSE);
        NewCheckActivity_XMXT_BIM check = next(std, NewCheckActivity_XMXT_BIM.class);

        touch(check, check.findViewById(R.id.set_check_part));
        WebViewBIMActivity_ZLJC bim = next(check, WebViewBIMActivity_ZLJC.class);
        WebView model = find(bim.findViewById(R.id.ll_web), WebView.class);
        // The model page URL is built from the server address and the project id.
        assertEquals(server.url() + "/ZHGD/BIM/ProBIMShow.html?ProjectID=" + PROJECT, shadowOf(model).getLastLoadedUrl());
        // the model viewer of that page answers the picked component (a stand-in: no script runs here)
        Intent picked = new Intent().putExtra("ids", "E-1203").putExtra("bimName", "KZ3框架柱")
                .putExtra("flowSectionId", "").putExtra("flowSectionName", "全部");
        // The result is delivered against the intent of the pending for-result start, with code
        // 200.
        shadowOf(check).receiveResult(shadowOf(check).peekNextStartedActivityForResult().intent, 200, picked);
        settle(check);
        // The part text is flowSectionName followed by bimName: "全部" + "KZ3框架柱".
        assertEquals("全部KZ3框架柱", ((TextView) check.findViewById(R.id.set_check_part)).getText().toString());
        click(check, "符合");
        saveAs(check, main, "柱钢筋绑扎符合要求");

        hold(main, "柱钢筋绑扎符合要求");
        clickInDialog(main, "修改");
        NewCheckActivity_XMXT_BIM edit = next(main, NewCheckActivity_XMXT_BIM.class);
        // The edit screen restores the component text from the stored check.
        assertEquals("全部KZ3框架柱", ((TextView) edit.findViewById(R.id.set_check_part)).getText().toString());
    }

    /** A check due for its recheck today is listed under 今日复查 (the home screen's entry), rechecked from there and leaves the list. */
    @Test
    public void todaysRecheckIsListedAndDone() {
        ZLJCMainActivity main = openModule();
        NewCheckActivity_XMXT check = newCheck(this, main);
        click(check, "不符合，需要复查");
        // Today's date in yyyy-MM-dd, with 18:00 appended, makes the recheck due today.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        ((EditText) check.findViewById(R.id.set_recheck_time)).setText(today + " 18:00");
        saveAs(check, main, "楼板裂缝未封闭");

        // Started directly, as the home screen's entry would start it.
        main.startActivity(new Intent(main, ActivityFragmentTodayRecheck.class));
        ActivityFragmentTodayRecheck todays = next(main, ActivityFragmentTodayRecheck.class);
        await(todays, "楼板裂缝未封闭");
        // The due time appears on its own in the row.
        assertNotNull(text(todays, "18:00"));
        click(todays, "楼板裂缝未封闭");
        CheckDetailAndAgainActivity_N detail = next(todays, CheckDetailAndAgainActivity_N.class);
        // From this list the form opens through 复查记录 rather than 复查.
        click(detail, "复查记录");
        click(detail, "符合");
        ((EditText) detail.findViewById(R.id.et_check_des_rcr)).setText("裂缝已灌浆封闭");
        click(detail, "提交复查");
        await(detail, "裂缝已灌浆封闭");

        back(todays);
        // After going back, the list no longer holds the rechecked row.
        assertNull("done for today", text(todays, "楼板裂缝未封闭"));
    }

    /** The 质量检查 screen's 日常检查 page lists the user's project; the project's row shows its unit projects. */
    @Test
    public void qualityCheckScreenListsTheProject() {
        // Built on its own with setup, not reached through openModule.
        com.ixvivel.cloudzljc.activity.QualityCheckActivity quality = org.robolectric.Robolectric.buildActivity(com.ixvivel.cloudzljc.activity.QualityCheckActivity.class).setup().get();
        View normal = quality.findViewById(R.id.pelv_normal_check_project);
        // The project list loads asynchronously, so it is polled.
        assertTrue("the project is listed", waitFor(quality, () -> text(normal, "滨江花园住宅小区") != null));
        // Touching the project row expands it to show its unit projects.
        touch(quality, text(normal, "滨江花园住宅小区"));
        assertNotNull("its unit project is shown", text(normal, "1#住宅楼"));
    }

    /** A photo taken for the recheck joins the recheck's photos only: the check's own photos stay as saved. */
    @Test
    public void recheckPhotoStaysOutOfTheCheckPhotos() throws java.io.IOException {
        ZLJCMainActivity main = openModule();
        saveCheck(newCheck(this, main), main, "板底钢筋保护层不足");
        click(main, "板底钢筋保护层不足");
        CheckDetailAndAgainActivity_N detail = next(main, CheckDetailAndAgainActivity_N.class);
        click(detail, "复查");
        // The recheck photos use a grid of their own, separate from gv_scene_photo.
        android.widget.GridView recheckPhotos = detail.findViewById(R.id.gv_scene_photo_rcr);
        touch(detail, recheckPhotos.getChildAt(0));
        pickFromGallery(detail);
        assertTrue("photo added", waitFor(detail, () -> recheckPhotos.getAdapter().getCount() == 2));
        // 0 rather than 1: the check's grid shows no add tile here, and no photo.
        assertEquals("the check had no photo", 0,
                ((android.widget.GridView) detail.findViewById(R.id.gv_scene_photo)).getAdapter().getCount());
    }
}
