package com.obleto.sdk.api;

import com.obleto.sdk.bean.deli.YJDeliTaskNoback;
import com.obleto.sdk.bean.deli.YJDeliTaskStateBean;

/*
* 配送HTTP -- API
* */
public interface ObletoApiDeliInterface {

    //query register information
    void register(ObletoCallBack<String> cb);

    //query deli robot state
    void getRobotInfo(ObletoCallBack<String> cb);

    //cancel task
    void cancelTask(ObletoCallBack<String> cb);

    //查询上料单配送状态
    void getTaskStatus(ObletoCallBack<YJDeliTaskStateBean> cb);

    //查询取消配送但货品未放回的上料单ID列表及其相关订单ID
    void taskNoBack(ObletoCallBack<YJDeliTaskNoback> cb, String taskNo);

    //query map location
    void queryMarkerList(ObletoCallBack<String> cb);

    //配送机器人回充请求
    void forceCharge(ObletoCallBack<String> cb);
}
