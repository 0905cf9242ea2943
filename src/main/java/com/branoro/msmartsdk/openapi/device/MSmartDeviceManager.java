/*
 * Declares the SDK's device operations: activation, binding, sharing and deletion, Wi-Fi and
 * access-point configuration, scans, and helpers that parse QR codes and SSIDs. Most operations
 * answer asynchronously through MSmartListener, MSmartMapListener or MSmartListListener. The
 * methods returning String, int or boolean answer directly with no listener.
 */
package com.branoro.msmartsdk.openapi.device;

import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;

public interface MSmartDeviceManager {

    void activeDeviceByQRCode(String qrcode, MSmartListener callBack);

    void activeDeviceBySN(String sn, MSmartListener callBack);

    void addDeviceBySSID(String ssid, MSmartMapListener callBack);

    void bindUserDevice(String deviceId, MSmartListener callBack);

    void connectAPBySSID(String ssid, String routerPwd, MSmartMapListener callBack);

    void deleteDevice(String deviceId, MSmartListener callBack);

    void getAllDeviceList(MSmartListListener listener);

    /**
     * Answers directly rather than through a listener, like the other QR-code and SSID parsing
     * helpers.
     */
    int getConfigureTypeByQRCode(String qrcode);

    void getConfiguredDeviceBySSID(String ssid, MSmartMapListener callBack);

    void getConfiguredDeviceList(MSmartListListener listener);

    String getCurrentSSID();

    void getDeviceBindInfo(String deviceId, MSmartMapListener callBack);

    String getDeviceNameBySSID(String ssid);

    void getDeviceOnlineStatus(String deviceId, MSmartMapListener callBack);

    void getDeviceSubType(String ssid, MSmartMapListener callBack);

    String getDeviceTypeFromSSID(String ssid);

    String getSNFromQRCode(String qrcode);

    String getSSIDFromQRCode(String qrcode);

    void getWifiList(MSmartListListener listener);

    void identifyByDevice(int identifyType, String deviceId, MSmartMapListener callBack);

    void identifyBySDK(String deviceId, MSmartMapListener callBack);

    boolean is5GHzBand(int frequency);

    boolean isDeviceAP(String ssid);

    boolean isQRCodeValid(String qrcode);

    void modifyDeviceInfo(String deviceId, String deviceName, String location, MSmartListener callBack);

    void requestShareDevice(String deviceId, String userId, MSmartListener callBack);

    void responseShareDevice(String deviceId, String userId, boolean accept, MSmartListener callBack);

    /**
     * Takes no listener and returns nothing, so the caller gets no result, unlike startSendMSC.
     */
    void sendMscPacket(String ssid, String password, String fourth);

    /**
     * Besides the result map, status codes go to a separate MSmartStatusNotifyListener; the JD
     * variant takes the same pair of listeners.
     */
    void startConfigureDeviceToDirectAP(String ssid, String routerPassword, String fourth, MSmartMapListener callBack,
                                        MSmartStatusNotifyListener notify);

    void startConfigureJDDevice(String ssid, String routerPassword, String fourth, MSmartMapListener callBack,
                                MSmartStatusNotifyListener notify);

    void startScanDeviceInWifi(MSmartListListener callback);

    void startScanWifiList(MSmartListListener callback);

    /**
     * The only method here that takes a familyId; its result comes back as a map.
     */
    void startSendMSC(String appSsid, String currentSSID, String routerPassword, String familyId, MSmartMapListener callBack);

    /**
     * The stop calls for configuring and sending take an MSmartListener, while the scan stops and
     * stopMscPacket take no arguments and report nothing.
     */
    void stopConfigureDeviceToDirectAP(MSmartListener callBack);

    void stopConfigureJDDevice(MSmartListener callBack);

    void stopMscPacket();

    void stopScanDeviceInWifi();

    void stopScanWifiList();

    void stopSendMSC(MSmartListener callBack);
}
