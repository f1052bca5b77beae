/*
 * Subscribes to five ROS topics over one shared RosConnection and hands each incoming message,
 * parsed into YJRunBaseBean, to the callback registered for that topic. Each subscribe method
 * stores the callback, connects, creates its Topic once, and subscribes only if the topic is not
 * already subscribed. The topic listener reads the stored field on every message, so subscribing
 * again just replaces the callback. Unsubscribe methods stop the topic and null the field, which
 * makes deliver drop late messages. One instance is kept for the process.
 */
package com.obleto.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.obleto.sdk.api.ObletoCallBack;
import com.obleto.sdk.api.ObletoRosApiInterface;
import com.obleto.sdk.bean.run.YJRunBaseBean;
import com.obleto.sdk.request.RosConnection;
import com.obleto.sdk.util.JsonUtil;
import com.obleto.sdk.util.LogUtil;

import edu.wpi.rail.jrosbridge.Topic;
import edu.wpi.rail.jrosbridge.callback.TopicCallback;
import edu.wpi.rail.jrosbridge.messages.Message;

/**
 * ROS API接口
 */
public class RosApiImpl implements ObletoRosApiInterface {
    /**
     * Single connection shared by all five topics; each Topic is built from its getRos() after a
     * successful connect.
     */
    private RosConnection rosConnection = new RosConnection();
    private Topic robotStatusTopic;
    private Topic taskStatusTopic;
    private Topic doorStatusTopic;
    private Topic powerStatusTopic;
    private Topic eStopTopic;


    /**
     * Raw-typed callbacks that the topic listeners read at delivery time; null means no one is
     * listening.
     */
    ObletoCallBack robotStatusCallback;
    ObletoCallBack taskStatusCallback;
    ObletoCallBack doorStatusCallback;
    ObletoCallBack powerStatusCallback;
    ObletoCallBack eStopCallback;

    static ObletoRosApiInterface instance = null;

    /**
     * Reads the manifest only when socket_url or socket_port is still empty, so a config already
     * loaded by the delivery API is reused; the context is not kept.
     */
    public static ObletoRosApiInterface getInstance(Context context) {
        if (instance == null) {
            instance = new RosApiImpl();
            if (TextUtils.isEmpty(ObletoConfig.socket_url) || TextUtils.isEmpty(ObletoConfig.socket_port)){
                ObletoConfig.initConfig(context);
            }
        }
        return instance;
    }

    private RosApiImpl() {

    }

    @Override
    public boolean connect() {
        // Called at the start of every subscribe; its boolean result decides between reporting an
        // error and subscribing.
        return rosConnection.connect();
    }

    @Override
    public void disConnect() {
        rosConnection.disConnect();
    }

    @Override
    public void subscribeRobotStatusTopic(ObletoCallBack<YJRunBaseBean> callBack) {
        this.robotStatusCallback = callBack;
        // On failure the error is reported synchronously on the calling thread, with no Handler
        // involved, and the callback stays stored.
        if (!connect()){
            callBack.onError("ros connect error , can't connect");
        }else {
            if (robotStatusTopic == null) {
                // Created once, from the connection's ros object at that moment; later subscribes
                // reuse it.
                robotStatusTopic = new Topic(rosConnection.getRos(), "/peter_task_action/robot_status", "peter_msgs/RobotStatus");
            }

            // A topic that is already subscribed keeps its listener; only the stored callback
            // changes.
            if (!robotStatusTopic.isSubscribed()) {
                // Each message is logged and handed to the stored callback while it is set.
                robotStatusTopic.subscribe(new TopicCallback() {
                    public void handleMessage(final Message message) {
                        LogUtil.debug(message.toString());
                        deliver(robotStatusCallback, message);
                    }
                });
            }
        }

    }

    @Override
    public void subscribeTaskStautsTopic(ObletoCallBack<YJRunBaseBean> callBack) {
        // Follows the same order as the robot-status topic: store the callback, connect, create
        // the topic once, subscribe once.
        this.taskStatusCallback = callBack;
        if (!connect()){
            callBack.onError("ros connect error , can't connect");
        }else {
            if (taskStatusTopic == null) {
                taskStatusTopic = new Topic(rosConnection.getRos(), "/peter_task_action/task_status", "peter_msgs/TaskStatus");
            }

            if (!taskStatusTopic.isSubscribed()) {
                taskStatusTopic.subscribe(new TopicCallback() {
                    public void handleMessage(final Message message) {
                        LogUtil.debug(message.toString());
                        deliver(taskStatusCallback, message);
                    }
                });
            }
        }


    }

    @Override
    public void subscribeDoorStatusTopic(ObletoCallBack<YJRunBaseBean> callBack) {
        this.doorStatusCallback = callBack;
        if (!connect()){
            callBack.onError("ros connect error , can't connect");
        }else {
            if (doorStatusTopic == null) {
                doorStatusTopic = new Topic(rosConnection.getRos(), "/peter_door_ctrl/door_status", "peter_msgs/DoorStatus");
            }

            if (!doorStatusTopic.isSubscribed()) {
                doorStatusTopic.subscribe(new TopicCallback() {
                    public void handleMessage(final Message message) {
                        LogUtil.debug(message.toString());
                        deliver(doorStatusCallback, message);
                    }
                });
            }
        }


    }

    @Override
    public void subscribePowerStatusTopic(ObletoCallBack<YJRunBaseBean> callBack) {
        this.powerStatusCallback = callBack;
        if (!connect()){
            callBack.onError("ros connect error , can't connect");
        }else {
            if (powerStatusTopic == null) {
                powerStatusTopic = new Topic(rosConnection.getRos(), "/peter_power_core/power_status", "peter_msgs/PowerStatus");
            }

            if (!powerStatusTopic.isSubscribed()) {
                powerStatusTopic.subscribe(new TopicCallback() {
                    public void handleMessage(final Message message) {
                        LogUtil.debug(message.toString());
                        deliver(powerStatusCallback, message);
                    }
                });
            }
        }


    }

    @Override
    public void subscribeEStopTopic(ObletoCallBack<YJRunBaseBean> callBack) {
        this.eStopCallback = callBack;
        if (!connect()){
            callBack.onError("ros connect error , can't connect");
        }else {
            if (eStopTopic == null) {
                // The message text is parsed as YJRunBaseBean, as for the other topics.
                eStopTopic = new Topic(rosConnection.getRos(), "/peter_motor_core/estop", "std_msgs/Int32");
            }

            if (!eStopTopic.isSubscribed()) {
                eStopTopic.subscribe(new TopicCallback() {
                    public void handleMessage(final Message message) {
                        LogUtil.debug(message.toString());
                        deliver(eStopCallback, message);
                    }
                });
            }
        }


    }


    /**
     * Hands a topic's message to its callback, parsed as a robot reply; after an unsubscribe the
     * callback is null and the message is dropped.
     */
    private static void deliver(ObletoCallBack callBack, Message message) {
        if (callBack != null) {
            // The message's toString text is parsed as JSON into the bean. No Handler is used, so
            // the callback runs on the thread that invokes handleMessage.
            callBack.onSuccess(JsonUtil.fromJson(message.toString(), YJRunBaseBean.class));
        }
    }

    @Override
    public void unSubscribeRobotStatusTopic() {
        // Does nothing before any subscribe. Afterwards the Topic object is kept, so a later
        // subscribe reuses it.
        if (robotStatusTopic!=null){
            robotStatusTopic.unsubscribe();
            robotStatusCallback = null;
        }
    }

    @Override
    public void unSubscribeTaskStautsTopic() {
        // Same pattern: the field is cleared after unsubscribing so that deliver skips any message
        // still arriving.
        if (taskStatusTopic!=null){
            taskStatusTopic.unsubscribe();
            taskStatusCallback = null;
        }
    }

    @Override
    public void unSubscribeDoorStatusTopic() {
        if (doorStatusTopic!=null){
            doorStatusTopic.unsubscribe();
            doorStatusCallback = null;
        }
    }

    @Override
    public void unSubscribePowerStatusTopic() {
        if (powerStatusTopic!=null){
            powerStatusTopic.unsubscribe();
            powerStatusCallback = null;
        }
    }

    @Override
    public void unSubscribeEStopTopic() {
        if (eStopTopic!=null){
            eStopTopic.unsubscribe();
            eStopCallback = null;
        }
    }
}
