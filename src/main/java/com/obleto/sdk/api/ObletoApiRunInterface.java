package com.obleto.sdk.api;

import com.obleto.sdk.bean.run.YJRunBaseBean;
import com.obleto.sdk.bean.run.YJRunMarkerBean;
import com.obleto.sdk.bean.run.YJRunRegisterBean;
import com.obleto.sdk.bean.run.YJRunTaskStateBean;

/*
* 走动势能机器人HTTP -- API
* */
public interface ObletoApiRunInterface {

    //query register information
    void register(ObletoCallBack<YJRunRegisterBean> cb);

    //open robot
    void open(ObletoCallBack<YJRunBaseBean> cb);

    //close robot
    void close(ObletoCallBack<YJRunBaseBean> cb);

    //cancel task
    void cancelTask(ObletoCallBack<YJRunBaseBean> cb);

    //query task state
    void getTaskStatus(ObletoCallBack<YJRunTaskStateBean> cb);

    //robot for charge
    void forceCharge(ObletoCallBack<YJRunBaseBean> cb);

    //query map location
    void queryMarkerList(ObletoCallBack<YJRunMarkerBean> cb);

    //move point location
    void move(String location, ObletoCallBack<YJRunBaseBean> cb);

    //set language
    void setLang(String lang, ObletoCallBack<YJRunBaseBean> cb);

    //set robot advertising state
    void setAdEnable(boolean enable, ObletoCallBack<YJRunBaseBean> cb);

    //set robot speaker volume
    void setVolume(String dayVolume,String nightVolume,ObletoCallBack<YJRunBaseBean> cb);

    //play audio on robot
    void play(String pointId, ObletoCallBack<YJRunBaseBean> cb);

    //query robot state
    void getRobotInfo(ObletoCallBack<YJRunBaseBean> cb);
}
