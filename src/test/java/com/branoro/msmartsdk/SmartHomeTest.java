/*
 * Drives SmartHomeActivity through the app: the ApiRule's store gets a user and session, the
 * settings are marked logged in, and ProgramHost starts MainActivity and clicks through the mine
 * tab to the smart-home entry. The SDK side comes from LanTestBase, so each test prepares
 * CloudServer devices and, if needed, a LanAppliance before opening the screen, then waits with
 * shown for expected text. The tests cover the login form, the list with online state, a Wi-Fi
 * search that adds an appliance, and a device page whose JavaScript bridge sends a UART frame and
 * gets the reply.
 */
package com.branoro.msmartsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.plugin.JSInterface;
import com.branoro.msmartsdk.stub.CloudServer;
import com.branoro.msmartsdk.stub.LanAppliance;
import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.MainActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.home.HomeFragment;
import com.selrovik.recipe.smart.SmartHomeActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The mine tab's smart-home screen against the appliance cloud and LAN appliance stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeTest extends LanTestBase {

    @Rule
    public ApiRule api = new ApiRule();

    /**
     * One host per test; the activity that settle returns is used as the screen in front.
     */
    private final ProgramHost mHost = new ProgramHost();

    /** The logged-in app user's mine tab, then its smart-home entry. */
    private SmartHomeActivity openFromMineTab() throws Exception {
        // The session row and the settings share the sign s1 and the user's id, so the app starts
        // with that user logged in.
        JSONObject user = api.user("13900000001", "secret1", "Cook Li");
        api.store.insert("sessions", new JSONObject().put("sign", "s1").put("uid", user.getInt("id")));
        RecipeApplication.settings.setLogin(user.getInt("id"), "s1", "{}");
        mHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 0);
        // The tab is picked by using the MINE page's ordinal as a child index of home_tabs, so the
        // order of the tab views must match HomeFragment.Page.
        Activity main = mHost.settle();
        ((ViewGroup) main.findViewById(R.id.home_tabs)).getChildAt(HomeFragment.Page.MINE.ordinal()).performClick();
        mHost.settle().findViewById(R.id.smart_home_v2).performClick();
        return (SmartHomeActivity) mHost.settle();
    }

    /** The factory-registered appliance activated into the logged-in user's home. */
    private CloudServer.Device activated(CloudServer.Device device) throws InterruptedException {
        Result activate = new Result();
        // Activates by QR code with the device's serial as the sn parameter; the type part is
        // always ac.
        sdk.getDeviceManager().activeDeviceByQRCode("ms://t=ac&sn=" + device.sn, activate);
        ok(activate);
        return device;
    }

    private static void shown(Activity activity, String text) throws InterruptedException {
        // Polls up to 20 seconds until the screen's texts, turned into one string, contain text;
        // the expected strings, such as "Air, Online, Oven, Offline", depend on how that string
        // joins the separate views.
        long end = System.currentTimeMillis() + 20000;
        while (!ProgramHost.texts(activity).toString().contains(text) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        String shown = ProgramHost.texts(activity).toString();
        assertTrue(shown + " lacks " + text, shown.contains(text));
    }

    @Test
    public void theUserLogsInToTheApplianceCloudAndSeesTheAppliancesOnlineOrNot() throws Exception {
        registerAndLogin("13800000091");
        // Only the first device is marked online, so one appliance is expected as Online and the
        // other as Offline.
        activated(cloud.manufacture("SNHOME000091", "0xAC", "1", "Air")).online = true;
        activated(cloud.manufacture("SNHOME000092", "0xAC", "1", "Oven"));
        // the app starts again, not yet logged in to the appliance cloud
        sdk.initSDK(RuntimeEnvironment.getApplication(), "1001", APP_KEY);
        SmartHomeActivity smart = openFromMineTab();
        assertEquals(View.VISIBLE, smart.findViewById(R.id.smart_login).getVisibility());
        ((EditText) smart.findViewById(R.id.smart_account)).setText("13800000091");
        ((EditText) smart.findViewById(R.id.smart_password)).setText(PASSWORD);
        smart.findViewById(R.id.smart_login_button).performClick();
        shown(smart, "Air, Online, Oven, Offline");
    }

    @Test
    public void anExpiredSessionBringsBackTheLoginFormWhereALoginListsTheAppliances() throws Exception {
        registerAndLogin("13800000095");
        activated(cloud.manufacture("SNHOME000095", "0xAC", "1", "Oven"));
        // the cloud no longer holds the SDK's session
        cloud.sessions.clear();
        SmartHomeActivity smart = openFromMineTab();
        // With the sessions cleared, the screen is expected to fall back to the login form.
        shown(smart, "Log in");
        ((EditText) smart.findViewById(R.id.smart_account)).setText("13800000095");
        ((EditText) smart.findViewById(R.id.smart_password)).setText(PASSWORD);
        smart.findViewById(R.id.smart_login_button).performClick();
        shown(smart, "Oven, Offline");
    }

    @Test
    public void searchingTheWifiFindsNoApplianceThenOneThatIsAddedToTheHome() throws Exception {
        // the appliance is still on its own access point, off the router
        appliance((byte) 0xB0, "SNHOME000093");
        CloudServer.Device oven = cloud.manufacture("SNHOME000093", "0xB0", "1", "Oven");
        registerAndLogin("13800000093");
        SmartHomeActivity smart = openFromMineTab();
        // The account has no appliances yet, so the list starts empty.
        shown(smart, "No appliances yet");
        smart.findViewById(R.id.smart_search).performClick();
        // Moves the looper clock on by 10 seconds, so the search's timed wait can end without a
        // real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shown(smart, "No appliance found on this Wi-Fi");

        // Joining the router lets the second search find the appliance under its SSID.
        appliance.joined("4693", ROUTER);
        smart.findViewById(R.id.smart_search).performClick();
        shown(smart, "smart_b0_0093");
        ((ListView) smart.findViewById(R.id.smart_found)).performItemClick(null, 0, 0);
        // Clicking the first found entry is expected to add the appliance, leaving this user as
        // its owner on the CloudServer.
        shown(smart, "Oven");
        assertEquals(Long.valueOf(cloud.findUser("13800000093").id), oven.ownerId);
    }

    @Test
    public void anApplianceOpensItsPageWhereACommandGoesToItAndItsAnswerComesBack() throws Exception {
        CloudServer.Device air = cloud.manufacture("SNHOME000094", "0xAC", "1", "Air");
        // joined returns the appliance itself, which becomes the device's link.
        air.link = appliance((byte) 0xAC, air.sn).joined(air.id, ROUTER);
        air.online = true;
        registerAndLogin("13800000094");
        activated(air);
        ok(login("13800000094", PASSWORD));
        SmartHomeActivity smart = openFromMineTab();
        shown(smart, "Air");
        ((ListView) smart.findViewById(R.id.smart_appliances)).performItemClick(null, 0, 0);
        // The click opens a second SmartHomeActivity for the device; its WebView is the first
        // child of the content view.
        SmartHomeActivity page = (SmartHomeActivity) mHost.settle();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The page URL is expected to end with the device ID and type 0xAC as query parameters.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("?deviceId=" + air.id + "&deviceType=0xAC"));

        // A full control frame from TransportTest.uart, passed to the bridge as a hex string.
        String command = Util.bytesToHexString(TransportTest.uart(LanAppliance.UART_CONTROL, (byte) 5, (byte) 6, (byte) 7, (byte) 8));
        // The bridge registered on the WebView under the name msmart is called directly, as page
        // JavaScript would call it.
        int messageId = ((JSInterface) shadowOf(web).getJavascriptInterface("msmart")).sendUartData(air.id, command);
        long end = System.currentTimeMillis() + 20000;
        // The reply comes back as a javascript: URL loaded into the WebView, so the loop waits for
        // one for up to 20 seconds.
        while (!shadowOf(web).getLastLoadedUrl().startsWith("javascript:") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The reply names the device, the message ID that sendUartData returned and the same hex
        // frame, and the appliance's state holds the four payload bytes.
        assertEquals("javascript:onUartData('" + air.id + "'," + messageId + ",'" + command + "')", shadowOf(web).getLastLoadedUrl());
        assertArrayEquals(new byte[]{5, 6, 7, 8}, appliance.state);
    }
}
