package com.ixvivel.commonlib.util;

import android.os.Bundle;

import com.ixvivel.commonlib.interfaces.ObserverListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process event bus keyed by an int. Every listener registered for a key gets each event sent
 * to that key, in registration order; unRegisterObserver drops all listeners of the key, unregisterObserver only the one given.
 */
public class AppObserverUtils {

    private static final Map<Integer, List<ObserverListener>> sObservers = new HashMap<>();

    public static synchronized void registerObserver(int key, ObserverListener listener) {
        if (listener == null) {
            return;
        }
        List<ObserverListener> list = sObservers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            sObservers.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static synchronized void unRegisterObserver(int key) {
        sObservers.remove(key);
    }

    public static synchronized void unregisterObserver(int key, ObserverListener listener) {
        List<ObserverListener> list = sObservers.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Calls every listener of the key on the calling thread. A listener may register or unregister
     * while it runs; the event still goes to the listeners present when it was sent.
     */
    public static void notifyDataChange(int key, Bundle data, Object observerable) {
        List<ObserverListener> copy;
        synchronized (AppObserverUtils.class) {
            List<ObserverListener> list = sObservers.get(key);
            if (list == null || list.isEmpty()) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (ObserverListener listener : copy) {
            listener.notifyChange(data, observerable);
        }
    }
}
