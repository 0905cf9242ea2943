package com.selrovik.push;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.PingManager;

/**
 * Sets up each push connection before it connects: it answers the server's pings and leaves
 * pinging the server to PushService's keep-alive task.
 */
public class PushManager {

    private static PushManager sInstance;

    public static synchronized PushManager instance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void init(XMPPTCPConnection connection) {
        PingManager.getInstanceFor(connection).setPingInterval(-1);
    }
}
