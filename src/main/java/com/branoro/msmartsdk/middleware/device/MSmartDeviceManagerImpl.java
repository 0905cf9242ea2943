/*
 * Implements the SDK's device-manager API by checking each call's input and handing the real work
 * to task objects, configure and scan managers, the device database and an async HTTP client.
 * initialize must run first. It builds the helper managers, loads the device-type table and
 * registers this object with EventBus. Until then, every public method checks the initialized flag
 * and either reports code 1008 or returns a neutral value. Asynchronous work starts by passing
 * this instance to Task or Callback classes, which can use the package-private fields and helpers
 * here. release stops the wifi device scan and direct-AP configuring, unregisters from EventBus
 * and clears the flag.
 */
package com.branoro.msmartsdk.middleware.device;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.AddConfiguredDeviceManager;
import com.branoro.msmartsdk.common.configure.AddNewDeviceManager;
import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.IRelease;
import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.configure.msc.AddJDDeviceManager;
import com.branoro.msmartsdk.common.configure.msc.AddMSCDeviceManager;
import com.branoro.msmartsdk.common.configure.msc.GetDeviceSubTypeManager;
import com.branoro.msmartsdk.common.configure.msc.IdentifyManager;
import com.branoro.msmartsdk.common.configure.msc.MSCManager;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.content.manager.IDeviceDB;
import com.branoro.msmartsdk.common.content.manager.IFamilyDB;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataType;
import com.branoro.msmartsdk.common.datas.DataUser;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOfflineEvent;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOfflineEvent;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.exception.Code;
import de.greenrobot.event.EventBus;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.ScanResultFilter;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.AsyncClient;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.device.MSmartDeviceManager;

import java.util.List;

/**
 * State shared by all entry points: the initialized flag gates them, scanListener tracks the
 * active broadcast scan, and deviceTypes holds the type table read once in initialize.
 */
public class MSmartDeviceManagerImpl implements IRelease, MSmartDeviceManager {

    private static final String TAG = "MSmartDeviceManagerImpl";
    /**
     * Set true only as the last step of initialize, and false in release. While it is false,
     * public methods log code 1008 and stop before touching any manager field, because those
     * fields stay null until initialize runs.
     */
    private boolean initialized = false;
    /**
     * The listener currently registered with BroadcastManager. startScanDeviceInWifi unregisters
     * it before replacing it, so this object keeps at most one scan listener registered.
     */
    private RequestCallback<Bundle> scanListener;
    private Context appContext;
    /**
     * This field and addNewDeviceManager, addMSCDeviceManager and addJDDeviceManager are
     * package-private, so other classes in this package, such as the tasks and callbacks given
     * this instance, can reach them.
     */
    DeviceRequest deviceRequest;
    /**
     * Read once from the device database in initialize. getDeviceNameBySSID searches only this
     * list, so types stored later are not seen until initialize runs again after a release.
     */
    private List<DataType> deviceTypes;
    AddNewDeviceManager addNewDeviceManager;
    private AddConfiguredDeviceManager addConfiguredDeviceManager;
    AddMSCDeviceManager addMSCDeviceManager;
    AddJDDeviceManager addJDDeviceManager;
    private GetDeviceSubTypeManager deviceSubTypeManager;
    private IdentifyManager identifyManager;
    private MSCManager mscManager;


    private WifiConnectivityManager getWifiManager() {
        return WifiConnectivityManager.getInstance();
    }



    /**
     * Posts the event on EventBus instead of changing state here; the subscriber for
     * MakeWanDeviceOnlineEvent does the work.
     */
    final void makeWanDeviceOnline(DataDevice device) {
        EventBus.getDefault().post(new MakeWanDeviceOnlineEvent(device));
    }

    /**
     * Posts a LAN offline event on EventBus, passing needConfirm through unchanged to whichever
     * handler receives it.
     */
    private void makeLanDeviceOffline(DataDevice deviceFromDB, boolean
            needConfirm) {
        EventBus.getDefault().post(new MakeLanDeviceOfflineEvent(deviceFromDB, needConfirm));
    }

    /**
     * This public handler is the one EventBus finds when initialize registers this object. It
     * receives MakeLanDeviceOnlineEvent on the main thread and does nothing with it.
     */
    @Deprecated
    public void onEventMainThread(MakeLanDeviceOnlineEvent event) {
    }

    /**
     * Removes the record that matches both the family id and the device id, and returns the
     * database's success flag.
     */
    private boolean deleteDeviceFromDb(Long familyID, String deviceId) {
        return getDeviceDb().deleteDevice(familyID, deviceId);
    }

    /**
     * Fetched from the DBManager singleton on every call instead of being kept in a field.
     */
    final IDeviceDB getDeviceDb() {
        return DBManager.getInstance().getDeviceDB();
    }

    final void makeWanDeviceOffline(DataDevice deviceFromDB, boolean needConfirm) {
        EventBus.getDefault().post(new MakeWanDeviceOfflineEvent(deviceFromDB, needConfirm));
    }


    //-------------------------------------------------------------------------------
    //                                      业务db access
    //--------------------------------------------------------------------------------

    final IFamilyDB getFamilyDb() {
        return DBManager.getInstance().getFamilyDB();
    }

    /**
     * Reads the saved family id from shared preferences, defaulting to
     * DataFamily.INVALID_FAMILY_ID. The add and configure paths compare against that default with
     * equals and fail with 4053 when no family is saved. It uses the SDK's own context rather than
     * appContext, so it does not need initialize to have run.
     */
    final Long getCurrentFamilyId() {
        return (Long) SharedPreferencesUtils.getParam(
                MSmartSDK.getInstance().getAppContext()
                , Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
    }

    /**
     * Reads the saved user id, defaulting to DataUser.INVALID_USER_ID, through appContext, which
     * only initialize sets.
     */
    final Long getCurrentUserId() {
        return (Long) SharedPreferencesUtils.getParam(appContext
                , Const.SP_KEY_USER_ID, DataUser.INVALID_USER_ID);
    }

    /**
     * Both list helpers query with the id saved in preferences at call time, so they follow
     * whichever user or family is current.
     */
    final List<DataDevice> getAllDevicesOfUser() {
        return getDeviceDb().queryAllDevicesByUserId(getCurrentUserId());
    }

    final List<DataDevice> getAllDevicesOfFamily() {
        return getDeviceDb().queryAllDevicesByFamilyId(getCurrentFamilyId());
    }

    /**
     * Checks run in order: initialized first (1008), then QR validity (4002, sent through
     * Util.callOnFailure). Only a code that passes both starts ActiveDeviceByQRCodeTask, which
     * reports to callBack itself.
     */
    @Override
    public void activeDeviceByQRCode(final String qrcode, final MSmartListener callBack) {
        Util.notNull(callBack, "activeDeviceByQRCode callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }
        if (!isQRCodeValid(qrcode)) {
            LogUtils.e(TAG, "active device by QRCode failed : qrCode Invalid");
            Util.callOnFailure(callBack, 4002);
            return;
        }

        new ActiveDeviceByQRCodeTask(this,
                qrcode, callBack).execute();
    }

    /**
     * A null or empty sn fails with 1002. Otherwise ActiveDeviceBySNTask performs the activation
     * and reports to callBack.
     */
    @Override
    public void activeDeviceBySN(final String sn, final MSmartListener callBack) {
        Util.notNull(callBack, "activeDeviceBySN callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }
        if (TextUtils.isEmpty(sn)) {
            LogUtils.e(TAG, "activeDeviceBySN params invalid");
            callBack.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        new ActiveDeviceBySNTask(this,
                sn, callBack).execute();
    }


    /**
     * The SSID must pass the same device-SSID test that isDeviceAP uses (else 4001), and a family
     * must be saved (else 4053).
     */
    @Override
    public void addDeviceBySSID(final String ssid, final MSmartMapListener callBack) {
        Util.notNull(callBack, "addDeviceBySSID callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }
        if (!Util.isMideaDevice(ssid)) {
            LogUtils.e(TAG, "add device by ssid failed : ssid is invalid");
            callBack.onError(4001,
                    Code.getCodeMessage(4001));
            return;
        }
        if (getCurrentFamilyId().equals(DataFamily.INVALID_FAMILY_ID)) {
            String errMsg = "add device by ssid failed :" + Code.getCodeMessage(4053);
            LogUtils.e(TAG, errMsg);
            callBack.onError(4053, Code.getCodeMessage(4053));
            return;
        }

        // If a device in the current family has the same SSID, compared ignoring case, it is
        // returned at once as a map and no configuration starts.
        DataDevice tmpDevice = null;
        for (DataDevice dataDevice : getAllDevicesOfFamily()) {
            if (dataDevice.getSSID().equalsIgnoreCase(ssid)) {
                tmpDevice = dataDevice;
                break;
            }
        }
        if (tmpDevice != null) {
            callBack.onComplete(Util.convertDataDeviceToMap(tmpDevice, true));
            return;
        }
        // Only an SSID not yet in the family reaches AddConfiguredDeviceManager;
        // AddConfiguredDeviceCallback relays the outcome to callBack.
        addConfiguredDeviceManager.startConfigure(ssid, new AddConfiguredDeviceCallback(this, callBack));
    }

    @Override
    public void bindUserDevice(String deviceId, final MSmartListener callBack) {
    }

    /**
     * ssid is checked only for emptiness (4001), not against the device-SSID test. A
     * ScanResultFilter matching the SSID field to ssid is built, and WifiConnectivityManager
     * connects to the matching network with routerPwd.
     */
    @Override
    public void connectAPBySSID(final String ssid, String routerPwd, final MSmartMapListener callBack) {
        Util.notNull(callBack, "connectAPBySSID callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }
        if (TextUtils.isEmpty(ssid)) {
            LogUtils.e(TAG, "connect ap by ssid failed : ssid is invalid");
            Util.callOnFailure(callBack, 4001);
            return;
        }

        ScanResultFilter filter = new ScanResultFilter();
        filter.addRules("SSID", ssid);
        getWifiManager().connect(filter, routerPwd, true, new ConnectAPCallback(this, callBack));
    }

    /**
     * A null or empty deviceId fails with 4060; DeleteDeviceTask performs the deletion and the
     * reporting.
     */
    @Override
    public void deleteDevice(final String deviceId, final MSmartListener callBack) {
        Util.notNull(callBack, "deleteDevice callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            LogUtils.e(TAG, "deleteDevice params invalid");
            callBack.onError(4060,
                    Code.getCodeMessage(4060));
            return;
        }

        new DeleteDeviceTask(this, deviceId, callBack)
                .execute();
    }

    /**
     * Only the initialized check happens here; GetAllDeviceListTask gathers the list and reports
     * it.
     */
    @Override
    public void getAllDeviceList(final MSmartListListener listener) {
        Util.notNull(listener, "getAllDeviceList callBack");
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            listener.onError(1008, Code.getCodeMessage(1008));
            return;
        }
        new GetAllDeviceListTask(this, listener).execute();
    }

    /**
     * Classifies a QR code, and the first matching rule wins. Empty gives 1002. An MSC code whose
     * text without its mode part is valid gives 6102. A valid plain code gives 6101. A JD code
     * gives 6103, and anything else gives 6104. isQRCodeValid is false before initialize, so at
     * that point a non-empty code can only yield 6103 or 6104.
     */
    @Override
    public int getConfigureTypeByQRCode(String qrcode) {
        if (TextUtils.isEmpty(qrcode)) {
            return 1002;
        }
        if (Util.isQRCodeMSC(qrcode) && isQRCodeValid(Util.getQRCodeWithoutMode(qrcode))) {
            return 6102;
        }
        //普通二维码校验正确
        if (isQRCodeValid(qrcode)) {
            return 6101;
        }

        if (Util.isJDQRCode(qrcode)) {
            return 6103;
        }

        return 6104;
    }

    /**
     * The SSID must pass the device-SSID test (4001); GetConfiguredDeviceBySSIDTask then looks it
     * up and reports.
     */
    @Override
    public void getConfiguredDeviceBySSID(final String ssid, final MSmartMapListener callBack) {
        Util.notNull(callBack, "getConfiguredDeviceBySSID callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }

        if (!Util.isMideaDevice(ssid)) {
            LogUtils.e(TAG, "getDeviceNameBySSID failed : ssid invalid");
            Util.callOnFailure(callBack, 4001);
            return;
        }

        new GetConfiguredDeviceBySSIDTask(this, ssid, callBack).execute();
    }

    /**
     * After the initialized check, GetConfiguredDeviceListTask does all the work.
     */
    @Override
    public void getConfiguredDeviceList(final MSmartListListener listener) {
        Util.notNull(listener, "getConfiguredDeviceList callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            listener.onError(1008, Code.getCodeMessage(1008));
            return;
        }

        new GetConfiguredDeviceListTask(this, listener).execute();
    }

    /**
     * Returns "" before initialize. Otherwise Util extracts the SSID from the current connection
     * info.
     */
    @Override
    public String getCurrentSSID() {
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            return "";
        }

        return Util.getSSIDFromWifiInfo(WifiConnectivityManager.getInstance().getConnectWifiInfo());
    }

    /**
     * A null or empty deviceId fails with 1002. Otherwise the body built by
     * deviceRequest.appliancesInfoGet is posted to the bind-info URL. DeviceBindInfoCallback
     * handles the response, using the type from DeviceBindInfoType, and reports to callBack.
     */
    @Override
    public void getDeviceBindInfo(String deviceId, MSmartMapListener callBack) {
        Util.notNull(callBack, "getDeviceInfo callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            callBack.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        AsyncClient.post(Urls.command_appliance_info_bind_get, deviceRequest.appliancesInfoGet(deviceId),
                new DeviceBindInfoCallback(this, new DeviceBindInfoType(this).getType(), callBack));
    }

    /**
     * Returns the input unchanged before initialize, or when the SSID fails the device-SSID test.
     * Otherwise it looks up the type byte read from the SSID in deviceTypes. On the first match,
     * the result is that type's display name followed by the SSID from index 9 onward. If nothing
     * matches, the SSID comes back as given.
     */
    @Override
    public String getDeviceNameBySSID(String ssid) {
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            return ssid;
        }

        if (!Util.isMideaDevice(ssid)) {
            LogUtils.e(TAG, "getDeviceNameBySSID faild : ssid invalid");
            return ssid;
        }

        byte deviceType = Util.getDeviceTypeFromSSID(ssid);
        for (DataType dataType : deviceTypes) {
            if (dataType.getDeviceType() == deviceType) {
                ssid = dataType.getDeviceName(appContext) + ssid.substring(9);
                break;
            }
        }
        return ssid;
    }

    /**
     * Answers from the local database only, with no network call. An empty id gives 4060, and 4067
     * means no stored device has that id. Otherwise the stored record is returned as a map.
     */
    @Override
    public void getDeviceOnlineStatus(final String deviceId, final MSmartMapListener callBack) {
        Util.notNull(callBack, "getDeviceOnlineStatus callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            LogUtils.e(TAG, "deleteDevice params invalid");
            callBack.onError(4060,
                    Code.getCodeMessage(4060));
            return;
        }

        DataDevice tmpDevice = getDeviceDb().queryDeviceByDeviceId(deviceId);
        if (tmpDevice == null) {
            String errMsg = "get device onlineStatus failed: cannot find device by deviceId = " + deviceId;
            LogUtils.e(TAG, errMsg);
            callBack.onError(4067, Code.getCodeMessage(4067));
        } else {
            callBack.onComplete(Util.convertDataDeviceToMap(tmpDevice, true));
        }
    }

    /**
     * ssid goes to GetDeviceSubTypeManager without any check; DeviceSubTypeCallback adapts the
     * result for callBack.
     */
    @Override
    public void getDeviceSubType(String ssid, final MSmartMapListener callBack) {
        Util.notNull(callBack, "getDeviceSubType callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }
        LogUtils.d(TAG, "start get device subType");
        deviceSubTypeManager.getDeviceSubType(ssid, new DeviceSubTypeCallback(this, callBack));
    }

    /**
     * Returns "" for any SSID that isDeviceAP rejects, which before initialize is every SSID.
     * Otherwise Util converts the type byte read from the SSID into a string.
     */
    @Override
    public String getDeviceTypeFromSSID(String ssid) {
        return !isDeviceAP(ssid) ? "" : Util.convertDeviceTypeToString(Util.getDeviceTypeFromSSID(ssid));
    }

    /**
     * Returns null before initialize, which is distinct from the invalid-code case below, where
     * the input comes back.
     */
    @Override
    public String getSNFromQRCode(String qrcode) {
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            return null;
        }

        // an invalid QR code is handed back unchanged
        if (!isQRCodeValid(qrcode)) {
            return qrcode;
        }

        String sn = Util.getSNFromQRCode(qrcode);
        return sn;
    }

    /**
     * Returns null for an invalid code. Since isQRCodeValid is false before initialize, it also
     * returns null for every code at that stage.
     */
    @Override
    public String getSSIDFromQRCode(String qrcode) {
        if (!isQRCodeValid(qrcode)) {
            return null;
        }
        return Util.getSSIDFromQRCode(qrcode);
    }

    /**
     * Runs the same WifiConnectivityManager scan as startScanWifiList, except the second startScan
     * argument is 1 here and Integer.MAX_VALUE there. WifiListCallback turns the results into the
     * listener's list.
     */
    @Override
    public void getWifiList(final MSmartListListener listener) {
        Util.notNull(listener, "getWifiList callBack");

        if (!initialized) {
            String errMsg = Code.getCodeMessage(1008);
            LogUtils.e(TAG, errMsg);
            listener.onError(1008, errMsg);
            return;
        }
        getWifiManager().startScan(new WifiListCallback(this, listener), 1, null);
    }

    /**
     * Type 0 is rejected with 4072 because identifyBySDK passes 0 to the same
     * IdentifyManager.startIdentify. Any other value starts identification, with
     * IdentifyByDeviceCallback relaying the result.
     */
    @Override
    public void identifyByDevice(int identifyType, String deviceId, final MSmartMapListener callBack) {
        Util.notNull(callBack, "identifyByDevice");
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }
        if (identifyType == 0) {
            String errMsg = "start identify by device failed : " + Code.getCodeMessage(4072);
            LogUtils.e(TAG, errMsg);
            callBack.onError(4072, Code.getCodeMessage(4072));
            return;
        }
        LogUtils.i(TAG, "identify By SDK start");
        identifyManager.startIdentify(deviceId, identifyType, new IdentifyByDeviceCallback(this, callBack));
    }

    /**
     * Passes identify type 0, the one value identifyByDevice refuses, and wraps the result with
     * IdentifyBySDKCallback.
     */
    @Override
    public void identifyBySDK(String deviceId, final MSmartMapListener callBack) {
        Util.notNull(callBack, "identifyBySDK");
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }
        LogUtils.i(TAG, "identify By SDK");
        identifyManager.startIdentify(deviceId, 0, new IdentifyBySDKCallback(this, callBack));
    }

    /**
     * Returns at once if already initialized. If the SDK has no app context, it throws
     * NullPointerException before anything is created or registered. It creates the TcpManager
     * singleton only when none exists, registers with EventBus, builds every manager and loads
     * deviceTypes. The flag is set only after all of that, so an exception part way through leaves
     * initialized false.
     */
    public void initialize() {
        if (initialized) {
            return;
        }
        appContext = MSmartSDK.getInstance().getAppContext();
        if (appContext == null) {
            throw new NullPointerException("MSmartSDK is not initialized!");
        }
        if (TcpManager.getInstance() == null) {
            TcpManager.create(appContext);
        }
        EventBus.getDefault().register(this);
        deviceRequest = new DeviceRequest();
        addNewDeviceManager = new AddNewDeviceManager();
        addConfiguredDeviceManager = new AddConfiguredDeviceManager();
        addMSCDeviceManager = new AddMSCDeviceManager();
        identifyManager = new IdentifyManager();
        addJDDeviceManager = new AddJDDeviceManager();
        deviceTypes = getDeviceDb().queryAllTypes();
        mscManager = new MSCManager();
        deviceSubTypeManager = new GetDeviceSubTypeManager();
        initialized = true;
        LogUtils.i(TAG, "MSmartDeviceManagerImpl initialize success");
    }

    /**
     * Always false before initialize. Afterwards, any frequency of 5000 or more counts as 5 GHz:
     * for example, 5180 gives true and 2437 gives false.
     */
    @Override
    public boolean is5GHzBand(int frequency) {
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            return false;
        }
        if (frequency >= 5000) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for every input before initialize; afterwards Util's SSID test decides.
     */
    @Override
    public boolean isDeviceAP(String ssid) {
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            return false;
        }
        return Util.isMideaDevice(ssid);
    }

    /**
     * This result also decides what getConfigureTypeByQRCode, getSSIDFromQRCode and
     * activeDeviceByQRCode accept, including their behaviour before initialize.
     */
    @Override
    public boolean isQRCodeValid(String qrcode) {
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            return false;
        }
        return Util.isQRCodeValid(qrcode);
    }

    /**
     * deviceName and deviceId must both be non-empty (1002). location may be null or empty and is
     * passed to ModifyDeviceInfoTask as given.
     */
    @Override
    public void modifyDeviceInfo(final String deviceId, final String deviceName, final String location, final MSmartListener callBack) {
        Util.notNull(callBack, "modifyDeviceInfo callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }
        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceId)) {
            LogUtils.e(TAG, "modifyDeviceInfo params invalid");
            callBack.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        new ModifyDeviceInfoTask(this,
                deviceId, deviceName, location, callBack).execute();

    }

    /**
     * The two stop calls run while initialized is still true, because each returns early once the
     * flag is false; clearing the flag last lets them really stop the device scan and the
     * direct-AP configuration. ReleaseStopConfigureListener receives the reset result, since
     * release has no caller callback.
     */
    @Override
    public void release() {
        EventBus.getDefault().unregister(this);

        stopScanDeviceInWifi();
        stopConfigureDeviceToDirectAP(new ReleaseStopConfigureListener(this));
        initialized = false;
        LogUtils.i(TAG, "release success");
    }

    @Override
    public void requestShareDevice(String deviceId, String email, MSmartListener callBack) {
    }

    @Override
    public void responseShareDevice(String deviceId, String email, boolean status, MSmartListener callBack) {
    }

    /**
     * There is no callback, so failures are only logged: nothing happens before initialize or when
     * the router ssid is empty. Otherwise mscManager starts sending multicast with the three
     * strings, and SendMscPacketCallback receives the outcome. stopMscPacket stops the same
     * sender.
     */
    @Override
    public void sendMscPacket(String ssid, String password, String fourth) {
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            return;
        }
        if (TextUtils.isEmpty(ssid)) {
            LogUtils.e(TAG, " sendMscPacket failed : router ssid invalid");
            return;
        }

        mscManager.startSendMulticast(ssid, password, fourth, new SendMscPacketCallback(this));
    }

    /**
     * ssid is the router SSID and fourth is the device AP SSID; failing either check gives 4038,
     * and having no saved family gives 4053. ConfigureDeviceToDirectAPTask receives both SSIDs,
     * the password, notify and callBack. stopConfigureDeviceToDirectAP resets addNewDeviceManager.
     */
    @Override
    public void startConfigureDeviceToDirectAP(final String ssid, String routerPassword, final String fourth
            , final MSmartMapListener callBack, final MSmartStatusNotifyListener notify) {
        Util.notNull(callBack, "configureDeviceToDirectAP callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }
        String deviceAP = fourth;
        if (TextUtils.isEmpty(ssid) || !Util.isMideaDevice(deviceAP)) {
            LogUtils.e(TAG, " configure device to direct ap failed : router ssid invalid");
            Util.callOnFailure(callBack, 4038);
            return;
        }
        //app must has family
        if (getCurrentFamilyId().equals(DataFamily.INVALID_FAMILY_ID)) {
            LogUtils.e(TAG, " configure device to direct ap failed : home id invalid");
            Util.callOnFailure(callBack, 4053);
            return;
        }

        new ConfigureDeviceToDirectAPTask(this, deviceAP, ssid, routerPassword, notify, callBack)
                .execute();
    }

    /**
     * Uses the same checks and codes as startConfigureDeviceToDirectAP, but ConfigureJDDeviceTask
     * does the work; stopConfigureJDDevice is its counterpart.
     */
    @Override
    public void startConfigureJDDevice(final String ssid, String routerPassword, final String fourth, final MSmartMapListener callBack, final MSmartStatusNotifyListener notify) {
        Util.notNull(callBack, "startConfigureJDDevice callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }
        String deviceAP = fourth;
        if (TextUtils.isEmpty(ssid) || !Util.isMideaDevice(deviceAP)) {
            LogUtils.e(TAG, " configure JD device to direct ap failed : router ssid invalid");
            Util.callOnFailure(callBack, 4038);
            return;
        }
        //app must has family
        if (getCurrentFamilyId().equals(DataFamily.INVALID_FAMILY_ID)) {
            LogUtils.e(TAG, " configure JD device to direct ap failed : home id invalid");
            Util.callOnFailure(callBack, 4053);
            return;
        }


        new ConfigureJDDeviceTask(this, deviceAP, ssid, routerPassword, notify, callBack)
                .execute();
    }

    /**
     * A listener left from an earlier call is unregistered before the new one is stored and
     * registered, so repeated calls do not stack listeners.
     */
    @Override
    public void startScanDeviceInWifi(final MSmartListListener callback) {
        Util.notNull(callback, "startScanDeviceInWifi");

        //check init
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callback.onError(1008, Code.getCodeMessage(1008));
            return;
        }

        LogUtils.i(TAG, "start scan");
        if (scanListener != null) {
            stopScanDeviceInWifi();
        }
        scanListener = new ScanDeviceInWifiCallback(this, callback);
        BroadcastManager.getInstance().registerListener(scanListener, 2000, Integer.MAX_VALUE, null);
    }

    /**
     * Works like getWifiList but passes Integer.MAX_VALUE where that method passes 1;
     * ScanWifiListCallback receives the results, and stopScanWifiList stops the scan.
     */
    @Override
    public void startScanWifiList(final MSmartListListener callback) {
        Util.notNull(callback, "getWifiList callBack");

        if (!initialized) {
            String errMsg = Code.getCodeMessage(1008);
            LogUtils.e(TAG, errMsg);
            callback.onError(1008, errMsg);
            return;
        }
        getWifiManager().startScan(new ScanWifiListCallback(this, callback), Integer.MAX_VALUE, null);
    }

    /**
     * appSsid is the device AP SSID checked with the device-SSID test, and currentSSID is the
     * router SSID. Failing either check gives 4038, and having no saved family gives 4053.
     * SendMSCTask receives appSsid, currentSSID, routerPassword and callBack.
     */
    @Override
    public void startSendMSC(String appSsid, String currentSSID, String routerPassword, String familyId, final MSmartMapListener callBack) {
        Util.notNull(callBack, "startSendMSC callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            LogUtils.e(TAG, " startSendMSC failed : SDK not init!");
            return;
        }
        String deviceAP = appSsid;
        if (TextUtils.isEmpty(currentSSID) || !Util.isMideaDevice(deviceAP)) {
            LogUtils.e(TAG, " startSendMSC failed : router ssid invalid ");
            Util.callOnFailure(callBack, 4038);
            return;
        }
        //app must has family
        if (getCurrentFamilyId().equals(DataFamily.INVALID_FAMILY_ID)) {
            LogUtils.e(TAG, " startSendMSC failed : home id invalid");
            Util.callOnFailure(callBack, 4053);
            return;
        }
        new SendMSCTask(this, deviceAP, currentSSID, routerPassword, callBack)
                .execute();
    }

    /**
     * Before initialize this only logs, and callBack is not called. Otherwise
     * addNewDeviceManager.reset runs and StopConfigureDeviceCallback reports to callBack.
     */
    @Override
    public void stopConfigureDeviceToDirectAP(final MSmartListener callBack) {
        Util.notNull(callBack, "stopConfigureDeviceToDirectAP callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            return;
        }

        LogUtils.d(TAG, "start reset configure");
        addNewDeviceManager.reset(new StopConfigureDeviceCallback(this, callBack));
    }

    /**
     * Counterpart of startConfigureJDDevice: resets addJDDeviceManager, and reports 1008 to
     * callBack before initialize.
     */
    @Override
    public void stopConfigureJDDevice(final MSmartListener callBack) {
        Util.notNull(callBack, "stopConfigureJDDevice callBack");
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }

        LogUtils.d(TAG, "start reset configure");
        addJDDeviceManager.reset(new StopConfigureJDDeviceCallback(this, callBack));
    }

    /**
     * Stops the multicast started by sendMscPacket; does nothing before initialize.
     */
    @Override
    public void stopMscPacket() {
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            return;
        }
        mscManager.stopSendMulticast();
    }

    /**
     * Unregisters the listener stored by startScanDeviceInWifi; release calls this while the flag
     * is still set.
     */
    @Override
    public void stopScanDeviceInWifi() {
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            return;
        }
        BroadcastManager.getInstance().unregisterListener(scanListener);
    }

    /**
     * Stops the WifiConnectivityManager scan started by getWifiList or startScanWifiList.
     */
    @Override
    public void stopScanWifiList() {
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            return;
        }
        getWifiManager().stopScan();
    }

    /**
     * Resets addMSCDeviceManager, which is a separate object from the mscManager used by
     * sendMscPacket; StopSendMSCCallback reports to callBack.
     */
    @Override
    public void stopSendMSC(final MSmartListener callBack) {
        Util.notNull(callBack, "stopSendMSC callBack");

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            callBack.onError(1008, Code.getCodeMessage(1008));
            return;
        }
        LogUtils.d(TAG, "start reset SendMSC");
        addMSCDeviceManager.reset(new StopSendMSCCallback(this, callBack));
    }

}
