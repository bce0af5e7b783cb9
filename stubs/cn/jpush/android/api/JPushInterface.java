// Stand-in for the JPush push SDK entry point: no push service; keeps the alias locally and reports it back.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static boolean debug;
    private static Context appContext;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (debug) {
            Log.d(TAG, "init (no push service in this build)");
        }
    }

    /** Stores the alias and reports the result on the main thread: 0 when stored. */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        Context ctx = appContext != null ? appContext : context.getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString("alias", alias).apply();
        if (debug) {
            Log.d(TAG, "alias set to \"" + alias + "\"");
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }
}
