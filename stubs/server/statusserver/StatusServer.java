/*
 * Stand-in for the machines' status server (progress.php), which can't be had here. It serves
 * GET /progress.php with the actions the app calls, answering from the machines of a JSON data
 * file, and remembers the push registration ids sent for each machine.
 */
package statusserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusServer implements HttpHandler {

    private final JSONArray machines;
    /** registration ids by TV id */
    private final Map<String, Set<String>> registrations = new HashMap<>();
    private final HttpServer server;

    public StatusServer(File machineFile, int port) throws IOException, JSONException {
        machines = new JSONArray(new String(Files.readAllBytes(machineFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/progress.php", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored machine with this TV id, whose fields may be changed while the server runs. */
    public synchronized JSONObject machine(String tvId) throws JSONException {
        for (int i = 0; i < machines.length(); i++) {
            if (machines.getJSONObject(i).getString("MACHINE_TV").equals(tvId)) {
                return machines.getJSONObject(i);
            }
        }
        return null;
    }

    /** The registration ids that a push message about this machine would go to. */
    public synchronized Set<String> registrationIds(String tvId) {
        Set<String> ids = registrations.get(tvId);
        return ids == null ? new HashSet<String>() : new HashSet<>(ids);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            body = answer(parseQuery(exchange.getRequestURI().getRawQuery()));
        } catch (IllegalArgumentException | JSONException e) {
            status = 400;
            body = "{\"ERROR\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(Map<String, List<String>> query) throws JSONException {
        String action = single(query, "ACTION");
        String regId = query.containsKey("androidRegID") ? single(query, "androidRegID") : null;
        switch (action) {
            case "get":
                return find(single(query, "TV_ID"), single(query, "Password"), regId).toString();
            case "listMultipleMachines":
                List<String> tvIds = values(query, "tv[]");
                List<String> passwords = values(query, "pw[]");
                if (tvIds.size() != passwords.size()) {
                    throw new IllegalArgumentException("tv[] and pw[] differ in count");
                }
                JSONArray list = new JSONArray();
                for (int i = 0; i < tvIds.size(); i++) {
                    list.put(find(tvIds.get(i), passwords.get(i), regId));
                }
                return list.toString();
            case "unregisterAndroid":
                String tvId = single(query, "TV_ID");
                if (regId == null || !find(tvId, single(query, "Password"), null).has("MACHINE_TV")) {
                    throw new IllegalArgumentException("unknown machine or registration id");
                }
                if (registrations.containsKey(tvId)) {
                    registrations.get(tvId).remove(regId);
                }
                return new JSONObject().put("ERROR", "").toString();
            default:
                throw new IllegalArgumentException("unknown ACTION " + action);
        }
    }

    /** The machine whose id and password both match, remembering regId for it; else an error. */
    private JSONObject find(String tvId, String password, String regId) throws JSONException {
        JSONObject machine = machine(tvId);
        if (machine == null || !machine.getString("MACHINE_PASSWORD").equals(password)) {
            return new JSONObject().put("ERROR", "machine not found");
        }
        if (regId != null) {
            if (!registrations.containsKey(tvId)) {
                registrations.put(tvId, new HashSet<String>());
            }
            registrations.get(tvId).add(regId);
        }
        return machine;
    }

    private static Map<String, List<String>> parseQuery(String rawQuery) {
        Map<String, List<String>> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!query.containsKey(key)) {
                query.put(key, new ArrayList<String>());
            }
            query.get(key).add(value);
        }
        return query;
    }

    private static List<String> values(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values == null ? new ArrayList<String>() : values;
    }

    private static String single(Map<String, List<String>> query, String key) {
        List<String> values = values(query, key);
        if (values.size() != 1) {
            throw new IllegalArgumentException("expected one " + key);
        }
        return values.get(0);
    }
}
