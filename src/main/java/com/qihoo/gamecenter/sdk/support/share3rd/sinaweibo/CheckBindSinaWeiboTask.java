/*
 * Asks the server in the background whether the current user has a Sina Weibo account bound, then
 * reports the answer to a dispatcher callback. execute starts an AsyncTask whose background step
 * builds the request URL through RequestUtils from plain and encrypted parameters, sends it
 * through ShareRequestHelper and HttpHelper, and decrypts the reply with a per-request key. The
 * post-execute step parses the reply JSON. A status of 1 is passed straight back. Any other status
 * opens the container activity on the bind page, and a registered callback later broadcasts and
 * returns a result built by genBindResString.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.PluginDispatcher;
import com.qihoo.gamecenter.sdk.common.util.AppInfoUtils;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpHelper;
import com.qihoo.gamecenter.sdk.login.plugin.utils.RequestUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.TokenStore;
import com.qihoo.gamecenter.sdk.support.share3rd.common.ShareRequestHelper;
import com.qihoo.gamecenter.sdk.support.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class CheckBindSinaWeiboTask implements PluginDispatcher.Task {
    /**
     * The activity that startBindActivity launches, resolved inside this app's own package.
     */
    private String activityClassName = "com.qihoo.gamecenter.sdk.activity.ContainerActivity";
    Context context;
    /**
     * Set anew in fetchBindResult before each URL is built, and read again to decrypt that
     * request's reply, so it holds the key of the most recent request.
     */
    String desKey;

    /**
     * This stored context, not the one passed to execute, is used for the app id, package name,
     * broadcasts and starting the activity.
     */
    public CheckBindSinaWeiboTask(Context context) {
        this.context = context;
    }

    @Override
    public void execute(final Context context2, final Intent intent, final IDispatcherCallback callback) {
        LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "begin CheckBindSinaWeiboTask... ");
        // Uses a raw AsyncTask: doInBackground forwards to runRequest off the main thread, and
        // onPostExecute hands the string to handleResult on the main thread.
        new AsyncTask() {
            protected String runRequest(Void... vs) {
                return ShareRequestHelper.execute(context, new ShareRequestHelper.RequestProvider() {
                    @Override
                    public String request() {
                        return fetchBindResult(intent);
                    }
                });
            }

            private String fetchBindResult(Intent intent) {
                ArrayList params = new ArrayList();
                String appId = AppInfoUtils.getAppId(context);
                String nonce = RequestUtils.createNonce();
                String accessToken = TokenStore.getAccessToken();
                // appid and nonce go into the plain parameter list, while the access token and SDK
                // version go into the encrypted list.
                params.add(new RequestUtils.Param("appid", appId));
                params.add(new RequestUtils.Param("nonce", nonce));
                ArrayList encryptedParams = new ArrayList();
                encryptedParams.add(new RequestUtils.Param("access_token", accessToken));
                String sdkVersion = RequestUtils.getSdkVersion();
                encryptedParams.add(new RequestUtils.Param("sdkver", sdkVersion));
                // The key is created before buildUrl so the URL and the decrypt call below both
                // use the same key.
                desKey = RequestUtils.createDesKey();
                String url = RequestUtils.buildUrl("http://relation.gamebox.360.cn/11/sinaweibo/gettoken?", params, encryptedParams, encryptedParams, desKey);
                LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "appid=" + appId);
                LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "nonce=" + nonce);
                LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "sdkver = ", sdkVersion);
                LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "url=" + url);
                // A null from this chain reaches handleResult and is reported there as an HTTP
                // failure.
                String result = RequestUtils.decrypt(HttpHelper.request(context, url, desKey), desKey);
                LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "result=" + result);
                return result;
            }

            protected void handleResult(String str) {
                LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + str);
                // With no callback there is nowhere to report a result, so parsing is skipped
                // entirely.
                if (callback == null) {
                    return;
                }
                if (str == null) {
                    // The same error JSON with code 400 is built twice: once for the log and once
                    // for the callback.
                    LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask check result is " + RequestUtils.buildErrorJson(400, "http request exception"));
                    callback.onFinished(RequestUtils.buildErrorJson(400, "http request exception"));
                    return;
                }
                LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  Json is " + str);
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    // A nonzero errno hands the server JSON back unchanged. With errno 0, the data
                    // status decides the branch.
                    if (jSONObject.getInt("errno") == 0) {
                        JSONObject data = jSONObject.getJSONObject("data");
                        int status = data.getInt("status");
                        if (1 == status) {
                            // bindurl is stripped so the caller gets the bind state without the
                            // page address.
                            if (data.has("bindurl")) {
                                data.remove("bindurl");
                            }
                            LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + jSONObject.toString());
                            callback.onFinished(jSONObject.toString());
                        } else if (-11 == status) {
                            // This callback ignores the string it is given and always reports
                            // bound. For example, status -11 ends with
                            // {"errno":0,"errmsg":"ok","data":{"status":1}}.
                            IDispatcherCallback boundResultCallback = new IDispatcherCallback() {
                                public void onFinished(String str) {
                                    // A broadcast restricted to this package with function code
                                    // 2070 is sent first, then the original callback gets the same
                                    // JSON.
                                    Intent intent = new Intent(PluginDispatcher.RESULT_ACTION);
                                    intent.setPackage(context.getPackageName());
                                    intent.putExtra("function_code", 2070);
                                    intent.putExtra("json_params", genBindResString(true));
                                    context.sendBroadcast(intent);
                                    callback.onFinished(genBindResString(true));
                                    LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  response is " + genBindResString(true));
                                }
                            };
                            startBindActivity(intent, data, boundResultCallback);
                        } else {
                            // Every status other than 1 and -11 also opens the bind page, but its
                            // callback reports an empty data object,
                            // {"errno":0,"errmsg":"ok","data":{}}.
                            IDispatcherCallback unboundResultCallback = new IDispatcherCallback() {
                                public void onFinished(String str) {
                                    Intent intent = new Intent(PluginDispatcher.RESULT_ACTION);
                                    intent.setPackage(context.getPackageName());
                                    intent.putExtra("function_code", 2070);
                                    intent.putExtra("json_params", genBindResString(false));
                                    context.sendBroadcast(intent);
                                    callback.onFinished(genBindResString(false));
                                    LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  response is " + genBindResString(false));
                                }
                            };
                            startBindActivity(intent, data, unboundResultCallback);
                        }
                    } else {
                        LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + str);
                        callback.onFinished(str);
                    }
                } catch (Exception e) {
                    LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + str);
                    callback.onFinished(str);
                }
            }

            @Override
            protected Object doInBackground(Object[] objArr) {
                return runRequest((Void[]) objArr);
            }

            @Override
            protected void onPostExecute(Object obj) {
                handleResult((String) obj);
            }
        }.execute(new Void[0]);
    }

    // Opens the container activity on the Weibo bind page; the callback receives the bind outcome.
    private void startBindActivity(Intent intent, JSONObject data, IDispatcherCallback callback) {
        // If data has no bindurl, the error is logged and the activity still starts with an empty
        // URL.
        String str = "";
        try {
            str = data.getString("bindurl");
        } catch (Exception e) {
            LogUtil.error("Plugin.CheckBindSinaWeiboTask", "", e);
        }
        LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  BindUrl is " + str);
        Intent intent2 = new Intent();
        intent2.setClassName(this.context.getPackageName(), this.activityClassName);
        intent2.putExtra("weibo_bind_url", str);
        intent2.putExtra("function_code", 2071);
        // The orientation flag is copied from the caller's intent, defaulting to false.
        intent2.putExtra("screen_orientation", intent.getBooleanExtra("screen_orientation", false));
        intent2.putExtra("is_in_sdk_call", true);
        // The activity receives only an id in the extras, so the callback is registered in order
        // to be looked up and called later.
        intent2.putExtra("callback_id", CallbackRegistry.register(callback));
        this.context.startActivity(intent2);
    }

    /**
     * Returns status 1 inside data only when bound is true, and an empty data object otherwise. If
     * building the JSON throws, it logs the error and returns null, which would then reach the
     * broadcast and the callback.
     */
    final String genBindResString(boolean bound) {
        String str;
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("errno", 0);
            jSONObject.put("errmsg", "ok");
            JSONObject jSONObject2 = new JSONObject();
            if (bound) {
                jSONObject2.put("status", 1);
            }
            jSONObject.put("data", jSONObject2);
            LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "GenBindResString result=" + jSONObject.toString());
            str = jSONObject.toString();
        } catch (Exception e) {
            LogUtil.error("Plugin.CheckBindSinaWeiboTask", "gen bind res error!", e);
            e.printStackTrace();
            str = null;
        }
        return str;
    }
}
