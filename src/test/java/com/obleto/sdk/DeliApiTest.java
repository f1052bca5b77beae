/*
 * Checks the deli API over HTTP against a fresh RobotStub that has the markers kitchen and
 * room_101, through a fresh SDK singleton for each test. Results are awaited with Recorder.
 * register, cancelTask, forceCharge, queryMarkerList and getRobotInfo hand back raw JSON strings,
 * which are decoded with JsonUtil into the run beans, while taskNoBack and getTaskStatus deliver
 * typed deli beans. Where it matters, robot.state() confirms that the request reached the robot.
 */
package com.obleto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obleto.sdk.api.ObletoApiDeliInterface;
import com.obleto.sdk.bean.deli.YJDeliTaskNoback;
import com.obleto.sdk.bean.deli.YJDeliTaskStateBean;
import com.obleto.sdk.bean.run.YJRunBaseBean;
import com.obleto.sdk.bean.run.YJRunMarkerBean;
import com.obleto.sdk.bean.run.YJRunRegisterBean;
import com.obleto.sdk.util.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import robot.RobotStub;

@RunWith(RobolectricTestRunner.class)
public class DeliApiTest {

    private RobotStub robot;
    private ObletoApiDeliInterface api;

    @Before
    public void setUp() throws Exception {
        // The marker order here is the order the list assertions expect, and "deli_key" must equal
        // the app key passed below for register to be signed correctly.
        robot = new RobotStub("deli_key", "kitchen", "room_101");
        // RobotApp.start clears the singletons, so this getter reads the new meta-data; the null
        // socket port leaves ROS unconfigured.
        api = ObletoApiFactory.getObletoApiDeli(RobotApp.start(robot.url(), "deli_key", null));
    }

    @After
    public void tearDown() {
        robot.stop();
    }

    @Test
    public void registerGetsAToken() throws Exception {
        Recorder<String> cb = new Recorder<>();
        api.register(cb);
        YJRunRegisterBean reply = JsonUtil.fromJson(cb.next(), YJRunRegisterBean.class);
        assertEquals("OK", reply.getStatus());
        assertTrue(reply.getAccess_token().length() > 0);
    }

    @Test
    public void taskNoBackSendsTheRobotToTheTask() throws Exception {
        Recorder<YJDeliTaskNoback> cb = new Recorder<>();
        api.taskNoBack(cb, "T-42");
        assertEquals("T-42", cb.next().getTask_no());
        // This checks the robot's own state, not just the echo in the reply.
        assertEquals("T-42", robot.state().get("target"));
    }

    @Test
    public void getTaskStatusFollowsTheRobot() throws Exception {
        Recorder<YJDeliTaskNoback> sent = new Recorder<>();
        api.taskNoBack(sent, "T-7");
        // Waiting for the reply makes sure the robot is already moving when the status query runs,
        // so it reads "moving" and not "idle".
        sent.next();
        Recorder<YJDeliTaskStateBean> cb = new Recorder<>();
        api.getTaskStatus(cb);
        assertEquals("moving", cb.next().getTask_status());
    }

    @Test
    public void cancelTaskStopsTheTask() throws Exception {
        Recorder<String> cb = new Recorder<>();
        api.cancelTask(cb);
        assertEquals("OK", JsonUtil.fromJson(cb.next(), YJRunBaseBean.class).getStatus());
        assertEquals("canceled", robot.state().get("task_status"));
    }

    @Test
    public void forceChargeSendsTheRobotToCharge() throws Exception {
        Recorder<String> cb = new Recorder<>();
        api.forceCharge(cb);
        assertEquals("OK", JsonUtil.fromJson(cb.next(), YJRunBaseBean.class).getStatus());
        assertEquals(true, robot.state().get("charging"));
    }

    @Test
    public void queryMarkerListAnswersTheRobotsMarkers() throws Exception {
        Recorder<String> cb = new Recorder<>();
        api.queryMarkerList(cb);
        assertEquals(Arrays.asList("kitchen", "room_101"), JsonUtil.fromJson(cb.next(), YJRunMarkerBean.class).getMarkers());
    }

    @Test
    public void getRobotInfoAnswersTheRobotsState() throws Exception {
        Recorder<String> cb = new Recorder<>();
        api.getRobotInfo(cb);
        Map<?, ?> data = (Map<?, ?>) JsonUtil.fromJson(cb.next(), YJRunBaseBean.class).getData();
        assertEquals("closed", data.get("door"));
        assertEquals(Arrays.asList("kitchen", "room_101"), data.get("markers"));
    }

    @Test
    public void missingHttpUrlIsReportedWithoutARequest() throws Exception {
        // Null URLs in the meta-data; the call should fail before any HTTP request is made.
        api = ObletoApiFactory.getObletoApiDeli(RobotApp.start(null, "deli_key", null));
        Recorder<String> cb = new Recorder<>();
        api.cancelTask(cb);
        assertTrue(cb.nextError().startsWith("auth_http_url or http_url is null"));
        // The task status is still "idle", so the cancel request never reached the robot.
        assertEquals("idle", robot.state().get("task_status"));
    }

    @Test
    public void aRobotThatIsNotListeningGivesOnError() throws Exception {
        // The port was free and is closed again, so the connection is refused.
        api = ObletoApiFactory.getObletoApiDeli(RobotApp.start(RobotApp.closedPortUrl(), "deli_key", null));
        Recorder<YJDeliTaskStateBean> cb = new Recorder<>();
        api.getTaskStatus(cb);
        // Only the arrival of an onError is checked, not its text; an onSuccess or 10 s of silence
        // fails the test.
        cb.nextError();
    }
}
