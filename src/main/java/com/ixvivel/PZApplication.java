package com.ixvivel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilejlpz.db.UserDBHelperJLPZ;
import com.ixvivel.mobilejlpz.util.FileUtil_jlpz;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Application of the standalone side-station app. Inside the host only setVerEnum runs, and
 * getInstance() then returns an object the system has not attached.
 */
public class PZApplication extends Application {

    public static VerEnum mVerEnum = VerEnum.MobileJLPZ;

    private static PZApplication instance;
    private static Context mContext;
    private List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.mVerEnum = VerEnum.MobileJLPZ;
        instance = this;
        mContext = this;
        PreferenceUtil.init(this, "sp_Mobile_XMXT");
        if (!TextUtils.isEmpty(PreferenceUtil.getString("sp_xmxt_url", ""))){
            ServerConst.XMXT_NET_RELEASE_URL=PreferenceUtil.getString("sp_xmxt_url", "");
        }
        // The work path must be set before the database path below is built from it.
        FileUtil.setWorkPath(this, "/JKY/Mobile_JLPZ/");
        UserDBHelperJLPZ.getInstance().open();
        FileUtil_jlpz.copySystemdb(this);
    }

    public static PZApplication getInstance() {
        if (instance == null)
            instance = new PZApplication();
        return instance;
    }

    /**
     * Also keeps the context that getRequestQueues() builds the queue from.
     */
    public static void setVerEnum(Context context, VerEnum verEnum) {
        mVerEnum = verEnum;
        mContext = context;
    }

    /**
     * The process-wide Volley queue of VolleyRequest.
     */
    public static RequestQueue getRequestQueues() {
        return VolleyRequest.getInstance(mContext).getHttpRequestQueue();
    }

    public void addActivity(Activity activity) {
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext(); ) {
            Activity old = it.next();
            if (old == null || old.isFinishing()) {
                it.remove();
            }
        }
        activityList.add(activity);
    }

    public void exit() {
        for (Activity activity : activityList) {
            if (activity != null)
                activity.finish();
        }
        System.exit(0);
    }
}
