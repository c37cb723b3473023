package com.qihoo.gamecenter.sdk.login.plugin.utils;

/** Holds the access token that login puts in. */
public final class TokenStore {
    /**
     * volatile makes a token set on one thread visible to readers on others.
     */
    private static volatile String accessToken;

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }
}
