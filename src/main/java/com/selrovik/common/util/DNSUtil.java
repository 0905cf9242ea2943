package com.selrovik.common.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks up where a service host is, through the system's DNS.
 */
public class DNSUtil {

    /**
     * Where to reach a host: its address (null when it could not be looked up), the ports to
     * spread connections over (none known here) and the port to use otherwise.
     */
    public static class HostConfig {
        public String ip;
        public List<Integer> ports = new ArrayList<Integer>();
        public int defaultPort;
    }

    /**
     * The port of an XMPP client connection.
     */
    public static final int DEFAULT_PORT = 5222;

    public static HostConfig getIpByHost(String host) {
        HostConfig config = new HostConfig();
        config.defaultPort = DEFAULT_PORT;
        try {
            config.ip = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            config.ip = null;
        }
        return config;
    }
}
