/*
 * Adds a Wi-Fi network to SdkTestBase: before each test FakeWifi is started with ROUTER and
 * ROUTER_PASSWORD, appliance builds a LanAppliance, adds it to FakeWifi and sets the SDK's
 * broadcast-port property to its discovery port, and after each test the appliance is closed and
 * that property cleared. The field holds the most recent appliance, which is the one tearDownLan
 * closes.
 */
package com.branoro.msmartsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.stub.LanAppliance;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;

/** The phone on the Wi-Fi fake's router "HomeNet", with an appliance stand-in answering the SDK's discovery. */
@Config(shadows = FakeWifi.class)
public abstract class LanTestBase extends SdkTestBase {

    static final String ROUTER = "HomeNet";
    static final String ROUTER_PASSWORD = "router-pw";

    LanAppliance appliance;

    @Before
    public void setUpLan() {
        FakeWifi.start(ROUTER, ROUTER_PASSWORD);
    }

    @After
    public void tearDownLan() {
        if (appliance != null) {
            appliance.close();
        }
        // System properties are JVM-wide, so clearing the port keeps one test's appliance port out
        // of the next test.
        System.clearProperty(BroadcastManager.PROPERTY_BROADCAST_PORT);
    }

    /** Lets the time of the next alarm the SDK sets pass. */
    static void fireAlarm() throws InterruptedException {
        // Waits up to 10 seconds, idling the main looper, until the SDK has scheduled an alarm,
        // then fires the earliest one.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        long end = System.currentTimeMillis() + 10000;
        while (alarms.peekNextScheduledAlarm() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    }

    LanAppliance appliance(byte type, String sn) throws IOException {
        // Every appliance gets subtype 0x0102, the value the device tests assert.
        appliance = new LanAppliance(type, sn, (short) 0x0102);
        FakeWifi.add(appliance);
        System.setProperty(BroadcastManager.PROPERTY_BROADCAST_PORT, String.valueOf(appliance.getDiscoveryPort()));
        return appliance;
    }
}
