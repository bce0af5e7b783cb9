/*
 * Keeps callbacks for in-flight operations in two static tables. The first maps a composite key,
 * built from a session id, a type and an int id, to a callback id. The second maps that callback
 * id to a three-slot array holding a progress callback, a second progress callback and a basic
 * completion callback. register fills both tables, the getters resolve a key or callback id back
 * to a slot, and unregister drops the key together with its whole slot array. Several keys may
 * share one callback id and so share its slots, and all of this state is static and shared by
 * every caller in the process.
 */
package cn.jpush.im.android.message;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public final class CallbackRegistry {

    /**
     * Log message texts, filled once in the static block; indexes 0 to 10 are read below.
     */
    private static final java.lang.String[] strings;

    /**
     * Maps the composite key from buildKey to a callback id; the key-based getters treat a stored
     * value of 0 the same as no entry.
     */
    private static Map<String, Integer> idByKey;

    /**
     * Maps a callback id to its slot array: index 0 holds the progress callback, 1 the second
     * progress callback and 2 the basic callback.
     */
    private static SparseArray<Object[]> callbacksById;

    static {
        java.lang.String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        java.lang.String[] decoded = new java.lang.String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
        idByKey = new HashMap<>();
        callbacksById = new SparseArray<>();
    }

    // Strings are stored XOR-obfuscated and decoded once when the class loads.
    private static java.lang.String decode(java.lang.String encoded) {
        // Each char is XORed with one of five fixed values picked by its index mod 5, so the first
        // and sixth chars use the same value; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new java.lang.String(chars).intern();
    }

    public static cn.jpush.im.android.api.callback.ProgressUpdateCallback getProgressCallback(int id) {
        Object[] callbacks = CallbackRegistry.callbacksById.get(id);
        // The instanceof test also rejects an empty slot, so a registration made without a
        // progress callback yields null here rather than a cast failure.
        if (callbacks != null && callbacks[0] instanceof cn.jpush.im.android.api.callback.ProgressUpdateCallback) {
            cn.jpush.im.android.message.Logger.debug(
                strings[4],
                new java.lang.StringBuilder(strings[6])
                    .append(id)
                    .append(strings[3])
                    .append(callbacks[0].toString())
                    .toString()
            );
            return (cn.jpush.im.android.api.callback.ProgressUpdateCallback) callbacks[0];
        }
        return null;
    }

    public static cn.jpush.im.android.api.callback.ProgressUpdateCallback getProgressCallback(
        java.lang.String sessionId,
        java.lang.String type,
        int id
    ) {
        java.lang.String key = buildKey(sessionId, type, id);
        // A missing key and a stored callback id of 0 both return null, so 0 cannot work as a real
        // callback id through the key-based getters.
        if (CallbackRegistry.idByKey.get(key) != null && CallbackRegistry.idByKey.get(key) != 0) {
            return getProgressCallback(CallbackRegistry.idByKey.get(key));
        }
        return null;
    }

    public static void register(
        java.lang.String sessionId,
        java.lang.String type,
        int id,
        int cbId,
        cn.jpush.im.android.api.callback.ProgressUpdateCallback progressCb,
        cn.jpush.im.android.api.callback.ProgressUpdateCallback secondCb,
        cn.jpush.im.api.BasicCallback basicCb
    ) {
        cn.jpush.im.android.message.Logger.debug(
            strings[4],
            new java.lang.StringBuilder(strings[2])
                .append(sessionId)
                .append(strings[1])
                .append(id)
                .append(strings[0])
                .append(cbId)
                .append(strings[3])
                .append(progressCb)
                .append(secondCb)
                .append(basicCb)
                .toString()
        );
        java.lang.String key = buildKey(sessionId, type, id);
        // If buildKey returned null, HashMap still accepts the null key, so every registration
        // with a null type or empty session id shares that one entry and the last one wins.
        CallbackRegistry.idByKey.put(key, cbId);
        // Existing slots are merged, not replaced: a null argument leaves the earlier callback in
        // its slot, so registering a progress callback and a basic callback in two calls with the
        // same cbId keeps both.
        Object[] callbacks = CallbackRegistry.callbacksById.get(cbId);
        if (callbacks == null) {
            callbacks = new Object[3];
        }
        if (progressCb != null) {
            callbacks[0] = progressCb;
        }
        if (secondCb != null) {
            callbacks[1] = secondCb;
        }
        if (basicCb != null) {
            callbacks[2] = basicCb;
        }
        // This put is needed for a newly created array; for an existing array it stores the same
        // reference again.
        CallbackRegistry.callbacksById.put(cbId, callbacks);
    }

    public static cn.jpush.im.android.api.callback.ProgressUpdateCallback getSecondaryProgressCallback(int cbId) {
        Object[] callbacks = CallbackRegistry.callbacksById.get(cbId);
        // As in getProgressCallback, an empty slot fails instanceof and gives null.
        if (callbacks != null && callbacks[1] instanceof cn.jpush.im.android.api.callback.ProgressUpdateCallback) {
            return (cn.jpush.im.android.api.callback.ProgressUpdateCallback) callbacks[1];
        }
        return null;
    }

    public static cn.jpush.im.android.api.callback.ProgressUpdateCallback getSecondaryProgressCallback(
        java.lang.String sessionId,
        java.lang.String type,
        int id
    ) {
        java.lang.String key = buildKey(sessionId, type, id);
        if (CallbackRegistry.idByKey.get(key) != null && CallbackRegistry.idByKey.get(key) != 0) {
            return getSecondaryProgressCallback(CallbackRegistry.idByKey.get(key));
        }
        return null;
    }

    public static cn.jpush.im.api.BasicCallback getBasicCallback(int cbId) {
        Object[] callbacks = CallbackRegistry.callbacksById.get(cbId);
        if (callbacks != null && callbacks[2] instanceof cn.jpush.im.api.BasicCallback) {
            cn.jpush.im.android.message.Logger.debug(
                strings[4],
                new java.lang.StringBuilder(strings[5])
                    .append(cbId)
                    .append(strings[3])
                    .append(callbacks[2].toString())
                    .toString()
            );
            return (cn.jpush.im.api.BasicCallback) callbacks[2];
        }
        return null;
    }

    public static cn.jpush.im.api.BasicCallback getBasicCallback(java.lang.String sessionId, java.lang.String type, int id) {
        java.lang.String key = buildKey(sessionId, type, id);
        if (CallbackRegistry.idByKey.get(key) != null && CallbackRegistry.idByKey.get(key) != 0) {
            return getBasicCallback(CallbackRegistry.idByKey.get(key));
        }
        return null;
    }

    public static void unregister(java.lang.String sessionId, java.lang.String type, int id) {
        cn.jpush.im.android.message.Logger.debug(
            strings[4],
            new java.lang.StringBuilder(strings[10])
                .append(sessionId)
                .append(strings[1])
                .append(id)
                .toString()
        );
        java.lang.String key = buildKey(sessionId, type, id);
        // Unlike the getters, this path also removes an entry whose stored id is 0.
        if (CallbackRegistry.idByKey.get(key) != null) {
            int cbId = CallbackRegistry.idByKey.get(key);
            CallbackRegistry.idByKey.remove(key);
            // The whole slot array is removed, so any other key still mapped to the same cbId will
            // afterwards resolve to null callbacks.
            CallbackRegistry.callbacksById.remove(cbId);
        } else {
            cn.jpush.im.android.message.Logger.warn(strings[4], strings[9]);
        }
    }

    private static java.lang.String buildKey(java.lang.String sessionId, java.lang.String target, int id) {
        // A non-null type and a non-empty session id are both required; otherwise null is returned
        // and the callers above read or write under the null key.
        if (target != null && !android.text.TextUtils.isEmpty(sessionId)) {
            return new java.lang.StringBuilder(sessionId)
                .append("")
                .append(target)
                .append("")
                .append(id)
                .toString();
        } else {
            cn.jpush.im.android.message.Logger.debug(
                strings[4],
                new java.lang.StringBuilder(strings[7])
                    .append(target)
                    .append(strings[8])
                    .append(sessionId)
                    .append(strings[1])
                    .append(id)
                    .toString()
            );
            return null;
        }
    }
}
