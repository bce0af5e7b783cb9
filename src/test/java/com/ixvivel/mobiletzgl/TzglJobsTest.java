package com.ixvivel.mobiletzgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.commonlib.util.FileUtils;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.mobiletzgl.activity.DrawingActivity;
import com.ixvivel.mobiletzgl.activity.DrawingSelectActivity;
import com.ixvivel.mobiletzgl.activity.DwgTzActivity;
import com.ixvivel.mobiletzgl.activity.TzglActivity;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.mobiletzgl.db.UserDBOperation;
import com.ixvivel.mobiletzgl.net.MobileEduService;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.zlys.ZlysHost;
import com.ixvivel.zlys.activity.CheckRecordActivity_New;
import com.ixvivel.zlys.activity.JypSelectActivity;
import com.ixvivel.zlys.activity.NewJypActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Drawings, opened from the host's tile 1 and from a quality-acceptance record, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TzglJobsTest extends ZlysHost {

    /** The modules the user may open, as login stores them. */
    @Before
    public void modules() {
        PreferenceUtil.putString("model_id", server.server().store().find("users", "userName", "13800000001").get("FunctionModule").getAsString());
    }

    /**
     * Tile 1: the unit's groups are synced, a group's drawings are downloaded with their changes,
     * and one is opened in the viewer, which switches to its change.
     */
    @Test
    public void groupsSyncAndDrawingsDownload() {
        TzglActivity tzgl = openTile(1, "图纸管理", TzglActivity.class);
        assertTrue(waitFor(tzgl, () -> text(tzgl, "建筑(2)") != null));
        click(tzgl, "建筑(2)");
        assertTrue(waitFor(tzgl, () -> text(tzgl, "建筑施工图(2)") != null));
        assertTrue(waitFor(tzgl, this::relationsSynced));
        click(tzgl, "建筑施工图(2)");

        DrawingActivity drawings = next(tzgl, DrawingActivity.class);
        assertTrue(waitFor(drawings, () -> text(drawings, "一层平面图") != null));
        click(drawings, "全选");
        click(drawings, "下载");
        File file = new File(FileUtils.getDrawingPath() + "一层平面图_JS-01.dwg");
        assertTrue(waitFor(drawings, () -> file.exists() && file.length() == 128));
        File second = new File(FileUtils.getDrawingPath() + "二层平面图_JS-02.dwg");
        assertTrue(waitFor(drawings, () -> second.exists() && "1".equals(Count.of(server, "TD-0002"))));
        assertEquals("1", Count.of(server, "TD-0001"));
        assertTrue("the change's download counted under its own id",
                waitFor(drawings, () -> "1".equals(Count.of(server, "TD-0101"))));

        click(drawings, "一层平面图");
        Intent open = shadowOf(drawings).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(DwgTzActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(file.getPath(), open.getStringExtra("path"));

        DwgTzActivity viewer = org.robolectric.Robolectric.buildActivity(DwgTzActivity.class, open).setup().get();
        settle(viewer);
        assertEquals("一层平面图", ((android.widget.TextView) viewer.findViewById(R.id.tv_common_titles)).getText().toString());
        android.widget.Button changes = (android.widget.Button) viewer.findViewById(R.id.btn_biangeng);
        assertEquals("变更洽商(1)", changes.getText().toString());
        click(viewer, changes);
        click(viewer, text(dialogWindow(), "一层平面修改通知单"));
        assertEquals("一层平面修改通知单", ((android.widget.TextView) viewer.findViewById(R.id.tv_common_titles)).getText().toString());
        assertTrue(new File(FileUtils.getDrawingPath() + "一层平面修改通知单_BG-01.dwg").exists());
        assertNotEquals("请下载查看", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A quality-acceptance record picks drawings: the drawings screen in selection mode returns the chosen ones. */
    @Test
    public void acceptanceRecordPicksDownloadedDrawing() throws Exception {
        Thread download = new Thread(() -> {
            try {
                MobileEduService.getInstance(app).downLoadPdfFile("/files/tzgl/JS-01.dwg", "一层平面图", null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        download.start();
        download.join();

        CheckRecordActivity_New list = openTile(4, "质量验收", CheckRecordActivity_New.class);
        click(list, "开始验收");
        JypSelectActivity select = next(list, JypSelectActivity.class);
        click(select, "主体结构");
        click(select, "混凝土结构");
        assertTrue(waitFor(select, () -> text(select, "钢筋") != null));
        click(select, "钢筋");
        click(select, "钢筋安装检验批");
        NewJypActivity newJyp = next(select, NewJypActivity.class);

        Ui.assertWordedOnPhone(newJyp.findViewById(com.ixvivel.zlys.R.id.iv_select_drawing));
        Ui.tapView(newJyp.findViewById(com.ixvivel.zlys.R.id.iv_select_drawing));
        Ui.ForResult<TzglActivity> tzgl = Ui.nextForResult(newJyp, TzglActivity.class);
        assertEquals(101, tzgl.request.requestCode);
        TzglActivity picker = tzgl.activity;
        assertTrue(waitFor(picker, () -> text(picker, "建筑(2)") != null));
        click(picker, "建筑(2)");
        assertTrue(waitFor(picker, () -> text(picker, "建筑施工图(2)") != null));
        click(picker, "建筑施工图(2)");

        Ui.ForResult<DrawingSelectActivity> chooser = Ui.nextForResult(picker, DrawingSelectActivity.class);
        DrawingSelectActivity choose = chooser.activity;
        assertTrue(waitFor(choose, () -> text(choose, "一层平面图") != null));
        assertTrue(text(choose, "二层平面图") == null);
        click(choose, choose.findViewById(com.ixvivel.mobiletzgl.R.id.img_drawing_selected));
        assertNotNull(text(choose, "已选择（1/5）张"));
        click(choose, choose.findViewById(com.ixvivel.mobiletzgl.R.id.iv_common_back));
        chooser.deliverTo(picker);
        assertNotNull(text(picker, "已选择（1/5）张"));

        click(picker, picker.findViewById(com.ixvivel.mobiletzgl.R.id.iv_common_back));
        assertEquals(102, shadowOf(picker).getResultCode());
        List<Drawing> chosen = (List<Drawing>) shadowOf(picker).getResultIntent().getSerializableExtra("drawingsSelect");
        assertEquals(1, chosen.size());
        assertEquals("TD-0001", chosen.get(0).get_id());
        tzgl.deliverTo(newJyp);
        ListView shown = (ListView) newJyp.findViewById(com.ixvivel.zlys.R.id.lv_drawing_path);
        assertEquals(1, shown.getAdapter().getCount());
    }

    /** Whether the sync's last step, the relations of the drawings to their changes, is stored. */
    private boolean relationsSynced() {
        List<Drawing> group = UserDBOperation.getInstance(app).getDrawingsByClassifyId("TC-0001", 0);
        UserDBOperation.getInstance(app).getDrawings(group, 0);
        for (Drawing d : group) if (d.getChilds() != null) return true;
        return false;
    }

    /** The server's download count of a drawing. */
    static final class Count {
        static String of(ServerRule server, String drawingId) {
            com.google.gson.JsonObject d = server.server().store().find("tzglDrawings", "_id", drawingId);
            return d == null || !d.has("downloadCount") ? null : d.get("downloadCount").getAsString();
        }
    }
}
