package com.ixvivel.xmxtcommonlib.utils.UI;

import android.content.Context;

/**
 * Looks up resource ids by name in the app's package.
 */
public class ResourceHelper {

    private static ResourceHelper mInstance;
    private final Context mContext;

    private ResourceHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ResourceHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ResourceHelper(context);
        }
        return mInstance;
    }

    /** The id of the view id resource with that name, 0 if there is none. */
    public int getId(String name) {
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }
}
