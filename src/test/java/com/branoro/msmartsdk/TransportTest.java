/*
 * Tests the transport manager: a command reaches an activated device over the LAN while the phone
 * shares its router and through the CloudServer once it does not, status codes reach a registered
 * listener after login and Wi-Fi changes, cloud pushes are accepted only for the logged-in user,
 * and a device page's JavaScript bridge sends frames and gets replies. activatedDevice prepares
 * each test by registering, activating a manufactured device by QR code, joining a LanAppliance to
 * ROUTER with the device's cloud ID and linking it to the CloudServer record. Frames come from
 * uart, and each wait runs the main looper as SdkTestBase does.
 */
package com.branoro.msmartsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.plugin.JSInterface;
import com.branoro.msmartsdk.middleware.plugin.UartDataFormat;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.transport.MSmartTransportManager;
import com.branoro.msmartsdk.stub.CloudServer;
import com.branoro.msmartsdk.stub.LanAppliance;
import com.selrovik.recipe.smart.SmartHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TransportTest extends LanTestBase {

    /** Records the status codes the SDK notifies. */
    static class Notes implements MSmartStatusNotifyListener {
        /**
         * Codes and maps are added in pairs, so data at index i belongs to the code at index i.
         */
        final List<Integer> codes = new ArrayList<Integer>();
        final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

        @Override
        public void onNotify(int code, Map<String, Object> map) {
            codes.add(code);
            data.add(map);
        }
    }

    private MSmartTransportManager transport() {
        return sdk.getTransportManager();
    }

    /** An activated device of the user's home, its stand-in on the router and linked to the cloud. */
    CloudServer.Device activatedDevice(String mobile, String sn, boolean online) throws Exception {
        registerAndLogin(mobile);
        CloudServer.Device device = cloud.manufacture(sn, "0xAC", "1", "Air");
        Result activate = new Result();
        sdk.getDeviceManager().activeDeviceByQRCode("ms://t=ac&sn=" + sn, activate);
        ok(activate);
        appliance((byte) 0xAC, sn).joined(device.id, ROUTER);
        device.link = appliance;
        device.online = online;
        return device;
    }

    /**
     * Builds a frame for device type 0xAC with the given message type and body; initialAttr is
     * called after the fields are set and before toBytes writes the frame out.
     */
    static byte[] uart(byte messageTypeCode, byte... message) {
        UartDataFormat frame = new UartDataFormat();
        frame.deviceType = (byte) 0xAC;
        frame.messageTypeCode = messageTypeCode;
        frame.message = message;
        frame.initialAttr();
        return frame.toBytes();
    }

    /**
     * Reads the LAN-online flag of the stored device record for the serial; that record must exist
     * or this throws.
     */
    private boolean lanOnline(String sn) {
        return DBManager.getInstance().getDeviceDB().queryDeviceBySN(sn).isLanOnline();
    }

    /**
     * Polls up to 20 seconds until the stored LAN flag equals online, then asserts it.
     */
    private void awaitLan(String sn, boolean online) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (lanOnline(sn) != online && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(online, lanOnline(sn));
    }

    @Test
    public void aCommandGoesOverTheLanAndThroughTheCloudOnceTheLanIsGone() throws Exception {
        CloudServer.Device device = activatedDevice("13800000081", "SNTRANS00081", true);
        ok(login("13800000081", PASSWORD));
        // The first command is sent only once the database shows the device online on the LAN.
        awaitLan(device.sn, true);

        Result reply = new Result();
        // Each send gets its own Result as listener, since a Result keeps only one completion.
        transport().setDataResponseListener(reply);
        int messageId = transport().sendDataMessage(device.id, (short) 0, uart(LanAppliance.UART_CONTROL, (byte) 1, (byte) 2, (byte) 3, (byte) 4), false);
        ok(reply);
        assertEquals(device.id, reply.map.get("deviceId"));
        // The reply's messageId is a Short, so the int that sendDataMessage returned is cast to
        // short for the comparison.
        assertEquals(Short.valueOf((short) messageId), reply.map.get("messageId"));
        // A control frame is expected to come back unchanged.
        assertArrayEquals(uart(LanAppliance.UART_CONTROL, (byte) 1, (byte) 2, (byte) 3, (byte) 4), (byte[]) reply.map.get("data"));

        // After the phone joins another network, the device must drop to LAN-offline before the
        // next command is sent.
        appliance.phoneJoined("Elsewhere");
        awaitLan(device.sn, false);
        Result byCloud = new Result();
        transport().setDataResponseListener(byCloud);
        messageId = transport().sendDataMessage(device.id, (short) 0, uart(LanAppliance.UART_QUERY, (byte) 0), false);
        ok(byCloud);
        assertEquals(Short.valueOf((short) messageId), byCloud.map.get("messageId"));
        // The query with body 0 is expected to be answered with the state the earlier control
        // frame set, bytes 1, 2, 3, 4.
        assertArrayEquals(uart(LanAppliance.UART_QUERY, (byte) 1, (byte) 2, (byte) 3, (byte) 4), (byte[]) byCloud.map.get("data"));

        // With the device now offline on the CloudServer too, the send is expected to fail with
        // ERROR_DEVICE_OFFLINE.
        device.online = false;
        Result offline = new Result();
        transport().setDataResponseListener(offline);
        transport().sendDataMessage(device.id, (short) 0, uart(LanAppliance.UART_QUERY, (byte) 0), false);
        assertEquals(Integer.valueOf(CloudServer.ERROR_DEVICE_OFFLINE), await(offline).code);
        Result tooShort = new Result();
        transport().setDataResponseListener(tooShort);
        // A nine-byte array is refused at once: the call returns -1, and code 4051 is read with no
        // await, so it must be reported before sendDataMessage returns.
        assertEquals(-1, transport().sendDataMessage(device.id, (short) 0, new byte[9], false));
        assertEquals(Integer.valueOf(4051), tooShort.code);
    }

    @Test
    public void statusNotificationsAndCloudPushesReachTheListeners() throws Exception {
        CloudServer.Device device = activatedDevice("13800000082", "SNTRANS00082", true);
        // The phone leaves the appliance's network before the listener is registered and the user
        // logs in; the login is then expected to bring code 6000 for the device.
        appliance.phoneJoined("Elsewhere");
        Notes notes = new Notes();
        transport().registerSDKUpdateListener(notes);
        ok(login("13800000082", PASSWORD));
        awaitCode(notes, 6000);
        assertEquals(device.id, notes.data.get(0).get("deviceID"));
        // Cleared so the next wait sees only codes that follow the Wi-Fi change.
        notes.codes.clear();
        notes.data.clear();
        // Dropping and restoring Wi-Fi is expected to produce 6000 for the device again.
        wifi(NetworkInfo.DetailedState.DISCONNECTED);
        wifi(NetworkInfo.DetailedState.CONNECTED);
        awaitCode(notes, 6000);
        assertEquals(device.id, notes.data.get(0).get("deviceID"));

        long userId = cloud.findUser("13800000082").id;
        // A push for another user ID is refused, and one for the logged-in user is accepted and
        // brings 6001; the codes since the clear are then expected to be 6000, 6007 and 6001 in
        // that order.
        assertFalse(transport().handlePushMessage(push("appliance/online/status/off", userId + 1, device.id, null)));
        assertTrue(transport().handlePushMessage(push("appliance/online/status/off", userId, device.id, null)));
        awaitCode(notes, 6001);
        assertEquals(Arrays.asList(6000, 6007, 6001), notes.codes);

        Result data = new Result();
        transport().setDataResponseListener(data);
        // The state is set before the status report is built, so the pushed report is expected to
        // reach the data listener as a query frame carrying bytes 9, 8, 7, 6.
        appliance.state = new byte[]{9, 8, 7, 6};
        assertTrue(transport().handlePushMessage(push("appliance/status/report", userId, device.id,
                Util.bytesToHexString(appliance.statusReport()))));
        ok(data);
        assertArrayEquals(uart(LanAppliance.UART_QUERY, (byte) 9, (byte) 8, (byte) 7, (byte) 6), (byte[]) data.map.get("data"));
        transport().unregisterSDKUpdateListener(notes);
    }

    @Test
    public void aDevicePageSendsACommandThroughTheBridgeAndGetsTheReplyAsJavaScript() throws Exception {
        CloudServer.Device device = activatedDevice("13800000083", "SNTRANS00083", true);
        ok(login("13800000083", PASSWORD));
        awaitLan(device.sn, true);
        // The page is built directly with a url extra naming a bundled asset, without going
        // through the app's screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartHomeActivity.class).putExtra("url", "file:///android_asset/air.html");
        ActivityController<SmartHomeActivity> controller = Robolectric.buildActivity(SmartHomeActivity.class, intent).setup();
        SmartHomeActivity activity = controller.get();
        WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        JSInterface bridge = (JSInterface) shadowOf(page).getJavascriptInterface("msmart");

        int messageId = bridge.sendUartData(device.id, Util.bytesToHexString(uart(LanAppliance.UART_CONTROL, (byte) 5, (byte) 6, (byte) 7, (byte) 8)));
        long end = System.currentTimeMillis() + 20000;
        while (!shadowOf(page).getLastLoadedUrl().startsWith("javascript:") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("javascript:onUartData('" + device.id + "'," + messageId + ",'"
                + Util.bytesToHexString(uart(LanAppliance.UART_CONTROL, (byte) 5, (byte) 6, (byte) 7, (byte) 8)) + "')", shadowOf(page).getLastLoadedUrl());
        assertArrayEquals(new byte[]{5, 6, 7, 8}, appliance.state);
        // A two-byte hex string is refused with -1.
        assertEquals(-1, bridge.sendUartData(device.id, "5a5a"));

        // a closed page hears no more of the devices
        controller.pause().stop().destroy();
        // After the first page is destroyed, a new page sends to an unknown ID and gets -1; the
        // new page is then expected to load onUartError(4063) and the old page's last URL to be
        // onUartError(1002).
        SmartHomeActivity next = Robolectric.buildActivity(SmartHomeActivity.class, intent).setup().get();
        WebView nextPage = (WebView) ((ViewGroup) next.findViewById(android.R.id.content)).getChildAt(0);
        JSInterface nextBridge = (JSInterface) shadowOf(nextPage).getJavascriptInterface("msmart");
        assertEquals(-1, nextBridge.sendUartData("SNNONE", Util.bytesToHexString(uart(LanAppliance.UART_CONTROL, (byte) 1))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onUartError(4063)", shadowOf(nextPage).getLastLoadedUrl());
        assertEquals("javascript:onUartError(1002)", shadowOf(page).getLastLoadedUrl());
    }

    /** The phone's Wi-Fi drops or comes back, and the system says so. */
    private static void wifi(NetworkInfo.DetailedState state) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(state,
                ConnectivityManager.TYPE_WIFI, 0, true, state == NetworkInfo.DetailedState.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the push JSON in two layers: the inner message is written as JSON text, then quoted
     * as the string value of "message" with its quotes escaped; msg is left out when null. With
     * topic t, user 5 and device d the result is
     * {"message":"{\"topic\":\"t\",\"userId\":\"5\",\"content\":{\"applianceId\":\"d\"}}"}. Values
     * are inserted unescaped, so they must hold no quotes or backslashes.
     */
    private static String push(String topic, long userId, String deviceId, String msg) {
        String content = "{\"applianceId\":\"" + deviceId + "\"" + (msg == null ? "" : ",\"msg\":\"" + msg + "\"") + "}";
        String message = "{\"topic\":\"" + topic + "\",\"userId\":\"" + userId + "\",\"content\":" + content + "}";
        return "{\"message\":\"" + message.replace("\"", "\\\"") + "\"}";
    }

    /**
     * Waits up to 20 seconds until code appears anywhere in the list; the failure text shows every
     * code received.
     */
    private static void awaitCode(Notes notes, int code) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!notes.codes.contains(code) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(notes.codes + " lacks " + code, notes.codes.contains(code));
    }
}
