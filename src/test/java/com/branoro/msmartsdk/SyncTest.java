/*
 * Checks that a login copies the CloudServer's homes, members and devices into the SDK's local
 * database. Two users register, and each first login creates a home; the member and a device are
 * then added to the owner's home directly on the CloudServer, and a fresh login by the owner must
 * bring them into the family, family-user, user and device tables and set the current family ID.
 */
package com.branoro.msmartsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.stub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends SdkTestBase {

    @Test
    public void loginSyncsHomesMembersAndDevicesIntoTheDatabase() throws Exception {
        CloudServer.User member = registerAndLogin("13800000021");
        CloudServer.User owner = registerAndLogin("13800000022");
        // the first login of a user without homes creates one and makes it the default
        assertEquals(2, cloud.homes.size());
        CloudServer.Home home = cloud.homes.get(owner.defaultHomeId);
        assertEquals("'s Home", home.name);

        home.members.put(member.id, 1002);
        CloudServer.Device device = cloud.manufacture("SN0000000022", "0xAC", "3", "Air");
        // Home and owner are set on the CloudServer record directly rather than through
        // activation, so only the login's sync can put the device into the database.
        device.homeId = home.id;
        device.ownerId = owner.id;
        // The owner logs in again after these changes, so the database checks below see the synced
        // data.
        ok(login("13800000022", PASSWORD));

        DBManager db = DBManager.getInstance();
        List<DataFamily> families = db.getFamilyDB().queryAllFamilies(owner.id);
        assertEquals(1, families.size());
        assertTrue(families.get(0).isDefaultFamily());
        assertEquals(Long.valueOf(home.id), currentFamilyId());
        assertNotNull(db.getFamilyUserDB().queryFamilyUserByFamilyIdAndUserId(home.id, member.id));
        assertNotNull(db.getUserDB().queryUserByAccount("13800000021"));
        List<DataDevice> devices = db.getDeviceDB().queryAllDevicesByFamilyId(home.id);
        assertEquals(1, devices.size());
        assertEquals("SN0000000022", devices.get(0).getSN());
        assertEquals(device.id, devices.get(0).getDecDeviceId());
        // Subtype 3 comes from the "3" given to manufacture.
        assertEquals((short) 3, devices.get(0).getSubType());
    }
}
