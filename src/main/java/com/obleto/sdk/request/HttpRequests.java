/*
 * Sends the delivery robot's HTTP requests with OkHttp and returns results through an
 * ObletoCallBack posted to the caller's Handler. Each public method first calls checkConfig, which
 * stops the request when either base URL from ObletoConfig is empty. It then builds the URL from a
 * base URL and a path constant, enqueues the call on a fresh OkHttpClient, and on completion posts
 * either the error message or the response to the handler. The access-token request is a signed
 * POST to auth_http_url. The rest are GETs to http_url, two of which parse the body into beans
 * with JsonUtil.
 */
package com.obleto.sdk.request;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.obleto.sdk.ObletoConfig;
import com.obleto.sdk.api.ObletoCallBack;
import com.obleto.sdk.bean.deli.YJDeliTaskNoback;
import com.obleto.sdk.bean.deli.YJDeliTaskStateBean;
import com.obleto.sdk.util.JsonUtil;
import com.obleto.sdk.util.SignUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 *  http 网络请求相关API
 *
 */
public class HttpRequests {
    /**
     * Path constants are appended directly to a base URL with no slash added, so each starts with
     * one.
     */
    public static String ACCESS_TOKEN_PATH = "/openapi/v1/access/token";

    public static String DOOR_OPEN_PATH = "/api/doorcontrol/open";
    public static String DOOR_CLOSE_PATH = "/api/doorcontrol/close";
    public static String SET_TARGET_NOBACK_PATH = "/api/settarget_noback";
    public static String CANCEL_PATH = "/api/cancel";
    public static String FORCE_CHARGE_PATH = "/api/forcecharge";
    public static String TASK_STATUS_PATH = "/api/taskstatus";

    public static String MARKERS_PATH = "/api/markers";
    public static String QUERY_MARKER_POSE_LIST_PATH = "/api/queryMarkerPoseList";

    public static String SET_TARGET_WITH_CALLBACK_PATH = "/api/settarget_with_callback";
    public static String SET_TARGET_NOBACK_WITH_CALLBACK_PATH = "/api/settarget_noback_with_callback";

    public static String FLOW_PATH = "/api/flow";
    public static String MOVE_PATH = "/api/move";
    public static String LANG_PATH = "/api/lang";
    public static String LANG_ALT_PATH = "/api/lang";
    public static String HOTEL_ID_PATH = "/api/hotelid";
    public static String AD_ENABLE_PATH = "/api/ad_enable";
    public static String AD_ENABLE_ALT_PATH = "/api/ad_enable";
    public static String ROBOT_NO_PATH = "/api/robot_no";
    public static String VOLUME_PATH = "/api/volume";
    public static String VOLUME_ALT_PATH = "/api/volume";
    public static String VERSION_PATH = "/api/version";
    public static String PLAY_PATH = "/api/play/";
    public static String START_CRUISE_PATH = "/api/start_cruise";
    public static String ROBOT_BASE_INFO_PATH = "/api/robot_base_info";

    /**
     * Returns true when a URL is missing, meaning the caller must stop; the error reaches the
     * callback on the handler's thread, unless callBack is null.
     */
    private static boolean checkConfig(Handler handler, ObletoCallBack callBack){
        // Both URLs are required for every request, even those that use only one of them; for
        // example, an empty auth_http_url also blocks cancelTask.
        if(TextUtils.isEmpty(ObletoConfig.auth_http_url) || TextUtils.isEmpty(ObletoConfig.http_url) ){
            // The error is posted rather than called directly, so it reaches the callback on the
            // handler's thread after checkConfig has already returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) callBack.onError("auth_http_url or http_url is null,please check your config in file AndroidManifest.xml ");
                }
            });

            return true;
        }
        return false;

    }

    //  注册
    public static void getAccessToken(final Handler handler, final ObletoCallBack<String> callBack) {

        // A true result means the error is already queued, so nothing is sent.
        if (checkConfig(handler,callBack))return;

        // The token request is the only one built on auth_http_url.
        String url = ObletoConfig.auth_http_url + ACCESS_TOKEN_PATH;

        // Milliseconds since the epoch, sent in the form and also included in the signed text.
        String ts = String.valueOf(System.currentTimeMillis());
        // The signed text joins its fields with pipes: app_name demo, key k and ts 123 give
        // appname:demo|secret:k|ts:123. The key goes only into this text, not into the form.
        String sign = SignUtils.sign("appname:"+ObletoConfig.app_name+"|secret:"+ObletoConfig.app_key+"|ts:"+ ts);

        // A new client is built for every request; nothing is shared between calls.
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("appname", ObletoConfig.app_name)
                .add("ts", ts)
                .add("sign", sign)
                .build();

        // The signed fields go out as a form-encoded POST body.
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        // enqueue runs the call on OkHttp's own threads, so each result is posted to the handler
        // before it reaches the callback.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                // String.valueOf turns a null message into the text null for the log.
                Log.e(ObletoConfig.log_tag,String.valueOf(e.getMessage()));
                // With a null callback the failure is still logged; only the posting is skipped.
                if (callBack != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // e is final so the Runnable can read it after onFailure returns.
                            callBack.onError(e.getMessage());
                        }
                    });
                }

            }

            // OkHttp calls this for any HTTP status, so a 404 or 500 body also goes to onSuccess.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so the text is captured here before
                // posting.
                final String responseBody = response.body().string();
                // Bodies are logged only in debug mode, which ObletoConfig reads from the
                // manifest.
                if (ObletoConfig.debug) Log.e(ObletoConfig.log_tag, responseBody);
                // With a null callback the body is still read and logged, but nothing is posted.
                if (callBack != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception thrown by the caller's onSuccess is caught and
                            // reported through onError on the same callback.
                            try {
                                callBack.onSuccess(responseBody);
                            }catch (Exception e){
                                callBack.onError(e.getMessage());
                            }
                        }
                    });
                }

            }
        });


    }


    /**
     * Cancels the current task with a plain GET to http_url plus /api/cancel and returns the raw
     * body text.
     */
    public static void cancelTask(final Handler handler, final ObletoCallBack<String> callBack) {

        // Like every request here, it stops before building a client when checkConfig reports a
        // missing URL.
        if (checkConfig(handler,callBack))return;

        String url = ObletoConfig.http_url + CANCEL_PATH;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // Same completion flow as getAccessToken: failures post onError, and any response posts
        // onSuccess with the raw text.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag,String.valueOf(e.getMessage()));
                if (callBack != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e.getMessage());
                        }
                    });
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) Log.e(ObletoConfig.log_tag, responseBody);
                if (callBack != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callBack.onSuccess(responseBody);
                            }catch (Exception e){
                                callBack.onError(e.getMessage());
                            }

                        }
                    });
                }

            }
        });


    }

    // 获取任务状态
    public static void getTaskStatus(final Handler handler, final ObletoCallBack<YJDeliTaskStateBean> callBack) {

        if (checkConfig(handler,callBack))return;

        // Uses http_url, not auth_http_url, and sends no token or signature.
        String url = ObletoConfig.http_url + TASK_STATUS_PATH;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // Only the success path differs from the plain requests: the body text is mapped to a bean
        // before onSuccess.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag,String.valueOf(e.getMessage()));
                if (callBack != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e.getMessage());
                        }
                    });
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The raw text is captured off the main thread; parsing happens later on the
                // handler's thread.
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) Log.e(ObletoConfig.log_tag, responseBody);
                if (callBack != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Parsing sits inside the try, so if JsonUtil throws on a body it
                            // cannot map, the exception is reported through onError.
                            try {
                                callBack.onSuccess( JsonUtil.fromJson(responseBody,YJDeliTaskStateBean.class));
                            }catch (Exception e){
                                callBack.onError(e.getMessage());
                            }
                        }
                    });
                }

            }
        });


    }

    /**
     * Sends the force-charge command as a GET and passes the raw body on.
     */
    public static void forceCharge(final Handler handler, final ObletoCallBack<String> callBack) {

        if (checkConfig(handler,callBack))return;

        String url = ObletoConfig.http_url + FORCE_CHARGE_PATH;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // Failures and responses are handled exactly as in cancelTask.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag,String.valueOf(e.getMessage()));
                if (callBack != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e.getMessage());
                        }
                    });
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) Log.e(ObletoConfig.log_tag, responseBody);
                if (callBack != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callBack.onSuccess(responseBody);
                            }catch (Exception e){
                                callBack.onError(e.getMessage());
                            }
                        }
                    });
                }

            }
        });


    }

    // 查询机器人所属的地图和点位信息
    public static void queryMarkerList(final Handler handler, final ObletoCallBack<String> callBack) {

        if (checkConfig(handler,callBack))return;

        // Reads from /api/markers; the caller gets the unparsed body string.
        String url = ObletoConfig.http_url + MARKERS_PATH;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // The call is asynchronous; the method returns before any result arrives.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag,String.valueOf(e.getMessage()));
                if (callBack != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e.getMessage());
                        }
                    });
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) Log.e(ObletoConfig.log_tag, responseBody);
                if (callBack != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callBack.onSuccess(responseBody);
                            }catch (Exception e){
                                callBack.onError(e.getMessage());
                            }

                        }
                    });
                }

            }
        });
    }

    // 获取机器人基本信息
    public static void getRobotInfo(final Handler handler, final ObletoCallBack<String> callBack) {

        if (checkConfig(handler,callBack))return;

        // Same request shape as queryMarkerList, against /api/robot_base_info.
        String url = ObletoConfig.http_url + ROBOT_BASE_INFO_PATH;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag,String.valueOf(e.getMessage()));
                // The failure text comes from the IOException, such as a timeout or
                // refused-connection message.
                if (callBack != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e.getMessage());
                        }
                    });
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) Log.e(ObletoConfig.log_tag, responseBody);
                if (callBack != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callBack.onSuccess(responseBody);
                            }catch (Exception e){
                                callBack.onError(e.getMessage());
                            }

                        }
                    });
                }

            }
        });
    }


    //    设置目的地：无回仓
    public static void taskNoBack(final Handler handler, final ObletoCallBack<YJDeliTaskNoback> callBack, String taskNo) {

        if (checkConfig(handler,callBack))return;

        // taskNo is appended as a path segment without encoding: taskNo A12 gives http_url +
        // /api/settarget_noback_with_callback/A12, and a null taskNo becomes the segment null.
        String url = ObletoConfig.http_url +SET_TARGET_NOBACK_WITH_CALLBACK_PATH+"/"+taskNo;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // Completion mirrors getTaskStatus, with YJDeliTaskNoback as the target type.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag,String.valueOf(e.getMessage()));
                if (callBack != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e.getMessage());
                        }
                    });
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseBody = response.body().string();
                // The debug log shows the raw body before parsing, so the text is visible even
                // when parsing fails.
                if (ObletoConfig.debug) Log.e(ObletoConfig.log_tag, responseBody);
                if (callBack != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The body is parsed into YJDeliTaskNoback inside the try, as in
                                // getTaskStatus.
                                callBack.onSuccess(JsonUtil.fromJson(responseBody,YJDeliTaskNoback.class));
                            }catch (Exception e){
                                callBack.onError(e.getMessage());
                            }
                        }
                    });
                }

            }
        });


    }


}
