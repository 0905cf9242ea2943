/*
 * A Robolectric shadow of WifiManager that imitates the phone's Wi-Fi. Routers (SSID to password)
 * and appliances live in static fields shared by every instance and cleared by start. Scans list
 * the routers plus each appliance whose access point is up. Connecting takes two calls: addNetwork
 * remembers the configuration under its network id, and enableNetwork joins only when the password
 * fits. join sets the connection info, marks Wi-Fi as connected and tells every appliance which
 * network the phone is on.
 */
package com.branoro.msmartsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.branoro.msmartsdk.stub.LanAppliance;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The phone's Wi-Fi on the JVM: routers and appliance access points in the air, joined with their password. */
@Implements(WifiManager.class)
public class FakeWifi extends ShadowWifiManager {

    /**
     * Insertion-ordered, so scans list routers in the order they were added.
     */
    static final Map<String, String> ROUTERS = new LinkedHashMap<String, String>();
    static final List<LanAppliance> APPLIANCES = new ArrayList<LanAppliance>();
    /**
     * Kept per shadow instance; addNetwork fills it and enableNetwork reads it.
     */
    private final Map<Integer, WifiConfiguration> configs = new HashMap<Integer, WifiConfiguration>();

    /** The phone is on this router, the only one around. */
    static void start(String router, String password) {
        // Clears what earlier tests left in the static lists.
        ROUTERS.clear();
        APPLIANCES.clear();
        ROUTERS.put(router, password);
        ((FakeWifi) shadowOf(wifiManager())).join(router);
    }

    static void add(LanAppliance appliance) {
        // The appliance learns every router and its password before it is listed, then hears which
        // network the phone is on now.
        for (Map.Entry<String, String> router : ROUTERS.entrySet()) {
            appliance.addRouter(router.getKey(), router.getValue());
        }
        APPLIANCES.add(appliance);
        appliance.phoneJoined(currentSsid());
    }

    static String currentSsid() {
        // Any quotes are stripped so the name compares with the plain SSIDs kept here.
        return wifiManager().getConnectionInfo().getSSID().replace("\"", "");
    }

    private static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @Implementation
    @Override
    protected List<ScanResult> getScanResults() {
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (String router : ROUTERS.keySet()) {
            results.add(ShadowScanResult.newInstance(router, "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412));
        }
        for (LanAppliance appliance : APPLIANCES) {
            // An appliance's access point counts as up only while its network is its own access
            // point SSID.
            if (appliance.apSsid.equals(appliance.network)) {
                results.add(ShadowScanResult.newInstance(appliance.apSsid, "66:77:88:99:aa:bb", "[WPA2-PSK-CCMP][ESS]", -40, 2437));
            }
        }
        return results;
    }

    @Implementation
    @Override
    protected int addNetwork(WifiConfiguration config) {
        int networkId = super.addNetwork(config);
        configs.put(networkId, config);
        return networkId;
    }

    @Implementation
    @Override
    protected boolean enableNetwork(int networkId, boolean attemptConnect) {
        super.enableNetwork(networkId, attemptConnect);
        WifiConfiguration config = configs.get(networkId);
        // WifiConfiguration keeps the SSID and key in quotes, and a missing key counts as the
        // empty password.
        String ssid = config.SSID.replace("\"", "");
        String password = config.preSharedKey == null ? "" : config.preSharedKey.replace("\"", "");
        boolean ap = false;
        for (LanAppliance appliance : APPLIANCES) {
            ap |= appliance.apSsid.equals(ssid) && appliance.apSsid.equals(appliance.network);
        }
        // && binds before ||. The phone joins a router whose stored password matches, or an
        // appliance access point that is up when given AP_PASSWORD. An unknown SSID gets null from
        // the map, which no password equals. Otherwise the phone stays where it was, and true is
        // returned either way.
        if (password.equals(ROUTERS.get(ssid)) || ap && LanAppliance.AP_PASSWORD.equals(password)) {
            join(ssid);
        }
        return true;
    }

    private void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes ConnectivityManager report a connected Wi-Fi network.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Each appliance hears the new SSID.
        for (LanAppliance appliance : APPLIANCES) {
            appliance.phoneJoined(ssid);
        }
    }
}
