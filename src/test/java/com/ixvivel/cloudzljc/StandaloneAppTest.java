package com.ixvivel.cloudzljc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudzljc.activity.ActivityFragmentTodayRecheck;
import com.ixvivel.cloudzljc.activity.GuideActivity;
import com.ixvivel.cloudzljc.activity.ItemSelectActivity;
import com.ixvivel.cloudzljc.activity.MainActivity;
import com.ixvivel.cloudzljc.activity.SelectProjectActivity;
import com.ixvivel.cloudzljc.activity.SwapProjectActivityNew;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The module as its own app: its Application, the guide screen, the main screen's four tabs, and the sign-in from the personal tab at the server set on the setting screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileZljcApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class StandaloneAppTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void guideLeadsToTheTabs() {
        MobileZljcApplication app = (MobileZljcApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MobileZljcApplication.getInstance());
        assertEquals(VerEnum.MobileZLJC, Constants.mVerEnum);
        assertTrue("standards copied for the checks", ServerRule.waitUntil(() -> new File(com.ixvivel.commonlib.util.FileUtil.getDBpath(), "bzt.db").length() > 0));
        server.setOnSettingScreen();

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ZljcHost.click(guide, "进入");
        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        ZljcHost.await(main, "随机检查");
        assertNotNull("no project chosen yet " + ZljcHost.shown(main), ZljcHost.text(main, "选择当前检查工程"));
        assertNotNull("the project button carries its word", ZljcHost.text((android.view.View) main.findViewById(com.ixvivel.mobilecloudzljc.R.id.sel_project).getParent(), "工程"));

        ZljcHost.click(main, "我的项目");
        ZljcHost.await(main, "我的工程");
        ZljcHost.click(main, "应用市场");
        ZljcHost.await(main, "安全检查");
        for (String name : new String[]{"安全检查", "旁站记录"}) {
            Ui.touch(main.getWindow().getDecorView(), name);
            assertEquals("a touched row opens its own app's page", name, shadowOf(main).getNextStartedActivity().getStringExtra("appName"));
        }
        ZljcHost.click(main, "个人中心");
        ZljcHost.await(main, "未登录");
        main.findViewById(com.ixvivel.mobilecloudzljc.R.id.img_head).performClick();
        ServerRule.logIn(Ui.next(main, LoginActivity.class), "13800000001", "123456");
        ZljcHost.await(main, main.getString(com.ixvivel.mobilecloudzljc.R.string.user_name) + "张建国");
        Ui.assertControlsRespond(main.getWindow().getDecorView());

        // the project sync after sign-in stores each project's monomers: a project opens to them, and the home's recheck opens
        ZljcHost.click(main, "首页");
        assertTrue("projects synced", ServerRule.waitUntil(() -> com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom.getInstance().getProjectById(ZljcHost.MONOMER) != null));
        main.findViewById(com.ixvivel.mobilecloudzljc.R.id.sel_project).performClick();
        SwapProjectActivityNew swap = Ui.next(main, SwapProjectActivityNew.class);
        ZljcHost.await(swap, "滨江花园住宅小区");
        ZljcHost.click(swap, "滨江花园住宅小区");
        ZljcHost.click(swap, "1#住宅楼");
        ZljcHost.await(main, "滨江花园住宅小区-1#住宅楼");
        ZljcHost.click(main, "复查");
        Ui.next(main, ActivityFragmentTodayRecheck.class);

        // 我的项目: a monomer opens to its checks (here the row that starts one), and + lists the projects to pick
        ZljcHost.click(main, "我的项目");
        ZljcHost.click(main, "滨江花园住宅小区");
        ZljcHost.click(main, "1#住宅楼");
        ZljcHost.click(main, "开始检查");
        Ui.next(main, ItemSelectActivity.class);
        main.findViewById(com.ixvivel.mobilecloudzljc.R.id.imgAdd).performClick();
        ZljcHost.await(Ui.next(main, SelectProjectActivity.class), "滨江花园住宅小区");
    }
}
