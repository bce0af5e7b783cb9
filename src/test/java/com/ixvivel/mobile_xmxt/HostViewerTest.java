package com.ixvivel.mobile_xmxt;

import static com.ixvivel.mobile_xmxt.HostTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.activity.GuideActivity;
import com.ixvivel.mobile_xmxt.activity.PhotoViewActivity;
import com.ixvivel.mobile_xmxt.activity.ShowCaptureImgActivity;
import com.ixvivel.mobile_xmxt.activity.WebViewBIMActivity;
import com.ixvivel.mobile_xmxt.activity.WellcomeActivity;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Viewers: guide pages, captured pictures, BIM page with its JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class HostViewerTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void guidePagesEnterOnceThenGoStraightToSplash() {
        // Clearing both values makes the guide act as on a first run; commit writes synchronously,
        // so the activity started next reads the new values.
        prefs().edit().putBoolean("haveEntered", false).putString("user_id", "").commit();
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.guidePagers);
        assertEquals(4, pages.getAdapter().getCount());
        View enter = guide.findViewById(R.id.btn_enter);
        assertEquals(View.GONE, enter.getVisibility());
        // The enter button is expected only on the last of the four pages (index 3); idling lets
        // the page-change callbacks run before visibility is checked.
        pages.setCurrentItem(3);
        idle();
        assertEquals(View.VISIBLE, enter.getVisibility());
        press(enter);
        nextStarted(guide, LoginActivity_Xmxt.class);
        assertTrue(prefs().getBoolean("haveEntered", false));

        // With "haveEntered" now true, the same screen is expected to forward to the splash and
        // finish itself.
        GuideActivity again = start(GuideActivity.class);
        nextStarted(again, WellcomeActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void capturedPicturesOfAnAreaOpenInThePhotoViewer() throws Exception {
        login("13800000001", "123456");
        File dir = new File(FileUtil.getCaptureImgPath());
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Three pictures are written, and the grid is expected to list only the two named for the
        // area.
        for (String name : new String[]{"一区_1.png", "一区_2.png", "二区_1.png"}) {
            try (FileOutputStream os = new FileOutputStream(new File(dir, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        }
        ShowCaptureImgActivity shots = start(ShowCaptureImgActivity.class,
                new Intent(app(), ShowCaptureImgActivity.class).putExtra("areaName", "一区"));
        GridView grid = shots.findViewById(R.id.lv_show_path);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the second picture, so the viewer's indicator is expected to read "2/2":
        // picture 2 of the area's 2.
        press(cell(grid, 1));
        Intent view = nextStarted(shots, PhotoViewActivity.class);
        // nextStarted only consumes the intent, so the viewer is started here with it by hand.
        PhotoViewActivity viewer = start(PhotoViewActivity.class, view);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
    }

    @Test
    public void bimPageLoadsForTheProjectAndTalksThroughTheBridge() throws Exception {
        login("13800000001", "123456");
        WebViewBIMActivity bim = start(WebViewBIMActivity.class);
        com.tencent.smtt.sdk.WebView x5 = bim.findViewById(R.id.wv_content);
        // The X5 view wraps a platform WebView, and the Robolectric shadow calls below need the
        // android.webkit one.
        android.webkit.WebView web = (android.webkit.WebView) x5.getView();
        assertEquals(server.url() + "/ZHGD/BIM/ProBIMShow.html?ProjectID=" + Constants.PROJECT_ID, web.getUrl());

        // the page reports a picked element through the bridge; the screen then asks the page for the selection
        Object bridge = shadowOf(web).getJavascriptInterface("myObj");
        // Looked up by reflection with a String[] of element ids; the last id, "E-12", is the one
        // expected in the toast and later sent back to the page.
        java.lang.reflect.Method pick = bridge.getClass().getMethod("selectCallBackAndroid", String[].class);
        pick.setAccessible(true); // the page calls it through the @JavascriptInterface bridge
        pick.invoke(bridge, (Object) new String[]{"E-7", "E-12"});
        idle();
        assertTrue(toastShown("E-12"));
        assertEquals("JKYBimExt.getSelectedElements()", shadowOf(web).getLastEvaluatedJavascript());
        click(bim, R.id.btnShowElementMessage);
        // The button sends the last picked id to the page, together with the text "测试".
        assertEquals("JKYBimExt.showElementMessage('E-12','测试')", shadowOf(web).getLastEvaluatedJavascript());
    }
}
