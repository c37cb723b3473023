/*
 * Reads values from the app's own manifest through the PackageManager.
 */
package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.qihoo.gamecenter.sdk.support.utils.LogUtil;

public final class AppInfoUtils {
    /** The app id, from the application's meta-data QHOPENSDK_APPID. */
    public static String getAppId(Context context) {
        try {
            // String.valueOf turns an absent QHOPENSDK_APPID key into the text "null" rather than
            // null.
            return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("QHOPENSDK_APPID"));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("AppInfoUtils", "no application info", e);
            // Null only when the package's own info cannot be found.
            return null;
        }
    }
}
