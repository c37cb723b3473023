package com.qihoo.gamecenter.sdk.support.share3rd.common;

import android.content.Context;

/** Runs a share request and hands back its answer. */
public final class ShareRequestHelper {
    public interface RequestProvider {
        String request();
    }

    public static String execute(Context context, RequestProvider provider) {
        // The request runs on the caller's thread, and its answer comes back unchanged.
        return provider.request();
    }
}
