/*
 * Implements MSmartDeviceManager, but only the share-request, share-response and bind-user-device
 * calls do any work; every other override has an empty body or returns null, false or 0.
 * initialize() must run before those three, because it creates the RequestShareDeviceManager and
 * DeviceRequest they use; until then each reports error 1008 to its listener. Each then reports
 * 1002 for null or empty ids and otherwise hands the work to an object built from this instance
 * and the caller's listener. The package-private final helpers read the current user id from
 * shared preferences, post online/offline events on the default EventBus and fetch database
 * accessors from DBManager.
 */
package com.branoro.msmartsdk.middleware.device;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.RequestShareDeviceManager;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.content.manager.IDeviceDB;
import com.branoro.msmartsdk.common.content.manager.IUserDeviceDB;
import com.branoro.msmartsdk.common.content.manager.IUserFriendDB;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataUser;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOfflineEvent;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.exception.Code;
import com.loopj.android.http.RequestParams;
import de.greenrobot.event.EventBus;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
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

public class UserDeviceManagerImpl implements MSmartDeviceManager
{
    /**
     * Set by initialize(); while it is false, the three working calls answer with 1008 instead of
     * doing anything.
     */
    private boolean initialized = false;
	private RequestShareDeviceManager shareDeviceManager;
    /**
     * Created in initialize() and null until then; responseShareDevice builds its params with it.
     */
    DeviceRequest deviceRequest ;
    /**
     * Returns the stored user id, or DataUser.INVALID_USER_ID when the preference is absent. The
     * cast assumes the value was stored as a Long.
     */
    final Long getCurrentUserId()
    {
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(), Const.SP_KEY_USER_ID, DataUser.INVALID_USER_ID);
    }

    /**
     * Does not contact the device; it only posts a MakeWanDeviceOnlineEvent for whichever EventBus
     * subscribers handle it.
     */
    final void makeWanDeviceOnline(DataDevice device)
    {
        EventBus.getDefault().post(new MakeWanDeviceOnlineEvent(device));
    }

    /**
     * cleanCube is carried unchanged inside the posted event.
     */
    final void makeWanDeviceOffline(DataDevice device, boolean cleanCube)
    {
        EventBus.getDefault().post(new MakeWanDeviceOfflineEvent(device, cleanCube));
    }

    /**
     * The accessors are fetched from the DBManager singleton on each call rather than cached in
     * this class.
     */
    final IUserFriendDB getUserFriendDB()
    {
        return DBManager.getInstance().getUserFriendDB();
    }

    final IUserDeviceDB getUserDeviceDB()
    {
        return DBManager.getInstance().getUserDeviceDB();
    }

    final IDeviceDB getDeviceDB()
    {
        return DBManager.getInstance().getDeviceDB();
    }

    public void initialize()
    {
        // The flag makes repeated calls keep the first managers instead of replacing them.
        if (!initialized)
        {
            initialized = true;
			shareDeviceManager = new RequestShareDeviceManager();
            deviceRequest = new DeviceRequest();
        }
    }

    /**
     * Like most overrides below, this is a stub: it returns null without reading any Wi-Fi state.
     */
    @Override
    public String getCurrentSSID()
    {
        return null;
    }

    @Override
    public void getWifiList(MSmartListListener listener)
    {

    }

    @Override
    public void startScanWifiList(MSmartListListener listener)
    {

    }

    @Override
    public void stopScanWifiList()
    {

    }

    @Override
    public String getDeviceNameBySSID(String ssid)
    {
        return null;
    }

    @Override
    public boolean isQRCodeValid(String qrCode)
    {
        return false;
    }

    @Override
    public String getSNFromQRCode(String qrCode)
    {
        return null;
    }

    @Override
    public String getSSIDFromQRCode(String qrCode)
    {
        return null;
    }

    @Override
    public boolean is5GHzBand(int band)
    {
        return false;
    }

    @Override
    public boolean isDeviceAP(String ssid)
    {
        return false;
    }

    @Override
    public String getDeviceTypeFromSSID(String ssid)
    {
        return null;
    }

    @Override
    public void startScanDeviceInWifi(MSmartListListener listener)
    {

    }

    @Override
    public void stopScanDeviceInWifi()
    {

    }

    @Override
    public void startConfigureDeviceToDirectAP(String sn, String ssid, String qrCode, MSmartMapListener listener, MSmartStatusNotifyListener statusListener)
    {

    }

    @Override
    public void stopConfigureDeviceToDirectAP(MSmartListener listener)
    {

    }

    @Override
    public void connectAPBySSID(String ssid, String password, MSmartMapListener mListener)
    {

    }

    @Override
    public void getDeviceOnlineStatus(String ssid, MSmartMapListener mListener)
    {

    }

    @Override
    public void getDeviceSubType(String sn, MSmartMapListener mListener)
    {

    }

    @Override
    public void startSendMSC(String id, String type, String data, String param, MSmartMapListener listener)
    {

    }

    @Override
    public void identifyByDevice(int type, String value, MSmartMapListener listener)
    {

    }

    @Override
    public void identifyBySDK(String type, MSmartMapListener listener)
    {

    }




    @Override
	public void getAllDeviceList(MSmartListListener listener) {


    }

	@Override
	public void startConfigureJDDevice(String go, String delivertWifiSSID, String delivertWifiPwd, MSmartMapListener listener,
			MSmartStatusNotifyListener statusListener) {

	}

	@Override
	public void stopConfigureJDDevice(MSmartListener listener) {

	}

	/**
	 * Returns 0 whatever the QR code holds.
	 */
	@Override
	public int getConfigureTypeByQRCode(String qrCode) {
		return 0;
	}

	@Override
	public void requestShareDevice(String deviceId, String userId, MSmartListener listener)
	{
		
		// The listener is checked first because every error path below reports through it.
		Util.notNull(listener, "requestShareDevice callBack");
        if (!initialized)
        {
        	LogUtils.e("UserDeviceManagerImpl", Code.getCodeMessage(1008));
            listener.onError(1008, Code.getCodeMessage(1008));
            return;
        }
         // This runs after the initialization check, so an uninitialized manager reports 1008 even
         // when the ids are also empty.
         if (TextUtils.isEmpty(deviceId)
                 || TextUtils.isEmpty(userId)) 
         {
        	 listener.onError(1002, Code.getCodeMessage(1002));
        	 return;
		}
         
         // The request is delegated to RequestShareDeviceManager, with the caller's listener
         // wrapped together with this instance.
         shareDeviceManager.begShareDevice(deviceId, userId, new BegShareDeviceListener(this, listener));
		
	}

	@Override
	public void responseShareDevice(String deviceID, String userID, boolean yesOrNO, MSmartListener listener)
	{
		Util.notNull(listener, "responseShareDevice callBack");
        if (!initialized)
        {
        	LogUtils.e("UserDeviceManagerImpl", Code.getCodeMessage(1008));
            listener.onError(1008, Code.getCodeMessage(1008));
            return;
        }
         if (TextUtils.isEmpty(deviceID)
                 || TextUtils.isEmpty(userID)) 
         {
        	 listener.onError(1002, Code.getCodeMessage(1002));
        	 return;
		}
         // Unlike requestShareDevice, the request is built here: DeviceRequest sets status from
         // yesOrNO, and the post uses the same command constant the params were built for. The
         // handler also receives yesOrNO, both ids and the type from ShareAnswerResultType.
         RequestParams params = deviceRequest.responeseShareDevice(deviceID, userID, yesOrNO);
		AsyncClient.post(Urls.command_appliance_share_answer, params,
				new ShareAnswerResponseHandler(this, new ShareAnswerResultType(this).getType(), yesOrNO, userID, deviceID, listener));
		
	}

	@Override
	public void addDeviceBySSID(String qrCode,   MSmartMapListener listener)
	{

	}

	@Override
	public void getConfiguredDeviceList(MSmartListListener listener) {
		
	}

	@Override
	public void getConfiguredDeviceBySSID(String ssid, MSmartMapListener mListener) {
		
	}

	@Override
	public void modifyDeviceInfo(String deviceId, String nickName, String deviceDes, MSmartListener listener) {
		
	}

	@Override
	public void deleteDevice(String deviceId, MSmartListener listener) {
		
	}

	@Override
	public void bindUserDevice(String deviceId, MSmartListener listener) {
		Util.notNull(listener,"bindUserDevice callBack");

        if (!initialized)
        {
        	LogUtils.e("UserDeviceManagerImpl", Code.getCodeMessage(1008));
            listener.onError(1008, Code.getCodeMessage(1008));
            return;
        }
        
        // Only deviceId is checked here; the listener was already checked above.
        if (TextUtils.isEmpty(deviceId)) {
        	LogUtils.e("UserDeviceManagerImpl", "activeDeviceBySN params invalid");
	        listener.onError(1002, Code.getCodeMessage(1002));
	        return;
		}

		// The bind itself runs in BindUserDeviceTask, which is given this instance, the id and the
		// listener.
		new BindUserDeviceTask(this, deviceId, listener).execute();
	}



	@Override
	public void activeDeviceBySN(String sn, MSmartListener listener) {
		
	}

	@Override
	public void activeDeviceByQRCode(String ssid, MSmartListener listener) {
		
	}

	@Override
	public void getDeviceBindInfo(String sn, MSmartMapListener listener) {
		
	}

    @Override
    public void sendMscPacket(String startupID, String serviceName, String extraXML) {

    }

    @Override
    public void stopMscPacket() {

    }

    @Override
    public void stopSendMSC(MSmartListener listener) {

    }
}
