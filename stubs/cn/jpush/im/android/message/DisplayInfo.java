// Stand-in for the JMessage IM SDK's display metrics holder.
package cn.jpush.im.android.message;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayInfo {
    public static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
}
