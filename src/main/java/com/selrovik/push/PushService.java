/*
 * Runs a sticky background service that keeps one XMPP connection to the push server alive and
 * turns incoming messages into notifications, broadcasts or cross-process callbacks. A
 * KeepAliveTask thread pings every two minutes and rebuilds the connection when no pong comes
 * back. Each rebuild logs in and sends a device-info message. Incoming packets are de-duplicated
 * by packet id and parsed into a PushObject. Smart-home messages (event type 3) go to the
 * listeners registered through the bound ISmartMessageManager interface; other messages become
 * notifications or, for chat messages, in-app broadcasts.
 */
package com.selrovik.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.gson.JsonObject;
import com.selrovik.common.log.AppLog;
import com.selrovik.common.test.TestHost;
import com.selrovik.common.test.TestHostProvider;
import com.selrovik.common.util.DNSUtil;
import com.selrovik.common.util.DataUtil;
import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.ManifestMetaDataUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.util.SDcardUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.BlankActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.stat.ActivityTracker;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONObject;

/**
 * One instance owns at most one KeepAliveTask. The static helpers postNotification and
 * handleMessage need only a Context, so other code can call them too.
 */
public class PushService extends Service {

    private static final int WIFI_OFF_INTERVAL_MINUTE = 5;
    /**
     * Two minutes, in milliseconds, between keep-alive checks; it is also the longest wait before
     * a lost connection is rebuilt.
     */
    private static final long PING_INTERVAL = 120000; // 心跳间隔时长
    private static final long DURATION = 43200000; // 12小时
    /**
     * Event type that marks a smart-home message; such messages skip the notification and go to
     * remote listeners instead.
     */
    private static final int SMART_PUSH_TYPE = 3;

    /**
     * Only the ordinal of each constant is reported, so reordering or inserting constants changes
     * the codes the tracker receives. For example, STATUS_CONN_ERROR is sent as "3".
     */
    enum PushStatus {
        STATUS_CONN_OK, // 连接成功
        STATUS_CONN_FAIL, // 异常失败
        STATUS_CONN_CLOSED,  // 连接断开
        STATUS_CONN_ERROR,   // 连接断开，出错引起
        STATUS_CONN_RECONN_IN, // 尝试重连
        STATUS_CONN_RECONN_FAIL,
        STATUS_CONN_RECONN_OK,
    }

    private static final String HOST = "push.service.example";
    /**
     * Shared by the static notification code, both for PendingIntent request codes and for
     * notification ids.
     */
    private static final Random RANDOM = new Random(System.currentTimeMillis());

    /**
     * Null until the first onStartCommand and again after onDestroy; this null check is what stops
     * a second thread from starting.
     */
    @Nullable
    private KeepAliveTask mKeepAliveTask;

    /**
     * Packet ids already handled. Entries are only added, so a repeated id is dropped for the life
     * of this service instance.
     */
    @NonNull
    private List<String> mMessageIds = new ArrayList<>();
    private static final Object MESSAGE_LOCK = new Object(); // 多线程操作同一个对象的锁

    /**
     * Runs on the connection's packet thread. It de-duplicates the packet, parses the JSON body,
     * dispatches it, and then reports the arrival to the server.
     */
    @NonNull
    private PacketListener mPacketListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            // Only Message packets are handled; the filter passes every packet type through, and
            // all others are ignored here.
            if (packet instanceof Message) {
                Message message = (Message) packet;

                // The check and the add happen under one lock, so two deliveries of the same id
                // cannot both get past it.
                synchronized (MESSAGE_LOCK) {
                    if (mMessageIds.contains(message.getPacketID())) {
                        return;
                    }

                    mMessageIds.add(message.getPacketID());
                }

                log("\n收到推送消息: " + message.getBody() + "\n");

                // A body that fails to parse, or has no aps block, ends processing here. Its id
                // stays recorded, so a resend of it is also dropped.
                PushObject pushObject = JsonUtil.jsonStringToObject(message.getBody(), PushObject.class);
                if (pushObject == null || pushObject.getAps() == null) {
                    return;
                }

                // Sound is on whenever aps carries any sound value at all, even an empty one; only
                // a missing value turns it off.
                boolean sound = pushObject.getAps().getSound() != null;
                boolean vibrator = pushObject.isVibrator();
                // 若是智能家居推送消息，则不进行notifycation
                if (SMART_PUSH_TYPE != pushObject.getEventtype()) {
                    postNotification(PushService.this,
                            pushObject.getSubject(),
                            pushObject.getAps().getAlert(),
                            pushObject.getEventtype(),
                            pushObject.getUrl(), sound, vibrator,
                            pushObject.getEventid(),
                            pushObject.get_logstat());
                } else {
                    // Smart-home payloads go out unchanged to every registered remote listener; no
                    // notification is shown for them.
                    notifySlk(pushObject.getMideacontent());
                }

                // 用于记录到达的数量
                String pushReceived = RecipeApplication.getApiUrl("Push.received");
                // The arrival report is sent only when the alert text is non-empty. The alert is
                // URL-encoded, so spaces or '&' cannot break the query string.
                String uploadAlert = pushObject.getAps().getAlert();
                if (!TextUtils.isEmpty(uploadAlert)) {
                    String encodedAlert = null;
                    try {
                        encodedAlert = URLEncoder.encode(uploadAlert, "UTF-8");
                        DataUtil.uploadData(pushReceived + "&message=" + encodedAlert + "&eventid=" + pushObject.getEventid(), null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    };

    /**
     * Accepts every packet, which leaves all type checks to mPacketListener.
     */
    @NonNull
    private PacketFilter mPacketFilter = new PacketFilter() {
        @Override
        public boolean accept(Packet packet) {
            return true;
        }
    };

    /**
     * Turns connection lifecycle events into tracked status codes. Reconnection is turned off in
     * createConnection, so the reconnect callbacks may never fire; the keep-alive loop handles
     * recovery.
     */
    @NonNull
    private ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection connection) {
        }

        @Override
        public void authenticated(XMPPConnection connection) {

        }

        @Override
        public void connectionClosed() {
            uploadConnectStatus(PushStatus.STATUS_CONN_CLOSED.ordinal(), "");
        }

        @Override
        public void connectionClosedOnError(@NonNull Exception e) {
            uploadConnectStatus(PushStatus.STATUS_CONN_ERROR.ordinal(), e.getLocalizedMessage());
            e.printStackTrace();
        }

        @Override
        public void reconnectingIn(int seconds) {
            uploadConnectStatus(PushStatus.STATUS_CONN_RECONN_IN.ordinal(), "");
        }

        @Override
        public void reconnectionFailed(@NonNull Exception e) {
            uploadConnectStatus(PushStatus.STATUS_CONN_RECONN_FAIL.ordinal(), e.getLocalizedMessage());
            e.printStackTrace();
        }

        @Override
        public void reconnectionSuccessful() {
            uploadConnectStatus(PushStatus.STATUS_CONN_RECONN_OK.ordinal(), "");
        }
    };

    /**
     * Sends the enum ordinal as text under "state" and the error text under "errormsg". Closed and
     * reconnect events pass an empty string.
     */
    private void uploadConnectStatus(int status, String errorMsg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("state", status + "");
        params.put("errormsg", errorMsg);

        ActivityTracker.trackEvent(this, "", "", params);
    }

    /**
     * Overload for callers that have no stat payload; it passes null for it.
     */
    public static void postNotification(@NonNull Context context, String title, String summary, int ismsg, @NonNull String openUrl, boolean sound, boolean vibrator, String eventId) {
        postNotification(context, title, summary, ismsg, openUrl, sound, vibrator, eventId, null);
    }

    /**
     * Does nothing when the payload is null. Otherwise it broadcasts the payload as JSON text,
     * limited to this app's own package.
     */
    private static void sendPushStatLog(@NonNull Context context, JsonObject _logstat) {
        if (null != _logstat) {
            Intent intent = new Intent();
            intent.setAction("action.push.stat.log");
            intent.setPackage(context.getPackageName());
            Bundle bundle = new Bundle();
            bundle.putString("_logstat", _logstat.toString());
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }
    }

    /**
     * ismsg picks the path: 1 opens BlankActivity, and 2 hands off to the chat-aware handleMessage
     * without posting here. The stat broadcast is sent before that choice, so chat messages send
     * it too.
     */
    public static void postNotification(@NonNull Context context, String title, String summary, int ismsg, @NonNull String openUrl, boolean sound, boolean vibrator, String eventId, JsonObject _logstat) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("Push_Url", openUrl);
        bundle.putString("push_summary", summary);
        bundle.putString("eventid", eventId);
        if (null != _logstat) {
            bundle.putString("_logstat", _logstat.toString());
        }
        // Sent before the ismsg branch, so the stat log goes out even when handleMessage takes
        // over.
        sendPushStatLog(context, _logstat);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Type 2 returns early and skips the notification built below. handleMessage may still
        // post one itself, with type 1.
        if (1 == ismsg) {
            intent.setClass(context, BlankActivity.class);
        } else if (2 == ismsg) {
            handleMessage(context, openUrl, title, summary, sound, vibrator, eventId);
            return;
        }

        intent.putExtras(bundle);

        // A random request code keeps each PendingIntent separate. With FLAG_UPDATE_CURRENT, a
        // shared code would let the newest extras overwrite those of notifications already shown.
        PendingIntent contentIntent = PendingIntent.getActivity(context, RANDOM.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.small_icon);
        // Lights are always on. Example: sound=true and vibrator=false gives
        // DEFAULT_LIGHTS|DEFAULT_SOUND; adding vibrator=true also ORs in DEFAULT_VIBRATE.
        int defaults = sound ? (Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND) : Notification.DEFAULT_LIGHTS;
        builder.setDefaults(vibrator ? (Notification.DEFAULT_VIBRATE | defaults) : defaults);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setTicker(summary);
        builder.setContentText(summary);
        builder.setContentIntent(contentIntent);

        NotificationManager messageManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // A random id means each push shows as its own notification instead of replacing the last
        // one.
        messageManager.notify(RANDOM.nextInt(), builder.build());
    }

    /**
     * Sends chat pushes to whichever chat screen is in front, if one is; otherwise it posts a
     * normal notification that opens BlankActivity.
     */
    private static void handleMessage(@NonNull Context context, @NonNull String openUrl, String title, String summary, boolean sound, boolean vibrator, String eventId) {
        log("handleMessage，url = " + openUrl);

        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // With no task of the app in front (newer Android lists only the app's own), no chat is open.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        ComponentName cn = tasks.isEmpty() ? null : tasks.get(0).topActivity;
        String className = cn == null ? "" : cn.getClassName();
        int uid = 0;
        // The sender id comes from the "id" query parameter. For example, "...?id=42" gives 42,
        // while a missing or non-numeric value leaves 0.
        String uidStr = Uri.parse(openUrl).getQueryParameter("id");
        if (!TextUtils.isEmpty(uidStr) && TextUtils.isDigitsOnly(uidStr)) {
            uid = Integer.parseInt(uidStr);
        }

        // Matched by exact class name, so renaming or moving either chat activity sends its
        // messages to the notification branch.
        if (className.equals("com.selrovik.recipe.MessageChatActivity")) { // 私信正在聊天
            Intent intent = new Intent();
            intent.setAction("action.push.chat.detail");
            intent.setPackage(context.getPackageName());
            Bundle bundle = new Bundle();
            bundle.putInt("uid", uid);

            bundle.putString("title", title);
            bundle.putString("summary", summary);
            bundle.putString("url", "recipeapp://recipes.example/user/message/");
            bundle.putBoolean("sound", sound);
            bundle.putBoolean("vibrator", vibrator);
            bundle.putString("eventid", eventId);

            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        } else if (className.equals("com.selrovik.recipe.message.MessageActivityOld")) {
            Intent intent = new Intent();
            intent.setAction("action.push.chat.main");
            intent.setPackage(context.getPackageName());
            Bundle bundle = new Bundle();
            bundle.putInt("uid", uid);

            bundle.putString("title", title);
            bundle.putString("summary", summary);
            bundle.putString("url", "recipeapp://recipes.example/user/message/");
            bundle.putBoolean("sound", sound);
            bundle.putBoolean("vibrator", vibrator);
            bundle.putString("eventid", eventId);

            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        } else {
            // Calls the overload with type 1, which cannot loop back here; the URL passed is the
            // fixed message-list address, not openUrl.
            postNotification(context, title, summary, 1, "recipeapp://recipes.example/user/message/", sound, vibrator, eventId);
        }
    }

    /**
     * Built once, when the class loads, from the external storage root.
     */
    private static final String PUSH_LOG_FILE = Environment.getExternalStorageDirectory() + "/recipeapp/recipe/push.log";

    /**
     * Returns true only when this call created the file. A file that already exists, or a missing
     * SD card, gives false.
     */
    private boolean initLogFile() {
        if (SDcardUtil.sdcardExists()) {
            FileUtil.parentFolder(PUSH_LOG_FILE);
            File file = new File(PUSH_LOG_FILE);
            if (!file.exists()) {
                try {
                    return file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Appends one dated line per call. A file over about 1,000,000 bytes is deleted first, so the
     * log starts again.
     */
    private static void log(String log) {
        File file = new File(PUSH_LOG_FILE);
        if (file.isFile() && file.length() > 1000000) {
            if (!file.delete()) {
                Log.e("PushService", file + "cannot deleteDownload!");
            }
        }

        String date = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
        if (SDcardUtil.sdcardExists()) {
            Utility.stringToFile(date + " --> " + log + "\n", new File(PUSH_LOG_FILE), true);
        }
    }

    /**
     * May run many times, once per startService, but the task is created only once. START_STICKY
     * asks the system to restart the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initLogFile();
        log("");
        if (mKeepAliveTask == null) {
            mKeepAliveTask = new KeepAliveTask();
            mKeepAliveTask.start();
        }
        return START_STICKY;
    }

    /**
     * Stopping the task makes its thread leave the loop and close the connection on its own
     * thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.log("PushService onDestroy");

        if (mKeepAliveTask != null) {
            mKeepAliveTask.stopTask();
            mKeepAliveTask = null;
        }
    }

    /**
     * Owns the connection: it is the only thread that creates, checks or closes mConnect, so that
     * field needs no lock.
     */
    class KeepAliveTask extends Thread {
        /**
         * Volatile so the loop sees a write made by stopTask on another thread.
         */
        private volatile boolean running = true;

        private int mWifiOffMinute; // wifi休眠的时长
        @Nullable
        private XMPPConnection mConnect;

        @Override
        public void run() {
            while (running) {
                AppLog.log("KeepAliveTask running = " + running);

                try {
                    mWifiOffMinute = 0;

                    // Short-circuit order matters: the ping runs only on a live connection, and a
                    // null or dropped connection counts as no pong.
                    boolean pongReceived = mConnect != null && mConnect.isConnected() &&
                            PingManager.getInstanceFor(mConnect).pingMyServer();

                    log("向服务器发送PING包");

                    // With no pong, the connection is torn down and rebuilt right away, before the
                    // next sleep.
                    if (!pongReceived) {
                        startConnection();
                    }

                    // The interrupt from stopTask wakes this sleep. The catch below then lets the
                    // loop recheck running and exit.
                    sleep(PING_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    log("");
                    log(Utility.getPrintStackTrace(e));
                }
            }

            // Reached only after stopTask, so shutdown always closes the connection on this
            // thread.
            stopConnection();
            mConnect = null;
        }

        /**
         * Clears the flag before the interrupt, so when sleep wakes the loop condition is already
         * false.
         */
        public void stopTask() {
            running = false;
            this.interrupt();

            AppLog.log("KeepAliveTask stopService");
        }

        /**
         * Picks a port, picks a host (test override or HOST), connects (falling back to the DNS
         * IP), logs in, attaches listeners, sends device info, and finally reports a result event.
         */
        private void startConnection() {
            int port;
            String host = HOST;
            // 通过DNS获取真正的IP地址和端口
            DNSUtil.HostConfig config = DNSUtil.getIpByHost(HOST);
            // Spreads clients over ports. For example, with three ports, nextInt(3) picks index 0,
            // 1 or 2; with none, the default port is used.
            if (config.ports.size() > 0) {
                // 动态端口可以分散请求用
                int portIndex = new Random().nextInt(config.ports.size());
                port = config.ports.get(portIndex);
            } else {
                port = config.defaultPort;
            }

            // 用于测试环境
            TestHost host2 = TestHostProvider.getHost("http://" + HOST);
            // Only the host is taken from the test URL; the port stays the one chosen from DNS.
            if (host2 != null) {
                try {
                    host = Uri.parse(host2.url).getHost();
                } catch (Exception e) {
                    // 解析失败时使用默认地址
                }
            }

            // Closes any old connection before the field is replaced, so its listeners do not fire
            // next to the new one.
            stopConnection();

            HashMap<String, String> params = new HashMap<>();
            try {
                try {
                    mConnect = createConnection(host, port);
                    mConnect.connect();
                } catch (Exception e) {
                    // 域名连接失败时改用IP连接
                    stopConnection();
                    // The fallback keeps the same port but uses the DNS IP. An error here goes to
                    // the outer catches.
                    mConnect = createConnection(config.ip, port);
                    mConnect.connect();
                }

                // The md5 device uuid is the login user name and also the sender of the
                // device-info message.
                String uuid = PhoneInfoUtil.md5Uuid(getApplicationContext());
                if (!mConnect.isAuthenticated()) {
                    mConnect.login(uuid, "password", "Android");
                }

                log("登录Push服务器成功，uuid = " + uuid);

                // Listeners are attached only after login succeeds, so a failed attempt leaves
                // none behind.
                mConnect.addPacketListener(mPacketListener, mPacketFilter);
                mConnect.addConnectionListener(mConnectionListener);

                // 发送设备信息
                Message message = new Message();
                // Addressed to the service name itself rather than to a user.
                message.setTo(HOST);
                message.setFrom(uuid);

                JSONObject object = new JSONObject();
                object.put("version", ManifestMetaDataUtil.getVersionName(getApplicationContext()));
                object.put("channel", ManifestMetaDataUtil.getString(getApplicationContext(), "UMENG_CHANNEL"));
                object.put("did", PhoneInfoUtil.getDeviceId(getApplicationContext()));
                object.put("uid", String.valueOf(RecipeApplication.instance.getUserId()));
                object.put("osName", "Android");
                object.put("osVersion", Build.VERSION.RELEASE);
                String from = String.format("", Build.BRAND, Build.MODEL);
                object.put("from", from);

                String messageInfo = object.toString();

                // The JSON text is URL-encoded before it becomes the message body.
                message.setBody(URLEncoder.encode(messageInfo, "UTF-8"));
                mConnect.sendPacket(message);

                // Success sends state "1". An XMPPException sends "0" with its message. Any other
                // exception leaves params empty, so the event has no state.
                params.put("state", "1");

            } catch (XMPPException e) {
                e.printStackTrace();
                params.put("state", "0");
                params.put("errormsg", e.getLocalizedMessage());
                log("" + Utility.getPrintStackTrace(e));
            } catch (Exception e) {
                e.printStackTrace();
                log("" + Utility.getPrintStackTrace(e));
            }

            // One tracking event is sent per attempt, whatever the outcome.
            ActivityTracker.trackEvent(PushService.this, "", "", params);
        }

        /**
         * Does nothing unless the connection exists and is connected. Listeners are removed before
         * disconnect, so closing does not trigger connectionClosed reporting.
         */
        private void stopConnection() {
            if (mConnect == null || !mConnect.isConnected()) {
                return;
            }

            mConnect.removePacketListener(mPacketListener);
            mConnect.removeConnectionListener(mConnectionListener);
            try {
                mConnect.disconnect();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @NonNull
        private XMPPConnection createConnection(@NonNull String host, int port) {
            // The third argument keeps the XMPP service name as HOST even when host is an IP or a
            // test host.
            ConnectionConfiguration configuration = new ConnectionConfiguration(host, port, HOST);
            configuration.setDebuggerEnabled(false);
            // Reconnection is turned off so that only the keep-alive loop recovers the connection.
            configuration.setReconnectionAllowed(false);
            configuration.setRosterLoadedAtLogin(false);
            configuration.setSendPresence(true);
            configuration.setCompressionEnabled(true);

            XMPPTCPConnection xmppTCPConnection = new XMPPTCPConnection(configuration);

            PushManager pushManager = PushManager.instance();
            pushManager.init(xmppTCPConnection);

            return xmppTCPConnection;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Holds the remote listeners added through the binder and drops any whose process dies.
     */
    private RemoteCallbackList<IOnSmartMessagePushed> mListenerList = new RemoteCallbackList<>();
    /**
     * The interface handed to bound clients: register, unregister, and a test call that pushes a
     * fixed sample message through the smart-home path.
     */
    private Binder mBinder = new ISmartMessageManager.Stub() {

        @Override
        public void registerListener(IOnSmartMessagePushed listener) throws RemoteException {
            mListenerList.register(listener);
        }

        @Override
        public void unregisterListener(IOnSmartMessagePushed listener) throws RemoteException {
            mListenerList.unregister(listener);
        }

        @Override
        public void testListener() throws RemoteException {
            String messageBody = "{\"aps\":{\"alert\":\"\",\"badge\":0},\"subject\":\"美味菜谱\",\"vibrator\":false,\"eventtype\":3,\"eventid\":\"3c8dcecc57acdb802635fc005b15a260\",\"url\":\"\",\"mideacontent\":\"{\\\"appKey\\\":\\\"YOUR_APP_KEY\\\",\\\"extras\\\":{\\\"message\\\":\\\"appliance/online/status/on;89606;{\\\\\\\"applianceId\\\\\\\":\\\\\\\"17592186992383\\\\\\\"};2015-12-01 13:56:26.741\\\"},\\\"msgType\\\":\\\"SMART_SERVICE\\\",\\\"receiverType\\\":\\\"NAME\\\",\\\"receiverValue\\\":\\\"00000000000\\\",\\\"secKey\\\":\\\"YOUR_SEC_KEY\\\",\\\"sys\\\":\\\"smart\\\",\\\"timeToLive\\\":600}\"}";

            // Uses the same parse, null checks and event-type check as a live packet. Only the
            // smart-home callback runs; nothing is de-duplicated, notified or reported.
            PushObject pushObject = JsonUtil.jsonStringToObject(messageBody, PushObject.class);
            if (pushObject == null || pushObject.getAps() == null) {
                return;
            }

            // 推送为智能家居推送消息，则进行回调通知其它进程
            if (SMART_PUSH_TYPE == pushObject.getEventtype()) {
                notifySlk(pushObject.getMideacontent());
            }
        }

    };

    /**
     * Delivers the payload to each registered listener. A RemoteException from one listener is
     * logged and the loop goes on to the rest.
     */
    private void notifySlk(String message) {
        // The count is a snapshot of listeners taken at this moment. Items must be read with
        // getBroadcastItem between begin and finish.
        int count = mListenerList.beginBroadcast();
        for (int i = 0; i < count; i ++) {
            IOnSmartMessagePushed listener = mListenerList.getBroadcastItem(i);
            if (listener != null) {
                try {
                    listener.onSmartMessagePushed(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // Must follow every beginBroadcast; without it, the next broadcast on this list fails.
        mListenerList.finishBroadcast();
    }

}
