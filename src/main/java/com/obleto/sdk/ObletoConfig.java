/*
 * Holds the SDK settings in static fields that initConfig fills from the application's manifest
 * meta-data. The HTTP request code reads the URLs, app name, key, debug flag and log tag from
 * here, and the API singletons call initConfig on first use.
 */
package com.obleto.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class ObletoConfig {

    /**
     * Gates the logging of raw HTTP response bodies.
     */
    public static boolean debug;
    public static String  auth_http_url;
    public static String  http_url;
    public static String  socket_url;
    public static String  socket_port;
    public static String  app_name;
    public static String  app_key;
    public static String  log_tag="obleto_sdk";

    /**
     * 从 AndroidManifest.xml 的 meta-data 中读取配置信息
     */
    public static void initConfig(Context context){
        // Any failure, such as absent meta-data, is logged and swallowed. Fields read before the
        // failure stay set and the rest keep their previous values.
        try {

            PackageManager pm = context.getPackageManager();  // 获得 PackageManager 对象
            // GET_META_DATA is needed for metaData to be filled in.
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // For absent keys, getBoolean yields false and getString yields null.
            debug = info.metaData.getBoolean("debug");
            auth_http_url = info.metaData.getString("auth_http_url");
            http_url = info.metaData.getString("http_url");
            socket_url = info.metaData.getString("socket_url");
            socket_port = info.metaData.getString("socket_port");
            app_name = info.metaData.getString("app_name");
            app_key = info.metaData.getString("app_key");
            // A manifest without log_tag keeps the tag it had, at first the default.
            log_tag = info.metaData.getString("log_tag", log_tag);

            Log.e("--sdk---debug----",debug?"true":"false");
            Log.e("--sdk-auth_http_url--",auth_http_url);
            Log.e("--sdk---http_url----",http_url);
            Log.e("--sdk---socket_url----",socket_url);
            Log.e("--sdk---socket_port----",socket_port);
            Log.e("--sdk---app_name----",app_name);
            // 密钥不输出到日志，只标明是否已配置
            Log.e("--sdk---app_key----",TextUtils.isEmpty(app_key)?"empty":"******");
            Log.e("--sdk---log_tag----",log_tag);

        } catch (Exception e) {
            Log.e("--sdk---exception----",e.getMessage());
            e.printStackTrace();
        }
    }

}
