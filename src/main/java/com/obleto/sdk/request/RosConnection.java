/*
 * Keeps one rosbridge client built from the configured socket URL and port, and starts
 * reconnecting in the background whenever the link drops. connect builds the client and its
 * handler once, and getRos calls it lazily. disConnect lowers the shared wantConnected flag, which
 * every ReconnectThread checks between attempts. Each thread waits 10, then 60, then 300 seconds
 * between tries as its own attempt count grows.
 */
package com.obleto.sdk.request;

import android.text.TextUtils;

import com.obleto.sdk.ObletoConfig;
import com.obleto.sdk.util.LogUtil;

import edu.wpi.rail.jrosbridge.Ros;
import edu.wpi.rail.jrosbridge.handler.RosHandler;

import javax.websocket.Session;

public class RosConnection {

    /**
     * Built once by connect and then reused; disConnect sets it back to null only when it was
     * connected.
     */
    private Ros ros;

    /**
     * Volatile because ReconnectThread reads it on its own thread while connect and disConnect
     * write it from the caller's thread.
     */
    private volatile boolean wantConnected;

    /**
     * Still returns null when connect stops on missing socket configuration, because the client is
     * only built after both checks pass.
     */
    public Ros getRos() {
        if (ros == null) {
            connect();
        }
        return ros;
    }

    /**
     * 建立ros连接
     */
    public boolean connect() {
        if (TextUtils.isEmpty(ObletoConfig.socket_url)) {
            LogUtil.error("please config socket_url in AndroidManifest.xml");
            return false;
        }
        if (TextUtils.isEmpty(ObletoConfig.socket_port)) {
            LogUtil.error("please config socket_port in AndroidManifest.xml");
            return false;
        }
        // Raised before connecting, so threads started by later drops keep trying until disConnect
        // lowers it.
        wantConnected = true;
        if (ros == null) {
            // A socket_port that is not a decimal number makes Integer.valueOf throw
            // NumberFormatException here, instead of connect returning false.
            ros = new Ros(ObletoConfig.socket_url, Integer.valueOf(ObletoConfig.socket_port));
            ros.addRosHandler(new RosHandler() {
                @Override
                public void handleConnection(Session session) {
                    LogUtil.debug(">>Ros server connected success!");
                }

                @Override
                public void handleDisconnection(Session session) {
                    // A new reconnect thread is started on every disconnection event. It stops
                    // once the connection is back or wantConnected is false.
                    new ReconnectThread().start();
                    LogUtil.debug(">>Ros server disconnection");
                }

                @Override
                public void handleError(Session session, Throwable ex) {
                    LogUtil.debug(">>handleError");
                }
            });
        }
        if (ros.isConnected()) {
            return true;
        }
        return ros.connect();
    }

    /**
     * 断开ros连接
     */
    public void disConnect() {
        // Lowered first, so reconnect loops stop at their next check even when the client is not
        // connected right now.
        wantConnected = false;
        if (ros != null && ros.isConnected()) {
            ros.disconnect();
            ros = null;
        }
    }

    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * 重连线程
     */
    private class ReconnectThread extends Thread {

        /**
         * Kept per thread, so each disconnection event starts its own backoff at the shortest
         * delay.
         */
        private int reconnectAttempts = 0;

        @Override
        public void run() {
            try {
                // The loop ends once the connection is up again, so threads from earlier drops
                // do not pile up.
                while (!isInterrupted() && wantConnected) {
                    if (ros != null && !ros.isConnected()) {
                        LogUtil.debug("reconnection socket");
                        Thread.sleep(getReconnectDelaySeconds() * 1000L);
                        ros.connect();
                        reconnectAttempts++;
                    } else {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                LogUtil.debug("reconnection failed");
            }
        }

        /**
         * Counts 0 to 7 give 10 s, 8 to 13 give 60 s, and 14 or more give 300 s. The count rises
         * after each try, so the ninth wait is the first 60-second one.
         */
        private int getReconnectDelaySeconds() {
            int delay = 10; //default 10秒
            if (reconnectAttempts > 13) {
                delay = 300; //5分钟
            } else if (reconnectAttempts > 7) {
                delay = 60; //1分钟
            }
            return delay;
        }
    }

}
