/*
 * Application subclass that sets up process-wide state at startup and offers helpers for
 * activities. onCreate sets the version enum, stores the static instance and context, and sets the
 * work path. It then loads the font and preferences, applies any saved server URL, and deletes the
 * database path under the work folder. Activities added through addActivity are finished together
 * by exit. logOut resets the user fields in Constants and in the "sp_Mobile_XMXT" preferences,
 * then broadcasts TOKEN_NO_USE through AppObserverUtils.
 */
package com.ixvivel.zlys;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ZlysApplication extends Application {

    /**
     * Event codes for observers. Of these, only TOKEN_NO_USE is sent in this class, from logOut.
     */
    public final static int PRO_CHAANGE = 1000;
    public final static int JYP_RECORD_CHANGE = 9993;
    public final static int LOGIN = 9996;
    public final static int HOMEPAGER_PROJECT_CHANGE = 9995;
    public final static int CHECKRECORD_ITEM_CHANGE = 9994;
    public final static int FRESH_COMMON_JYP = 9997;
    public final static int WHAT_CLOSE_PROGRESS = 9998;
    public final static int TOKEN_NO_USE = 9992;
    public final static int WHAT_SHOW_PROGRESS = 9999;
    /**
     * Static, so setVerEnum can replace it for the whole process.
     */
    public static VerEnum mVerEnum = VerEnum.MobileZLYS;

    private List<Activity> activityList = new LinkedList<>();
    private static ZlysApplication instance;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.mVerEnum = VerEnum.MobileZLYS;
        instance = this;
        mContext = this;

        // The work path must be set before getWorkPath is read to build databasePath below.
        FileUtil.setWorkPath(this, "/JKY/Mobile_ZLYS/");
        initApp();

        String databasePath = FileUtil.getWorkPath() + "database/" + "zlys.db";
        // Runs on every start. A plain file at this path is removed, and a directory is removed
        // with all its contents.
        deleteFiles(databasePath);

    }

    private void initApp() {
        Constants.fontFace = Typeface.createFromAsset(getAssets(),"fonts/DroidSans.ttf");
        // Must run before the PreferenceUtil.getString calls below.
        PreferenceUtil.init(this, "sp_Mobile_XMXT");
        // Only a non-empty saved URL replaces XMXT_NET_RELEASE_URL, so an empty value keeps the
        // built-in address.
        if (!TextUtils.isEmpty(PreferenceUtil.getString("sp_xmxt_url", ""))){
            ServerConst.XMXT_NET_RELEASE_URL=PreferenceUtil.getString("sp_xmxt_url", "");
        }
    }

    public static ZlysApplication getInstance() {
        // Normally returns the object stored by onCreate. If called before that, it builds one
        // with new, and that object has not run onCreate.
        if (instance == null) {
            instance = new ZlysApplication();
        }
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Replaces both the version enum and the context that getContext returns.
     */
    public static void setVerEnum(Context c, VerEnum enum1) {
        mVerEnum = enum1;
        mContext = c;
    }

    public void addActivity(Activity act) {
        // Drops null or finishing activities before adding a new one, so the list does not keep
        // closed screens. The same activity can still be added twice.
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext(); ) {
            Activity a = it.next();
            if (a == null || a.isFinishing()) {
                it.remove();
            }
        }
        activityList.add(act);
    }

    /**
     * Finishes every tracked activity, then ends the process with System.exit(0).
     */
    public void exit() {

        for (Activity act : activityList) {
            if (act != null)
                act.finish();
        }

        System.exit(0);
    }

    public void hideInputMethod(Activity act) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when act has no focused view.
        if (act.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(act.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void deleteFiles(String strPath) {
        File dir = new File(strPath);
        // A file, or a path that does not exist, is simply deleted.
        if(!dir.isDirectory()){
            dir.delete();
        }else {
            if(dir.isDirectory()){
                String[] children =dir.list();
                // Children are removed depth-first, because File.delete fails on a directory that
                // still has contents.
                for(int i= 0;i<children.length;i++){
                    java.io.File f = new java.io.File(strPath+File.separator+children[i]);
                    if(!f.isDirectory()){
                        f.delete();
                        }else if(f.isDirectory()){
                            deleteFiles(strPath + File.separator + children[i]);
                        }
                }
                // Runs after the loop, once the directory is empty.
                dir.delete();
             }
        }
    }

    public void logOut() {
        Constants.USER_ID = "";
        Constants.USER_NAME="";
        Constants.IS_PERSONAL=true;
        Constants.USER_TYPE=1;
        Constants.PROJECT_ID="";
        Constants.MONOMER_ID="";
        Constants.USER_DUTY="";
        Constants.USER_NUIT="";
        Constants.USER_ZLYSCODE = "";
        Constants.USER_REMAININGDAYS="1";

        SharedPreferences sharedPreferences = getSharedPreferences("sp_Mobile_XMXT",
                Activity.MODE_PRIVATE);
        // Each change is committed on its own, synchronously, to the same preference file that
        // PreferenceUtil was initialized with.
        sharedPreferences.edit().putString("user_id","").commit();
        sharedPreferences.edit().putString("project_id","").commit();
        sharedPreferences.edit().putString("monmer_id","").commit();
        sharedPreferences.edit().putBoolean("u_isperson",true).commit();
        sharedPreferences.edit().putString("user_duty","").commit();
        sharedPreferences.edit().putString("user_unit","").commit();
        sharedPreferences.edit().putInt("u_type", 1).commit();
        sharedPreferences.edit().putString("sp_user_zlyscode", "").commit();
        sharedPreferences.edit().putString("sp_remainingdays", "").commit();

        // Sent only after both the in-memory fields and the stored fields are cleared, so
        // observers see the logged-out state.
        AppObserverUtils.notifyDataChange(ZlysApplication.TOKEN_NO_USE, null,null);
    }


}
