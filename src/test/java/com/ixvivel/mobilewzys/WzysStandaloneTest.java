package com.ixvivel.mobilewzys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.mobilewzys.activity.MainActivity;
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

/** The material-acceptance module as its own app: splash, then the tabbed main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WZYSApplication.class)
public class WzysStandaloneTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void loggedIn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", "8A1F3C20-0001-4E6B-9C11-5D2A7B000001").putString("user_name", "张建国").commit();
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    @Test
    public void splashThenTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WZYSApplication);
        WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        MainActivity main = Ui.next(splash, MainActivity.class);
        assertEquals(HomePageFragment.class, shown(main).getClass());
        Ui.tapView(main.findViewById(R.id.rg_tab_group).findViewById(R.id.rb_my_project));
        assertEquals(GoodsYsFragment.class, shown(main).getClass());
        Ui.tapView(main.findViewById(R.id.rg_tab_group).findViewById(R.id.rb_personal_center));
        assertEquals(PersonalFragment.class, shown(main).getClass());
        String name = main.getString(R.string.user_name) + "张建国";
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(main.getWindow().getDecorView(), name) != null));
    }
}
