/*
 * Runner step that has its channel read once with a 10,000 ms timeout and returns that read's
 * result code.
 */
package com.branoro.msmartsdk.common.net;

public class ChannelBioRunner extends Runner {
    private ChannelBio channel;

    public ChannelBioRunner(ChannelBio channel) {
        this.channel = channel;
    }

    @Override
    protected int process() {
        return channel != null ? channel.receive(10000) : IResult.RESULT_OKAY;
    }
}
