// Stand-in for the JMessage IM SDK's Task: the result (or error) of work that may finish later,
// with continuations that run once it is done.
package cn.jpush.im.android.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class Task<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception error;
    private List<Runnable> continuations = new ArrayList<Runnable>();

    public static <T> Task<T> forResult(T value) {
        Task<T> t = new Task<T>();
        t.setResult(value);
        return t;
    }

    public static <T> Task<T> forError(Exception e) {
        Task<T> t = new Task<T>();
        t.setError(e);
        return t;
    }

    /** Runs the callable on the executor; the task completes with its result or error. */
    public static <T> Task<T> call(final Callable<T> callable, Executor executor) {
        final Task<T> t = new Task<T>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    t.setResult(callable.call());
                } catch (Exception e) {
                    t.setError(e);
                }
            }
        });
        return t;
    }

    public boolean isCompleted() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isFaulted() {
        synchronized (lock) {
            return error != null;
        }
    }

    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public Exception getError() {
        synchronized (lock) {
            return error;
        }
    }

    public void waitForCompletion() throws InterruptedException {
        synchronized (lock) {
            while (!complete) {
                lock.wait();
            }
        }
    }

    void setResult(TResult value) {
        complete(value, null);
    }

    void setError(Exception e) {
        complete(null, e);
    }

    private void complete(TResult value, Exception e) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Cannot complete a task twice.");
            }
            complete = true;
            result = value;
            error = e;
            lock.notifyAll();
            toRun = continuations;
            continuations = null;
        }
        for (Runnable r : toRun) {
            r.run();
        }
    }

    private void whenDone(Runnable r) {
        synchronized (lock) {
            if (!complete) {
                continuations.add(r);
                return;
            }
        }
        r.run();
    }

    /** Runs the continuation when this task is done, whatever its outcome. */
    public <R> Task<R> continueWith(final Continuation<TResult, R> continuation) {
        final Task<R> next = new Task<R>();
        whenDone(new Runnable() {
            @Override
            public void run() {
                try {
                    next.setResult(continuation.then(Task.this));
                } catch (Exception e) {
                    next.setError(e);
                }
            }
        });
        return next;
    }

    /** Like continueWith, for a continuation that returns a task: completes with that task. */
    public <R> Task<R> continueWithTask(final Continuation<TResult, Task<R>> continuation) {
        final Task<R> next = new Task<R>();
        whenDone(new Runnable() {
            @Override
            public void run() {
                try {
                    Task<R> inner = continuation.then(Task.this);
                    if (inner == null) {
                        next.setResult(null);
                    } else {
                        inner.passTo(next);
                    }
                } catch (Exception e) {
                    next.setError(e);
                }
            }
        });
        return next;
    }

    /** Runs the continuation only if this task succeeded; an error is passed on. */
    public <R> Task<R> onSuccess(final Continuation<TResult, R> continuation) {
        return continueWithTask(new Continuation<TResult, Task<R>>() {
            @Override
            public Task<R> then(Task<TResult> task) throws Exception {
                if (task.isFaulted()) {
                    return Task.forError(task.getError());
                }
                return Task.forResult(continuation.then(task));
            }
        });
    }

    private void passTo(final Task<TResult> target) {
        whenDone(new Runnable() {
            @Override
            public void run() {
                if (isFaulted()) {
                    target.setError(getError());
                } else {
                    target.setResult(getResult());
                }
            }
        });
    }
}
