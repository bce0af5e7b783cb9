// Stand-in for the JMessage IM SDK's task continuation: work to run when a Task completes.
package cn.jpush.im.android.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
