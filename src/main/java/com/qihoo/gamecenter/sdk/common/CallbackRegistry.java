package com.qihoo.gamecenter.sdk.common;

import java.util.HashMap;
import java.util.Map;

/** Keeps callbacks under the id that travels to an activity as callback_id. */
public final class CallbackRegistry {
    private static final Map<Integer, IDispatcherCallback> callbacks = new HashMap<>();
    private static int lastId;

    public static synchronized int register(IDispatcherCallback callback) {
        // Ids start at 1 and grow by one. A callback stays here until take removes it.
        callbacks.put(++lastId, callback);
        return lastId;
    }

    public static synchronized IDispatcherCallback take(int id) {
        return callbacks.remove(id);
    }
}
