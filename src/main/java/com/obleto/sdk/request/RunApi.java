/*
 * Sends remote-control HTTP requests to a robot and delivers each parsed reply to a callback
 * through an Android Handler supplied by the caller. Every public method first checks the
 * configured base URLs with checkConfigMissing. It then builds a GET or a form-encoded POST for
 * one of the path constants and enqueues it on a new OkHttpClient, so the network work runs off
 * the calling thread. Transport failures and JSON parse errors end in callback.onError, and
 * successful parses end in callback.onSuccess, in every case posted through the handler. register
 * is the only call that uses the auth base URL and a signed form; all the others use the robot
 * base URL.
 */
package com.obleto.sdk.request;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.obleto.sdk.ObletoConfig;
import com.obleto.sdk.api.ObletoCallBack;
import com.obleto.sdk.bean.run.YJRunBaseBean;
import com.obleto.sdk.bean.run.YJRunMarkerBean;
import com.obleto.sdk.bean.run.YJRunRegisterBean;
import com.obleto.sdk.bean.run.YJRunTaskStateBean;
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
 * 机器人遥控API
 */
public class RunApi {

    /**
     * Each path is appended to ObletoConfig.http_url, except this one, which register appends to
     * auth_http_url. These fields are public and not final, so reassigning one changes every later
     * request that reads it.
     */
    public static String accessTokenPath = "/openapi/v1/access/token";     //获取令牌 POST
    public static String doorOpenPath = "/api/doorcontrol/open";          //开门 GET
    public static String doorClosePath = "/api/doorcontrol/close";        //关门 GET
    public static String setTargetNoBackPath = "/api/settarget_noback";
    public static String cancelPath = "/api/cancel";                       //取消 GET
    public static String forceChargePath = "/api/forcecharge";             //强制充电
    public static String taskStatusPath = "/api/taskstatus";             //查询状态
    public static String markersPath = "/api/markers";             //获取点位
    public static String queryMarkerPoseListPath = "/api/queryMarkerPoseList";             //查询点位坐标
    public static String setTargetWithCallbackPath = "/api/settarget_with_callback";             //导航到某点
    public static String setTargetNoBackWithCallbackPath = "/api/settarget_noback_with_callback";             //导航到某点不回充
    public static String flowPath = "/api/flow";             //点位遍历
    public static String movePath = "/api/move";             //移动命令 GET
    public static String langPath = "/api/lang";             //语言获取
    /**
     * Same string as langPath; only the HTTP method tells reading from setting, and setLang sends
     * a POST.
     */
    public static String langSetPath = "/api/lang";             //语言设置 POST lang
    public static String hotelIdPath = "/api/hotelid";             //获取酒店id
    public static String adEnablePath = "/api/ad_enable";             //是否开启广告机获取广告资源
    public static String adEnableSetPath = "/api/ad_enable";             //设置是否开启广告机获取广告资源 POST enable:true/false
    public static String robotNoPath = "/api/robot_no";             //获取机器人编号
    public static String volumePath = "/api/volume";             //获取音量
    public static String volumeSetPath = "/api/volume";             //设置音量 POST day_volume night_volume
    public static String versionPath = "/api/version";             //获取软件版本号
    /**
     * The trailing slash exists because playMarker appends the point id directly, so id "7" gives
     * "/api/play/7".
     */
    public static String playPath = "/api/play/";             //在marker点播放音频 GET 路径后拼接 机器人该点位的pointId
    public static String startCruisePath = "/api/start_cruise";             //启动某个线路
    public static String robotBaseInfoPath = "/api/robot_base_info";             //获取机器人基本信息

    /**
     * 首先检测参数配置是否存在缺失
     */
    private static boolean checkConfigMissing(Handler handler, final ObletoCallBack callback) {
        // Every request needs both base URLs to be set, even though register reads only
        // auth_http_url and the other methods read only http_url.
        if (TextUtils.isEmpty(ObletoConfig.auth_http_url) || TextUtils.isEmpty(ObletoConfig.http_url)) {
            // The error is posted rather than called directly, so it arrives on the handler's
            // thread like every other result, and only to a callback that is not null.
            handler.post(new Runnable() {
                public void run() {
                    if (callback != null) {
                        callback.onError("auth_http_url or http_url is null,please check your config in file AndroidManifest.xml ");
                    }
                }
            });
            // True tells the caller to return at once: no request is sent and the error arrives
            // later through the handler. The handler is used here even when the callback is null,
            // so it must never be null.
            return true;
        }
        return false;
    }

    /**
     * 注册接口，获取access_token
     */
    public static void register(final Handler handler, final ObletoCallBack<YJRunRegisterBean> callback) {
        // Stops before any signing or request building when a base URL is missing.
        if (checkConfigMissing(handler, callback)) {
            return;
        }
        String url = ObletoConfig.auth_http_url + accessTokenPath;
        // Wall-clock milliseconds as text. The same ts string goes into both the signed text and
        // the form, so the two must stay identical.
        final String ts = String.valueOf(System.currentTimeMillis());
        // The signed text joins appname, secret and ts with "|". For app "a", key "k" and ts "1"
        // it is "appname:a|secret:k|ts:1". Only the signature goes into the form, not app_key.
        String sign = SignUtils.sign("appname:" + ObletoConfig.app_name + "|secret:" + ObletoConfig.app_key + "|ts:" + ts);
        // A new client for each call, so no connection pool or client settings are shared between
        // requests.
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("appname", ObletoConfig.app_name)
                .add("ts", ts)
                .add("sign", sign)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        // enqueue returns at once; OkHttp runs the callback on its own worker thread, which is why
        // every result is handed to the handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // String.valueOf keeps Log.e from getting a null message when the exception
                // carries none.
                Log.e(ObletoConfig.log_tag, String.valueOf(e.getMessage()));
                // With no callback, a transport failure is only logged.
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP status, so error pages are read here too
                // and passed to the JSON parser; string() reads the whole body into memory.
                final String responseBody = response.body().string();
                // The raw body is logged only in debug mode, at error level under the SDK tag.
                if (ObletoConfig.debug) {
                    Log.e(ObletoConfig.log_tag, responseBody);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Parsing runs on the handler's thread. A body that does not map
                                // to YJRunRegisterBean, or a parser exception, becomes onError
                                // with that exception's message.
                                callback.onSuccess(JsonUtil.fromJson(responseBody, YJRunRegisterBean.class));
                            } catch (Exception e) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 发送开门命令
     */
    public static void doorOpen(final Handler handler, final ObletoCallBack<YJRunBaseBean> callback) {
        // Same guard as register: a missing base URL ends the call before any client is created.
        if (checkConfigMissing(handler, callback)) {
            return;
        }
        // No query or body; the path alone selects the action on the robot.
        String url = ObletoConfig.http_url + doorOpenPath;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // Same asynchronous flow as register: failures and responses both reach the callback only
        // through handler.post.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag, String.valueOf(e.getMessage()));
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) {
                    Log.e(ObletoConfig.log_tag, responseBody);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Parsed into the generic YJRunBaseBean; a non-JSON or mismatched
                                // body is reported through onError instead of being thrown.
                                callback.onSuccess(JsonUtil.fromJson(responseBody, YJRunBaseBean.class));
                            } catch (Exception e) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * 发送关门命令
     */
    public static void doorClose(final Handler handler, final ObletoCallBack<YJRunBaseBean> callback) {
        // Returns early without a request when configuration is incomplete; the error was already
        // queued on the handler.
        if (checkConfigMissing(handler, callback)) {
            return;
        }
        // A plain GET with no parameters, built like doorOpen but on the close path.
        String url = ObletoConfig.http_url + doorClosePath;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag, String.valueOf(e.getMessage()));
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the OkHttp worker thread before being posted, because the body can only
                // be consumed inside this callback.
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) {
                    Log.e(ObletoConfig.log_tag, responseBody);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Results are delivered in the order the handler runs its posted
                                // messages, not the order the requests were sent.
                                callback.onSuccess(JsonUtil.fromJson(responseBody, YJRunBaseBean.class));
                            } catch (Exception e) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 发送取消导航命令
     */
    public static void cancel(final Handler handler, final ObletoCallBack<YJRunBaseBean> callback) {
        // Guard again; callers get a single onError when a base URL is missing.
        if (checkConfigMissing(handler, callback)) {
            return;
        }
        // GET with no parameters, like the door commands.
        String url = ObletoConfig.http_url + cancelPath;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag, String.valueOf(e.getMessage()));
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status reaches this point, so a server error page is parsed the same
                // way as a normal reply.
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) {
                    Log.e(ObletoConfig.log_tag, responseBody);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Parsed into YJRunBaseBean, the same reply type as the other
                                // command calls.
                                callback.onSuccess(JsonUtil.fromJson(responseBody, YJRunBaseBean.class));
                            } catch (Exception e) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 查询机器人状态
     */
    public static void getTaskState(final Handler handler, final ObletoCallBack<YJRunTaskStateBean> callback) {
        // Stops here when configuration is missing, with the error posted to the handler.
        if (checkConfigMissing(handler, callback)) {
            return;
        }
        // Status query with no parameters; the reply type differs from the command calls.
        String url = ObletoConfig.http_url + taskStatusPath;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag, String.valueOf(e.getMessage()));
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the worker thread; only the string is passed on to the handler's thread.
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) {
                    Log.e(ObletoConfig.log_tag, responseBody);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Parsed into YJRunTaskStateBean rather than the generic base
                                // bean, so a different reply shape is expected here.
                                callback.onSuccess(JsonUtil.fromJson(responseBody, YJRunTaskStateBean.class));
                            } catch (Exception e) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 强制充电
     */
    public static void forceCharge(final Handler handler, final ObletoCallBack<YJRunBaseBean> callback) {
        // Configuration guard shared with every other request.
        if (checkConfigMissing(handler, callback)) {
            return;
        }
        // Sent as a GET with no body, even though it triggers an action.
        String url = ObletoConfig.http_url + forceChargePath;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag, String.valueOf(e.getMessage()));
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The full body is read here whatever the HTTP status, then parsed on the
                // handler's thread.
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) {
                    Log.e(ObletoConfig.log_tag, responseBody);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Parsed into YJRunBaseBean; parse failures become onError with
                                // the parser's message.
                                callback.onSuccess(JsonUtil.fromJson(responseBody, YJRunBaseBean.class));
                            } catch (Exception e) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取点位列表
     */
    public static void getMarkers(final Handler handler, final ObletoCallBack<YJRunMarkerBean> callback) {
        // Same early exit on missing base URLs.
        if (checkConfigMissing(handler, callback)) {
            return;
        }
        // GET with no parameters; the list comes back in a single response body.
        String url = ObletoConfig.http_url + markersPath;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag, String.valueOf(e.getMessage()));
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole list is read into one string before parsing, so its size is limited
                // only by memory.
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) {
                    Log.e(ObletoConfig.log_tag, responseBody);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Parsed into YJRunMarkerBean rather than the base bean.
                                callback.onSuccess(JsonUtil.fromJson(responseBody, YJRunMarkerBean.class));
                            } catch (Exception e) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 发送移动命令
     */
    public static void move(final Handler handler, String command, final ObletoCallBack<YJRunBaseBean> callback) {
        // Configuration guard; command is not checked before use.
        if (checkConfigMissing(handler, callback)) {
            return;
        }
        // command becomes a path segment after a slash, so "forward" gives http_url +
        // "/api/move/forward"; a null command is added as the text "null".
        String url = ObletoConfig.http_url + movePath + "/" + command;
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // The client is created after the request here; the order does not matter because building
        // a request needs no client.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag, String.valueOf(e.getMessage()));
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) {
                    Log.e(ObletoConfig.log_tag, responseBody);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Parsed into YJRunBaseBean, like the other command replies.
                                callback.onSuccess(JsonUtil.fromJson(responseBody, YJRunBaseBean.class));
                            } catch (Exception e) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置机器人语言
     */
    public static void setLang(final Handler handler, String lang, final ObletoCallBack<YJRunBaseBean> callback) {
        // Same guard before the form is built.
        if (checkConfigMissing(handler, callback)) {
            return;
        }
        // Posts to the same path that langPath names for reading.
        String url = ObletoConfig.http_url + langSetPath;
        OkHttpClient client = new OkHttpClient();
        // One form field, "lang", holding the caller's value unchanged.
        FormBody formBody = new FormBody.Builder()
                .add("lang", lang)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag, String.valueOf(e.getMessage()));
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the worker thread; parsing waits until the handler runs the posted task.
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) {
                    Log.e(ObletoConfig.log_tag, responseBody);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Parsed into YJRunBaseBean; a mismatched body goes to onError.
                                callback.onSuccess(JsonUtil.fromJson(responseBody, YJRunBaseBean.class));
                            } catch (Exception e) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置是否打开广告机
     */
    public static void setAdEnable(final Handler handler, boolean enable, final ObletoCallBack<YJRunBaseBean> callback) {
        // Configuration guard before the form is built.
        if (checkConfigMissing(handler, callback)) {
            return;
        }
        String url = ObletoConfig.http_url + adEnableSetPath;
        OkHttpClient client = new OkHttpClient();
        // The boolean travels as the literal text "true" or "false" in the "enable" field.
        FormBody formBody = new FormBody.Builder()
                .add("enable", enable ? "true" : "false")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        // Same enqueue-and-post flow as the other methods; nothing blocks the calling thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag, String.valueOf(e.getMessage()));
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) {
                    Log.e(ObletoConfig.log_tag, responseBody);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Parsed into YJRunBaseBean; parse failures go to onError.
                                callback.onSuccess(JsonUtil.fromJson(responseBody, YJRunBaseBean.class));
                            } catch (Exception e) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置音量
     */
    public static void setVolume(final Handler handler, String dayVolume, String nightVolume, final ObletoCallBack<YJRunBaseBean> callback) {
        // Guard runs first, so the volume values are never touched when configuration is missing.
        if (checkConfigMissing(handler, callback)) {
            return;
        }
        String url = ObletoConfig.http_url + volumeSetPath;
        OkHttpClient client = new OkHttpClient();
        // Both volumes are sent as strings, in the "day_volume" and "night_volume" fields, with no
        // range check here.
        FormBody formBody = new FormBody.Builder()
                .add("day_volume", dayVolume)
                .add("night_volume", nightVolume)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag, String.valueOf(e.getMessage()));
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status reaches this point; the body is parsed whatever the code.
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) {
                    Log.e(ObletoConfig.log_tag, responseBody);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Parsed into YJRunBaseBean, like the other setters.
                                callback.onSuccess(JsonUtil.fromJson(responseBody, YJRunBaseBean.class));
                            } catch (Exception e) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 在指定点位播放音频
     */
    public static void playMarker(final Handler handler, String pointId, final ObletoCallBack<YJRunBaseBean> callback) {
        // Same configuration guard as the other calls.
        if (checkConfigMissing(handler, callback)) {
            return;
        }
        // pointId is appended straight after playPath's trailing slash, so "12" gives http_url +
        // "/api/play/12".
        String url = ObletoConfig.http_url + playPath + pointId;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag, String.valueOf(e.getMessage()));
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Body read on the worker thread, then handed to the handler for parsing.
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) {
                    Log.e(ObletoConfig.log_tag, responseBody);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Parsed into YJRunBaseBean; errors in parsing go to onError.
                                callback.onSuccess(JsonUtil.fromJson(responseBody, YJRunBaseBean.class));
                            } catch (Exception e) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取机器人基本信息
     */
    public static void getRobotBaseInfo(final Handler handler, final ObletoCallBack<YJRunBaseBean> callback) {
        // Guard runs first; without both base URLs only onError is posted.
        if (checkConfigMissing(handler, callback)) {
            return;
        }
        // GET with no parameters on the base-info path.
        String url = ObletoConfig.http_url + robotBaseInfoPath;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(ObletoConfig.log_tag, String.valueOf(e.getMessage()));
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read in full on the worker thread whatever the HTTP status.
                final String responseBody = response.body().string();
                if (ObletoConfig.debug) {
                    Log.e(ObletoConfig.log_tag, responseBody);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Parsed into the generic YJRunBaseBean, so only the fields that
                                // bean declares come through.
                                callback.onSuccess(JsonUtil.fromJson(responseBody, YJRunBaseBean.class));
                            } catch (Exception e) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }


}
