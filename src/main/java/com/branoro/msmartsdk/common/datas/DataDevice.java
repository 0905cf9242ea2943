/*
 * Wraps one Device entity and adds a LAN IP and port that exist only on the wrapper. Getters and
 * setters delegate straight to the entity, so changes made here are seen by anything holding the
 * same Device object. The device ID is stored in decimal form; the hex form and the formal-ID
 * check are derived from it on each call. Narrow numeric columns are cast back to byte or short on
 * the way out.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.content.Device;
import com.branoro.msmartsdk.common.utils.ObjectToString;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;

/**
 * 设备，包装Device表的一行以及局域网地址(IP、端口不入库)
 */
public class DataDevice implements Serializable {

    /**
     * Shared with the caller when built from a Device; only the copy constructor makes an
     * independent entity.
     */
    private Device mDevice;
    /**
     * Starts as an empty string rather than null; the port starts at 0.
     */
    private String mIP = "";
    private int mPort;

    public DataDevice() {
        mDevice = new Device();
        // A new device takes its ID from Util.getDeviceId with no inputs, passed through
        // Util.hexToDecString because the entity holds the decimal form.
        mDevice.setDevice_id(Util.hexToDecString(Util.getDeviceId(null, null)));
    }

    public DataDevice(Device device) {
        // Kept by reference; edits through this wrapper change the caller's entity directly.
        mDevice = device;
    }

    public DataDevice(DataDevice device) {
        Device source = device.getDeviceEntity();
        // Copies every column into a new Device so the copy can be edited without touching the
        // source entity; the argument must not be null.
        mDevice = new Device(source.getId(), source.getSn(), source.getSsid(), source.getType(), source.getSub_type(),
                source.getDevice_id(), source.getName(), source.getDescription(), source.getProtocol_version(),
                source.getIs_activated(), source.getIs_lan_online(), source.getIs_wan_online());
        // IP and port come from the source wrapper, as they are not columns of the entity.
        mIP = device.getIP();
        mPort = device.getPort();
    }

    public Device getDeviceEntity() {
        return mDevice;
    }

    public String getSN() {
        return mDevice.getSn();
    }

    public void setSN(String sn) {
        mDevice.setSn(sn);
    }

    public String getSSID() {
        return mDevice.getSsid();
    }

    public void setSSID(String ssid) {
        mDevice.setSsid(ssid);
    }

    public byte getType() {
        // Narrows the stored value to a byte; setType followed by getType returns the same byte.
        return (byte) mDevice.getType();
    }

    public void setType(byte type) {
        mDevice.setType(type);
    }

    public short getSubType() {
        // Narrows the stored value to a short, mirroring setSubType.
        return (short) mDevice.getSub_type();
    }

    public void setSubType(short subType) {
        mDevice.setSub_type(subType);
    }

    /**
     * @param deviceId 十进制设备ID
     */
    public void setDeviceId(String deviceId) {
        mDevice.setDevice_id(deviceId);
    }

    public String getDecDeviceId() {
        return mDevice.getDevice_id();
    }

    public String getHexDeviceId() {
        // Converted from the stored decimal ID on every call; no hex value is cached.
        return Util.decToHexString(mDevice.getDevice_id());
    }

    public boolean isFormalDeviceId() {
        // Checks the hex form, not the decimal one the entity stores.
        return Util.isFormalDeviceId(getHexDeviceId());
    }

    public String getName() {
        return mDevice.getName();
    }

    public void setName(String name) {
        mDevice.setName(name);
    }

    public String getDescription() {
        return mDevice.getDescription();
    }

    public void setDescription(String description) {
        mDevice.setDescription(description);
    }

    public byte getProtocolVersion() {
        return (byte) mDevice.getProtocol_version();
    }

    public void setProtocolVersion(byte protocolVersion) {
        mDevice.setProtocol_version(protocolVersion);
    }

    public boolean isActivated() {
        return mDevice.getIs_activated();
    }

    public void setActivateStatus(boolean activated) {
        mDevice.setIs_activated(activated);
    }

    public boolean isLanOnline() {
        return mDevice.getIs_lan_online();
    }

    public void setLanOnlineStatus(boolean online) {
        mDevice.setIs_lan_online(online);
    }

    public boolean isWanOnline() {
        return mDevice.getIs_wan_online();
    }

    public void setWanOnlineStatus(boolean online) {
        mDevice.setIs_wan_online(online);
    }

    public boolean isOnline() {
        // True when either the LAN or the WAN flag is set.
        return isLanOnline() || isWanOnline();
    }

    public String getIP() {
        return mIP;
    }

    public void setIP(String ip) {
        mIP = ip;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        mPort = port;
    }

    @Override
    public String toString() {
        // With no address set, the ip entry reads ":0", an empty IP followed by port 0.
        return new ObjectToString("DataDevice")
                .append("SN", getSN())
                .append("SSID", getSSID())
                .append("type", Util.convertDeviceTypeToString(getType()))
                .append("subType", getSubType())
                .append("deviceId", getDecDeviceId())
                .append("name", getName())
                .append("activated", isActivated())
                .append("lan", isLanOnline())
                .append("wan", isWanOnline())
                .append("ip", mIP + ":" + mPort)
                .build();
    }
}
