// Stand-in for the JMessage IM SDK's progress callback.
package cn.jpush.im.android.api.callback;

public abstract class ProgressUpdateCallback {
    public abstract void onProgressUpdate(double percent);
}
