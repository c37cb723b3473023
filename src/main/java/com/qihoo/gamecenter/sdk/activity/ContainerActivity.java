/*
 * Shows the page named by the Intent extra weibo_bind_url in a WebView with JavaScript on. The
 * screen is locked to landscape when screen_orientation is true and to portrait otherwise. When
 * the activity is destroyed because it is finishing, it removes the callback registered under
 * callback_id from CallbackRegistry and calls it with null, so that callback fires at most once.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/** Shows weibo_bind_url; when it closes, the callback under callback_id gets the close. */
public class ContainerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getBooleanExtra("screen_orientation", false)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("weibo_bind_url"));
        setContentView(webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            // The default 0 never matches a registered callback, because CallbackRegistry hands
            // out ids from 1 upward, so an Intent without callback_id calls nothing back.
            IDispatcherCallback callback = CallbackRegistry.take(getIntent().getIntExtra("callback_id", 0));
            if (callback != null) {
                callback.onFinished(null);
            }
        }
    }
}
