/*
 * Controls the phone's Wi-Fi for device configuration: turning it on or off, scanning repeatedly,
 * and finding or joining a network that matches a ScanResultFilter. Waiting is done by poll, which
 * rechecks a Condition on the main-thread handler every 500 ms until it holds or its timeout
 * passes, then reports through the condition's callbacks. One poll task and one scan task are
 * tracked at a time so reset can cancel them. A receiver registered at construction posts a
 * WifiConnectivityChangeEvent on EventBus whenever the Wi-Fi connected state changes.
 */
package com.branoro.msmartsdk.common.configure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.branoro.msmartsdk.common.event.WifiConnectivityChangeEvent;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.ScanResultFilter;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 手机Wifi的开关、扫描与连接；Wifi连接状态变化时发出WifiConnectivityChangeEvent
 */
public class WifiConnectivityManager {

    private static final String TAG = "WifiConnectivityManager";
    private static final int POLL_INTERVAL = 500;
    /**
     * Replaced by create, which resets the old instance and unregisters its receiver first. It is
     * null until create runs.
     */
    private static WifiConnectivityManager sInstance;

    private final Context mContext;
    private final WifiManager mWifiManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The repeating scan runnable, kept so stopScan can remove it.
     */
    private Runnable mScanTask;
    /**
     * The current poll runnable. It is cleared when its condition is reached or times out, and
     * removed by reset.
     */
    private Runnable mPendingTask;
    /**
     * The last reported connected state. An event is posted only when a broadcast shows a
     * different value.
     */
    private boolean mLastConnected;

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = isWifiConnected();
            if (connected != mLastConnected) {
                mLastConnected = connected;
                EventBus.getDefault().post(new WifiConnectivityChangeEvent(connected));
            }
        }
    };

    private WifiConnectivityManager(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Set before the receiver is registered, so the first broadcast produces an event only if
        // the state really differs from the starting one.
        mLastConnected = isWifiConnected();
        context.registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void create(Context context) {
        if (sInstance != null) {
            sInstance.reset(null);
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. That case is only logged.
                sInstance.mContext.unregisterReceiver(sInstance.mConnectivityReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.w(TAG, "receiver was not registered");
            }
        }
        sInstance = new WifiConnectivityManager(context);
    }

    public static synchronized WifiConnectivityManager getInstance() {
        return sInstance;
    }

    public boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or a missing Wi-Fi NetworkInfo counts as not connected.
        NetworkInfo info = manager == null ? null : manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public WifiInfo getConnectWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    /**
     * 打开或关闭Wifi，状态到位后回调，等待超过 ENABLE_WIFI_TIME_OUT 时失败
     */
    public void setWifiEnabled(final boolean enabled, final RequestCallback<Void> callback) {
        mWifiManager.setWifiEnabled(enabled);
        // The state change happens asynchronously, so the result comes from polling isWifiEnabled.
        // It fails with 1005 if the state is not reached by the timeout.
        poll(BindDeviceBuildParams.ENABLE_WIFI_TIME_OUT, new Condition() {
            @Override
            public boolean reached() {
                return mWifiManager.isWifiEnabled() == enabled;
            }

            @Override
            public void onReached() {
                Util.callOnSuccess(callback, null);
            }

            @Override
            public void onTimeout() {
                Util.callOnFailure(callback, new MSmartError(1005));
            }
        });
    }

    /**
     * 扫描times次，每次把符合filter(可为null)的结果交给callback
     */
    public void startScan(final RequestCallback<List<ScanResult>> callback, final int times, final ScanResultFilter filter) {
        stopScan();
        mScanTask = new Runnable() {
            // Counts down once per run: times 3 gives three scans, and times 0 or 1 still give one
            // scan, because the first run always happens.
            int remaining = times;

            @Override
            public void run() {
                // WifiManager.startScan only requests a scan. getScanResults, used in filter,
                // returns the latest results the system holds, which may come from an earlier
                // scan.
                mWifiManager.startScan();
                Util.callOnSuccess(callback, filter(filter));
                if (--remaining > 0) {
                    mHandler.postDelayed(this, BindDeviceBuildParams.DEFAULT_SCAN_INTERNAL);
                }
            }
        };
        mHandler.post(mScanTask);
    }

    public void stopScan() {
        if (mScanTask != null) {
            mHandler.removeCallbacks(mScanTask);
            mScanTask = null;
        }
    }

    private List<ScanResult> filter(ScanResultFilter filter) {
        List<ScanResult> results = new ArrayList<ScanResult>();
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        // getScanResults may return null, which gives an empty list.
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                if (filter == null || filter.match(result)) {
                    results.add(result);
                }
            }
        }
        return results;
    }

    /**
     * 寻找符合filter的热点；connect为true时再用password连上它。结果Bundle中 scanResult 为该热点
     */
    public void connect(final ScanResultFilter filter, final String password, final boolean connect,
                        final RequestCallback<Bundle> callback) {
        mWifiManager.startScan();
        // Polls until at least one scan result matches, and fails with 4001 if none does by
        // SCAN_WIFI_TIME_OUT.
        poll(BindDeviceBuildParams.SCAN_WIFI_TIME_OUT, new Condition() {
            @Override
            public boolean reached() {
                return !filter(filter).isEmpty();
            }

            @Override
            public void onReached() {
                // Filtering again picks the first match from the latest results. The Bundle
                // carries that match even when no connection is made.
                final ScanResult target = filter(filter).get(0);
                final Bundle bundle = new Bundle();
                bundle.putParcelable("scanResult", target);
                if (!connect) {
                    Util.callOnSuccess(callback, bundle);
                    return;
                }
                WifiConfiguration config = new WifiConfiguration();
                // WifiConfiguration expects the SSID and the key wrapped in double quotes.
                config.SSID = "\"" + target.SSID + "\"";
                // A null or empty password configures an open network with no key management.
                if (password == null || password.isEmpty()) {
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                } else {
                    config.preSharedKey = "\"" + password + "\"";
                }
                mWifiManager.enableNetwork(mWifiManager.addNetwork(config), true);
                // The connection is confirmed when the target SSID equals the SSID taken from the
                // current WifiInfo; on timeout it fails with 1005. The outer poll has already
                // cleared mPendingTask, so this poll becomes the one that reset cancels.
                poll(BindDeviceBuildParams.CONNECT_AP_TIME_OUT, new Condition() {
                    @Override
                    public boolean reached() {
                        return target.SSID.equals(Util.getSSIDFromWifiInfo(getConnectWifiInfo()));
                    }

                    @Override
                    public void onReached() {
                        Util.callOnSuccess(callback, bundle);
                    }

                    @Override
                    public void onTimeout() {
                        Util.callOnFailure(callback, new MSmartError(1005));
                    }
                });
            }

            @Override
            public void onTimeout() {
                Util.callOnFailure(callback, new MSmartError(4001));
            }
        });
    }

    /**
     * 停止扫描与正在进行的开关、连接
     */
    public void reset(RequestCallback<Void> callback) {
        // The callback succeeds at once. The cancelled scan and the cancelled wait never call
        // their own callbacks.
        stopScan();
        if (mPendingTask != null) {
            mHandler.removeCallbacks(mPendingTask);
            mPendingTask = null;
        }
        Util.callOnSuccess(callback, null);
    }

    private void poll(final int timeout, final Condition condition) {
        // The deadline uses uptimeMillis, the clock that Handler scheduling uses.
        final long deadline = SystemClock.uptimeMillis() + timeout;
        mPendingTask = new Runnable() {
            @Override
            public void run() {
                // The condition is checked first on every run. With a 3000 ms timeout, checks
                // happen at about 0, 500 and so on up to 3000 ms, and the run at about 3500 ms
                // reports the timeout.
                if (condition.reached()) {
                    // Cleared before the callback, so a new poll started inside onReached is not
                    // wiped out.
                    mPendingTask = null;
                    condition.onReached();
                } else if (SystemClock.uptimeMillis() > deadline) {
                    mPendingTask = null;
                    condition.onTimeout();
                } else {
                    mHandler.postDelayed(this, POLL_INTERVAL);
                }
            }
        };
        mHandler.post(mPendingTask);
    }

    /**
     * The wait state for poll: reached is rechecked on each tick, and then at most one of
     * onReached or onTimeout is called.
     */
    private interface Condition {
        boolean reached();

        void onReached();

        void onTimeout();
    }
}
