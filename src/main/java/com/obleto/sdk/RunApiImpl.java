/*
 * Running-robot API that forwards each call to a static RunApi method along with a Handler on the
 * main looper. Like the delivery API, it is a lazily created single instance whose first
 * getInstance call loads the manifest config. Each method is a one-line delegation, and several
 * map to RunApi methods with different names.
 */
package com.obleto.sdk;

import android.content.Context;
import android.os.Handler;

import com.obleto.sdk.api.ObletoApiRunInterface;
import com.obleto.sdk.api.ObletoCallBack;
import com.obleto.sdk.bean.run.YJRunBaseBean;
import com.obleto.sdk.bean.run.YJRunMarkerBean;
import com.obleto.sdk.bean.run.YJRunRegisterBean;
import com.obleto.sdk.bean.run.YJRunTaskStateBean;
import com.obleto.sdk.request.RunApi;

public class RunApiImpl implements ObletoApiRunInterface {

    static ObletoApiRunInterface instance = null;
    Context context;
    Handler handler;

    private RunApiImpl() {
    }

    /**
     * The first call's context is the one kept; this call reads the manifest again even if another
     * API already loaded it.
     */
    public static ObletoApiRunInterface getInstance(Context context) {
        if (instance == null) {
            instance = new RunApiImpl(context);
            ObletoConfig.initConfig(context);
        }
        return instance;
    }

    private RunApiImpl(Context context) {
        this.context = context;
        // The Handler targets the main looper whatever thread calls getInstance.
        handler = new Handler(context.getMainLooper());

    }

    @Override
    public void register(ObletoCallBack<YJRunRegisterBean> callBack) {
        RunApi.register(handler,callBack);
    }

    @Override
    public void open(ObletoCallBack<YJRunBaseBean> callBack) {
        // open and close map to the door open and door close requests.
        RunApi.doorOpen(handler,callBack);

    }

    @Override
    public void close(ObletoCallBack<YJRunBaseBean> callBack) {
        RunApi.doorClose(handler,callBack);
    }

    @Override
    public void cancelTask(ObletoCallBack<YJRunBaseBean> callBack) {
        // Delegates to RunApi.cancel. Below, queryMarkerList uses RunApi.getMarkers and
        // getRobotInfo uses getRobotBaseInfo.
        RunApi.cancel(handler,callBack);
    }

    @Override
    public void getTaskStatus(ObletoCallBack<YJRunTaskStateBean> callBack) {
        RunApi.getTaskState(handler,callBack);
    }

    @Override
    public void forceCharge(ObletoCallBack<YJRunBaseBean> callBack) {
        RunApi.forceCharge(handler,callBack);
    }

    @Override
    public void queryMarkerList(ObletoCallBack<YJRunMarkerBean> callBack) {
        RunApi.getMarkers(handler,callBack);
    }

    @Override
    public void move(String key, ObletoCallBack<YJRunBaseBean> callBack) {
        // The move key is passed through unchecked.
        RunApi.move(handler,key,callBack);

    }

    @Override
    public void setLang(String language, ObletoCallBack<YJRunBaseBean> callBack) {
        RunApi.setLang(handler,language,callBack);

    }

    @Override
    public void setAdEnable(boolean enableAd, ObletoCallBack<YJRunBaseBean> callBack) {
        // The flag is forwarded as a boolean.
        RunApi.setAdEnable(handler,enableAd,callBack);

    }

    /**
     * dayVolume and nightVolume are both strings and are forwarded unchanged.
     */
    @Override
    public void setVolume(String dayVolume, String nightVolume, ObletoCallBack<YJRunBaseBean> callBack) {
        RunApi.setVolume(handler,dayVolume,nightVolume,callBack);

    }

    @Override
    public void play(String pointId, ObletoCallBack<YJRunBaseBean> callBack) {
        // pointId is handed to RunApi.playMarker as given.
        RunApi.playMarker(handler,pointId,callBack);
    }

    @Override
    public void getRobotInfo(ObletoCallBack<YJRunBaseBean> callBack) {
        RunApi.getRobotBaseInfo(handler,callBack);
    }

}
