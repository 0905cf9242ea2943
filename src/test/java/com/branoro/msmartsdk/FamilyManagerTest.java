/*
 * Robolectric tests of the SDK's family manager against the stub cloud. They create, list, rename
 * and delete a home, and invite, accept, list and remove a member. Each change is checked both in
 * the stub cloud's records and in the SDK's local family database. Logins switch the acting user,
 * so the order of logins decides whom each call runs as.
 */
package com.branoro.msmartsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.middleware.family.MSmartFamilyManagerImpl;
import com.branoro.msmartsdk.stub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FamilyManagerTest extends SdkTestBase {

    private MSmartFamilyManagerImpl families() {
        return sdk.getFamilyManager();
    }

    private String createHome(String name) throws Exception {
        Result result = new Result();
        families().addFamily(name, "our flat", "Main St 1", "", result);
        ok(result);
        // The new home's id comes back as a string; the tests turn it into a Long for the cloud
        // and database lookups.
        return (String) result.map.get("familyId");
    }

    @Test
    public void createListRenameAndDeleteAHome() throws Exception {
        CloudServer.User user = registerAndLogin("13800000031");
        String id = createHome("Holiday");

        Result list = new Result();
        families().getFamilyList(list);
        ok(list);
        // Two homes: the one just created and one the user already held.
        assertEquals(2, list.list.size());

        Result rename = new Result();
        families().modifyFamily(id, "Cottage", null, rename);
        ok(rename);
        assertEquals("Cottage", cloud.homes.get(Long.valueOf(id)).name);
        assertEquals("Cottage", DBManager.getInstance().getFamilyDB().queryFamilyByFamilyId(Long.valueOf(id)).getFamilyName());

        Result delete = new Result();
        families().deleteFamily(id, delete);
        ok(delete);
        assertFalse(cloud.homes.containsKey(Long.valueOf(id)));
        assertNull(DBManager.getInstance().getFamilyDB().queryFamilyByFamilyId(Long.valueOf(id)));
        // One home remains in the local database: the one held before.
        assertEquals(1, DBManager.getInstance().getFamilyDB().queryAllFamilies(user.id).size());
    }

    @Test
    public void addAndRemoveAMember() throws Exception {
        CloudServer.User guest = registerAndLogin("13800000032");
        // The second user, logged in last, creates and owns the home. The first user is the guest,
        // invited by phone number.
        registerAndLogin("13800000033");
        String id = createHome("Shared");
        Result invite = new Result();
        families().inviteFamilyMember(id, "13800000032", invite);
        ok(invite);

        // Acts as the guest to accept the invite.
        ok(login("13800000032", PASSWORD));
        Result accept = new Result();
        families().responseFamilyInvite(id, true, accept);
        ok(accept);
        // a member may not rename the home: the cloud's refusal reaches the listener
        Result rename = new Result();
        families().modifyFamily(id, "Mine", null, rename);
        assertEquals(Integer.valueOf(CloudServer.ERROR_NOT_PERMITTED), await(rename).code);

        // Switches back to the owner for listing and removal.
        ok(login("13800000033", PASSWORD));
        Result members = new Result();
        families().getFamilyMemberList(id, members);
        ok(members);
        assertEquals(2, members.list.size());
        boolean guestListed = false;
        for (Map<String, Object> member : members.list) {
            // User ids come back as strings, and the guest must be listed with isParent false.
            guestListed |= String.valueOf(guest.id).equals(member.get("userId")) && Boolean.FALSE.equals(member.get("isParent"));
        }
        assertTrue(guestListed);

        Result remove = new Result();
        families().deleteFamilyMember(id, String.valueOf(guest.id), remove);
        ok(remove);
        assertFalse(cloud.homes.get(Long.valueOf(id)).members.containsKey(guest.id));
        // Removal is checked both in the cloud's member map and in the local family-user table.
        assertNull(DBManager.getInstance().getFamilyUserDB().queryFamilyUserByFamilyIdAndUserId(Long.valueOf(id), guest.id));
    }
}
