package com.selrovik.push;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.BlankActivity;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * PushService against prosody (stubs/xmpp/prosody.cfg.lua) on 127.0.0.1:5222: the one .ci/run started,
 * or one started here.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    /**
     * XMPP domain the server serves; accounts become name@DOMAIN, and the service's device-info
     * message is addressed to the bare domain.
     */
    private static final String DOMAIN = "push.service.example";
    /**
     * Server process started by this class, shared by every test in the JVM; it stays null when a
     * server was already listening before the first test.
     */
    private static Process sProsody;

    @Rule
    public ApiRule api = new ApiRule();

    private Application mApp;
    private String mUuid;
    private XMPPTCPConnection mSender;
    private ServiceController<PushService> mService;
    /**
     * Connections made by keep-alive threads, in creation order: index 0 is the service's first
     * login and a reconnect appends index 1. The lists are synchronized because task threads add
     * to them while the test thread reads.
     */
    private final List<XMPPConnection> mConnections = Collections.synchronizedList(new ArrayList<XMPPConnection>());
    /**
     * Keep-alive threads in the order they made connections; sleeping and tick inspect only the
     * last one.
     */
    private final List<Thread> mTasks = Collections.synchronizedList(new ArrayList<Thread>());
    /**
     * Every packet sent over a recorded connection, filled from the task threads.
     */
    private final List<Packet> mSent = Collections.synchronizedList(new ArrayList<Packet>());

    /**
     * The listener is registered statically, so it also hears about the test's own connections
     * (such as the intruder in lostConnectionIsRetriedOnTheNextTick); the thread check keeps those
     * out of the lists.
     */
    private final ConnectionCreationListener mCreation = new ConnectionCreationListener() {
        @Override
        public void connectionCreated(XMPPConnection connection) {
            if (Thread.currentThread() instanceof PushService.KeepAliveTask) {
                mTasks.add(Thread.currentThread());
                mConnections.add(connection);
                connection.addPacketSendingListener(new PacketListener() {
                    @Override
                    public void processPacket(Packet packet) {
                        mSent.add(packet);
                    }
                }, null);
            }
        }
    };

    /**
     * The server must be up before any connect. The device account is only created here, not kept
     * logged in, so that the service can log in with it itself; the listener is added last so
     * setup connections are never seen.
     */
    @Before
    public void setUp() throws Exception {
        startServer();
        mApp = RuntimeEnvironment.getApplication();
        mUuid = PhoneInfoUtil.md5Uuid(mApp);
        // A null resource only connects and creates the account, accepting that it already exists.
        connect(mUuid, null).disconnect();
        mSender = connect("sender", "test");
        XMPPConnection.addConnectionCreationListener(mCreation);
    }

    @After
    public void tearDown() throws Exception {
        // Removed first because a static registration would outlive this test instance and keep
        // recording connections made in later tests.
        XMPPConnection.removeConnectionCreationListener(mCreation);
        if (mService != null) {
            mService.destroy();
        }
        // Iterates over a copy, since task threads may still add to mTasks; the interrupt wakes a
        // sleeping task and the join (at most 10 s) keeps it from running into the next test.
        for (Thread task : new ArrayList<Thread>(mTasks)) {
            task.interrupt();
            task.join(10000);
        }
        mSender.disconnect();
    }

    @Test
    public void connectsLogsInSendsDeviceInfoAndKeepsAliveWithPings() throws Exception {
        XMPPConnection connection = startService();
        // The service logs in as the device uuid with the resource "Android".
        assertEquals(mUuid + "@" + DOMAIN + "/Android", connection.getUser());
        // The first Message the service sends is the device info, whose body is URL-encoded JSON.
        Message info = (Message) sent(Message.class).get(0);
        assertEquals(DOMAIN, info.getTo());
        JSONObject device = new JSONObject(URLDecoder.decode(info.getBody(), "UTF-8"));
        assertEquals("Android", device.getString("osName"));
        assertEquals(PhoneInfoUtil.getDeviceId(mApp), device.getString("did"));
        assertEquals("0", device.getString("uid"));

        // Each tick ends one interval wait; the condition demands exactly one ping and the task
        // asleep again, so one ping goes out per interval.
        tick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sent(Ping.class).size() == 1 && sleeping();
            }
        });
        tick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sent(Ping.class).size() == 2 && sleeping();
            }
        });
        // A single recorded connection shows that the pings kept the first login alive without any
        // reconnect.
        assertEquals(1, mConnections.size());
        assertTrue(connection.isAuthenticated());
    }

    @Test
    public void linkPushBecomesNotificationThatOpensItsLinkAndIsReported() throws Exception {
        startService();
        // An eventtype 1 push: subject becomes the title, aps.alert the text, and the _logstat
        // object reaches the tap intent as a JSON string.
        Message push = push("{\"aps\":{\"alert\":\"Soup of the day\",\"sound\":\"default\"},\"subject\":\"Tonight\","
                + "\"eventtype\":1,\"eventid\":\"e7\",\"url\":\"http://www.example/recipe/7\",\"_logstat\":{\"src\":\"push\"}}");
        mSender.sendPacket(push);
        Notification notification = awaitNotification();
        assertEquals("Tonight", shadowOf(notification).getContentTitle().toString());
        assertEquals("Soup of the day", shadowOf(notification).getContentText().toString());
        // The service reports the received push to the API stub, where it is stored under
        // push_received and looked up by eventid.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return api.store.findAll("push_received", "eventid", "e7").size() == 1;
            }
        });
        JSONObject report = api.store.findAll("push_received", "eventid", "e7").get(0);
        assertEquals("Soup of the day", report.getString("message"));
        assertEquals("e7", report.getString("eventid"));

        // The tap opens BlankActivity, which starts an ACTION_VIEW for the link; the browser
        // activity with an http filter is registered so that view intent can resolve.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BlankActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("{\"src\":\"push\"}", tap.getStringExtra("_logstat"));
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(browser, filter);
        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, tap).setup().get();
        Intent opened = shadowOf(blank).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.example/recipe/7", opened.getDataString());

        // the same packet again is dropped
        mSender.sendPacket(push);
        // A push with an empty alert and no eventid still notifies, so the count reaches 2 only if
        // the repeated packet added nothing: the first push plus this one.
        mSender.sendPacket(push("{\"aps\":{\"alert\":\"\"},\"eventtype\":1,\"url\":\"http://www.example/\"}"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return notifications().size() == 2;
            }
        });
        // Gives a late duplicate time to appear before checking that the count stays at 2.
        Thread.sleep(500);
        assertEquals(2, notifications().size());
        assertEquals(1, api.store.findAll("push_received", "eventid", "e7").size());
    }

    @Test
    public void chatPushBroadcastsToTheOpenChatElseNotifiesTheMessageList() throws Exception {
        startService();
        // The shadow ActivityManager reports this task list, so the service sees
        // MessageChatActivity (named by string) in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(mApp, "com.selrovik.recipe.MessageChatActivity");
        ActivityManager am = (ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        // The receiver runs on the main thread when await idles the looper, so this plain list is
        // only touched there.
        final List<Intent> received = new ArrayList<Intent>();
        mApp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("action.push.chat.detail"));
        // An eventtype 2 chat push; the id=42 and name parameters of its link become the uid and
        // the title in the broadcast.
        String chat = "{\"aps\":{\"alert\":\"Hi there\"},\"subject\":\"Ann\",\"eventtype\":2,\"eventid\":\"c1\","
                + "\"url\":\"recipeapp://recipes.example/user/chat/?id=42&name=Ann\"}";
        mSender.sendPacket(push(chat));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return received.size() == 1;
            }
        });
        assertEquals(42, received.get(0).getIntExtra("uid", 0));
        assertEquals("Hi there", received.get(0).getStringExtra("summary"));
        assertEquals("Ann", received.get(0).getStringExtra("title"));
        // While the chat screen is in front, the push is broadcast instead of notified.
        assertTrue(notifications().isEmpty());

        // With another activity in front, the same push becomes a notification whose tap carries
        // the message-list link in Push_Url, and nothing is broadcast.
        task.topActivity = new ComponentName(mApp, BlankActivity.class);
        mSender.sendPacket(push(chat));
        Intent tap = shadowOf(awaitNotification().contentIntent).getSavedIntent();
        assertEquals("recipeapp://recipes.example/user/message/", tap.getStringExtra("Push_Url"));
        assertEquals(1, received.size());

        // a chat link with the id as its only parameter
        task.topActivity = new ComponentName(mApp, "com.selrovik.recipe.MessageChatActivity");
        // Removing "&name=Ann" leaves id as the link's only parameter; uid must still parse as 42.
        mSender.sendPacket(push(chat.replace("&name=Ann", "")));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return received.size() == 2;
            }
        });
        assertEquals(42, received.get(1).getIntExtra("uid", 0));

        // no task of the app in front: the message list is notified
        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        // Earlier notifications stay posted, so the wait compares against the current count.
        final int shown = notifications().size();
        mSender.sendPacket(push(chat));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return notifications().size() > shown;
            }
        });
        assertEquals(2, received.size());
    }

    @Test
    public void smartPushReachesListenersBoundThroughAidl() throws Exception {
        startService();
        // onBind is called on the service instance directly; asInterface on a local binder returns
        // the Stub itself, so the calls stay in this process.
        ISmartMessageManager manager = ISmartMessageManager.Stub.asInterface(mService.get().onBind(new Intent()));
        final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
        IOnSmartMessagePushed listener = new IOnSmartMessagePushed.Stub() {
            @Override
            public void onSmartMessagePushed(String message) {
                messages.add(message);
            }
        };
        manager.registerListener(listener);
        // An eventtype 3 push carries an escaped JSON string in mideacontent; listeners get that
        // inner string unescaped and no notification is posted.
        mSender.sendPacket(push("{\"aps\":{\"alert\":\"\"},\"eventtype\":3,\"mideacontent\":\"{\\\"applianceId\\\":\\\"17\\\"}\"}"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return messages.size() == 1;
            }
        });
        assertEquals("{\"applianceId\":\"17\"}", messages.get(0));
        assertTrue(notifications().isEmpty());

        // testListener pushes a message with msgType SMART_SERVICE to registered listeners; after
        // unregistering, a second call adds nothing, so the count stays at 2.
        manager.testListener();
        assertEquals("SMART_SERVICE", new JSONObject(messages.get(1)).getString("msgType"));
        manager.unregisterListener(listener);
        manager.testListener();
        assertEquals(2, messages.size());
    }

    @Test
    public void lostConnectionIsRetriedOnTheNextTick() throws Exception {
        final XMPPConnection first = startService();
        // a second login with the same resource makes the server drop the service's connection
        XMPPTCPConnection intruder = connect(mUuid, "Android");
        // The service's first connection must be gone before the retry can be observed.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !first.isConnected();
            }
        });
        // The intruder leaves before the tick, so the retry's login with the same resource is not
        // itself dropped.
        intruder.disconnect();
        // Waking the task makes it find the connection lost and create a second one, recorded as
        // mConnections index 1.
        tick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return mConnections.size() == 2 && mConnections.get(1).isAuthenticated();
            }
        });
        // The push has to arrive over the new connection to become a notification.
        mSender.sendPacket(push("{\"aps\":{\"alert\":\"Back\"},\"subject\":\"Again\",\"eventtype\":1,\"url\":\"http://www.example/\"}"));
        assertEquals("Back", shadowOf(awaitNotification()).getContentText().toString());
    }

    private XMPPConnection startService() throws Exception {
        // Creates the service and delivers one start command (flags 0, start id 1), which starts
        // the keep-alive task.
        mService = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        // Started means one recorded connection, the device-info message sent and the task asleep;
        // mConnections is checked first so sleeping never runs with no recorded task.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !mConnections.isEmpty() && sent(Message.class).size() == 1 && sleeping();
            }
        });
        return mConnections.get(0);
    }

    private Message push(String body) {
        // Addressed to the device's bare JID, so whichever resource the service logged in with
        // receives it.
        Message message = new Message(mUuid + "@" + DOMAIN);
        message.setBody(body);
        return message;
    }

    private List<Packet> sent(Class<?> type) {
        List<Packet> found = new ArrayList<Packet>();
        // Iterating a synchronized list needs its lock held while task threads may add; the copy
        // can then be read freely.
        synchronized (mSent) {
            for (Packet packet : mSent) {
                if (type.isInstance(packet)) {
                    found.add(packet);
                }
            }
        }
        return found;
    }

    private List<Notification> notifications() {
        // Every notification posted so far, as recorded by the shadow NotificationManager.
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Returns the first notification posted after the call: with 2 already shown it waits until 3
     * exist and returns index 2.
     */
    private Notification awaitNotification() throws Exception {
        final int count = notifications().size();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return notifications().size() > count;
            }
        });
        return notifications().get(count);
    }

    /** True while the keep-alive task waits out its interval. */
    private boolean sleeping() {
        // Leading frames belonging to java.lang.Thread (the sleep call) are skipped. For frames
        // [Thread.sleep, Thread.sleep, KeepAliveTask.run], i ends at 2, frame 1 is a sleep and
        // frame 2 is KeepAliveTask, so the result is true; a task blocked elsewhere, say in a
        // socket read, has no leading Thread frame, so i stays 0 and the result is false.
        StackTraceElement[] frames = mTasks.get(mTasks.size() - 1).getStackTrace();
        int i = 0;
        while (i < frames.length && frames[i].getClassName().equals(Thread.class.getName())) {
            i++;
        }
        return i > 0 && i < frames.length && frames[i - 1].getMethodName().startsWith("sleep")
                && frames[i].getClassName().equals(PushService.KeepAliveTask.class.getName());
    }

    /** Ends the keep-alive task's wait, as the interval passing would. */
    private void tick() throws Exception {
        // Waits for the sleep first so the interrupt lands there and not in network code.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sleeping();
            }
        });
        mTasks.get(mTasks.size() - 1).interrupt();
        // Lets the woken task move past its sleep so a following sleeping() check does not still
        // see the old wait.
        Thread.sleep(100);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Fails the test after 20 s. Between polls it idles the main looper so notifications and
        // broadcasts posted there get to run, and it idles once more after success for anything
        // posted during the last poll.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A connection for the account, made first when new; logged in when a resource is given. */
    private static XMPPTCPConnection connect(String user, String resource) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(new ConnectionConfiguration("127.0.0.1", 5222, DOMAIN));
        connection.connect();
        try {
            // A conflict means the account exists from an earlier test or run and is accepted; any
            // other error fails the test.
            AccountManager.getInstance(connection).createAccount(user, "password");
        } catch (XMPPException.XMPPErrorException e) {
            assertEquals("conflict", e.getXMPPError().getCondition());
        }
        // Without a resource the connection is left connected but not logged in.
        if (resource != null) {
            connection.login(user, "password", resource);
        }
        return connection;
    }

    /**
     * Up means a TCP connect to the port succeeds.
     */
    private static boolean serverUp() {
        try {
            new Socket("127.0.0.1", 5222).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void startServer() throws Exception {
        // A server already listening is reused as is.
        if (serverUp()) {
            return;
        }
        if (sProsody == null) {
            // Started at most once per JVM, in the foreground (-F), with its output going to
            // target/prosody.out; the shutdown hook stops it when the JVM exits.
            sProsody = new ProcessBuilder("prosody", "--config", new File("stubs/xmpp/prosody.cfg.lua").getAbsolutePath(), "-F")
                    .redirectErrorStream(true).redirectOutput(new File("target/prosody.out")).start();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    sProsody.destroy();
                }
            });
        }
        // Polls every 100 ms, for up to 20 s, until the port accepts connections.
        long end = System.currentTimeMillis() + 20000;
        while (!serverUp()) {
            assertTrue("prosody did not start, see target/prosody.out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }
}
