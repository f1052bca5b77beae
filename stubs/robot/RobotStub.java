/*
 * Stand-in for the robot's HTTP API and its token service, for the tests and the example; it is
 * not the robot and moves nothing. It listens on loopback (port 0 takes a free port), keeps a
 * little robot state, and answers the paths that the SDK calls with JSON under the beans' keys.
 * RosbridgeStub publishes the same state as ROS topics.
 */
package robot;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RobotStub {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final String appKey;
    private final List<String> markers;
    private final Map<String, Object> state = new LinkedHashMap<>();
    private final List<Runnable> listeners = new ArrayList<>();

    /** Starts the robot with the app key its token service checks signatures with, and its markers. */
    public RobotStub(String appKey, String... markers) throws IOException {
        this.appKey = appKey;
        this.markers = Arrays.asList(markers);
        state.put("door", "closed");
        state.put("task_status", "idle");
        state.put("target", "");
        state.put("playing", "");
        state.put("charging", false);
        state.put("estop", 0);
        state.put("lang", "en");
        state.put("ad_enable", false);
        state.put("day_volume", "50");
        state.put("night_volume", "20");
        state.put("markers", this.markers);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, for both http_url and auth_http_url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A copy of the robot's state. */
    public synchronized Map<String, Object> state() {
        return new LinkedHashMap<>(state);
    }

    /** Runs the listener after every change of state. */
    public synchronized void onChange(Runnable listener) {
        listeners.add(listener);
    }

    /** The robot's emergency-stop button, pressed or released by hand. */
    public void pressEStop(boolean pressed) {
        change("estop", pressed ? 1 : 0);
    }

    private void change(String key, Object value) {
        List<Runnable> toRun;
        synchronized (this) {
            state.put(key, value);
            toRun = new ArrayList<>(listeners);
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String route = exchange.getRequestMethod() + " " + path;
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "OK");
        int code = 200;
        if (route.equals("POST /openapi/v1/access/token")) {
            String expected = md5("appname:" + form.get("appname") + "|secret:" + appKey + "|ts:" + form.get("ts"));
            if (expected.equals(form.get("sign"))) {
                reply.put("access_token", UUID.randomUUID().toString());
            } else {
                reply.put("status", "FAIL");
                reply.put("msg", "sign mismatch");
            }
        } else if (route.equals("GET /api/doorcontrol/open")) {
            change("door", "opened");
            reply.put("data", "opened");
        } else if (route.equals("GET /api/doorcontrol/close")) {
            change("door", "closed");
            reply.put("data", "closed");
        } else if (route.equals("GET /api/cancel")) {
            change("target", "");
            change("task_status", "canceled");
            reply.put("data", "canceled");
        } else if (route.equals("GET /api/forcecharge")) {
            change("charging", true);
            change("task_status", "charging");
            reply.put("data", "charging");
        } else if (route.startsWith("GET /api/move/")) {
            String marker = path.substring("/api/move/".length());
            if (markers.contains(marker)) {
                moveTo(marker);
                reply.put("data", marker);
            } else {
                reply.put("status", "FAIL");
                reply.put("msg", "no marker " + marker);
            }
        } else if (route.startsWith("GET /api/play/")) {
            String pointId = path.substring("/api/play/".length());
            change("playing", pointId);
            reply.put("data", pointId);
        } else if (route.startsWith("GET /api/settarget_noback_with_callback/")) {
            String taskNo = path.substring("/api/settarget_noback_with_callback/".length());
            moveTo(taskNo);
            reply.put("task_no", taskNo);
        } else if (route.equals("GET /api/taskstatus")) {
            reply.put("task_status", state().get("task_status"));
        } else if (route.equals("GET /api/markers")) {
            reply.put("markers", markers);
        } else if (route.equals("GET /api/robot_base_info")) {
            reply.put("data", state());
        } else if (route.equals("POST /api/lang")) {
            reply.put("data", keep(form, "lang"));
        } else if (route.equals("POST /api/ad_enable")) {
            change("ad_enable", Boolean.parseBoolean(form.get("enable")));
            reply.put("data", state().get("ad_enable"));
        } else if (route.equals("POST /api/volume")) {
            Map<String, Object> volumes = new LinkedHashMap<>();
            volumes.put("day_volume", keep(form, "day_volume"));
            volumes.put("night_volume", keep(form, "night_volume"));
            reply.put("data", volumes);
        } else {
            code = 404;
            reply.put("status", "FAIL");
            reply.put("msg", "no such path: " + route);
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void moveTo(String target) {
        change("charging", false);
        change("target", target);
        change("task_status", "moving");
    }

    private String keep(Map<String, String> form, String key) {
        change(key, form.get(key));
        return form.get(key);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
