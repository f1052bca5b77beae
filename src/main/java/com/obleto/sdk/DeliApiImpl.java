/*
 * Delivery-robot API that forwards each call to a static HttpRequests method along with a Handler
 * bound to the main looper, so results reach the callbacks on the main thread. The single instance
 * is made on the first getInstance call, which also loads ObletoConfig from the manifest. Later
 * calls return that same instance and ignore their context.
 */
package com.obleto.sdk;

import android.content.Context;
import android.os.Handler;

import com.obleto.sdk.api.ObletoApiDeliInterface;
import com.obleto.sdk.api.ObletoCallBack;
import com.obleto.sdk.bean.deli.YJDeliTaskNoback;
import com.obleto.sdk.bean.deli.YJDeliTaskStateBean;
import com.obleto.sdk.request.HttpRequests;

public class DeliApiImpl implements ObletoApiDeliInterface {

    static ObletoApiDeliInterface instance = null;
    Context context;
    Handler handler;

    private DeliApiImpl() {
    }

    /**
     * Only the first call's context is kept, and only that call reads the manifest, so the config
     * must be in place before the first request.
     */
    public static ObletoApiDeliInterface getInstance(Context context) {
        if (instance == null) {
            instance = new DeliApiImpl(context);
            ObletoConfig.initConfig(context);
        }
        return instance;
    }

    private DeliApiImpl(Context context) {
        this.context = context;
        handler = new Handler(context.getMainLooper());

    }

    @Override
    public void queryMarkerList(ObletoCallBack<String> callBack) {
        HttpRequests.queryMarkerList(handler,callBack);
    }

    @Override
    public void getTaskStatus(ObletoCallBack<YJDeliTaskStateBean> callBack) {
        HttpRequests.getTaskStatus(handler,callBack);
    }

    @Override
    public void taskNoBack(ObletoCallBack<YJDeliTaskNoback> callBack, String taskNo) {
        HttpRequests.taskNoBack(handler,callBack,taskNo);
    }

    @Override
    public void register(ObletoCallBack<String> callBack) {
        // Registration is the access-token request made against auth_http_url.
        HttpRequests.getAccessToken(handler,callBack);
    }

    @Override
    public void cancelTask(ObletoCallBack<String> callBack) {
        HttpRequests.cancelTask(handler,callBack);
    }

    @Override
    public void forceCharge(ObletoCallBack<String> callBack) {
        HttpRequests.forceCharge(handler,callBack);
    }

    @Override
    public void getRobotInfo(ObletoCallBack<String> callBack) {
        HttpRequests.getRobotInfo(handler,callBack);
    }


}
