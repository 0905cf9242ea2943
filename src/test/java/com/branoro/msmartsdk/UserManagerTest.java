package com.branoro.msmartsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.branoro.msmartsdk.stub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest extends SdkTestBase {

    @Test
    public void registerByPhoneAndLogin() throws Exception {
        CloudServer.User user = registerAndLogin("13800000001");
        assertNotNull(user);
        assertEquals(String.valueOf(user.id), sdk.getUserManager().getUserId());
    }
}
