// Stand-in for the event bus shipped inside the JMessage IM SDK: delivers posted events to the
// receivers' onEvent / onEventMainThread / onEventBackgroundThread / onEventAsync methods.
package cn.jpush.im.android.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    private static final String TAG = "EventBus";
    private static volatile EventBus defaultInstance;

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final ExecutorService async = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public synchronized void register(Object subscriber) {
        // A null or already registered subscriber is silently ignored in this stub, unlike
        // greenrobot's EventBus, which throws an EventBusException when the same subscriber
        // registers twice.
        if (subscriber == null || isRegistered(subscriber)) {
            return;
        }
        // A subscriber with no matching public method simply gets no subscriptions in this stub,
        // whereas greenrobot's EventBus throws an EventBusException for such a class.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("android.")) {
                break;
            }
            for (Method m : c.getDeclaredMethods()) {
                Mode mode = Mode.of(m.getName());
                if (mode == null || m.getParameterTypes().length != 1 || !Modifier.isPublic(m.getModifiers())
                        || Modifier.isStatic(m.getModifiers()) || m.isBridge() || m.isSynthetic()) {
                    continue;
                }
                if (!hasMethod(subscriber, m)) {
                    subscriptions.add(new Subscription(subscriber, m, mode));
                }
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    public synchronized void unregister(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                subscriptions.remove(s);
            }
        }
    }

    public void post(final Object event) {
        if (event == null) {
            return;
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription s : subscriptions) {
            if (!s.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    s.invoke(event);
                }
            };
            switch (s.mode) {
                case POSTING:
                    call.run();
                    break;
                case MAIN:
                    if (onMain) {
                        call.run();
                    } else {
                        mainHandler.post(call);
                    }
                    break;
                case BACKGROUND:
                    if (onMain) {
                        background.execute(call);
                    } else {
                        call.run();
                    }
                    break;
                default:
                    async.execute(call);
                    break;
            }
        }
    }

    private boolean hasMethod(Object subscriber, Method m) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber && s.method.getName().equals(m.getName())
                    && s.method.getParameterTypes()[0] == m.getParameterTypes()[0]) {
                return true;
            }
        }
        return false;
    }

    private enum Mode {
        POSTING, MAIN, BACKGROUND, ASYNC;

        static Mode of(String name) {
            if ("onEvent".equals(name)) return POSTING;
            if ("onEventMainThread".equals(name)) return MAIN;
            if ("onEventBackgroundThread".equals(name)) return BACKGROUND;
            if ("onEventAsync".equals(name)) return ASYNC;
            return null;
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Mode mode;

        Subscription(Object subscriber, Method method, Mode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.mode = mode;
            method.setAccessible(true);
        }

        void invoke(Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                // A subscriber's exception is only logged in this stub, while greenrobot's
                // EventBus also posts a SubscriberExceptionEvent for it.
                Log.e(TAG, "subscriber " + subscriber.getClass().getName() + "." + method.getName() + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call " + method, e);
            }
        }
    }
}
