/*
 * Checks the ROS API over a websocket to a RosbridgeStub that reads RobotStub's state. Each topic
 * test subscribes, expects a first message carrying the current state, then changes that state
 * through a run API HTTP call or the e-stop button and expects a second message. Connection tests
 * count the connections on the bridge side. tearDown disconnects before it stops the bridge and
 * the robot.
 */
package com.obleto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obleto.sdk.api.ObletoRosApiInterface;
import com.obleto.sdk.bean.run.YJRunBaseBean;

import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import robot.RobotStub;
import robot.RosbridgeStub;

@RunWith(RobolectricTestRunner.class)
public class RosApiTest {

    private RobotStub robot;
    private RosbridgeStub bridge;
    private Application app;
    private ObletoRosApiInterface ros;

    @Before
    public void setUp() throws Exception {
        robot = new RobotStub("ros_key", "kitchen", "lobby");
        // The bridge's port becomes socket_port below, and with a port given, RobotApp.start also
        // sets socket_url to loopback.
        bridge = new RosbridgeStub(robot).listen();
        app = RobotApp.start(robot.url(), "ros_key", String.valueOf(bridge.getPort()));
        ros = ObletoApiFactory.getYunRosjiApi(app);
    }

    @After
    public void tearDown() throws Exception {
        // Disconnect first, so that stopping the bridge does not look like a dropped connection
        // that the SDK would make again.
        ros.disConnect();
        bridge.stop();
        robot.stop();
    }

    /** An app's HTTP call that changes the robot's state. */
    private void runApi(String job) throws InterruptedException {
        Recorder<YJRunBaseBean> cb = new Recorder<>();
        // Any job other than "open" or "move" runs forceCharge.
        switch (job) {
            case "open": RunApiImpl.getInstance(app).open(cb); break;
            case "move": RunApiImpl.getInstance(app).move("kitchen", cb); break;
            default: RunApiImpl.getInstance(app).forceCharge(cb);
        }
        // Waiting for the OK reply means the state has changed before the caller waits for the
        // next topic message.
        assertEquals("OK", cb.next().getStatus());
    }

    private void awaitConnections(int count) throws InterruptedException {
        // The bridge's count is polled for up to 1500 × 10 ms = 15 s, and then the last count is
        // asserted.
        for (int i = 0; i < 1500 && bridge.connectionCount() != count; i++) {
            Thread.sleep(10);
        }
        assertEquals(count, bridge.connectionCount());
    }

    @Test
    public void connectAndDisConnect() throws Exception {
        assertTrue(ros.connect());
        awaitConnections(1);
        ros.disConnect();
        awaitConnections(0);
    }

    @Test
    public void droppedConnectionIsMadeAgainAndItsThreadEnds() throws Exception {
        assertTrue(ros.connect());
        awaitConnections(1);
        // Closing from the bridge side imitates a connection dropped by the robot.
        bridge.getConnections().forEach(WebSocket::close);
        awaitConnections(0);
        // The count falls to 0 first, then goes back to 1 once the SDK has reconnected.
        awaitConnections(1);
        long reconnecting = 1;
        // For up to 100 × 10 ms = 1 s, waits for every thread whose class name ends in
        // RosConnection$ReconnectThread to finish; the threads are found by name only.
        for (int i = 0; i < 100 && reconnecting > 0; i++) {
            Thread.sleep(10);
            reconnecting = Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> t.getClass().getName().endsWith("RosConnection$ReconnectThread")).count();
        }
        assertEquals(0, reconnecting);
    }

    @Test
    public void robotStatusTopicReachesTheCallback() throws Exception {
        Recorder<YJRunBaseBean> cb = new Recorder<>();
        ros.subscribeRobotStatusTopic(cb);
        // The first message carries the current state before anything changes, and the topic's
        // value arrives in the status field.
        assertEquals("idle", cb.next().getStatus());
        runApi("move");
        assertEquals("working", cb.next().getStatus());
    }

    @Test
    public void taskStatusTopicReachesTheCallback() throws Exception {
        Recorder<YJRunBaseBean> cb = new Recorder<>();
        ros.subscribeTaskStautsTopic(cb);
        assertEquals("idle", cb.next().getStatus());
        runApi("move");
        assertEquals("moving", cb.next().getStatus());
    }

    @Test
    public void doorStatusTopicReachesTheCallback() throws Exception {
        Recorder<YJRunBaseBean> cb = new Recorder<>();
        ros.subscribeDoorStatusTopic(cb);
        assertEquals("closed", cb.next().getStatus());
        runApi("open");
        assertEquals("opened", cb.next().getStatus());
    }

    @Test
    public void powerStatusTopicReachesTheCallback() throws Exception {
        Recorder<YJRunBaseBean> cb = new Recorder<>();
        ros.subscribePowerStatusTopic(cb);
        assertEquals("discharging", cb.next().getStatus());
        runApi("forceCharge");
        assertEquals("charging", cb.next().getStatus());
    }

    @Test
    public void eStopTopicReachesTheCallback() throws Exception {
        Recorder<YJRunBaseBean> cb = new Recorder<>();
        ros.subscribeEStopTopic(cb);
        // The e-stop value comes in data as a decoded number, so it is read through Number and not
        // compared as an Integer.
        assertEquals(0, ((Number) cb.next().getData()).intValue());
        robot.pressEStop(true);
        assertEquals(1, ((Number) cb.next().getData()).intValue());
    }

    @Test
    public void unsubscribeStopsDelivery() throws Exception {
        Recorder<YJRunBaseBean> cb = new Recorder<>();
        ros.subscribeDoorStatusTopic(cb);
        assertEquals("closed", cb.next().getStatus());
        ros.unSubscribeDoorStatusTopic();
        runApi("open");
        // The door does change here, so one second with no callback shows that delivery stopped.
        assertTrue(cb.quietFor(1));
    }

    @Test
    public void noSocketUrlGivesOnError() throws Exception {
        // The connection made in setUp is closed before ros is replaced.
        ros.disConnect();
        // A null socket port leaves socket_url and socket_port null, and the subscription reports
        // this exact error text.
        ros = ObletoApiFactory.getYunRosjiApi(RobotApp.start(robot.url(), "ros_key", null));
        Recorder<YJRunBaseBean> cb = new Recorder<>();
        ros.subscribeRobotStatusTopic(cb);
        assertEquals("ros connect error , can't connect", cb.nextError());
    }
}
