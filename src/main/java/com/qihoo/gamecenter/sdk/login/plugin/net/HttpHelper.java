package com.qihoo.gamecenter.sdk.login.plugin.net;

import android.content.Context;

import com.qihoo.gamecenter.sdk.support.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpHelper {
    /** GETs the url, sending desKey as Des-Key for the server to answer in; the body, or null when the request fails. */
    public static String request(Context context, String url, String desKey) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Des-Key", desKey);
            // getInputStream throws IOException on an error status, so those answers come back as
            // null as well.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                // This runs after the stream closes, and also when reading fails.
                connection.disconnect();
            }
        } catch (IOException e) {
            LogUtil.error("HttpHelper", "request failed", e);
            return null;
        }
    }
}
