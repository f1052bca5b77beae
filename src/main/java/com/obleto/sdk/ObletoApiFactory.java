/*
 * Static entry points that hand out the delivery HTTP API and the ROS topic API, each a lazily
 * created single instance.
 */
package com.obleto.sdk;

import android.content.Context;

import com.obleto.sdk.api.ObletoApiDeliInterface;
import com.obleto.sdk.api.ObletoRosApiInterface;

/**
 * SDK 对外接口
 */
public class ObletoApiFactory {
    /**
     * 获取外送机器人的相关api
     * @param context
     * @return ObletoApiDeliInterface
     */
    public static ObletoApiDeliInterface getObletoApiDeli(Context context){
        // Repeated calls return the same instance.
        return DeliApiImpl.getInstance(context);
    }

    public static ObletoRosApiInterface getYunRosjiApi(Context context){
        return RosApiImpl.getInstance(context);
    }

}
