// Stand-in for the JMessage IM SDK's basic result callback.
package cn.jpush.im.api;

public abstract class BasicCallback {
    private final boolean runOnUiThread;

    public BasicCallback() {
        this(true);
    }

    public BasicCallback(boolean runOnUiThread) {
        this.runOnUiThread = runOnUiThread;
    }

    /** Whether the SDK should answer on the main thread. */
    public boolean isRunOnUiThread() {
        return runOnUiThread;
    }

    public abstract void gotResult(int responseCode, String responseMessage);
}
