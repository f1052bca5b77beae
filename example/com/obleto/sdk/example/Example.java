/*
 * Runs every deli, run and ROS call of the SDK once against a local RobotStub and a RosbridgeStub
 * built on it, and prints how each one ends. The app's manifest meta-data is written into
 * Robolectric's package info first, because the factory and getInstance calls read it from there.
 * Every callback call goes through call(), which blocks until the first onSuccess or onError, or
 * until 10 s pass, and runs the main looper while it waits. The ROS subscriptions are each dropped
 * after their first message, and the connection is closed before the bridge and the robot stop.
 */
package com.obleto.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.obleto.sdk.ObletoApiFactory;
import com.obleto.sdk.RunApiImpl;
import com.obleto.sdk.api.ObletoApiDeliInterface;
import com.obleto.sdk.api.ObletoApiRunInterface;
import com.obleto.sdk.api.ObletoCallBack;
import com.obleto.sdk.api.ObletoRosApiInterface;
import com.obleto.sdk.bean.deli.YJDeliTaskNoback;
import com.obleto.sdk.bean.run.YJRunBaseBean;
import com.obleto.sdk.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import robot.RobotStub;
import robot.RosbridgeStub;

/**
 * An app's use of the SDK, against the stand-ins from stubs/: it prints each call and what came
 * back. No test: run it with mvn -B test -Dtest=Example.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // The first argument must match app_key below, or register comes back with status FAIL, as
        // RunApiTest shows for a wrong key; "room_101" is a marker and "garage" at the run.move
        // call is not.
        RobotStub robot = new RobotStub("example_key", "kitchen", "lobby", "room_101");
        // listen() returns the bridge, so the port it took can be read for socket_port.
        RosbridgeStub bridge = new RosbridgeStub(robot).listen();

        // What the app's AndroidManifest.xml would carry as <meta-data>.
        Bundle metaData = new Bundle();
        metaData.putBoolean("debug", false);
        // The token service and the robot API are served by the same RobotStub server, so both
        // URLs are the same.
        metaData.putString("auth_http_url", robot.url());
        metaData.putString("http_url", robot.url());
        // The socket host and its port are separate string entries.
        metaData.putString("socket_url", "127.0.0.1");
        metaData.putString("socket_port", String.valueOf(bridge.getPort()));
        metaData.putString("app_name", "example_hotel");
        metaData.putString("app_key", "example_key");
        metaData.putString("log_tag", "example");
        Application app = RuntimeEnvironment.getApplication();
        // This must run before the first SDK getter below, which copies the meta-data into
        // ObletoConfig as ObletoConfigTest checks.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;

        ObletoApiDeliInterface deli = ObletoApiFactory.getObletoApiDeli(app);
        call("deli.register()", deli::register);
        call("deli.getRobotInfo()", deli::getRobotInfo);
        // taskNoBack takes the callback first and the task number second, so no method reference
        // fits; the typed lambda parameter lets call() infer T.
        call("deli.taskNoBack(\"T-1001\")", (ObletoCallBack<YJDeliTaskNoback> cb) -> deli.taskNoBack(cb, "T-1001"));
        call("deli.getTaskStatus()", deli::getTaskStatus);
        call("deli.cancelTask()", deli::cancelTask);
        call("deli.queryMarkerList()", deli::queryMarkerList);
        call("deli.forceCharge()", deli::forceCharge);

        // The run API comes from its own getInstance, not from ObletoApiFactory.
        ObletoApiRunInterface run = RunApiImpl.getInstance(app);
        call("run.register()", run::register);
        call("run.open()", run::open);
        call("run.close()", run::close);
        call("run.queryMarkerList()", run::queryMarkerList);
        call("run.move(\"room_101\")", (ObletoCallBack<YJRunBaseBean> cb) -> run.move("room_101", cb));
        call("run.getTaskStatus()", run::getTaskStatus);
        // The robot refuses a marker it does not have, but the reply still arrives through
        // onSuccess with status FAIL, not through onError.
        call("run.move(\"garage\"), a marker the robot lacks", (ObletoCallBack<YJRunBaseBean> cb) -> run.move("garage", cb));
        call("run.cancelTask()", run::cancelTask);
        call("run.forceCharge()", run::forceCharge);
        call("run.setLang(\"de\")", (ObletoCallBack<YJRunBaseBean> cb) -> run.setLang("de", cb));
        call("run.setAdEnable(true)", (ObletoCallBack<YJRunBaseBean> cb) -> run.setAdEnable(true, cb));
        call("run.setVolume(\"70\", \"25\")", (ObletoCallBack<YJRunBaseBean> cb) -> run.setVolume("70", "25", cb));
        call("run.play(\"lobby\")", (ObletoCallBack<YJRunBaseBean> cb) -> run.play("lobby", cb));
        call("run.getRobotInfo()", run::getRobotInfo);

        ObletoRosApiInterface ros = ObletoApiFactory.getYunRosjiApi(app);
        // connect() answers with a boolean straight away and takes no callback.
        System.out.println("ros.connect() -> " + ros.connect());
        // A subscription can call onSuccess many times; call() prints only the first message, and
        // unsubscribing right after stops further deliveries.
        call("ros.subscribeRobotStatusTopic()", ros::subscribeRobotStatusTopic);
        ros.unSubscribeRobotStatusTopic();
        call("ros.subscribeTaskStautsTopic()", ros::subscribeTaskStautsTopic);
        ros.unSubscribeTaskStautsTopic();
        call("ros.subscribeDoorStatusTopic()", ros::subscribeDoorStatusTopic);
        ros.unSubscribeDoorStatusTopic();
        call("ros.subscribePowerStatusTopic()", ros::subscribePowerStatusTopic);
        ros.unSubscribePowerStatusTopic();
        call("ros.subscribeEStopTopic()", ros::subscribeEStopTopic);
        ros.unSubscribeEStopTopic();
        // Disconnecting before the bridge stops keeps the far side from dropping the link, which
        // the SDK answers by connecting again, as RosApiTest shows.
        ros.disConnect();
        System.out.println("ros.disConnect() -> done");

        bridge.stop();
        robot.stop();
    }

    /** Makes one call and prints its first result; HTTP results arrive on the main looper. */
    private static <T> void call(String name, Consumer<ObletoCallBack<T>> job) throws InterruptedException {
        // One count, so the first answer releases the wait.
        CountDownLatch done = new CountDownLatch(1);
        job.accept(new ObletoCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                // The guard keeps a later onSuccess or onError, such as a further topic message,
                // from printing again.
                if (done.getCount() > 0) {
                    // Deli calls hand back raw JSON strings, which are printed as they are; beans
                    // are turned back into JSON.
                    System.out.println(name + " -> onSuccess " + (t instanceof String ? t : JsonUtil.toJson(t)));
                    done.countDown();
                }
            }

            @Override
            public void onError(String err) {
                if (done.getCount() > 0) {
                    System.out.println(name + " -> onError " + err);
                    done.countDown();
                }
            }
        });
        // At most 1000 rounds of 10 ms give the 10 s limit; each round idles the paused main
        // looper so that posted HTTP results reach the callback.
        for (int i = 0; i < 1000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A count still at 1 after the loop means no answer came within the limit.
        if (done.getCount() > 0) {
            System.out.println(name + " -> no answer within 10 s");
        }
    }
}
