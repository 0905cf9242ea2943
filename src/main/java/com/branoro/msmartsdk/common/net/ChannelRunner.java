/*
 * Keeps a duplicate-free list of Channel objects on top of Runner. register adds a channel only if
 * it is absent and calls wake() first, and unregister removes one. Both change the list while
 * holding its monitor. process() does no work here.
 */
package com.branoro.msmartsdk.common.net;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.Vector;

public class ChannelRunner extends Runner {
    private Vector<Channel> channels = new Vector<>();

    public boolean register(Channel channel) {
        LogUtils.i("register mChannels:" + channels.size());
        synchronized (channels) {
            boolean ret = false;
            // For a channel already present, wake() is skipped, nothing is added and false is
            // returned.
            if (!channels.contains(channel)) {
                wake();
                LogUtils.i("register mChannels:" + channels.size());
                ret = channels.add(channel);
                LogUtils.i("register end mChannels:" + channels.size());
            }
            return ret;
        }
    }

    public boolean unregister(Channel channel) {
        LogUtils.i("unregister mChannels:" + channels.size());
        synchronized (channels) {
            boolean ret = channels.remove(channel);
            LogUtils.i("unregister end mChannels:" + channels.size());
            return ret;
        }
    }

    @Override
    protected int process() {
        // Always returns 0, whatever is registered.
        return 0;
    }
}
