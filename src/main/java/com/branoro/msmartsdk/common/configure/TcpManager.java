/*
 * Sends configuration requests to a device over TCP, one at a time on a single daemon thread. Each
 * send either reuses the open socket, if it points at the same address and port, or connects anew.
 * It then writes one parceled message, reads back one length-prefixed frame and turns the reply
 * into a DataDevice. Results are posted to the main thread and dropped if reset has run since the
 * request was queued, which mGeneration tracks. The socket is only opened and closed on the
 * executor thread, so sends and resets take effect in the order they were queued.
 */
package com.branoro.msmartsdk.common.configure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationResponse;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.MessageManager;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 配置设备时与设备的TCP请求：发一条报文、读一条应答报文，应答解析为设备信息
 */
public class TcpManager {

    private static final String TAG = "TcpManager";
    private static TcpManager sInstance;

    /**
     * One thread runs every request and socket operation in turn, so mSocket needs no lock.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only touched on the executor thread. It stays open between sends to the same address.
     */
    private Socket mSocket;
    // reset后递增，之前发出的请求的结果不再回调
    private volatile int mGeneration;

    private TcpManager(Context context) {
    }

    public static synchronized void create(Context context) {
        if (sInstance != null) {
            sInstance.reset(null);
        }
        sInstance = new TcpManager(context);
    }

    public static synchronized TcpManager getInstance() {
        return sInstance;
    }

    public void send(final String ip, final int port, final int timeout, final DataMessageAppliances message,
                     final RequestCallback<DataDevice> callback) {
        // Captured when the request is queued, so a reset before the result is posted suppresses
        // the callback. For example, a request sent at generation 0 has its result dropped once
        // reset makes the generation 1.
        final int generation = mGeneration;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = connect(ip, port, timeout);
                    // The same timeout bounds both the connect and each blocking read.
                    socket.setSoTimeout(timeout);
                    socket.getOutputStream().write(Util.parcel(message, false));
                    socket.getOutputStream().flush();
                    DataMessageAppliances reply = Util.parse(readFrame(new DataInputStream(socket.getInputStream())));
                    // A frame that Util.parse cannot decode fails with 4032. This path leaves the
                    // socket open.
                    if (reply == null) {
                        throw new MSmartError(4032);
                    }
                    deliver(generation, callback, toDevice(reply, ip, port), null);
                } catch (SocketTimeoutException e) {
                    close();
                    deliver(generation, callback, null, new MSmartError(1005));
                } catch (IOException e) {
                    LogUtils.e(TAG, "send to " + ip + ":" + port + " failed : " + e);
                    close();
                    deliver(generation, callback, null, new MSmartError(1004));
                } catch (MSmartError e) {
                    deliver(generation, callback, null, e);
                }
            }
        });
    }

    private Socket connect(String ip, int port, int timeout) throws IOException {
        // Reuse needs the socket to be connected and not closed, with the same IP string and port.
        // Anything else closes it and connects again.
        if (mSocket != null && mSocket.isConnected() && !mSocket.isClosed()
                && mSocket.getInetAddress().getHostAddress().equals(ip) && mSocket.getPort() == port) {
            return mSocket;
        }
        close();
        mSocket = new Socket();
        mSocket.connect(new InetSocketAddress(ip, port), timeout);
        return mSocket;
    }

    private static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] head = new byte[4];
        // readFully blocks until every byte arrives and throws EOFException, an IOException, if
        // the stream ends first.
        in.readFully(head);
        int length = MessageManager.GetMessageLength(head);
        // The header's length counts the 4 header bytes, so a length of 40 means 36 more bytes are
        // read. Lengths below a frame header plus one byte are rejected.
        if (MessageManager.GetMessageHeader(head) != 0 || length < Util.FRAME_HEADER_LENGTH + 1) {
            throw new IOException("invalid frame header");
        }
        byte[] frame = new byte[length];
        System.arraycopy(head, 0, frame, 0, 4);
        in.readFully(frame, 4, length - 4);
        return frame;
    }

    private static DataDevice toDevice(DataMessageAppliances reply, String ip, int port) {
        DataDevice device = new DataDevice();
        device.setIP(ip);
        device.setPort(port);
        device.setType(reply.mDeviceType);
        device.setDeviceId(Util.hexToDecString(reply.mDeviceID));
        device.setProtocolVersion(reply.mDeviceProtocol);
        // The subtype comes from the body when the reply is an information response, and from the
        // message header otherwise.
        device.setSubType(reply.mDataBody instanceof DataBodyDevGetInformationResponse
                ? ((DataBodyDevGetInformationResponse) reply.mDataBody).mDeviceSubType : reply.mDeviceSubType);
        return device;
    }

    private void deliver(final int generation, final RequestCallback<DataDevice> callback, final DataDevice device,
                         final MSmartError error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Results from before the latest reset, and requests sent without a callback, are
                // discarded here.
                if (generation != mGeneration || callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onComplete(device);
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }

    private void close() {
        // Errors while closing are only logged. mSocket is cleared either way, so the next connect
        // opens a new socket.
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "close failed : " + e);
            }
            mSocket = null;
        }
    }

    /**
     * 断开连接，已发出的请求不再回调
     */
    public void reset(RequestCallback<Void> callback) {
        // The generation is increased first, so every queued or running send discards its result.
        mGeneration++;
        // The close is queued behind any pending sends, so those finish first and their results
        // are then dropped.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
        // The callback succeeds right away, before the socket has actually been closed.
        Util.callOnSuccess(callback, null);
    }
}
