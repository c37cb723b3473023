/*
 * Runs function code 2070 through PluginDispatcher against a local RelationServer under
 * Robolectric. The server knows three tokens: "bound" with status 1, "to-bind" with -11 and
 * "refused" with 2. The tests expect a bound token to answer at once, and the other two to open
 * ContainerActivity and answer only after it closes, both by callback and by broadcast. They also
 * expect server errors and an unreachable server to become error JSON.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.PluginDispatcher;
import com.qihoo.gamecenter.sdk.login.plugin.utils.TokenStore;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import relation.RelationServer;

@RunWith(RobolectricTestRunner.class)
public class CheckBindSinaWeiboTaskTest {
    private RelationServer server;
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private String answer;

    @Before
    public void startServer() throws Exception {
        server = new RelationServer(Map.of("bound", 1, "to-bind", -11, "refused", 2));
        // With http.proxyHost set, HttpURLConnection sends plain-http requests through the local
        // server as a proxy, so the Host header still names the requested host; the server echoes
        // that host into bindurl, as the expected url below shows.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
        // System properties are global to the JVM, so they are cleared for tests that run later.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Sets the token, dispatches code 2070 in landscape and keeps the callback's result in answer.
     * It then waits up to 10 s for until, idling the main looper every 10 ms so that work posted
     * to the main thread gets to run.
     */
    private void dispatch(String token, BooleanSupplier until) throws InterruptedException {
        TokenStore.setAccessToken(token);
        Intent intent = new Intent().putExtra("function_code", 2070).putExtra("screen_orientation", true);
        PluginDispatcher.dispatch(game, intent, result -> answer = result);
        for (long end = System.currentTimeMillis() + 10000; !until.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void boundTokenAnswersWithoutBindUrl() throws Exception {
        dispatch("bound", () -> answer != null);
        JSONObject json = new JSONObject(answer);
        assertEquals(0, json.getInt("errno"));
        assertEquals(1, json.getJSONObject("data").getInt("status"));
        assertFalse(json.getJSONObject("data").has("bindurl"));
    }

    @Test
    public void bindPageClosesWithBroadcastAndAnswer() throws Exception {
        // Each case pairs a token with the data the final answer should carry. "to-bind" (server
        // status -11) expects {"status":1}, and "refused" (status 2) expects {}.
        for (Object[] c : new Object[][] {{"to-bind", "{\"status\":1}"}, {"refused", "{}"}}) {
            // The loop reuses the field, so the previous case's answer is cleared first.
            answer = null;
            dispatch((String) c[0], () -> shadowOf(game).peekNextStartedActivity() != null);
            Intent page = shadowOf(game).getNextStartedActivity();
            assertEquals(ContainerActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://relation.gamebox.360.cn/bind?token=" + c[0], page.getStringExtra("weibo_bind_url"));
            var controller = Robolectric.buildActivity(ContainerActivity.class, page).setup();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
            // No answer may arrive while the bind page is still open.
            assertNull(answer);
            // finish() comes before destroy so that isFinishing() is true in onDestroy, which
            // ContainerActivity needs before it calls back.
            controller.get().finish();
            controller.pause().stop().destroy();

            String expected = "{\"errno\":0,\"errmsg\":\"ok\",\"data\":" + c[1] + "}";
            assertEquals(expected, answer);
            var broadcasts = shadowOf(game.getApplication()).getBroadcastIntents();
            // Broadcasts from the earlier case stay in the list, so only the newest one is
            // checked.
            Intent result = broadcasts.get(broadcasts.size() - 1);
            assertEquals(PluginDispatcher.RESULT_ACTION, result.getAction());
            assertEquals(game.getPackageName(), result.getPackage());
            assertEquals(2070, result.getIntExtra("function_code", 0));
            assertEquals(expected, result.getStringExtra("json_params"));
        }
    }

    @Test
    public void errorsArePassedOn() throws Exception {
        dispatch("unknown", () -> answer != null);
        // The server's errno and errmsg for an unknown token reach the caller unchanged.
        assertEquals("{\"errno\":4010201,\"errmsg\":\"unknown access_token\"}", answer);

        answer = null;
        // With the server stopped, the proxied connection fails, and the test expects errno 400
        // with "http request exception".
        server.stop();
        dispatch("bound", () -> answer != null);
        assertEquals("{\"errno\":400,\"errmsg\":\"http request exception\"}", answer);
    }
}
