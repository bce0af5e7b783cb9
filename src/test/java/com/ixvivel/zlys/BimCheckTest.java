package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.commonlib.view.X5WebView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.activity.AcceptanceRecordBimActivity;
import com.ixvivel.zlys.activity.BimCheckActivity;
import com.ixvivel.zlys.activity.BimCheckActivity_New;
import com.ixvivel.zlys.activity.CheckRecordActivity_New;
import com.ixvivel.zlys.activity.JypSelectActivity;
import com.ixvivel.zlys.activity.NewJypBimActivity;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Tile 4, "BIM验收": the project's BIM page (served by the server) is shown while a batch record is
 * made, its flow section picked; a check item is then measured on a model element the user taps
 * on the page, and the element shows its result when the page is opened again. The page's side
 * of the bridge (its calls to myObj and its script results) is played by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class BimCheckTest extends ZlysHost {

    @Test
    public void batchRecordMeasuredOnModelElement() throws Exception {
        CheckRecordActivity_New list = openTile(4, "质量验收", CheckRecordActivity_New.class);
        assertTrue("project loaded", waitFor(list, () -> "滨江花园住宅小区-1#住宅楼"
                .contentEquals(((TextView) list.findViewById(R.id.tv_project_name_zlys)).getText())));
        click(list, "BIM验收");
        JypSelectActivity select = next(list, JypSelectActivity.class);
        click(select, "主体结构");
        click(select, "混凝土结构");
        assertTrue(waitFor(select, () -> text(select, "混凝土") != null));
        click(select, "混凝土");
        click(select, "混凝土施工检验批");

        NewJypBimActivity newBim = next(select, NewJypBimActivity.class);
        WebView page = page(newBim);
        assertEquals(server.url() + "/ZHGD/BIM/ProBIMShow.html?ProjectID=" + PROJECT, shadowOf(page).getLastLoadedUrl());
        js(page, "finishLoadCallBackAndroid");
        settle(newBim);
        assertEquals("JKYBimExt.SectionList", shadowOf(page).getLastEvaluatedJavascript());
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("[{\"ID\":\"sec-2\",\"Name\":\"二段\"}]");
        settle(newBim);
        click(newBim, "全部");
        PopupWindow sections = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = sections.getContentView().findViewById(R.id.listView);
        click(newBim, rowOf(text(rows, "二段"))); // the drop-down is as wide as the label 全部, which the test's fonts draw narrower than its row's padding
        assertNotNull(text(newBim, "二段"));
        assertEquals("JKYBimExt.showElementBySection('sec-2')", shadowOf(page).getLastEvaluatedJavascript());
        assertEquals(text(newBim, "检验批容量").getParent(), newBim.findViewById(R.id.mJypCapacityEdt).getParent());
        ((EditText) newBim.findViewById(R.id.mJypCapacityEdt)).setText("10");
        click(newBim, newBim.findViewById(R.id.bt_confirm));

        AcceptanceRecordBimActivity record = next(newBim, AcceptanceRecordBimActivity.class);
        assertTrue(waitFor(record, () -> text(record, "轴线位置(mm)") != null));
        String recordId = record.getIntent().getStringExtra("jypRecordId");
        JypRecord saved = UserDBOperation.getInstance().getJypRecord(recordId);
        assertEquals("jyp-concrete", saved.getJypId());
        assertEquals("10", saved.getCapacity());
        assertEquals(MONOMER, saved.getProjectId());

        click(record, "轴线位置(mm)");
        BimCheckActivity_New check = next(record, BimCheckActivity_New.class);
        WebView model = page(check);
        assertTrue(waitFor(check, () -> check.findViewById(R.id.ll_ruler).getVisibility() == View.VISIBLE));
        js(model, "finishLoadCallBackAndroid");
        settle(check);
        assertEquals("JKYBimExt.showElementBySection('sec-2')", shadowOf(model).getLastEvaluatedJavascript());
        click(check, "标记");
        tapElement(check, model, "KZ-7");
        JypItemRecord item = UserDBOperation.getInstance().getJypItemRecord(recordId, "ji-concrete-2");
        assertEquals("KZ-7", item.getPointXY());
        assertEquals("null", item.getCheck_content());

        tapElement(check, model, "KZ-7");
        assertEquals("KZ-7", UserDBOperation.getInstance().getJypItemRecord(recordId, "ji-concrete-2").getPointXY());
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(check, pop.findViewById(R.id.bt_5));
        click(check, pop.findViewById(R.id.bt_input_ok));
        item = UserDBOperation.getInstance().getJypItemRecord(recordId, "ji-concrete-2");
        assertEquals("5", item.getCheck_content());
        assertEquals(1, item.getPassPointNum());

        // opened again, the page is given the element with its result
        click(record, "轴线位置(mm)");
        BimCheckActivity_New again = next(record, BimCheckActivity_New.class);
        WebView model2 = page(again);
        assertTrue(waitFor(again, () -> again.findViewById(R.id.ll_ruler).getVisibility() == View.VISIBLE));
        Constants.SelectSelectionID = ""; // all sections shown (全部): the page is given just the elements
        js(model2, "finishLoadCallBackAndroid");
        settle(again);
        assertEquals("JKYBimExt.showElementsMessage([{\"Id\":\"KZ-7\",\"Msg\":\"合格\"}])",
                shadowOf(model2).getLastEvaluatedJavascript());

        // in delete mode a tapped element loses its point
        click(again, "删除");
        assertNotNull(text(again, "删除中"));
        tapElement(again, model2, "KZ-7");
        click(again, text(dialogWindow(), "确定"));
        assertNull(UserDBOperation.getInstance().getJypItemRecord(recordId, "ji-concrete-2"));
    }

    @Test
    public void modelLoadedReportedOnTheBridgeThreadFillsTheRuler() throws Exception {
        CheckRecordActivity_New list = openTile(4, "质量验收", CheckRecordActivity_New.class);
        assertTrue(waitFor(list, () -> text(list, "BIM验收") != null));
        click(list, "BIM验收");
        JypSelectActivity select = next(list, JypSelectActivity.class);
        click(select, "主体结构");
        click(select, "混凝土结构");
        assertTrue(waitFor(select, () -> text(select, "混凝土") != null));
        click(select, "混凝土");
        click(select, "混凝土施工检验批");
        NewJypBimActivity newBim = next(select, NewJypBimActivity.class);
        ((EditText) newBim.findViewById(R.id.mJypCapacityEdt)).setText("10");
        click(newBim, newBim.findViewById(R.id.bt_confirm));
        AcceptanceRecordBimActivity record = next(newBim, AcceptanceRecordBimActivity.class);
        assertTrue(waitFor(record, () -> text(record, "轴线位置(mm)") != null));
        click(record, "轴线位置(mm)");
        // the measuring screen, opened with the extras its twin BimCheckActivity_New is given
        Intent i = shadowOf(record).getNextStartedActivity().setClass(record, BimCheckActivity.class);
        BimCheckActivity check = Robolectric.buildActivity(BimCheckActivity.class, i).setup().get();
        settle(check);
        WebView model = page(check);
        AtomicReference<Throwable> failed = new AtomicReference<>();
        Thread bridge = new Thread(() -> {
            try {
                js(model, "finishLoadCallBackAndroid");
            } catch (java.lang.reflect.InvocationTargetException e) {
                failed.set(e.getCause());
            } catch (Exception e) {
                failed.set(e);
            }
        });
        bridge.start();
        bridge.join();
        settle(check);
        assertNull(failed.get());
        assertTrue(((TextView) check.findViewById(R.id.tv_rule)).getText().toString().startsWith("规范规定 "));
    }

    /** The page reports a tap on the element, then answers the screen's question for the selection. */
    private static void tapElement(Activity a, WebView page, String id) throws Exception {
        js(page, "selectCallBackAndroid", (Object) new String[]{id});
        settle(a);
        assertEquals("JKYBimExt.getSelectedElements()", shadowOf(page).getLastEvaluatedJavascript());
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("[{\"ID\":\"" + id + "\",\"Name\":\"框架柱\"}]");
        settle(a);
    }

    private static WebView page(Activity a) {
        return (WebView) ((X5WebView) a.findViewById(R.id.wv_content)).getView();
    }

    /** Calls the screen's JavaScript bridge object "myObj" as the page's script would. */
    private static void js(WebView page, String method, Object... args) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("myObj");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    /** On the earlier BIM screen, the element marked there and tapped again opens its own point's value. */
    @Test
    public void markedElementTappedAgainOpensItsValue() throws Exception {
        BimCheckActivity check = earlierScreenTappedTwice("rec-bim-old", true);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("5", ((EditText) pop.findViewById(R.id.et_result)).getText().toString());
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** On the earlier BIM screen, an element marked before its item has a record and tapped again opens no value dialog. */
    @Test
    public void markedElementWithoutItemRecordTappedAgainOpensNothing() throws Exception {
        earlierScreenTappedTwice("rec-bim-new", false);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** On the earlier BIM screen, a tap the page answers with an empty selection leaves the screen as it was. */
    @Test
    public void emptySelectionFromThePageChangesNothing() throws Exception {
        BimCheckActivity check = earlierScreenTappedTwice("rec-bim-empty", true);
        WebView model = page(check);
        js(model, "selectCallBackAndroid", (Object) new String[0]);
        settle(check);
        shadowOf(model).getLastEvaluatedJavascriptCallback().onReceiveValue("[]");
        settle(check);
        assertEquals("JKYBimExt.getSelectedElements()", shadowOf(model).getLastEvaluatedJavascript());
    }

    /**
     * The earlier BIM screen (com.ixvivel.zlys.activity.BimCheckActivity) opened with the extras
     * the record screen gives its BIM screen, for a record whose item 轴线位置(mm) has the element
     * KZ-7 with the value 5 (without withItem, the item has no record); the model loaded, KZ-7
     * tapped (marked on the screen), then tapped again.
     */
    private BimCheckActivity earlierScreenTappedTwice(String recordId, boolean withItem) throws Exception {
        rememberUnit();
        UserDBOperation udb = UserDBOperation.getInstance();
        JypRecord rec = new JypRecord();
        rec.setId(recordId);
        rec.setPid("");
        rec.setUserId(USER);
        rec.setJypId("jyp-concrete");
        rec.setProjectId(MONOMER);
        rec.setCheckPosition("3层柱");
        rec.setRecheckResult(-1);
        rec.setCapacity("10");
        assertTrue(udb.insertJypRecord(rec));
        JypItemRecord item = new JypItemRecord();
        item.setId(recordId + "-item");
        item.setJypPosition_id(recordId);
        item.setItem_id("ji-concrete-2");
        item.setPointXY("KZ-7");
        item.setCheck_content("5");
        if (withItem) assertTrue(udb.insertJypItemRecord(item));

        Intent intent = new Intent(app, AcceptanceRecordBimActivity.class);
        intent.putExtra("jypId", "jyp-concrete");
        intent.putExtra("jypRecordId", recordId);
        AcceptanceRecordBimActivity record = Robolectric.buildActivity(AcceptanceRecordBimActivity.class, intent).setup().get();
        assertTrue(waitFor(record, () -> text(record, "轴线位置(mm)") != null));
        click(record, "轴线位置(mm)");
        Intent toBim = shadowOf(record).getNextStartedActivity();
        toBim.setClass(app, BimCheckActivity.class);
        BimCheckActivity check = Robolectric.buildActivity(BimCheckActivity.class, toBim).setup().get();
        WebView model = page(check);
        assertTrue(waitFor(check, () -> check.findViewById(R.id.ll_ruler).getVisibility() == View.VISIBLE));
        js(model, "finishLoadCallBackAndroid");
        settle(check);
        tapElement(check, model, "KZ-7");
        tapElement(check, model, "KZ-7");
        return check;
    }
}
