/*
 * Callbacks for a LAN connection opening and closing, each given the device sn, ip and port.
 */
package com.branoro.msmartsdk.common.net;

public interface OnChannelTcpListener {

    void onConnected(String sn, String ip, int port);

    void onDisconnected(String sn, String ip, int port);
}
