/*
 * TCP channel to one device. init connects in up to five attempts. receive, driven by the runner,
 * splits the stream into whole messages using the header position and declared length from
 * MessageManager, and keeps a partial message in a 512-byte buffer across reads. send writes raw
 * bytes and also checks liveness: if sends go on with nothing read back, it drops the connection.
 * Every failure path ends in uninit, which resets all parsing and liveness state, closes the
 * socket and reports a disconnect, while a successful init reports a connect.
 */
package com.branoro.msmartsdk.common.net;

import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.MessageManager;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ChannelTcp extends ChannelBio {
    Socket socket;
    /**
     * Start of a message whose bytes span several reads, or null when nothing is pending;
     * bufferOffset counts the valid bytes in it.
     */
    byte[] buffer;
    int bufferOffset;
    int soTimeoutCount;
    /**
     * sendCount and firstSendTime track sends made since the last read that returned data; any
     * such read sets both back to 0.
     */
    int sendCount = 0;
    long firstSendTime = 0;
    /**
     * Passed to the listener with connect and disconnect events; DeviceChannel supplies the
     * device's getSN().
     */
    private final String sn;
    private OnChannelTcpListener listener;

    public ChannelTcp() {
        this.sn = "";
    }

    public ChannelTcp(String sn, OnChannelTcpListener listener) {
        this.sn = sn;
        this.listener = listener;
    }

    /**
     * Returns the receiver's result, -1 when no receiver is set, or RESULT_NG when the receiver
     * throws; the exception is logged and not rethrown, so receive carries on with the rest of the
     * read.
     */
    private int notifyReceive(byte[] arrayOfByte) {
        int result = -1;
        try {
            if (mReceiver != null) {
                result = mReceiver.onReceive(arrayOfByte);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("ChannelTcp", "onReceive exception :" + e);
            result = IResult.RESULT_NG;
        }
        return result;
    }

    @Override
    public int init(String host, int port) {
        super.init(host, port);
        int result = -1;
        boolean uninit = false;
        LogUtils.d("ChannelTcp", "init ip:" + host + " | sn = " + sn);
        // Up to five attempts, each resetting state and making a fresh socket with a 3,000 ms
        // connect timeout. The flag is cleared at the start of each attempt, so it ends true only
        // when all five fail.
        for (int i = 0; i < 5; i++) {
            try {
                uninit = false;
                buffer = null;
                bufferOffset = 0;
                soTimeoutCount = 0;
                sendCount = 0;
                firstSendTime = 0;
                socket = new Socket();
                if (socket != null) {
                    InetSocketAddress remoteAddr = new InetSocketAddress(host, port);
                    socket.connect(remoteAddr, 3000);
                } else {
                    if (Util.ping(host, 1)) {
                        socket = new Socket(host, port);
                    } else {
                        throw new Exception("check host fail " + host);
                    }
                }
                // Each read then blocks for at most 10,000 ms; this setting, not receive's timeOut
                // argument, limits the wait.
                socket.setKeepAlive(true);
                socket.setSoTimeout(10000);
                result = IResult.RESULT_OKAY;
                break;
            } catch (UnknownHostException e) {
                e.printStackTrace();
                uninit = true;
                LogUtils.e("ChannelTcp", "init exception :" + e);
                result = IResult.RESULT_PARAM_INVALID;
            } catch (IOException e) {
                e.printStackTrace();
                uninit = true;
                LogUtils.e("ChannelTcp", "init exception :" + e);
                result = IResult.RESULT_EXCEPTION_IO;
            } catch (Exception e) {
                e.printStackTrace();
                uninit = true;
                LogUtils.e("ChannelTcp", "init exception :" + e);
                result = IResult.RESULT_EXCEPTION;
            }
        }
        // After five failures, uninit closes the channel and reports a disconnect; otherwise the
        // listener is told of the connect.
        if (uninit) {
            uninit();
        } else {
            if (listener != null) {
                listener.onConnected(sn, mHost, mPort);
            }
        }
        return result;
    }

    @Override
    public boolean isOk() {
        // A closed, unbound or unconnected socket counts as not ready; receive then returns
        // RESULT_OKAY without reading, and send returns RESULT_EXCEPTION.
        return socket != null && !socket.isClosed() && socket.isBound() && socket.isConnected();
    }


    @Override
    public int receive(int timeOut) {
        boolean uninit = false;
        int result = IResult.RESULT_OKAY;
        try {
            if (isOk()) {
                InputStream inputStream = socket.getInputStream();
                byte[] data = new byte[256];
                int length = inputStream.read(data);
                if (length > 0) {
                    // Runs while unprocessed bytes remain. Example: 40 bytes are read with a
                    // header at 0 that declares 30; the first 30 are delivered, and the last 10
                    // move to the front for the next pass.
                    for (int i = 0; i < length || length > 0; i++) {
                        // The result is used as the header's index in data: 0 at the front, above
                        // 0 further in, below 0 when there is no header.
                        int homeIndex = MessageManager.GetMessageHeader(data);
                        if (homeIndex == 0) {
                            //有消息头，判断消息长度
                            int messageLength = MessageManager.GetMessageLength(data);
                            // A message that declares a non-positive length can't be framed, so
                            // the read and any pending partial are dropped.
                            if (messageLength <= 0) {
                                LogUtils.w("ChannelTcp", "TCP receive invalid length:" + messageLength);
                                bufferOffset = 0;
                                buffer = null;
                                break;
                            } else if (messageLength == length) {
                                byte[] dataNew = new byte[length];
                                System.arraycopy(data, 0, dataNew, 0, dataNew.length);
                                notifyReceive(dataNew);
                                bufferOffset = 0;
                                buffer = null;
                                break;
                            } else if (messageLength < length) {
                                byte[] dataNew = new byte[messageLength];
                                System.arraycopy(data, 0, dataNew, 0, dataNew.length);
                                notifyReceive(dataNew);
                                System.arraycopy(data, dataNew.length, data, 0, length - dataNew.length);
                                length = length - dataNew.length;
                                bufferOffset = 0;
                                buffer = null;
                            } else {
                                // The message is longer than this read, for example 60 declared
                                // and 40 read. The 40 bytes are written from index 0 of the
                                // buffer, replacing any earlier partial, and bufferOffset becomes
                                // 40.
                                LogUtils.w("ChannelTcp", "TCP receive not end:" + Util.bytesToHexString(buffer) + ",mOffset" + bufferOffset + ",length" + data.length + Util.bytesToHexString(data));
                                if (buffer == null) {
                                    buffer = new byte[512];
                                }
                                System.arraycopy(data, 0, buffer, 0, length);
                                bufferOffset = length;
                                break;
                            }
                        } else {
                            LogUtils.w("ChannelTcp", "TCP receive not begin:" + Util.bytesToHexString(buffer) + ",mOffset" + bufferOffset + ",length" + data.length + Util.bytesToHexString(data));
                            // No header at the front but a partial is pending: the bytes before
                            // the next header, or all of them if there is none, extend that
                            // partial.
                            if (buffer != null) {
                                int copyLength = homeIndex < 0 ? length : homeIndex;
                                // If these bytes would overflow the 512-byte buffer, the partial
                                // is dropped; with a later header, the scan resumes at that
                                // header, otherwise the rest of the read is dropped.
                                if (bufferOffset + copyLength > buffer.length) {
                                    LogUtils.w("ChannelTcp", "TCP receive buffer full, mOffset" + bufferOffset + ",length" + copyLength);
                                    bufferOffset = 0;
                                    buffer = null;
                                    if (homeIndex > 0) {
                                        length -= homeIndex;
                                        System.arraycopy(data, homeIndex, data, 0, length);
                                        continue;
                                    }
                                    break;
                                }
                                // To continue the example, a 20-byte read with no header is
                                // appended, so bufferOffset goes from 40 to 60 and length drops to
                                // 0.
                                if (homeIndex < 0) {
                                    System.arraycopy(data, 0, buffer, bufferOffset, length);
                                    bufferOffset += length;
                                    //未找到消息头，且缓存中存在一段消息，则置位重新读取
                                    length = 0;
                                } else {
                                    System.arraycopy(data, 0, buffer, bufferOffset, homeIndex);
                                    bufferOffset += homeIndex;
                                    length -= homeIndex;
                                    System.arraycopy(data, homeIndex, data, 0, length);
                                }
                                // The declared length is read from the start of buffer; a length
                                // that is non-positive or above 512 discards the partial.
                                int msgLength = MessageManager.GetMessageLength(buffer);
                                if (msgLength <= 0 || msgLength > buffer.length) {
                                    LogUtils.w("ChannelTcp", "TCP receive invalid length:" + msgLength);
                                    bufferOffset = 0;
                                    buffer = null;
                                    continue;
                                }
                                // With 60 declared and 60 held, the message is delivered, any
                                // bytes after it shift down, and an offset of 0 releases the
                                // buffer.
                                if (msgLength <= bufferOffset) {
                                    byte[] dataNew = new byte[msgLength];
                                    System.arraycopy(buffer, 0, dataNew, 0, dataNew.length);
                                    notifyReceive(dataNew);
                                    LogUtils.i("ChannelTcp", "receive data:" + Util.bytesToHexString(dataNew));
                                    System.arraycopy(buffer, msgLength, buffer, 0, buffer.length - msgLength);
                                    bufferOffset -= msgLength;
                                    if (bufferOffset == 0) {
                                        buffer = null;
                                    }
                                } else {
                                    // Still incomplete. Bytes left from a later header are parsed
                                    // next, otherwise the loop ends and it waits for the next read.
                                    continue;
                                }
                            } else {
                                // Nothing is pending and a header appears later in the read: the
                                // bytes before it are skipped and parsing restarts at the header.
                                if (homeIndex > 0) {
                                    length -= homeIndex;
                                    System.arraycopy(data, homeIndex, data, 0, length);
                                } else {
                                    // No header and nothing pending: a single byte is kept as the
                                    // start of a new buffer, and longer reads are dropped.
                                    if (length < 2) {
                                        buffer = new byte[512];
                                        bufferOffset = length;
                                        System.arraycopy(data, 0, buffer, 0, length);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // A read that returned data counts as proof of life, so the timeout count and
                    // the send window are cleared.
                    soTimeoutCount = 0;
                    sendCount = 0;
                    firstSendTime = 0;
                } else {
                    LogUtils.e("ChannelTcp", "receive <= 0 Length:" + length + socket + ChannelTcp.this);
                    uninit = true;
                }
            }
        } catch (SocketTimeoutException e) {
            LogUtils.e("ChannelTcp", "receive SocketTimeoutException | mSoTimeoutCount =" + soTimeoutCount + " | ip = " + mHost + " | sn = " + sn);
            result = IResult.RESULT_EXCEPTION_IO;
            // Consecutive timeouts count 1, 2, 3; the third is above 2 and drops the connection.
            if (++soTimeoutCount > 2) {
                soTimeoutCount = 0;
                uninit = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            uninit = true;
            LogUtils.e("ChannelTcp", "receive exception :" + e + " ip = " + mHost + " | sn = " + sn);
            result = IResult.RESULT_EXCEPTION_IO;
        } catch (Exception e) {
            e.printStackTrace();
            uninit = true;
            LogUtils.e("ChannelTcp", "receive exception :" + e + " ip = " + mHost + " | sn = " + sn);
            result = IResult.RESULT_EXCEPTION;
        }
        if (uninit) {
            uninit();
        }
        return result;
    }

    @Override
    public int send(byte[] bytes) {
        boolean uninit = false;
        int result = RESULT_OKAY;
        try {
            if (isOk()) {
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(bytes);
                outputStream.flush();
                // Marks the first send since the last read that returned data.
                if (firstSendTime == 0) {
                    firstSendTime = System.currentTimeMillis();
                }
                long span = System.currentTimeMillis() - firstSendTime;
                // The check uses sendCount before it is incremented, so the fifth unanswered send
                // is the first that can trigger it, and only once 30,000 ms have passed since the
                // first. For example, five sends over 40 s with no reply close the channel, yet
                // this call still returns RESULT_OKAY.
                if (sendCount++ > 3 && span > 30000) {
                    LogUtils.d("ChannelTcp", "send beat timeout uninit :" + ChannelTcp.this);
                    uninit();
                } else {
                    LogUtils.d("ChannelTcp", "send beat timing mSendCount:" + sendCount + ",span:" + span + ChannelTcp.this);
                }
            } else {
                result = IResult.RESULT_EXCEPTION;
                LogUtils.d("ChannelTcp", "send not ok mSocket:" + socket + ChannelTcp.this);
            }
        } catch (IOException e) {
            e.printStackTrace();
            uninit = true;
            LogUtils.e("ChannelTcp", "send exception :" + e);
            result = IResult.RESULT_EXCEPTION_IO;
        } catch (Exception e) {
            e.printStackTrace();
            uninit = true;
            LogUtils.e("ChannelTcp", "send exception :" + e);
            result = IResult.RESULT_CHANNEL_INVALID;
        }
        if (uninit) {
            uninit();
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("ChannelTcp<");
        buffer.append("mSocket:" + socket);
        buffer.append(super.toString());
        buffer.append(">");
        return buffer.toString();
    }

    @Override
    public int uninit() {
        boolean uninit = false;
        super.uninit();
        int result = RESULT_OKAY;
        LogUtils.d("ChannelTcp", "uninit ip = " + mHost + " | sn = " + sn);
        try {
            buffer = null;
            bufferOffset = 0;
            soTimeoutCount = 0;
            sendCount = 0;
            firstSendTime = 0;
            if (socket != null) {
                socket.close();
                socket = null;
            }
            result = RESULT_OKAY;
        } catch (IOException e) {
            e.printStackTrace();
            uninit = true;
            LogUtils.e("ChannelTcp", "uninit exception :" + e);
            result = IResult.RESULT_EXCEPTION_IO;
        } catch (Exception e) {
            e.printStackTrace();
            uninit = true;
            LogUtils.e("ChannelTcp", "uninit exception :" + e);
            result = IResult.RESULT_EXCEPTION;
        }
        // If close threw, socket is still set to null, so isOk reports false afterwards.
        if (uninit) {
            socket = null;
        }
        if (listener != null) {
            listener.onDisconnected(sn, mHost, mPort);
        }

        return result;
    }
}
