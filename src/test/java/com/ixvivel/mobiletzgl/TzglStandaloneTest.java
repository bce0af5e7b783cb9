package com.ixvivel.mobiletzgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.mobiletzgl.activity.MainActivity;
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

/** The drawings module as its own app: splash, then the tabbed main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TzglApplication.class)
public class TzglStandaloneTest {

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
        assertTrue(RuntimeEnvironment.getApplication() instanceof TzglApplication);
        WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        MainActivity main = Ui.next(splash, MainActivity.class);
        assertEquals(HomePageFragment.class, shown(main).getClass());
        Ui.tapView(main.findViewById(R.id.rg_tab_group).findViewById(R.id.rb_my_project));
        assertEquals(DrawingFragment.class, shown(main).getClass());
        Ui.tapView(main.findViewById(R.id.rg_tab_group).findViewById(R.id.rb_app_market));
        assertEquals(ApplicationmarketFragment.class, shown(main).getClass());
        Ui.tapView(main.findViewById(R.id.rg_tab_group).findViewById(R.id.rb_personal_center));
        assertEquals(PersonalFragment.class, shown(main).getClass());
    }
}
