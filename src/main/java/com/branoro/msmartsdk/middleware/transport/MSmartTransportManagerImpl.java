/*
 * Public transport entry point that wraps a TransportManager and a SDKStatusSubject. initialize
 * starts the transport and subscribes to the EventBus. Until then, sendDataMessage returns -1 and
 * handlePushMessage returns false, both logging code 1008. When a PushUserLoginEvent arrives, the
 * transport and push handling are released, status 6002 is broadcast, and all status listeners are
 * dropped. After release, initialize can run again.
 */
package com.branoro.msmartsdk.middleware.transport;

import android.content.Context;

import com.branoro.msmartsdk.common.event.PushUserLoginEvent;
import com.branoro.msmartsdk.common.exception.Code;
import de.greenrobot.event.EventBus;
import com.branoro.msmartsdk.common.net.PushManager;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.transport.MSmartTransportManager;

import java.util.Map;

/**
 * Transport之数据传输API
 */
public class MSmartTransportManagerImpl implements MSmartTransportManager {

    /** tag */
    private static final String TAG = "MSmartTransportImpl";
    /** initialized flag */
    private boolean initialized = false;
    /** Context */
    private Context context = MSmartSDK.getInstance().getAppContext();
    /** sdkStatus subject */
    private SDKStatusSubject statusSubject;
    /** transport manager */
    private TransportManager transportManager;

    /**
     * The context field is read from MSmartSDK during field initialisation, so the SDK must hold
     * an application context before construction, or this throws.
     */
    public MSmartTransportManagerImpl() {

        if (context == null) {
            throw new NullPointerException("MSmart SDK is not initialized!");
        }

        this.transportManager = new TransportManager();
        this.statusSubject = new SDKStatusSubject();
    }

    @Override
    public boolean handlePushMessage(String pushMessage) {

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            return false;
        }

        return PushManager.getInstance().handlePushMessage(pushMessage);
    }

    public synchronized void initialize() {

        // Repeated calls do nothing while initialized. The EventBus check avoids registering the
        // same subscriber twice.
        if (!initialized) {

            transportManager.initialize();
            initialized = true;

            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            LogUtils.d(TAG, "new MSmartTransportManagerImpl().initialize() successfully.");
        }
    }

    @Override
    public void notifyStatus(int code, Map<String, Object> response) {

        statusSubject.notifyObservers(code, response);
    }

    /**
     * release runs first, so the transport is stopped before listeners hear 6002. Observers are
     * cleared only after the notification, so current listeners still receive it but later ones
     * must register again.
     */
    public void onEventMainThread(PushUserLoginEvent event) {

        LogUtils.d(TAG, "receive PushUserLoginEvent : " + event.toString());
        release();
        MSmartSDK.getInstance().getTransportManager().notifyStatus(6002, event.getDataPush().getResponse());
        statusSubject.deleteObservers();
    }

    @Override
    public void registerSDKUpdateListener(MSmartStatusNotifyListener statusListener) {

        Util.notNull(statusListener, "registerSDKUpdateListener");
        LogUtils.d(TAG, "registerSDKUpdateListener :" + statusListener.toString());
        // Each listener is wrapped in its own observer. The subject skips a listener equal to one
        // already registered.
        statusSubject.addObserver(new SDKStatusObserver(statusListener));
    }

    /**
     * Safe to call when not initialized; each part is unregistered or released only as far as its
     * own checks allow. Afterwards initialized is false, so sends are refused until initialize is
     * called again.
     */
    public synchronized void release() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (transportManager != null) {
            transportManager.release();
        }

        PushManager.getInstance().release();
        initialized = false;
        LogUtils.i(TAG, "release success");
    }

    @Override
    public int sendDataMessage(String applianceId, short messageId, byte[] data, boolean force) {

        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            return -1;
        }

        return transportManager.sendDataMessage(applianceId, messageId, data, force);
    }

    /**
     * Unlike sending, this does not check initialized, so a listener can be set before initialize.
     */
    @Override
    public void setDataResponseListener(final MSmartMapListener resultListener) {

        transportManager.setDataResponseListener(resultListener);
    }

    @Override
    public void unregisterSDKUpdateListener(MSmartStatusNotifyListener statusListener) {

        Util.notNull(statusListener, "unregisterSDKUpdateListener");
        LogUtils.d(TAG, "unregisterSDKUpdateListener :" + statusListener.toString());
        // This resolves to the subject's overload taking a listener, which removes the first
        // observer whose callback equals it.
        statusSubject.deleteObserver(statusListener);
    }
}
