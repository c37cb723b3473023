package com.qihoo.gamecenter.sdk.common;

/** Receives the JSON answer of a dispatched function. */
public interface IDispatcherCallback {
    /**
     * The result may be null, as it is when the bind page closes.
     */
    void onFinished(String result);
}
