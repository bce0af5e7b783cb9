package com.ixvivel.cloudzljc;

import static org.junit.Assert.assertNotNull;

import com.ixvivel.cloudzljc.activity.ZLJCMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = TmpHostApp.class)
public class OpenModuleTmpTest extends ZljcHost {
    @Test
    public void opens() {
        ZLJCMainActivity a = openModule();
        assertNotNull(text(a, "开始检查"));
    }
}
