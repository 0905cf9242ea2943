/*
 * Runs a device identification on the local network, starting from a broadcast search for a given
 * SN and ending with the device saved in the local database and handed back to the caller.
 * startIdentify registers for EventBus events and the two alarm broadcasts, sets the first step
 * and calls runStep, which dispatches on the shared step field. Replies are handled in onReceive
 * and the EventBus handlers, which set the next step and call runStep again. Errors go through
 * retryOnError, which reruns the current step up to three times before handleFailure tears
 * everything down through reset. Timeouts are AlarmManager broadcasts keyed by an action and a
 * request code.
 */
package com.branoro.msmartsdk.common.configure.msc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.InternalClient;
import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetIdentificationRequest;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationRequest;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationResponse;
import com.branoro.msmartsdk.common.datas.DataBodyDevSendIdentification;
import com.branoro.msmartsdk.common.datas.DataBodyNetAssignDevIDRequest;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.event.CreateDeviceChannelEvent;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.event.RemoveDeviceChannelEvent;
import com.branoro.msmartsdk.common.event.RemoveDeviceChannelSuccessEvent;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import de.greenrobot.event.EventBus;
import com.branoro.msmartsdk.common.net.DeviceChannel;
import com.branoro.msmartsdk.common.net.IReceiver;
import com.branoro.msmartsdk.common.net.OnChannelTcpListener;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SecurityUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.Calendar;

/**
 * Implements IReceiver so parsed LAN frames reach onReceive, and OnChannelTcpListener, whose
 * connect and disconnect hooks only log. All progress lives in instance fields that startIdentify
 * overwrites, so one instance carries one identification at a time.
 */
public class IdentifyManager implements IIdentifyManager, IReceiver,
        OnChannelTcpListener {

    static String TAG = "IdentifyManager";
    DataDevice device;
    DeviceChannel deviceChannel;
    RequestCallback<Bundle> identifyCallback;
    RequestCallback<Bundle> findCallback;
    BroadcastReceiver receiver;
    /**
     * Current stage: runStep dispatches on it and retryOnError reruns it, so it must be set before
     * either is called; cleanInfo leaves it untouched.
     */
    IdentifyStep step;
    private InternalClient client;
    private Context context;
    private SecurityUtils securityUtils;
    /**
     * Shared by every step, not kept per step: only finishIdentify and cleanInfo clear it, so
     * retries spent on an early step leave fewer for later ones.
     */
    private int retryCount;
    /**
     * True from createChannel until reset; both EventBus handlers ignore events while it is false,
     * which also keeps them away from device after cleanInfo nulls both.
     */
    private boolean channelCreating;
    /**
     * Zero selects sendMscIdentification for the MSC_IDENTIFICATION step; any other value selects
     * sendDeviceIdentification and later sets the alarm length in onReceive.
     */
    private int timeoutMinutes;
    private String sn;
    boolean responseReceived = false;
    
    public IdentifyManager() {
    	// Built once per instance; startIdentify registers it for both alarm actions and reset
    	// unregisters it.
    	receiver = new IdentifyAlarmReceiver(this);
        init();
    }
    
    /**
     * called when operation failed
     */
    final void handleFailure(MSmartError error) {
    	LogUtils.e(TAG, "call on failure : " + error.toString());
    	// reset releases listeners, channel and state, and hands ResetFailureCallback, built with
    	// this error, to Util.callOnSuccess before device and sn are cleared.
    	reset(new ResetFailureCallback(this, error));
    }
    
    /**
     * AlarmManager.cancel matches on the PendingIntent's action and request code, so callers pass
     * the same pair used with startAlarm: 0 for channel creation, 1 for device identification.
     */
    private void cancelAlarm(String action, int requestData) {
        LogUtils.d(TAG, "cancel alarm time : " + action);
        AlarmManager am = (AlarmManager) MSmartSDK.getInstance().getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        PendingIntent sender = PendingIntent.getBroadcast(
                MSmartSDK.getInstance().getAppContext(), requestData, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
    }
    
    /**
     * Schedules a one-shot RTC_WAKEUP broadcast mills milliseconds from now; createChannel passes
     * 30000, so its action fires 30 seconds later unless cancelAlarm runs first.
     */
    private void startAlarm(String action, int requestCode, int mills) {
        LogUtils.d(TAG, "start alarm time : " + action);
        AlarmManager am = (AlarmManager) MSmartSDK.getInstance().getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        PendingIntent sender = PendingIntent.getBroadcast(
        		MSmartSDK.getInstance().getAppContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        // 开始计时
        Calendar calendar = Calendar.getInstance();
        long systemTime = calendar.getTimeInMillis();
        long timeToFireAlarm = systemTime + mills;
        am.set(AlarmManager.RTC_WAKEUP, timeToFireAlarm, sender);
    }
    
    /**
     * A false return from the insert makes insertDeviceToSql fail with error 4032.
     */
    private boolean saveDeviceToDb(Long familyId, DataDevice dataDevice) {
        LogUtils.i(TAG, "insert device : " + dataDevice.toString() + "  familyId" + familyId);
        return DBManager.getInstance().getDeviceDB().insertDevice(familyId, dataDevice.getDeviceEntity(), dataDevice.isActivated());
    }

    private void init() {
        context = MSmartSDK.getInstance().getAppContext();
        // Construction fails here when MSmartSDK has no app context yet, before any alarm,
        // receiver or database call needs one.
        if (context == null) {
            throw new NullPointerException("MSmartSDK is not initialized !");

        }
        securityUtils = new SecurityUtils();
        // Created once and reused across runs, so reset can unregister the same object from
        // BroadcastManager.
        findCallback = new FindDeviceCallback(this);
    }
    
    /**
     * retries the current step, or fails after three retries
     */
    final void retryOnError(MSmartError error) {
    	// With retryCount starting at 0 a step runs at most four times: the first attempt plus
    	// retries at counts 1, 2 and 3, after which the next error fails.
    	if (retryCount >= 3) {
    		handleFailure(error);
    	} else {
    		retryCount++;
        	LogUtils.i(TAG, "retry :" + step + "  times:" + retryCount);
        	runStep();
    	}
    }
    
    final void runStep() {
    	// Switching on a null enum throws NullPointerException, so step must be set before every
    	// call; values with no case fall to default and do nothing.
    	switch (step) {
    		case FIND_DEVICE_IN_ROUTER :
                findDeviceInRouter();
				break;
            case WRITE_DEVICE_ID :
                writeDeviceId();
                break;
			case MSC_IDENTIFICATION :
                if (timeoutMinutes == 0) {
                    sendMscIdentification();
                } else {
                    sendDeviceIdentification();
                }
				break;
			case GET_AO_INFORMATION :
				getAoInformation();
				break;
            case CHANNEL_IS_CREATE :
            	createChannel();
            	break;
            case INSERT_SQLITE :
    			insertDeviceToSql();
				break;
            case REMOVE_DEVICE_CHANNEL :
                removeDeviceChannel();
                break;
    		default :
    			break;
    	}
    }
    
    private void findDeviceInRouter() {
        LogUtils.i(TAG, "start find device");
        BroadcastFilter filter = new BroadcastFilter();
        // Only broadcasts whose SN matches sn pass the filter; findCallback stays registered until
        // reset unregisters it.
        filter.addRules("SN", sn);
        BroadcastManager.getInstance().registerListener(findCallback, 2000, 5, filter);
    }
    
    private void sendMscIdentification() {
        LogUtils.i(TAG, "start send MSCIdentification ");
        DataBodyDevSendIdentification mscIdentification = new DataBodyDevSendIdentification();
        // Each request encrypts its body with the device's decimal ID, a message type and a
        // sequence number that also goes to getLanRequest; device and deviceChannel must already
        // be set, as both are dereferenced here.
        byte fram[] = securityUtils.getLanEncrypt(device.getDecDeviceId(), (short) 139, (short) 1, mscIdentification.toBytes());
        client.execute(context, deviceChannel.getLanRequest(new MscIdentificationCallback(this), 5000, 1, fram));
    }
    
    private void sendDeviceIdentification() {
        LogUtils.i(TAG, "start send DeviceIdentification ");
        DataBodyDevGetIdentificationRequest deviceIdentification = new DataBodyDevGetIdentificationRequest();
        // The byte cast keeps only the low 8 bits, so 300 minutes becomes 44 and 200 becomes -56.
        deviceIdentification.timeout = (byte) timeoutMinutes;
        byte fram[] = securityUtils.getLanEncrypt(device.getDecDeviceId(), (short) 140, (short) 2, deviceIdentification.toBytes());
        client.execute(context, deviceChannel.getLanRequest(new DeviceIdentificationCallback(this), 5000, 2, fram));
    }
    
    private void writeDeviceId() {
        LogUtils.i(TAG, "start write deviceID:" + device.toString());
        // The assign request is sent only when the hex ID equals Util.getDeviceId(null, null); any
        // other ID skips straight to MSC_IDENTIFICATION.
        if (!device.getHexDeviceId().equals(Util.getDeviceId(null, null))) {
            LogUtils.d(TAG, "no need to write deviceId : " + device.getHexDeviceId());
            step = IdentifyStep.MSC_IDENTIFICATION;
            runStep();
            return;
        }
        DataBodyNetAssignDevIDRequest writeDeviceIDBody = new DataBodyNetAssignDevIDRequest();
        // The new ID comes from the device's SSID and SN; onReceive then stores the ID the device
        // reports back, converted from hex to decimal.
        writeDeviceIDBody.mDeviceID = Util.getDeviceId(device.getSSID(), device.getSN());
        writeDeviceIDBody.mDeviceSN = device.getSN();
        byte fram[] = securityUtils.getLanEncrypt(device.getDecDeviceId(), (short) 67, (short) 3, writeDeviceIDBody.toBytes());
        client.execute(context, deviceChannel.getLanRequest(new WriteDeviceIdCallback(this), 5000, 3, fram));
    }
    
    private void getAoInformation() {
    	LogUtils.i(TAG, "start get a0 information");
        DataBodyDevGetInformationRequest deviceInformation = new DataBodyDevGetInformationRequest();
        byte fram[] = securityUtils.getLanEncrypt(device.getDecDeviceId(), (short) 32, (short) 4, deviceInformation.toBytes());
        client.execute(context, deviceChannel.getLanRequest(new GetInformationCallback(this), 5000, 4, fram));
    }
    
    private void createChannel() {
        LogUtils.i(TAG, "create transport channel");
    	// Set before posting so the CreateDeviceChannelEvent handler accepts a reply even if
    	// EventBus delivers it during the post.
    	channelCreating = true;
        EventBus.getDefault().post(new MakeLanDeviceOnlineEvent(device));
        startAlarm("time_action_create_channel_identify", 0, 30000);
    }
    
    private void insertDeviceToSql() {
        LogUtils.i(TAG, "insert device to sql");
    	if (saveDeviceToDb(getCurrentFamilyId(), device)) {
    		finishIdentify();
    	} else {
    		handleFailure(new MSmartError(4032));
    	}
    }
    
    private void removeDeviceChannel() {
    	// Nothing follows here directly: when RemoveDeviceChannelSuccessEvent arrives while
    	// channelCreating is still true, its handler calls createChannel again, closing the retry
    	// loop for the channel.
    	EventBus.getDefault().post(new RemoveDeviceChannelEvent(device));
    }
    
    private void finishIdentify() {
    	retryCount = 0;
    	// The callback receives a Bundle whose "device" entry is the final DataDevice; reset(null)
    	// then clears the per-run state.
    	if (identifyCallback != null) {
        	Bundle bundle = new Bundle();
        	bundle.putSerializable("device", device);
        	identifyCallback.onComplete(bundle);
    	}
        reset(null);
    }

    private void cleanInfo() {
    	// Leaves step, identifyCallback, timeoutMinutes and client as they are; startIdentify sets
    	// them again on the next run.
    	sn = null;
        device = null;
        channelCreating = false;
        retryCount = 0;
        LogUtils.d(TAG, "clean info");
    }

    private Long getCurrentFamilyId() {
        // The family comes from shared preferences, falling back to DataFamily.INVALID_FAMILY_ID;
        // the cast relies on the stored value being a Long.
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance()
                .getAppContext(), Const.SP_KEY_CURRENT_FAMILY_ID,
                DataFamily.INVALID_FAMILY_ID);
    }

    @Override
    public void onConnected(String sn, String ip, int port) {
        LogUtils.i(TAG, "tcp connect : sn = " + sn + " | ip = " + ip + " | port = " + port);
    }

    @Override
    public void onDisconnected(String sn, String ip, int port) {
        LogUtils.i(TAG, "tcp disconnect : sn = " + sn + " | ip = " + ip + " | port = " + port);
    }
    
    public void onEventMainThread(CreateDeviceChannelEvent event) {
    	if (!channelCreating) {
    		return;
    	}
        // Stops the 30-second alarm started in createChannel.
        cancelAlarm("time_action_create_channel_identify", 0);
        LogUtils.d(TAG, "receive CreateDeviceChannelEvent : " + event.toString());
        boolean success = event.isSuccess();
        DataDevice dDevice = event.getDataDevice();
        // SNs compare case-insensitively, and a reply for another SN changes no step. On success
        // the event's device replaces the local one and is what gets stored; on failure the step
        // becomes REMOVE_DEVICE_CHANNEL, so the retry removes the channel and the removal event
        // recreates it.
        if (device.getSN().equalsIgnoreCase(dDevice.getSN())) {
        	if (success) {
        		step = IdentifyStep.INSERT_SQLITE;
        		device = dDevice;
        		runStep();
        	} else {
        		step = IdentifyStep.REMOVE_DEVICE_CHANNEL;
            	retryOnError(new MSmartError(6016));
        	}
        }
    }
    
    public void onEventMainThread(RemoveDeviceChannelSuccessEvent event) {
        LogUtils.d(TAG, "receive RemoveDeviceChannelSuccessEvent : " + event.toString());
        if (!channelCreating) {
            return;
        }
        createChannel();
    }

    @Override
    public int onReceive(byte[] frame) {
        // Dispatches on the parsed message type; each handled type sets the next step and reruns
        // runStep, except the last, which only starts a timer. Unlisted types are ignored, and 0
        // is always returned.
        DataMessageAppliances mDataMessageAppliances = Util.parse(frame);
        if (mDataMessageAppliances.mMessageType == 138) {
            LogUtils.d(TAG, "response 0x808A success");
            responseReceived = true;
        	step = IdentifyStep.GET_AO_INFORMATION;
        	runStep();
		} else if (mDataMessageAppliances.mMessageType == -32701) {
			LogUtils.d(TAG, "response write deviceID success : deviceID=" + mDataMessageAppliances.mDeviceID + "\nresponse = " + mDataMessageAppliances.toString());
			device.setDeviceId(Util.hexToDecString(mDataMessageAppliances.mDeviceID));
			step = IdentifyStep.MSC_IDENTIFICATION;
			runStep();
		} else if (mDataMessageAppliances.mMessageType == -32736) {
			LogUtils.d(TAG, "response get a0 information success : response = " + mDataMessageAppliances.toString());
			// The LAN channel is released as soon as this reply arrives, before the body is read;
			// the following steps use EventBus and the database, not deviceChannel.
			deviceChannel.release();
			try {
				// A body of another type throws ClassCastException, which retries
				// GET_AO_INFORMATION with error 4032 under the shared retry count.
				DataBodyDevGetInformationResponse mDataBody = (DataBodyDevGetInformationResponse) mDataMessageAppliances.mDataBody;
				device.setSubType(mDataBody.mDeviceSubType);
				device.setProtocolVersion(mDataMessageAppliances.mDeviceProtocol);
            	step = IdentifyStep.CHANNEL_IS_CREATE;
            	runStep();
			} catch (ClassCastException e) {
				LogUtils.e(TAG, "response getA0Information failed : " + e.toString());
			    step = IdentifyStep.GET_AO_INFORMATION;
                retryOnError(new MSmartError(4032));
			}
		} else if (mDataMessageAppliances.mMessageType == -32629) {
            LogUtils.d(TAG, "response 0x808B success");
            step = IdentifyStep.GET_AO_INFORMATION;
            runStep();
        } else if (mDataMessageAppliances.mMessageType == -32628) {
            // Minutes to milliseconds, e.g. 3 gives 3 * 60 * 1000 = 180000, so the request-code-1
            // alarm fires that long after this reply.
            int mills = timeoutMinutes * 60 * 1000;
            LogUtils.d(TAG, "response 0x808C,start timer");
            startAlarm("time_action_device_identification", 1, mills);
        }
        return 0;
    }

    

    @Override
    public void reset(RequestCallback<Void> callback) {
    	LogUtils.d(TAG, "start reset");
        // Stops both onEventMainThread handlers from receiving events for this instance.
        EventBus.getDefault().unregister(this);
        try {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered, as on a second reset; the catch ignores that and any other error.
            if (receiver != null) {
            	MSmartSDK.getInstance().getAppContext().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
        TcpManager.getInstance().reset(null);
        BroadcastManager.getInstance().unregisterListener(findCallback);
        if (deviceChannel != null) {
            deviceChannel.release();
        }
        // The callback runs before cleanInfo, so it still sees this run's device and sn.
        Util.callOnSuccess(callback, null);
        cleanInfo();
    }

    @Override
    public void startIdentify(String sn, int timeoutTime, RequestCallback<Bundle> callBack) {
        // A null or empty sn is reported as 4038 through callOnFailure, before anything is
        // registered.
        Util.notNull(callBack, "startIdentifyBySDK callBack");
        if (TextUtils.isEmpty(sn)) {
            LogUtils.e(TAG, "start identify by sdk failed : " + Code.getCodeMessage(4038));
            Util.callOnFailure(callBack, 4038);
            return;
        }
        // EventBus throws when a subscriber registers twice, so a repeated start skips
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("time_action_create_channel_identify");
        filter.addAction("time_action_device_identification");
        MSmartSDK.getInstance().getAppContext().registerReceiver(receiver, filter);

        client = new InternalClient(false);
        this.sn = sn;
        identifyCallback = callBack;
        timeoutMinutes = timeoutTime;
        // Each run starts from the router search with channelCreating cleared, so channel events
        // are ignored until createChannel.
        step = IdentifyStep.FIND_DEVICE_IN_ROUTER;
        channelCreating = false;
        runStep();
    }
    
}
