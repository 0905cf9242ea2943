/*
 * Checks device sharing between two accounts on one CloudServer: the owner activates a
 * manufactured device, the guest asks for a share, the owner accepts, and the guest's device list
 * then holds the device. The request is expected to fail with 4063 while no LanAppliance answers
 * discovery, and to succeed once one has joined with the device's ID. The user is switched by
 * logging in again through the same SDK, so each call runs as whoever logged in last.
 */
package com.branoro.msmartsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.middleware.device.UserDeviceManagerImpl;
import com.branoro.msmartsdk.stub.CloudServer;
import com.branoro.msmartsdk.stub.LanAppliance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest extends SdkTestBase {

    @Test
    public void requestAndAnswerAShareThenTheDeviceShowsForTheOtherUser() throws Exception {
        CloudServer.User guest = registerAndLogin("13800000051");
        // The owner registers last, so the activation below runs under the owner's session.
        CloudServer.User owner = registerAndLogin("13800000052");
        CloudServer.Device device = cloud.manufacture("SNSHARE00052", "0xAC", "1", "Air");
        Result activate = new Result();
        sdk.getDeviceManager().activeDeviceByQRCode("ms://t=ac&sn=SNSHARE00052", activate);
        ok(activate);

        // The device is not on the LAN yet: no appliance answers the five discovery broadcasts.
        ok(login("13800000051", PASSWORD));
        Result offline = new Result();
        sdk.getUserDeviceManager().requestShareDevice(device.id, String.valueOf(owner.id), offline);
        // The request is expected to end with code 4063 and leave no request from the guest on the
        // device.
        assertEquals(Integer.valueOf(4063), AddNewDeviceTest.awaitWhileTimePasses(offline).code);
        assertFalse(device.shareRequests.contains(guest.id));

        // The appliance takes the device's cloud ID, and the port property points discovery at it;
        // both are undone in finally so a failed assertion does not leave them for later tests.
        LanAppliance responder = new LanAppliance((byte) 0xAC, device.sn, (short) 0).joined(device.id, "HomeNet");
        System.setProperty(BroadcastManager.PROPERTY_BROADCAST_PORT, String.valueOf(responder.getDiscoveryPort()));
        try {
            ok(login("13800000051", PASSWORD));
            UserDeviceManagerImpl shares = sdk.getUserDeviceManager();
            Result request = new Result();
            shares.requestShareDevice(device.id, String.valueOf(owner.id), request);
            ok(request);
            assertTrue(device.shareRequests.contains(guest.id));

            // The owner logs back in because the answer is made under the current session.
            ok(login("13800000052", PASSWORD));
            Result answer = new Result();
            shares.responseShareDevice(device.id, String.valueOf(guest.id), true, answer);
            ok(answer);
        } finally {
            responder.close();
            System.clearProperty(BroadcastManager.PROPERTY_BROADCAST_PORT);
        }

        ok(login("13800000051", PASSWORD));
        Result list = new Result();
        sdk.getDeviceManager().getAllDeviceList(list);
        ok(list);
        assertEquals(1, list.list.size());
        assertEquals(device.id, list.list.get(0).get("deviceID"));
        Result again = new Result();
        // The guest is logged in at this point, and a second acceptance made by the guest is
        // expected to be refused with ERROR_NOT_PERMITTED.
        sdk.getUserDeviceManager().responseShareDevice(device.id, String.valueOf(guest.id), true, again);
        assertEquals(Integer.valueOf(CloudServer.ERROR_NOT_PERMITTED), await(again).code);
    }
}
