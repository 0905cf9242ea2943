/*
 * Runs in one of two modes, chosen in onCreate by the "url" extra, and most fields belong to only
 * one of them. Home mode shows a login form or the appliance list. Login, listing, Wi-Fi scanning
 * and adding go through SDK listeners that end in the SmartDeviceCallback methods below, and
 * onFailed returns to the login form on session errors. Web mode loads the page in a WebView with
 * a JSInterface, whose MSG_CALL_JS messages mHandler turns into callJs. onDestroy undoes whichever
 * mode was set up.
 */
package com.selrovik.recipe.smart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.msmartsdk.middleware.plugin.JSInterface;
import com.branoro.msmartsdk.middleware.plugin.TransportUtil;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.selrovik.common.adapter.DataListAdapter;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.smart.bean.SmartDeviceInfo;
import com.selrovik.recipe.smart.callback.JsCallback;
import com.selrovik.recipe.smart.callback.SmartDeviceCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's place for the appliance SDK. Opened from the mine tab (no "url" extra) it logs the user
 * in to the appliance cloud, lists their appliances, finds appliances on the Wi-Fi and adds one;
 * an appliance opens its device page. A device page ("url" extra) talks to its device through
 * JSInterface, and the device's answers run as JavaScript in the page.
 */
public class SmartHomeActivity extends BaseActivity implements SmartDeviceCallback, JsCallback {

    /**
     * Asset page that each appliance opens, with its deviceId and deviceType as query parameters.
     */
    private static final String DEVICE_PAGE = "file:///android_asset/smart/device.html";
    /**
     * A Wi-Fi scan is stopped after 10000 ms unless a found device is picked first.
     */
    private static final long SEARCH_MILLIS = 10000;

    private final MSmartSDK mSdk = MSmartSDK.getInstance();
    /**
     * Null in home mode; onDestroy tests it to tell the two modes apart.
     */
    private WebView mWebView;
    private JSInterface mJsInterface;
    private View mLoginView;
    private View mHomeView;
    private EditText mAccountView;
    private EditText mPasswordView;
    private TextView mMessageView;
    /**
     * The appliance and found adapters are built on these lists and told to refresh after each
     * change to them.
     */
    private final List<SmartDeviceInfo> mAppliances = new ArrayList<SmartDeviceInfo>();
    private final List<SmartDeviceInfo> mFound = new ArrayList<SmartDeviceInfo>();
    private DeviceAdapter mAppliancesAdapter;
    private DeviceAdapter mFoundAdapter;

    /**
     * Created while the activity is constructed, so it runs on the main thread's looper. It serves
     * the search timeout and JSInterface's script messages; other messages are left unhandled.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == JSInterface.MSG_CALL_JS) {
                callJs((String) msg.obj);
                return true;
            }
            return false;
        }
    });

    /** The SDK's word that an appliance went online (6000) or offline (6001). */
    private final MSmartStatusNotifyListener mStatusListener = new MSmartStatusNotifyListener() {
        @Override
        public void onNotify(int code, Map<String, Object> data) {
            if (code == 6000 || code == 6001) {
                // The reload runs on the UI thread, where its callback changes views; other notify
                // codes are ignored.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAppliances();
                    }
                });
            }
        }
    };

    /**
     * Posted by search() and removed by onSearchStart, add and onDestroy. When it fires it ends
     * the scan and reports a timeout, which shows a message only if nothing was found.
     */
    private final Runnable mSearchTimeout = new Runnable() {
        @Override
        public void run() {
            mSdk.getDeviceManager().stopScanDeviceInWifi();
            onTimeout();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // No url means home mode. The status listener is registered only here, matching its
        // removal in onDestroy's home branch.
        if (TextUtils.isEmpty(url)) {
            setContentView(R.layout.activity_smart_home);
            initHome();
            mSdk.getTransportManager().registerSDKUpdateListener(mStatusListener);
            // Lists appliances at once; if the SDK reports no login, onFailed shows the login form
            // instead.
            loadAppliances();
            return;
        }
        mWebView = new WebView(this);
        // The page calls the "msmart" interface and receives callJs scripts, both of which need
        // JavaScript.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mJsInterface = new JSInterface(mHandler);
        mWebView.addJavascriptInterface(mJsInterface, "msmart");
        setContentView(mWebView);
        mWebView.loadUrl(url);
    }

    private void initHome() {
        mLoginView = findViewById(R.id.smart_login);
        mHomeView = findViewById(R.id.smart_home);
        mAccountView = (EditText) findViewById(R.id.smart_account);
        mPasswordView = (EditText) findViewById(R.id.smart_password);
        mMessageView = (TextView) findViewById(R.id.smart_message);
        ListView appliances = (ListView) findViewById(R.id.smart_appliances);
        appliances.setEmptyView(findViewById(R.id.smart_appliances_empty));
        mAppliancesAdapter = new DeviceAdapter(mAppliances, false);
        appliances.setAdapter(mAppliancesAdapter);
        appliances.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SmartDeviceInfo device = mAppliances.get(position);
                Bundle extras = new Bundle();
                extras.putString("url", DEVICE_PAGE + "?deviceId=" + device.getDeviceID() + "&deviceType=" + device.getDeviceType());
                // Opens a new SmartHomeActivity in web mode with this url.
                IntentUtil.redirect(SmartHomeActivity.this, SmartHomeActivity.class, false, extras);
            }
        });
        ListView found = (ListView) findViewById(R.id.smart_found);
        mFoundAdapter = new DeviceAdapter(mFound, true);
        found.setAdapter(mFoundAdapter);
        found.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add(mFound.get(position));
            }
        });
        findViewById(R.id.smart_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.smart_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // mWebView is set only in web mode, so this picks that mode's cleanup. Home mode cancels
        // the pending timeout, any scan and the status listener; web mode unregisters the JS
        // interface.
        if (mWebView == null) {
            mHandler.removeCallbacks(mSearchTimeout);
            mSdk.getDeviceManager().stopScanDeviceInWifi();
            mSdk.getTransportManager().unregisterSDKUpdateListener(mStatusListener);
        } else {
            TransportUtil.unregister(mJsInterface);
        }
        super.onDestroy();
    }

    private void login() {
        // The account is trimmed; the password is sent as typed.
        mSdk.getUserManager().loginWithAccount(mAccountView.getText().toString().trim(), mPasswordView.getText().toString(),
                new MSmartListener() {
                    @Override
                    public void onComplete() {
                        SmartHomeActivity.this.onComplete();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // The source tag ("login", "list" and the like) goes to onFailed, but only
                        // the code and message decide what is shown.
                        onFailed(errorCode, errorMessage, "login");
                    }
                });
    }

    private void loadAppliances() {
        mSdk.getDeviceManager().getAllDeviceList(new MSmartListListener() {
            @Override
            public void onComplete(List<Map<String, Object>> result) {
                // A successful listing implies a session, so the login form is hidden here,
                // whether the list came after login, at start or after a status notify.
                mLoginView.setVisibility(View.GONE);
                mHomeView.setVisibility(View.VISIBLE);
                // Rebuilt from scratch each time, so an appliance gone from the cloud's list
                // disappears here too.
                mAppliances.clear();
                for (Map<String, Object> map : result) {
                    mAppliances.add(new SmartDeviceInfo(map));
                }
                mAppliancesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                onFailed(errorCode, errorMessage, "list");
            }
        });
    }

    private void search() {
        onSearchStart();
        // Each onComplete replaces the found list through onDevicesLoaded.
        mSdk.getDeviceManager().startScanDeviceInWifi(new MSmartListListener() {
            @Override
            public void onComplete(List<Map<String, Object>> result) {
                List<SmartDeviceInfo> devices = new ArrayList<SmartDeviceInfo>();
                for (Map<String, Object> map : result) {
                    devices.add(new SmartDeviceInfo(map));
                }
                onDevicesLoaded(devices);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                onFailed(errorCode, errorMessage, "search");
            }
        });
        // onSearchStart removed any earlier timeout, so a repeated tap restarts the 10 s window
        // instead of stacking timeouts.
        mHandler.postDelayed(mSearchTimeout, SEARCH_MILLIS);
    }

    /**
     * Adds the appliance found on the Wi-Fi to the user's home here, then activates it in the cloud.
     */
    private void add(SmartDeviceInfo device) {
        // The scan and its timeout stop first, so no later result or "none found" message replaces
        // the adding state.
        mHandler.removeCallbacks(mSearchTimeout);
        mSdk.getDeviceManager().stopScanDeviceInWifi();
        mMessageView.setText(R.string.smart_adding);
        mSdk.getDeviceManager().addDeviceBySSID(device.getDeviceSSID(), new MSmartMapListener() {
            @Override
            public void onComplete(Map<String, Object> result) {
                // Adding by SSID yields the device's serial number under "deviceSN", which is then
                // activated. Each step reports failure to onFailed with its own source tag.
                mSdk.getDeviceManager().activeDeviceBySN((String) result.get("deviceSN"), new MSmartListener() {
                    @Override
                    public void onComplete() {
                        onConnected();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        onFailed(errorCode, errorMessage, "active");
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                onFailed(errorCode, errorMessage, "add");
            }
        });
    }

    /** Logged in to the appliance cloud. */
    @Override
    public void onComplete() {
        // Clears any earlier error before listing.
        mMessageView.setText(null);
        loadAppliances();
    }

    @Override
    public void onError(String error) {
        mMessageView.setText(error);
    }

    @Override
    public void onSearchStart() {
        mHandler.removeCallbacks(mSearchTimeout);
        // Starts each scan with an empty list, so onTimeout can tell whether this scan found
        // anything.
        mFound.clear();
        mFoundAdapter.notifyDataSetChanged();
        mMessageView.setText(R.string.smart_searching);
    }

    @Override
    public void onDevicesLoaded(List<SmartDeviceInfo> devices) {
        mFound.clear();
        mFound.addAll(devices);
        mFoundAdapter.notifyDataSetChanged();
        mMessageView.setText(R.string.smart_found);
    }

    @Override
    public void onTimeout() {
        // Only an empty result gets the message; if devices were found, the found message stays.
        if (mFound.isEmpty()) {
            mMessageView.setText(R.string.smart_none_found);
        }
    }

    /** The appliance is added to the user's home. */
    @Override
    public void onConnected() {
        // The found list is cleared; the added device shows among the appliances once they reload.
        mFound.clear();
        mFoundAdapter.notifyDataSetChanged();
        mMessageView.setText(R.string.smart_added);
        loadAppliances();
    }

    @Override
    public void onFailed(int code, String message, String source) {
        // 1008: not logged in to the SDK; 2002: the cloud no longer holds the session (it expired).
        if (code == 1008 || code == 2002) {
            onDisconnected();
        } else {
            onError(message);
        }
    }

    /** Not logged in to the appliance cloud: the login form. */
    @Override
    public void onDisconnected() {
        mHomeView.setVisibility(View.GONE);
        mLoginView.setVisibility(View.VISIBLE);
    }

    @Override
    public void callJs(final String js) {
        // The script is loaded as a URL, so it runs in the page only when it is a javascript: URL.
        mWebView.loadUrl(js);
    }

    private class DeviceAdapter extends DataListAdapter<SmartDeviceInfo> {
        /**
         * True for the found list: rows show the SSID and added or new. False: rows show the name
         * and online or offline.
         */
        private final boolean mFoundList;

        DeviceAdapter(List<SmartDeviceInfo> list, boolean foundList) {
            super(list);
            mFoundList = foundList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled; a row is inflated only when none is given.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            SmartDeviceInfo device = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(mFoundList ? device.getDeviceSSID() : device.getDeviceName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(mFoundList
                    ? (device.isAdded() ? R.string.smart_added_short : R.string.smart_new)
                    : (device.isOnline() ? R.string.smart_online : R.string.smart_offline));
            return convertView;
        }
    }
}
