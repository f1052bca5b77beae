package com.obleto.sdk.api;

import com.obleto.sdk.bean.run.YJRunBaseBean;

/*
* 走动势能机器人ROS -- API
* */
public interface ObletoRosApiInterface {

    //connect to ROS
    boolean connect();

    //disconnect from ROS
    void disConnect();

    //subscribe robot status topic
    void subscribeRobotStatusTopic(ObletoCallBack<YJRunBaseBean> callBack);

    //subscribe task status topic
    void subscribeTaskStautsTopic(ObletoCallBack<YJRunBaseBean> callBack);

    //subscribe door status topic
    void subscribeDoorStatusTopic(ObletoCallBack<YJRunBaseBean> callBack);

    //subscribe power status topic
    void subscribePowerStatusTopic(ObletoCallBack<YJRunBaseBean> callBack);

    //subscribe e_stop status topic
    void subscribeEStopTopic(ObletoCallBack<YJRunBaseBean> callBack);

    //unsubscribe robot status topic
    void unSubscribeRobotStatusTopic();

    //unsubscribe task status topic
    void unSubscribeTaskStautsTopic();

    //unsubscribe door status topic
    void unSubscribeDoorStatusTopic();

    //unsubscribe power status topic
    void unSubscribePowerStatusTopic();

    //unsubscribe e_stop status topic
    void unSubscribeEStopTopic();
}
