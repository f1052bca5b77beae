/*
 * Stand-in for the robot's rosbridge websocket, for the tests and the example; it is not ROS. It
 * listens on loopback (port 0 takes a free port) and serves five topics from RobotStub's state: a
 * subscribe op for one of them, with its type, gets the topic's current message, and again each
 * time it changes, until the unsubscribe op. A subscribe with another type gets nothing, as from a
 * real bridge.
 */
package robot;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RosbridgeStub extends WebSocketServer {

    private static final Gson GSON = new Gson();
    private static final Map<String, String> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put("/peter_task_action/robot_status", "peter_msgs/RobotStatus");
        TYPES.put("/peter_task_action/task_status", "peter_msgs/TaskStatus");
        TYPES.put("/peter_door_ctrl/door_status", "peter_msgs/DoorStatus");
        TYPES.put("/peter_power_core/power_status", "peter_msgs/PowerStatus");
        TYPES.put("/peter_motor_core/estop", "std_msgs/Int32");
    }

    private final RobotStub robot;
    private final CountDownLatch started = new CountDownLatch(1);
    /** Each connection's subscribed topics, with the message last sent on each. */
    private final Map<WebSocket, Map<String, String>> subscriptions = new HashMap<>();
    /** Not the server itself: WebSocketServer.stop holds that while it waits for onClose. */
    private final Object lock = new Object();

    public RosbridgeStub(RobotStub robot) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.robot = robot;
        setReuseAddr(true);
        robot.onChange(this::publishChanges);
    }

    /** Starts the bridge and returns once it listens. */
    public RosbridgeStub listen() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("rosbridge stand-in did not start");
        }
        return this;
    }

    public int connectionCount() {
        synchronized (lock) {
            return subscriptions.size();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        synchronized (lock) {
            subscriptions.put(conn, new HashMap<>());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (lock) {
            subscriptions.remove(conn);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        synchronized (lock) {
            JsonObject op = GSON.fromJson(text, JsonObject.class);
            String topic = op.has("topic") ? op.get("topic").getAsString() : "";
            Map<String, String> topics = subscriptions.get(conn);
            if (topics == null) {
                return;
            }
            // A subscribe without a type gets nothing here, unlike rosbridge, where the type is
            // optional and taken from the topic.
            if ("subscribe".equals(op.get("op").getAsString())
                    && op.has("type") && op.get("type").getAsString().equals(TYPES.get(topic))) {
                topics.put(topic, null);
                publishChanges();
            } else if ("unsubscribe".equals(op.get("op").getAsString())) {
                topics.remove(topic);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    /** Sends each subscribed topic whose message differs from the one last sent on it. */
    private void publishChanges() {
        synchronized (lock) {
            Map<String, Object> state = robot.state();
            for (Map.Entry<WebSocket, Map<String, String>> connection : subscriptions.entrySet()) {
                for (Map.Entry<String, String> subscribed : connection.getValue().entrySet()) {
                    String msg = message(subscribed.getKey(), state);
                    if (!msg.equals(subscribed.getValue())) {
                        subscribed.setValue(msg);
                        connection.getKey().send("{\"op\":\"publish\",\"topic\":" + GSON.toJson(subscribed.getKey())
                                + ",\"msg\":" + msg + "}");
                    }
                }
            }
        }
    }

    private static String message(String topic, Map<String, Object> state) {
        Map<String, Object> msg = new LinkedHashMap<>();
        switch (topic) {
            case "/peter_task_action/robot_status":
                msg.put("status", "moving".equals(state.get("task_status")) ? "working" : "idle");
                break;
            case "/peter_task_action/task_status":
                msg.put("status", state.get("task_status"));
                break;
            case "/peter_door_ctrl/door_status":
                msg.put("status", state.get("door"));
                break;
            case "/peter_power_core/power_status":
                msg.put("status", Boolean.TRUE.equals(state.get("charging")) ? "charging" : "discharging");
                break;
            default:
                msg.put("data", state.get("estop"));
        }
        return GSON.toJson(msg);
    }
}
