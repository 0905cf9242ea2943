/*
 * UDP channel. init opens a datagram socket with address reuse, bound to a fixed local port when
 * the constructor was given one and otherwise to a system-chosen port. send addresses each
 * datagram to the host and port stored by init. receive, driven by the runner, takes one datagram
 * of up to 1024 bytes and hands it to the receiver only when it holds exactly one whole message.
 * uninit closes the socket, so a later init opens a new one.
 */
package com.branoro.msmartsdk.common.net;

import com.branoro.msmartsdk.common.utils.MessageManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class ChannelBroadCast extends ChannelBio {
    private final String tag = "ChannelBroadCast";
    private DatagramSocket socket;
    private DatagramPacket lastPacket;
    /**
     * Local port to bind to, or null to let the system choose; the inherited mPort is the
     * destination instead.
     */
    private Integer port = null;

    public ChannelBroadCast() {
    }

    public ChannelBroadCast(int port) {
        this.port = new Integer(port);
    }

    @Override
    public int init(String host, int port) {
        int result = IResult.RESULT_OKAY;
        super.init(host, port);
        try {
            if (socket == null) {
                if (this.port != null) {
                    // Created unbound so that reuse can be enabled before bind; if bind fails, the
                    // socket is closed before the exception reaches the outer catch.
                    DatagramSocket s = new DatagramSocket((SocketAddress) null);
                    try {
                        s.setReuseAddress(true);
                        s.bind(new InetSocketAddress(this.port));
                    } catch (Exception e) {
                        s.close();
                        throw e;
                    }
                    socket = s;
                } else {
                    socket = new DatagramSocket();
                }
                socket.setReuseAddress(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = IResult.RESULT_NG;
        }
        return result;
    }

    @Override
    public boolean isOk() {
        return socket != null && !socket.isClosed();
    }

    @Override
    public int receive(int timeOut) {
        int result = IResult.RESULT_OKAY;
        try {
            if (isOk()) {
                byte[] buffer = new byte[1024];
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.setSoTimeout(timeOut);
                socket.receive(packet);
                lastPacket = packet;
                byte[] data = new byte[packet.getLength()];
                System.arraycopy(buffer, 0, data, 0, data.length);
                // Accepted only when a header sits at index 0 and the declared length equals the
                // datagram length; a 20-byte datagram that declares 24 gives RESULT_NG and reaches
                // no receiver.
                if (mReceiver != null && data != null && data.length > 0 && MessageManager.GetMessageHeader(data) == 0
                        && MessageManager.GetMessageLength(data) == data.length) {
                    mReceiver.onReceive(data);
                } else {
                    result = IResult.RESULT_NG;
                }
            } else {
                result = IResult.RESULT_NG;
            }
        } catch (SocketTimeoutException e) {
            // A timeout with no datagram is not logged and just gives RESULT_NG.
            result = IResult.RESULT_NG;
        } catch (Exception e) {
            e.printStackTrace();
            result = IResult.RESULT_NG;
        }
        return result;
    }

    @Override
    public int send(byte[] bytes) {
        int result = IResult.RESULT_NG;
        if (bytes != null) {
            try {
                if (isOk()) {
                    // The host name is resolved on every send; a failure is printed and the result
                    // stays RESULT_NG.
                    DatagramPacket packet = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(mHost), mPort);
                    socket.send(packet);
                    result = IResult.RESULT_OKAY;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public int uninit() {
        super.uninit();
        int result = IResult.RESULT_NG;
        if (socket != null) {
            try {
                if (socket.isConnected()) {
                    socket.disconnect();
                }
                socket.close();
                socket = null;
                result = IResult.RESULT_OKAY;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
