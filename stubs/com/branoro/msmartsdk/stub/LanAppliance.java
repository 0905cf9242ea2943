// Stand-in for an appliance on the LAN: answers the SDK's UDP discovery, serves the SDK's TCP frames (device id, information, Wi-Fi setup, identification, UART commands) from its state, and joins a router from an access-point setup or a quick-connect multicast.
package com.branoro.msmartsdk.stub;

import com.branoro.msmartsdk.common.datas.DataBodyNetAppliances;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.utils.MessageManager;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.plugin.UartDataFormat;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LanAppliance {

    public static final String AP_PASSWORD = "12345678";
    public static final byte UART_CONTROL = 0x02;
    public static final byte UART_QUERY = 0x03;
    private static final String NO_ID = "000000000000";

    public final byte type;
    public final String sn;
    public final String apSsid;
    public volatile String hexId = NO_ID;
    public volatile short subType;
    public volatile byte protocol;
    /** 设备所在的网络：配网模式下为自己的热点，入网后为路由器，null表示不在任何网络 */
    public volatile String network;
    /** 写入的路由器名称与密码 */
    public volatile String routerSsid;
    public volatile String routerPassword;
    /** 设备上等待用户按键确认的鉴权 */
    public volatile boolean identificationPending;
    public volatile byte[] state = new byte[4];

    private volatile String phoneNetwork;
    private int statusReports;
    private final Map<String, String> routers = new HashMap<String, String>();
    private final Map<Integer, byte[]> mscPackets = new TreeMap<Integer, byte[]>();
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
    private final DatagramSocket discovery;
    private final DatagramSocket msc;
    private final ServerSocket server;

    /**
     * 出厂状态：开着自己的热点 smart_<类型>_<SN后四位>，等待配网
     */
    public LanAppliance(byte type, String sn, short subType) throws IOException {
        this.type = type;
        this.sn = sn;
        this.subType = subType;
        this.apSsid = Util.getSSIDFromSN(sn, type);
        network = apSsid;
        phoneNetwork = apSsid;
        // Every socket here binds to the loopback address on a port the system picks, so this
        // appliance can only be reached from the same machine, whereas a real appliance is a
        // separate device on the network; the ports are read through getDiscoveryPort, getMscPort
        // and the discovery reply.
        InetAddress loopback = InetAddress.getLoopbackAddress();
        discovery = new DatagramSocket(new InetSocketAddress(loopback, 0));
        msc = new DatagramSocket(new InetSocketAddress(loopback, 0));
        server = new ServerSocket(0, 8, loopback);
        start("discovery", new Runnable() {
            @Override
            public void run() {
                serveDiscovery();
            }
        });
        start("msc", new Runnable() {
            @Override
            public void run() {
                serveMulticast();
            }
        });
        start("tcp", new Runnable() {
            @Override
            public void run() {
                serveTcp();
            }
        });
    }

    /**
     * 已配好网、已写入ID的设备，手机与它在同一路由器下
     */
    public LanAppliance joined(String decDeviceId, String router) {
        hexId = Util.decToHexString(decDeviceId);
        network = router;
        phoneNetwork = router;
        return this;
    }

    /** 附近可加入的路由器 */
    public synchronized void addRouter(String ssid, String password) {
        routers.put(ssid, password);
    }

    /** 手机换到了另一个网络，不在同一网络时断开与手机的连接 */
    public void phoneJoined(String ssid) {
        phoneNetwork = ssid;
        if (!reachable()) {
            closeClients();
        }
    }

    public int getDiscoveryPort() {
        return discovery.getLocalPort();
    }

    public int getMscPort() {
        return msc.getLocalPort();
    }

    public String getDecDeviceId() {
        return Util.hexToDecString(hexId);
    }

    /** 用户在设备上按键确认鉴权 */
    public void confirmIdentification() throws IOException {
        if (identificationPending) {
            identificationPending = false;
            byte[] frame = Util.parcel(message((short) 0x008A, 0, new byte[]{0}), true);
            for (Socket client : clients) {
                write(client, frame);
            }
        }
    }

    /** 设备主动上报状态的报文(0x0044)，内容为状态UART报文 */
    public synchronized byte[] statusReport() {
        return Util.parcel(message((short) 0x0044, ++statusReports, stateFrame(UART_QUERY)), false);
    }

    private byte[] stateFrame(byte messageTypeCode) {
        UartDataFormat frame = new UartDataFormat();
        frame.deviceType = type;
        frame.messageTypeCode = messageTypeCode;
        frame.message = state.clone();
        frame.initialAttr();
        return frame.toBytes();
    }

    public void close() {
        discovery.close();
        msc.close();
        try {
            server.close();
        } catch (IOException ignored) {
        }
        closeClients();
    }

    /**
     * Whether the phone can reach the appliance is decided only by comparing two network names
     * kept in this class, set through the constructor, joined, phoneJoined and joinRouter, and not
     * by any real network path.
     */
    private boolean reachable() {
        return network != null && network.equals(phoneNetwork);
    }

    private void start(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, "LanAppliance-" + name);
        thread.setDaemon(true);
        thread.start();
    }

    private DataMessageAppliances message(short messageType, int messageId, byte[] body) {
        DataMessageAppliances message = new DataMessageAppliances(type, hexId, protocol, subType, messageType)
                .setDataBody(new DataBodyNetAppliances(body));
        message.mMessageId = messageId;
        return message;
    }

    private void serveDiscovery() {
        byte[] buffer = new byte[1024];
        while (!discovery.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                discovery.receive(packet);
                byte[] frame = new byte[packet.getLength()];
                System.arraycopy(buffer, 0, frame, 0, frame.length);
                DataMessageAppliances request = Util.parse(frame);
                if (request != null && request.mMessageType == 0x007A && reachable()) {
                    byte[] reply = Util.parcel(message((short) 0x807A, request.mMessageId, discoveryBody()), false);
                    discovery.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * IP(4) | TCP端口(2) | SN长度 | SN | 热点名长度 | 热点名
     */
    private byte[] discoveryBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(server.getInetAddress().getAddress(), 0, 4);
        out.write(server.getLocalPort() >> 8);
        out.write(server.getLocalPort());
        out.write(sn.length());
        out.write(sn.getBytes(), 0, sn.length());
        out.write(apSsid.length());
        out.write(apSsid.getBytes(), 0, apSsid.length());
        return out.toByteArray();
    }

    private void serveTcp() {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                if (!reachable()) {
                    client.close();
                    continue;
                }
                clients.add(client);
                start("client", new Runnable() {
                    @Override
                    public void run() {
                        serveClient(client);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveClient(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                byte[] head = new byte[4];
                in.readFully(head);
                byte[] frame = new byte[MessageManager.GetMessageLength(head)];
                System.arraycopy(head, 0, frame, 0, 4);
                in.readFully(frame, 4, frame.length - 4);
                byte[] reply = handle(frame);
                if (reply != null) {
                    write(client, reply);
                }
                if (!reachable()) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // 连接断开
        }
        clients.remove(client);
        try {
            client.close();
        } catch (IOException ignored) {
        }
    }

    private static synchronized void write(Socket client, byte[] frame) throws IOException {
        OutputStream out = client.getOutputStream();
        out.write(frame);
        out.flush();
    }

    private void closeClients() {
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    /**
     * 处理一条报文并给出应答报文(加密与否同请求)，不认识的报文没有应答；云端透传也经由这里
     */
    public synchronized byte[] handle(byte[] frame) {
        DataMessageAppliances request = Util.parse(frame);
        if (request == null) {
            return null;
        }
        boolean encrypted = (frame[4] & 0x01) != 0;
        byte[] body = request.mDataBody.toBytes();
        byte[] reply;
        switch (request.mMessageType) {
            case 0x0043:
                // 设备ID(6) | SN长度 | SN
                if (body.length < 7 || !sn.equals(new String(body, 7, body[6] & 0xFF))) {
                    return null;
                }
                byte[] id = new byte[6];
                System.arraycopy(body, 0, id, 0, 6);
                hexId = Util.bytesToHexString(id);
                reply = new byte[]{0};
                break;
            case 0x0020:
                UartDataFormat command = UartDataFormat.toObject(body);
                reply = command == null ? new byte[]{(byte) (subType >> 8), (byte) subType} : uart(command);
                break;
            case 0x0068:
                int ssidLength = body[1] & 0xFF;
                routerSsid = new String(body, 2, ssidLength);
                routerPassword = new String(body, 3 + ssidLength, body[2 + ssidLength] & 0xFF);
                reply = new byte[]{0};
                break;
            case 0x0081:
                if (body[0] == 2) {
                    joinRouter(routerSsid, routerPassword);
                }
                reply = new byte[]{0};
                break;
            case 0x008B:
                reply = new byte[]{0};
                break;
            case 0x008C:
                identificationPending = true;
                reply = new byte[]{0};
                break;
            default:
                return null;
        }
        return Util.parcel(message((short) (request.mMessageType | 0x8000), request.mMessageId, reply), encrypted);
    }

    /**
     * 控制指令写入状态，查询指令读出状态；应答为同类型的UART报文，内容为设备状态
     */
    private byte[] uart(UartDataFormat command) {
        if (command.messageTypeCode == UART_CONTROL) {
            byte[] newState = new byte[state.length];
            System.arraycopy(command.message, 0, newState, 0, Math.min(newState.length, command.message.length));
            state = newState;
        }
        return stateFrame(command.messageTypeCode);
    }

    /**
     * 路由器名称与密码都对时入网，否则不在任何网络上
     */
    private synchronized void joinRouter(String ssid, String password) {
        // Joining a router here is only a check of the password against the pairs given to
        // addRouter: a match sets network to that name, and a wrong password, an unknown router or
        // a null argument sets it to null, with no radio or address change behind it.
        network = ssid != null && password != null && password.equals(routers.get(ssid)) ? ssid : null;
    }

    /**
     * 快连：每包为 序号 | 两个数据字节；数据为 SSID长度 | SSID | 密码长度 | 密码 | CRC16
     */
    private void serveMulticast() {
        byte[] buffer = new byte[16];
        while (!msc.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                msc.receive(packet);
                if (packet.getLength() == 3 && apSsid.equals(network)) {
                    mscPackets.put(buffer[0] & 0xFF, new byte[]{buffer[1], buffer[2]});
                    joinByMulticast();
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void joinByMulticast() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int index = 0; mscPackets.containsKey(index); index++) {
            out.write(mscPackets.get(index), 0, 2);
        }
        byte[] data = out.toByteArray();
        if (data.length < 1 || data.length < 2 + (data[0] & 0xFF)) {
            return;
        }
        int ssidLength = data[0] & 0xFF;
        int length = 2 + ssidLength + (data[1 + ssidLength] & 0xFF);
        if (data.length < length + 2 || crc16(data, length) != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return;
        }
        mscPackets.clear();
        joinRouter(new String(data, 1, ssidLength), new String(data, 2 + ssidLength, length - 2 - ssidLength));
    }

    private static int crc16(byte[] bytes, int length) {
        int crc = 0;
        for (int index = 0; index < length; index++) {
            for (int i = 0; i < 8; i++) {
                boolean bit = (bytes[index] >> (7 - i) & 1) == 1;
                boolean c15 = (crc >> 15 & 1) == 1;
                crc <<= 1;
                if (c15 ^ bit) {
                    crc ^= 0x1021;
                }
            }
        }
        return crc & 0xFFFF;
    }
}
