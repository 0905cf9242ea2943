/*
 * Exercises the device manager's LAN calls (Wi-Fi scan, adding by SSID, reading a subtype, and
 * identification by the SDK or by a key press) against a LanAppliance created through the
 * inherited appliance helper. Each test creates and joins the appliance first, then registers and
 * logs in a fresh mobile number, then makes one device-manager call with a Result and waits on it
 * with ok or await, which run the main looper. The SSIDs used pair the lowercase type byte with
 * the serial's last four digits: type 0xB0 with SNLAN0000061 gives smart_b0_0061.
 */
package com.branoro.msmartsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.device.MSmartDeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LanDeviceTest extends LanTestBase {

    private MSmartDeviceManager devices() {
        return sdk.getDeviceManager();
    }

    @Test
    public void findDevicesOnTheLan() throws Exception {
        appliance((byte) 0xB0, "SNLAN0000061").joined("4660", ROUTER);
        registerAndLogin("13800000061");
        Result found = new Result();
        devices().startScanDeviceInWifi(found);
        ok(found);
        devices().stopScanDeviceInWifi();
        // Only the first entry is checked, so the scan must have reported at least one device or
        // get(0) throws.
        Map<String, Object> device = found.list.get(0);
        assertEquals("4660", device.get("deviceID"));
        assertEquals("0xB0", device.get("deviceType"));
        assertEquals("smart_b0_0061", device.get("deviceSSID"));
        // Nothing in this test added the device to the account, so the scan is expected to report
        // it as not added.
        assertEquals(Boolean.FALSE, device.get("isAdded"));
    }

    @Test
    public void addAConfiguredDeviceFoundOnTheLan() throws Exception {
        appliance((byte) 0xAC, "SNLAN0000062").joined("4662", ROUTER);
        registerAndLogin("13800000062");
        Result added = new Result();
        devices().addDeviceBySSID("smart_ac_0062", added);
        ok(added);
        assertEquals(Boolean.TRUE, added.map.get("isAdded"));
        assertEquals(Boolean.TRUE, added.map.get("isOnline"));
        DataDevice stored = DBManager.getInstance().getDeviceDB().queryDeviceBySN("SNLAN0000062");
        // 0x0102 is the subtype LanTestBase.appliance gives every appliance it builds.
        assertEquals((short) 0x0102, stored.getSubType());
        assertEquals("4662", stored.getDecDeviceId());

        // Once closed, the appliance no longer answers, yet the second add is still expected to
        // report device ID 4662.
        appliance.close();
        Result again = new Result();
        // No await follows, so the assertion holds only if the listener has filled again.map
        // before addDeviceBySSID returns.
        devices().addDeviceBySSID("smart_ac_0062", again);
        assertEquals("4662", again.map.get("deviceID"));
    }

    @Test
    public void readTheSubtypeWritingAnIdFirst() throws Exception {
        // The appliance joins with ID 0, and the final assertion expects its hex ID to equal
        // Util.getDeviceId of the SSID and serial once the subtype has been read.
        appliance((byte) 0xEA, "SNLAN0000063").joined("0", ROUTER);
        registerAndLogin("13800000063");
        Result subType = new Result();
        devices().getDeviceSubType("smart_ea_0063", subType);
        ok(subType);
        assertEquals((short) 0x0102, subType.map.get("deviceSubType"));
        assertEquals(Util.getDeviceId("smart_ea_0063", "SNLAN0000063"), appliance.hexId);
    }

    @Test
    public void identifyByTheSdk() throws Exception {
        appliance((byte) 0xB0, "SNLAN0000064").joined("4664", ROUTER);
        registerAndLogin("13800000064");
        Result bySdk = new Result();
        devices().identifyBySDK("SNLAN0000064", bySdk);
        ok(bySdk);
        assertEquals(Boolean.TRUE, bySdk.map.get("isAdded"));
    }

    @Test
    public void identifyByAKeyPressOnTheDeviceWithinTheGivenMinutes() throws Exception {
        appliance((byte) 0xB0, "SNLAN0000065").joined("4665", ROUTER);
        registerAndLogin("13800000065");
        Result late = new Result();
        // With no key press, fireAlarm lets the SDK's next alarm time pass and the listener is
        // expected to fail with 1005; the pending flag is then reset by hand so the second
        // waitForKeyPress waits for the new request and does not return on the old one.
        devices().identifyByDevice(1, "SNLAN0000065", late);
        waitForKeyPress();
        fireAlarm();
        assertEquals(Integer.valueOf(1005), await(late).code);
        appliance.identificationPending = false;

        Result pressed = new Result();
        devices().identifyByDevice(1, "SNLAN0000065", pressed);
        waitForKeyPress();
        // The key press is confirmed before any alarm fires, so this request is expected to
        // succeed with the device ID.
        appliance.confirmIdentification();
        ok(pressed);
        assertEquals("4665", pressed.map.get("deviceID"));
    }

    /**
     * Polls for up to 10 seconds, idling the main looper between 5 ms sleeps, until the appliance
     * has an identification pending, and fails the test if none arrives.
     */
    private void waitForKeyPress() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!appliance.identificationPending && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(appliance.identificationPending);
    }
}
