// Stand-in for the JMessage IM SDK's background executor.
package cn.jpush.im.android.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable r) {
        executor.execute(r);
    }

    public static ExecutorService executor() {
        return executor;
    }
}
