package com.branoro.msmartsdk.middleware.plugin;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

/**
 * Stores the Handler supplied by the caller; nothing else is set. A device page calls
 * sendUartData, and the device's answer comes back to the handler as a MSG_CALL_JS message whose
 * obj is the JavaScript the page's host runs.
 */
public class JSInterface {

    public static final int MSG_CALL_JS = 1;

    private Handler handler;

    public JSInterface(Handler handler) {

        this.handler = handler;
    }

    /**
     * 把页面给出的UART报文(十六进制)重算长度与校验码后发给设备
     *
     * @return 消息ID，失败时小于0
     */
    @JavascriptInterface
    public int sendUartData(String deviceId, String uartHex) {
        UartDataFormat uart = UartDataFormat.toObject(Util.hexStringToBytes(uartHex));
        if (uart == null) {
            onDeviceError(1002);
            return -1;
        }
        uart.initialAttr();
        TransportUtil.register(deviceId, this);
        return MSmartSDK.getInstance().getTransportManager().sendDataMessage(deviceId, (short) 0, uart.toBytes(), false);
    }

    final void onDeviceData(String deviceId, short messageId, byte[] data) {
        if (UartDataFormat.toObject(data) != null) {
            callJs("onUartData('" + deviceId + "'," + messageId + ",'" + Util.bytesToHexString(data) + "')");
        }
    }

    final void onDeviceError(int errorCode) {
        callJs("onUartError(" + errorCode + ")");
    }

    private void callJs(String js) {
        handler.obtainMessage(MSG_CALL_JS, "javascript:" + js).sendToTarget();
    }
}
