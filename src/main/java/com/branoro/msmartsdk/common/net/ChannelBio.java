/*
 * Adds a background reader to a channel. init stores the address and then starts a
 * ChannelBioRunner bound to this channel, whose process step calls receive, and uninit calls over
 * on that runner. The one runner is created with the object and started again by every init.
 */
package com.branoro.msmartsdk.common.net;

public abstract class ChannelBio extends Channel {
    private ChannelBioRunner channelRunner = new ChannelBioRunner(this);

    @Override
    public int init(String host, int port) {
        super.init(host, port);
        channelRunner.start();
        return IResult.RESULT_OKAY;
    }

    @Override
    public int reinit() {
        return super.reinit();
    }

    @Override
    public int uninit() {
        super.uninit();
        channelRunner.over();
        return IResult.RESULT_OKAY;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("ChannelBio<");
        buffer.append("mChannelRunner:" + channelRunner);
        buffer.append(super.toString());
        buffer.append(">");
        return buffer.toString();
    }
}
