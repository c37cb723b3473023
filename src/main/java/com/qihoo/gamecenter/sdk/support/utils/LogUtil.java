/*
 * Thin wrappers over android.util.Log; debug joins its parts with no separator, so ("a", "b") logs
 * "ab".
 */
package com.qihoo.gamecenter.sdk.support.utils;

import android.util.Log;

public final class LogUtil {
    public static void debug(String tag, String... messages) {
        Log.d(tag, String.join("", messages));
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
