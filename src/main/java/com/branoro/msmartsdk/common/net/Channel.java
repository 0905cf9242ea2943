/*
 * Base for a connection to one host and port. init records the address, and subclasses supply
 * send, receive and isOk. Each message a subclass reads goes to the receiver set with setReceiver.
 * reinit tears the connection down and connects again to the same stored host and port.
 */
package com.branoro.msmartsdk.common.net;

public abstract class Channel implements IResult {
    protected String mHost;
    protected int mPort;
    protected IReceiver mReceiver;

    public abstract int send(byte[] arrayOfByte);

    public abstract boolean isOk();

    protected abstract int receive(int mTimeOut);

    public int init(String host, int port) {
        mHost = host;
        mPort = port;
        return IResult.RESULT_OKAY;
    }

    public int uninit() {
        return IResult.RESULT_OKAY;
    }

    public int setReceiver(IReceiver receiver) {
        mReceiver = receiver;
        return IResult.RESULT_OKAY;
    }

    /**
     * Relies on init having stored mHost and mPort; called before any init, it passes null and 0
     * to init.
     */
    public int reinit() {
        uninit();
        return init(mHost, mPort);
    }

    public boolean match(String ip, int port) {
        // Null-safe host comparison: a null stored host matches only a null ip, and the port must
        // match exactly.
        return (mHost != null ? mHost.equals(ip) : mHost == ip)
                && mPort == port;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Channel<");
        buffer.append("mHost:" + mHost);
        buffer.append(",mPort:" + mPort);
        buffer.append(super.toString());
        buffer.append(">");
        return buffer.toString();
    }
}
