/*
 * Routes a request from the game by its Intent's function_code. Only code 2070 is handled: a
 * CheckBindSinaWeiboTask is built on the activity and run with that activity, the Intent and the
 * callback. Any other code does nothing, and its callback is never called.
 */
package com.qihoo.gamecenter.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.CheckBindSinaWeiboTask;

/** Runs the task for the Intent's function_code on the game's behalf. */
public final class PluginDispatcher {
    public static final String RESULT_ACTION = "com.qihoo.gamecenter.sdk.common.RESULT_ACTION";

    public interface Task {
        void execute(Context context, Intent intent, IDispatcherCallback callback);
    }

    public static void dispatch(Activity activity, Intent intent, IDispatcherCallback callback) {
        if (intent.getIntExtra("function_code", 0) == 2070) {
            new CheckBindSinaWeiboTask(activity).execute(activity, intent, callback);
        }
    }
}
