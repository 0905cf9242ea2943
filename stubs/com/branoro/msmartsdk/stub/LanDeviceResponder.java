// Stand-in for an appliance on the LAN: a loopback UDP responder that answers the SDK's discovery broadcast with its device information.
package com.branoro.msmartsdk.stub;

import com.branoro.msmartsdk.common.datas.DataBodyNetAppliances;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LanDeviceResponder implements Runnable {

    private final DatagramSocket socket;
    private final byte type;
    private final String decDeviceId;
    private final String sn;
    private final String ssid;

    public LanDeviceResponder(byte type, String decDeviceId, String sn, String ssid) throws IOException {
        this.type = type;
        this.decDeviceId = decDeviceId;
        this.sn = sn;
        this.ssid = ssid;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread thread = new Thread(this, "LanDeviceResponder");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] frame = new byte[packet.getLength()];
                System.arraycopy(buffer, 0, frame, 0, frame.length);
                DataMessageAppliances request = Util.parse(frame);
                if (request != null && request.mMessageType == 0x007A) {
                    byte[] reply = Util.parcel(new DataMessageAppliances(type, Util.decToHexString(decDeviceId), (short) 0x807A)
                            .setDataBody(new DataBodyNetAppliances(body())), false);
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * IP(4) | 端口(2) | SN长度 | SN | 热点名长度 | 热点名，端口为0表示不接受TCP连接
     */
    private byte[] body() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ip = InetAddress.getLoopbackAddress().getAddress();
        out.write(ip, 0, 4);
        out.write(0);
        out.write(0);
        out.write(sn.length());
        out.write(sn.getBytes(), 0, sn.length());
        out.write(ssid.length());
        out.write(ssid.getBytes(), 0, ssid.length());
        return out.toByteArray();
    }
}
