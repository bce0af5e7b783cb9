package com.ixvivel.cloudzljc;

import android.app.Application;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

/** TEMPORARY while MyApplication cannot start under Robolectric: its zljc-relevant part. */
public class TmpHostApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Constants.mVerEnum = VerEnum.MobileXMXT;
        PreferenceUtil.init(this, "sp_Mobile_XMXT");
        MobileZljcApplication.setAppContextAndVer(this, VerEnum.MobileXMXT);
    }
}
