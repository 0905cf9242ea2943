/*
 * Robolectric tests that drive the SDK's device-adding flows against the fake phone Wi-Fi and an
 * appliance from the test base. Each test then checks the steps reported, what the appliance
 * received, and which networks the phone and the appliance ended on. The flows run on the main
 * looper, so each test runs that looper, or moves its clock, until the listener is called.
 * Timeouts measured on that clock therefore pass in moments of real time.
 */
package com.branoro.msmartsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.device.MSmartDeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddNewDeviceTest extends LanTestBase {

    /** Records the steps the SDK reports while it adds a device. */
    static class Steps implements MSmartStatusNotifyListener {
        final List<Integer> done = new ArrayList<Integer>();

        @Override
        public void onNotify(int code, Map<String, Object> data) {
            // Each notification's data carries its step number, so the list records both order and
            // repeats. A notification without that key adds null.
            done.add((Integer) data.get("currentStep"));
        }
    }

    private MSmartDeviceManager devices() {
        return sdk.getDeviceManager();
    }

    /** Runs the main looper with the clock moving until the listener is called. */
    static Result awaitWhileTimePasses(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!result.done && System.currentTimeMillis() < end) {
            // Each pass moves the looper clock by one second and runs whatever falls due. The 20
            // ms sleep lets work on other threads post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        assertTrue("listener was not called", result.done);
        return result;
    }

    @Test
    public void addANewDeviceThroughItsAccessPointStepByStep() throws Exception {
        // A router password with a non-ASCII character: 7 chars, 8 bytes in UTF-8.
        String password = "caf\u00e9-pw";
        // The phone starts on this router, the only one FakeWifi offers, and the appliance must
        // later receive this same password.
        FakeWifi.start(ROUTER, password);
        appliance((byte) 0xAC, "SNNEW0000071");
        registerAndLogin("13800000071");
        Steps steps = new Steps();
        Result added = new Result();
        devices().startConfigureDeviceToDirectAP(ROUTER, password, "smart_ac_0071", added, steps);
        ok(added);
        // Eleven steps are reported, in order, each once.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), steps.done);
        assertEquals(password, appliance.routerPassword);
        assertEquals(ROUTER, appliance.network);
        // The phone ends back on the router once the flow is over.
        assertEquals(ROUTER, FakeWifi.currentSsid());
        String id = Util.getDeviceId("smart_ac_0071", "SNNEW0000071");
        assertEquals(id, appliance.hexId);
        // The appliance holds the id in hex, while the listener reports it as a decimal string.
        assertEquals(Util.hexToDecString(id), added.map.get("deviceID"));
        DataDevice stored = DBManager.getInstance().getDeviceDB().queryDeviceBySN("SNNEW0000071");
        assertEquals((short) 0x0102, stored.getSubType());
    }

    @Test
    public void aWrongRouterPasswordEndsInATimeout() throws Exception {
        appliance((byte) 0xAC, "SNNEW0000072");
        registerAndLogin("13800000072");
        Steps steps = new Steps();
        Result failed = new Result();
        devices().startConfigureDeviceToDirectAP(ROUTER, "wrong-pw", "smart_ac_0072", failed, steps);
        long end = System.currentTimeMillis() + 20000;
        // Runs posted tasks without moving the clock until eight steps are in, so the flow reaches
        // step 8 before its timeout can fire.
        while (steps.done.size() < 8 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Moving the clock now ends the flow with code 1005 and no step past 8, and the appliance
        // never joins a network.
        assertEquals(Integer.valueOf(1005), awaitWhileTimePasses(failed).code);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), steps.done);
        assertEquals(null, appliance.network);
    }

    @Test
    public void quickConnectByMulticast() throws Exception {
        appliance((byte) 0xEA, "SNMSC0000073");
        // Points the multicast at the appliance's own port on this machine. The finally block
        // clears both properties so later tests in the same JVM do not inherit them.
        System.setProperty("msmartsdk.msc.host", "127.0.0.1");
        System.setProperty("msmartsdk.msc.port", String.valueOf(appliance.getMscPort()));
        Result added = new Result();
        try {
            registerAndLogin("13800000073");
            devices().startSendMSC("smart_ea_0073", ROUTER, ROUTER_PASSWORD, String.valueOf(currentFamilyId()), added);
            assertNull(awaitWhileTimePasses(added).code);
        } finally {
            System.clearProperty("msmartsdk.msc.host");
            System.clearProperty("msmartsdk.msc.port");
        }
        assertEquals(ROUTER, appliance.network);
        assertEquals(Boolean.TRUE, added.map.get("isOnline"));
        assertEquals(Util.getDeviceId("smart_ea_0073", "SNMSC0000073"), appliance.hexId);
    }

    @Test
    public void addAJDDeviceThroughItsAccessPoint() throws Exception {
        String password = "caf\u00e9-pw";
        FakeWifi.start(ROUTER, password);
        appliance((byte) 0xB0, "SNJD00000074");
        registerAndLogin("13800000074");
        Steps steps = new Steps();
        Result added = new Result();
        devices().startConfigureJDDevice(ROUTER, password, "smart_b0_0074", added, steps);
        ok(added);
        // This flow reports eight steps, and its result carries the appliance's serial number.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), steps.done);
        assertEquals(password, appliance.routerPassword);
        assertEquals(ROUTER, appliance.network);
        assertEquals("SNJD00000074", added.map.get("deviceSN"));
    }
}
