/*
 * Serves HTTP on a free loopback port. It decrypts the access_token query value with the Des-Key
 * header and looks the token up in the given status table. It answers with JSON encrypted by that
 * same key; unknown tokens get errno 4010201.
 */
package relation;

import com.qihoo.gamecenter.sdk.login.plugin.utils.RequestUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's relation server, not rebuilt: on loopback, it answers from a table of access
 * tokens and their bind status. http.proxyHost and http.proxyPort point the code's fixed URL at it.
 */
public final class RelationServer {
    private final HttpServer server;
    private final Map<String, Integer> statuses;

    public RelationServer(Map<String, Integer> statuses) throws IOException {
        this.statuses = statuses;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        String desKey = exchange.getRequestHeaders().getFirst("Des-Key");
        String token = RequestUtils.decrypt(query.get("access_token"), desKey);
        JSONObject json = new JSONObject();
        try {
            if (statuses.containsKey(token)) {
                json.put("errno", 0).put("errmsg", "ok").put("data", new JSONObject().put("status", statuses.get(token))
                        .put("bindurl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/bind?token=" + token));
            } else {
                json.put("errno", 4010201).put("errmsg", "unknown access_token");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = RequestUtils.encrypt(json.toString(), desKey).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
