/*
 * Robolectric tests of the SDK's device manager against the stub cloud from SdkTestBase. They
 * cover activation by QR code and by serial number, listing, bind info, renaming, deletion and
 * online state. Each test logs a user in first. Checks read both the stub cloud's records and the
 * SDK's local device database, so a call passes only if it updates both.
 */
package com.branoro.msmartsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.content.manager.IDeviceDB;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.openapi.device.MSmartDeviceManager;
import com.branoro.msmartsdk.stub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest extends SdkTestBase {

    private MSmartDeviceManager devices() {
        return sdk.getDeviceManager();
    }

    private IDeviceDB deviceDB() {
        return DBManager.getInstance().getDeviceDB();
    }

    private CloudServer.Device activateByQRCode(String sn) throws Exception {
        CloudServer.Device device = cloud.manufacture(sn, "0xAC", "2", "Air");
        Result result = new Result();
        devices().activeDeviceByQRCode("ms://t=ac&sn=" + sn, result);
        ok(result);
        return device;
    }

    @Test
    public void activateByQRCode() throws Exception {
        CloudServer.User user = registerAndLogin("13800000041");
        CloudServer.Device device = activateByQRCode("SNQR00000041");
        // Activation puts the device in the logged-in user's current home, with that user as its
        // owner.
        assertEquals(currentFamilyId(), device.homeId);
        assertEquals(Long.valueOf(user.id), device.ownerId);
        DataDevice stored = deviceDB().queryDeviceBySN("SNQR00000041");
        // The local row is stored under the id the cloud gave the device and is marked activated.
        assertEquals(device.id, stored.getDecDeviceId());
        assertTrue(stored.isActivated());
        assertEquals("smart_ac_0041", stored.getSSID());
    }

    @Test
    public void activateBySerialNumberADeviceFoundOnTheLan() throws Exception {
        registerAndLogin("13800000042");
        CloudServer.Device device = cloud.manufacture("SNLAN0000042", "0xB0", "1", "Oven");
        DataDevice found = new DataDevice();
        found.setSN("SNLAN0000042");
        found.setType((byte) 0xB0);
        found.setName("My oven");
        // A device seen on the LAN is stored locally in the current home, with only its serial
        // number, type and name set.
        deviceDB().insertDevice(currentFamilyId(), found.getDeviceEntity(), false);

        Result result = new Result();
        devices().activeDeviceBySN("SNLAN0000042", result);
        ok(result);
        assertEquals(currentFamilyId(), device.homeId);
        // Activation by serial number carries the local name over to the cloud.
        assertEquals("My oven", device.name);
        DataDevice stored = deviceDB().queryDeviceBySN("SNLAN0000042");
        assertEquals(device.id, stored.getDecDeviceId());
        assertTrue(stored.isActivated());

        Result unknown = new Result();
        devices().activeDeviceBySN("SNNOTHERE000", unknown);
        // A serial number that is neither stored locally nor known to the cloud gives code 4067
        // through the listener.
        assertEquals(Integer.valueOf(4067), await(unknown).code);
    }

    @Test
    public void listInfoRenameAndDeleteCloudDevices() throws Exception {
        CloudServer.User user = registerAndLogin("13800000043");
        CloudServer.Device device = activateByQRCode("SNQR00000043");

        Result list = new Result();
        devices().getAllDeviceList(list);
        ok(list);
        assertEquals(1, list.list.size());
        assertEquals("SNQR00000043", list.list.get(0).get("deviceSN"));

        Result info = new Result();
        devices().getDeviceBindInfo(device.id, info);
        ok(info);
        assertEquals(String.valueOf(user.id), info.map.get("ownerId"));
        // Bind info returns the owner and home ids as strings.
        assertEquals(String.valueOf(currentFamilyId()), info.map.get("familyId"));

        Result rename = new Result();
        devices().modifyDeviceInfo(device.id, "Bedroom AC", "upstairs", rename);
        ok(rename);
        assertEquals("Bedroom AC", device.name);
        // The description is checked in the local database only.
        assertEquals("upstairs", deviceDB().queryDeviceByDeviceId(device.id).getDescription());

        Result delete = new Result();
        devices().deleteDevice(device.id, delete);
        ok(delete);
        // Deleting unbinds the device from its home in the cloud and removes the local row.
        assertNull(device.homeId);
        assertNull(deviceDB().queryDeviceByDeviceId(device.id));
    }

    @Test
    public void onlineStateComesFromTheCloudAfterLogin() throws Exception {
        registerAndLogin("13800000044");
        CloudServer.Device online = activateByQRCode("SNQR00000044");
        CloudServer.Device offline = activateByQRCode("SNQR00000045");
        online.online = true;
        // Logging in again after the cloud marks one device online is what brings the online
        // states to the SDK.
        ok(login("13800000044", PASSWORD));

        Result status = new Result();
        long end = System.currentTimeMillis() + 10000;
        // The state arrives after the login's own result. So the status is asked again with a
        // fresh result on each pass, with the looper run in between, for up to ten seconds.
        while (!Boolean.TRUE.equals(status.map == null ? null : status.map.get("isOnline"))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            status = new Result();
            devices().getDeviceOnlineStatus(online.id, status);
        }
        assertEquals(Boolean.TRUE, status.map.get("isOnline"));
        Result off = new Result();
        devices().getDeviceOnlineStatus(offline.id, off);
        // The result is read right after the call, without waiting, so the answer comes from what
        // the SDK already holds.
        assertEquals(Boolean.FALSE, off.map.get("isOnline"));
        Result unknown = new Result();
        devices().getDeviceOnlineStatus("123", unknown);
        assertEquals(Integer.valueOf(4067), unknown.code);
    }

    @Test
    public void requestsAreCheckedBeforeTheyAreSent() throws Exception {
        Result beforeLogin = new Result();
        devices().activeDeviceBySN("SN1", beforeLogin);
        // Before login, the request is refused during the call itself, with code 1008.
        assertEquals(Integer.valueOf(1008), beforeLogin.code);
        registerAndLogin("13800000046");
        Result badQRCode = new Result();
        devices().activeDeviceByQRCode("http://example.org", badQRCode);
        assertEquals(Integer.valueOf(4002), badQRCode.code);
        Result notManufactured = new Result();
        devices().activeDeviceByQRCode("ms://t=ac&sn=SNUNKNOWN046", notManufactured);
        assertEquals(Integer.valueOf(CloudServer.ERROR_DEVICE_NOT_FOUND), await(notManufactured).code);
    }
}
