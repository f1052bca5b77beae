/*
 * Checks the run API over HTTP against a fresh RobotStub that has the markers kitchen and lobby,
 * through a fresh RunApiImpl singleton for each test. Unlike the deli API, each call here delivers
 * a typed bean, so replies are read with no JsonUtil. Most tests go through call(), which returns
 * the first onSuccess bean, and then check robot.state() to see that the request changed the
 * robot. Refusals by the robot come back as onSuccess with status FAIL, while a missing URL or a
 * refused connection gives onError.
 */
package com.obleto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obleto.sdk.api.ObletoApiRunInterface;
import com.obleto.sdk.bean.run.YJRunBaseBean;
import com.obleto.sdk.bean.run.YJRunMarkerBean;
import com.obleto.sdk.bean.run.YJRunRegisterBean;
import com.obleto.sdk.bean.run.YJRunTaskStateBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Consumer;

import robot.RobotStub;

@RunWith(RobolectricTestRunner.class)
public class RunApiTest {

    private RobotStub robot;
    private ObletoApiRunInterface api;

    @Before
    public void setUp() throws Exception {
        robot = new RobotStub("run_key", "kitchen", "lobby");
        // The null socket port leaves ROS unconfigured; only HTTP is exercised here.
        api = RunApiImpl.getInstance(RobotApp.start(robot.url(), "run_key", null));
    }

    @After
    public void tearDown() {
        robot.stop();
    }

    /**
     * Uses a fresh Recorder for each call, so an onError or 10 s of silence fails the test here.
     */
    private YJRunBaseBean call(Consumer<Recorder<YJRunBaseBean>> job) throws InterruptedException {
        Recorder<YJRunBaseBean> cb = new Recorder<>();
        job.accept(cb);
        return cb.next();
    }

    @Test
    public void registerGetsAToken() throws Exception {
        Recorder<YJRunRegisterBean> cb = new Recorder<>();
        api.register(cb);
        YJRunRegisterBean reply = cb.next();
        assertEquals("OK", reply.getStatus());
        assertTrue(reply.getAccess_token().length() > 0);
    }

    @Test
    public void registerWithAWrongAppKeyIsRefused() throws Exception {
        // The app key differs from the robot's, so the token service's signature check fails.
        api = RunApiImpl.getInstance(RobotApp.start(robot.url(), "not_the_key", null));
        Recorder<YJRunRegisterBean> cb = new Recorder<>();
        api.register(cb);
        YJRunRegisterBean reply = cb.next();
        // The refusal arrives as a normal reply with status FAIL and no token, not through
        // onError.
        assertEquals("FAIL", reply.getStatus());
        assertEquals(null, reply.getAccess_token());
    }

    @Test
    public void openAndCloseMoveTheDoor() throws Exception {
        assertEquals("OK", call(cb -> api.open(cb)).getStatus());
        assertEquals("opened", robot.state().get("door"));
        assertEquals("OK", call(cb -> api.close(cb)).getStatus());
        assertEquals("closed", robot.state().get("door"));
    }

    @Test
    public void moveThenGetTaskStatus() throws Exception {
        // The robot echoes the marker it accepted in data.
        assertEquals("kitchen", call(cb -> api.move("kitchen", cb)).getData());
        Recorder<YJRunTaskStateBean> cb = new Recorder<>();
        api.getTaskStatus(cb);
        assertEquals("moving", cb.next().getTask_status());
        assertEquals("kitchen", robot.state().get("target"));
    }

    @Test
    public void moveToAMarkerTheRobotLacksFails() throws Exception {
        YJRunBaseBean reply = call(cb -> api.move("garage", cb));
        assertEquals("FAIL", reply.getStatus());
        // After a refused move the task status is still "idle".
        assertEquals("idle", robot.state().get("task_status"));
    }

    @Test
    public void cancelTaskStopsAMove() throws Exception {
        // Moving first means the cancel acts on a moving task.
        call(cb -> api.move("lobby", cb));
        assertEquals("OK", call(cb -> api.cancelTask(cb)).getStatus());
        assertEquals("canceled", robot.state().get("task_status"));
    }

    @Test
    public void forceChargeSendsTheRobotToCharge() throws Exception {
        assertEquals("OK", call(cb -> api.forceCharge(cb)).getStatus());
        assertEquals(true, robot.state().get("charging"));
    }

    @Test
    public void queryMarkerListAnswersTheRobotsMarkers() throws Exception {
        Recorder<YJRunMarkerBean> cb = new Recorder<>();
        api.queryMarkerList(cb);
        assertEquals(Arrays.asList("kitchen", "lobby"), cb.next().getMarkers());
    }

    @Test
    public void setLangReachesTheRobot() throws Exception {
        assertEquals("fr", call(cb -> api.setLang("fr", cb)).getData());
        assertEquals("fr", robot.state().get("lang"));
    }

    @Test
    public void setAdEnableReachesTheRobot() throws Exception {
        // data carries the boolean the robot stored, not a string.
        assertEquals(true, call(cb -> api.setAdEnable(true, cb)).getData());
        assertEquals(true, robot.state().get("ad_enable"));
    }

    @Test
    public void setVolumeThenGetRobotInfo() throws Exception {
        // The volumes are sent as strings, and getRobotInfo returns them as strings in its data
        // map.
        call(cb -> api.setVolume("60", "30", cb));
        Map<?, ?> data = (Map<?, ?>) call(cb -> api.getRobotInfo(cb)).getData();
        assertEquals("60", data.get("day_volume"));
        assertEquals("30", data.get("night_volume"));
    }

    @Test
    public void playReachesTheRobotWithItsPoint() throws Exception {
        assertEquals("lobby", call(cb -> api.play("lobby", cb)).getData());
        assertEquals("lobby", robot.state().get("playing"));
    }

    @Test
    public void missingHttpUrlIsReportedWithoutARequest() throws Exception {
        // With null URLs the call should fail before any request is sent.
        api = RunApiImpl.getInstance(RobotApp.start(null, "run_key", null));
        Recorder<YJRunBaseBean> cb = new Recorder<>();
        api.open(cb);
        assertTrue(cb.nextError().startsWith("auth_http_url or http_url is null"));
        // The door is still "closed", so no request reached the robot.
        assertEquals("closed", robot.state().get("door"));
    }

    @Test
    public void aRobotThatIsNotListeningGivesOnError() throws Exception {
        // Nothing listens on this port, so the request fails at the connection and gives onError;
        // the text is not checked.
        api = RunApiImpl.getInstance(RobotApp.start(RobotApp.closedPortUrl(), "run_key", null));
        Recorder<YJRunBaseBean> cb = new Recorder<>();
        api.move("kitchen", cb);
        cb.nextError();
    }
}
