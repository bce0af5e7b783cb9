package com.ixvivel.mobilejzqy;

import static com.ixvivel.mobilejzqy.Ui.idle;
import static com.ixvivel.mobilejzqy.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixvivel.mobilejzqy.activity.MainActivity;
import com.ixvivel.mobilejzqy.activity.MonthPlanActivity;
import com.ixvivel.mobilejzqy.activity.PlanActivity;
import com.ixvivel.mobilejzqy.activity.SettingActivity;
import com.ixvivel.mobilejzqy.activity.WellcomeActivity;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.fragment.ApplicationmarketFragment;
import com.ixvivel.mobilejzqy.fragment.MyProjectFragment;
import com.ixvivel.mobilejzqy.fragment.PersonalCenterFragment;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Calendar;

/** The witness-sampling module as its own app: splash, the tabbed main screen, the yearly plans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JzqyApplication.class)
public class JzqyStandaloneTest {

    static final String USER = "8A1F3C20-0001-4E6B-9C11-5D2A7B000001";
    static final String PROJECT = "C5E0A1B2-1001-4F3A-8D20-6B7C1E000001";

    @Rule
    public ServerRule server = new ServerRule();

    /** A logged-in user, as the app's login stores it. */
    @Before
    public void loggedIn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", USER).putString("user_name", "张建国").commit();
    }

    private MainActivity start() {
        WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        return Ui.next(splash, MainActivity.class);
    }

    private static void tab(MainActivity main, int id) {
        Ui.tapView(main.findViewById(R.id.rg_tab_group).findViewById(id));
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    /** Splash, then the four tabs; the market lists the server's apps and the personal tab opens the settings. */
    @Test
    public void splashThenTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JzqyApplication);
        MainActivity main = start();
        assertEquals(com.ixvivel.mobilejzqy.fragment.HomePageFragment.class, shown(main).getClass());
        tab(main, R.id.rb_my_project);
        assertEquals(MyProjectFragment.class, shown(main).getClass());
        tab(main, R.id.rb_app_market);
        assertEquals(ApplicationmarketFragment.class, shown(main).getClass());
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(main.getWindow().getDecorView(), "质量验收") != null));
        tab(main, R.id.rb_personal_center);
        assertEquals(PersonalCenterFragment.class, shown(main).getClass());
        assertNotNull(Ui.findText(main.getWindow().getDecorView(), "张建国"));
        Ui.tapView(main.findViewById(R.id.rl_setting));
        Intent setting = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
    }

    /** The plans are synced from the server, one month's plan raised by one and uploaded again. */
    @Test
    public void planIsSyncedEditedAndUploaded() {
        Constants.USER_ID = USER;
        Project p = new Project();
        p.setId(PROJECT);
        p.setProjectName("滨江花园住宅小区");
        p.setUserId(USER);
        UserDBOperation_JZQY.getInstance().insertProject(p, 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString(USER, PROJECT).commit();

        MainActivity main = start();
        Ui.tapView(main.findViewById(R.id.rl_plan));
        PlanActivity plan = Ui.next(main, PlanActivity.class);
        plan.onRefresh();
        assertTrue(ServerRule.waitUntil(() -> !UserDBOperation_JZQY.getInstance().getHzPlanDetails("JZP-0001").isEmpty()));
        for (int y = Calendar.getInstance().get(Calendar.YEAR); y > 2024; y--) {
            Ui.tapView(plan.findViewById(R.id.ibtn_backward));
        }
        assertEquals("2024年", ((android.widget.TextView) plan.findViewById(R.id.tv_year)).getText().toString());
        tap(plan.getWindow().getDecorView(), "0/6次数");

        MonthPlanActivity month = Ui.next(plan, MonthPlanActivity.class);
        Ui.tapView(month.findViewById(R.id.btn_recheck));
        ListView details = (ListView) month.findViewById(R.id.lv_details);
        assertTrue(ServerRule.waitUntil(() -> details.getChildCount() > 0 && details.getAdapter().getCount() == 2));
        Ui.tapView(details.getChildAt(0).findViewById(R.id.tv_add_plan));
        Ui.tapView(month.findViewById(R.id.iv_refresh_pro));
        assertTrue(ServerRule.waitUntil(() -> {
            JsonObject up = server.server().store().find("jzqyPlans", "id", "JZP-0001");
            return up != null && up.getAsJsonArray("planDetails").get(0).getAsJsonObject().get("plan_number").getAsInt() == 5;
        }));
        idle();
    }
}
