package com.ixvivel.cloudzljc;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.ixvivel.cloudzljc.activity.SpecialCheckActivity;
import com.ixvivel.cloudzljc.activity.SpecialCheckDetialActivity;
import com.ixvivel.cloudzljc.activity.ZLJCMainActivity;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.util.new_verson.GetProjectUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.testutil.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 专项检查 set by the server: one content checked, then the special check uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TmpHostApp.class)
public class SpecialCheckTest extends ZljcHost {

    static final String CONTENT = "受力钢筋的品种、级别、规格和数量符合设计要求";

    @Test
    public void contentIsCheckedAndUploaded() {
        new GetProjectUtil(USER, app).synSpecialAndScoreCheck(USER);
        assertTrue("special checks synced", ServerRule.waitUntil(
                () -> UserDBHelperZLJC.getInstance().getSpecialCheckLists(USER).size() == 1
                        && !UserDBHelperZLJC.getInstance().getContentCheckList("SPD-111", PROJECT).isEmpty()));
        ZLJCMainActivity main = openModule();
        click(main, "专项检查");
        await(main, "混凝土结构专项检查");
        click(main, "混凝土结构专项检查");
        SpecialCheckActivity special = next(main, SpecialCheckActivity.class);
        await(special, "钢筋工程");
        click(special, "钢筋工程");
        click(special, "钢筋安装");
        click(special, "原材料及加工");
        await(special, CONTENT);
        click(special, CONTENT);
        SpecialCheckDetialActivity detail = next(special, SpecialCheckDetialActivity.class);
        click(detail, "不合格，无需复查");
        ((EditText) detail.findViewById(R.id.et_check_des)).setText("二层柱主筋规格与设计不符");
        click(detail, "保存");
        assertTrue(detail.isFinishing());

        View upload = ((View) text(main, "混凝土结构专项检查").getParent().getParent()).findViewById(R.id.ibtn_uploaded);
        upload.performClick();
        assertTrue("uploaded", waitFor(main,
                () -> server.server().store().all("zljcCheckResults").toString().contains("二层柱主筋规格与设计不符")));
        assertTrue(server.server().store().all("zljcSpecialUploads").toString().contains("SPD-1111"));
    }
}
