package com.branoro.msmartsdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.stub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Starts the cloud stand-in and initialises the SDK against it. */
public abstract class SdkTestBase {

    /**
     * Passed both to the CloudServer and to initSDK.
     */
    static final String APP_KEY = "k3y-for-tests-42";
    static final String PASSWORD = "secret123";

    CloudServer cloud;
    MSmartSDK sdk;

    @Before
    public void setUpCloud() throws Exception {
        cloud = new CloudServer(APP_KEY);
        // The port that start returns is used in the server URL.
        System.setProperty(MSmartSDK.PROPERTY_SERVER_HOST, "http://127.0.0.1:" + cloud.start());
        System.setProperty(BroadcastManager.PROPERTY_BROADCAST_HOST, "127.0.0.1");
        // The properties are set before initSDK, so they are in place when the SDK starts.
        sdk = MSmartSDK.getInstance();
        sdk.initSDK(RuntimeEnvironment.getApplication(), "1001", APP_KEY);
    }

    @After
    public void tearDownCloud() {
        cloud.stop();
    }

    /** Records what the SDK reports to a listener. */
    static class Result implements MSmartListener, MSmartMapListener, MSmartListListener {
        /**
         * Volatile so a write from any thread is seen by the polling loop; every callback writes
         * its data before setting done, so a reader that sees done also sees that data.
         */
        volatile boolean done;
        Integer code;
        String message;
        Map<String, Object> map;
        List<Map<String, Object>> list;

        @Override
        public void onComplete() {
            done = true;
        }

        @Override
        public void onComplete(Map<String, Object> result) {
            map = result;
            done = true;
        }

        @Override
        public void onComplete(List<Map<String, Object>> result) {
            list = result;
            done = true;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            code = errorCode;
            message = errorMessage;
            done = true;
        }
    }

    /** Runs the main looper until the listener is called. */
    static Result await(Result result) throws InterruptedException {
        // Waits up to 20 seconds; each turn idles the main looper, then sleeps 5 ms so work on
        // other threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("listener was not called", result.done);
        return result;
    }

    /**
     * If onError was called, assertNull fails on the error code and uses the SDK's message as the
     * failure text.
     */
    static Result ok(Result result) throws InterruptedException {
        await(result);
        assertNull(result.message, result.code);
        return result;
    }

    /** Registers a mobile account through the SMS code and logs it in. */
    CloudServer.User registerAndLogin(String mobile) throws InterruptedException {
        // The code is requested first so that cloud.getVerifyCode has a code issued for this
        // number to return.
        ok(sdkGetCode(mobile));
        Result result = new Result();
        sdk.getUserManager().registerWithPhoneNum(mobile, PASSWORD, cloud.getVerifyCode(mobile), "nick" + mobile, result);
        ok(result);
        Result login = new Result();
        sdk.getUserManager().loginWithAccount(mobile, PASSWORD, login);
        ok(login);
        // Returns the CloudServer's record of the user, so tests can compare its IDs with the
        // SDK's data.
        return cloud.findUser(mobile);
    }

    /**
     * Does not wait; the caller chooses ok or await.
     */
    Result sdkGetCode(String mobile) {
        Result result = new Result();
        sdk.getUserManager().getVerifyCodeWithPhoneNum(mobile, "register", result);
        return result;
    }

    Result login(String account, String password) throws InterruptedException {
        Result result = new Result();
        sdk.getUserManager().loginWithAccount(account, password, result);
        return await(result);
    }

    /**
     * Gives -1 when no current family ID is stored.
     */
    Long currentFamilyId() {
        return (Long) SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(),
                Const.SP_KEY_CURRENT_FAMILY_ID, -1L);
    }
}
