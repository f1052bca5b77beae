package com.obleto.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The app's part in the tests: the meta-data its AndroidManifest.xml would carry, and fresh SDK
 * singletons, so that the next getInstance reads that meta-data again.
 */
class RobotApp {

    static Application start(String httpUrl, String appKey, String socketPort) {
        Bundle metaData = new Bundle();
        metaData.putBoolean("debug", true);
        metaData.putString("auth_http_url", httpUrl);
        metaData.putString("http_url", httpUrl);
        // socket_url is set only together with a port, so a null port leaves ROS with no address.
        metaData.putString("socket_url", socketPort == null ? null : "127.0.0.1");
        metaData.putString("socket_port", socketPort);
        metaData.putString("app_name", "hotel_app");
        metaData.putString("app_key", appKey);
        metaData.putString("log_tag", "obleto_test");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // Clearing the singletons makes the next getInstance read this meta-data. The socket
        // fields are cleared too, because absent keys leave earlier values (see ObletoConfigTest).
        DeliApiImpl.instance = null;
        RunApiImpl.instance = null;
        RosApiImpl.instance = null;
        ObletoConfig.socket_url = null;
        ObletoConfig.socket_port = null;
        return app;
    }

    /** A loopback URL where nothing listens: a free port, closed again. */
    static String closedPortUrl() throws IOException {
        // Port 0 picks a free loopback port, and the socket closes on return, so nothing listens
        // there.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }
}
