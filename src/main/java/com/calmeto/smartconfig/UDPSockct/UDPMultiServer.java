/*
 * Listens for replies on one socket that open and close guard with the object's lock; receive
 * never throws, so a caller can loop on it and tell a real reply by its non-null getAddress.
 */
package com.calmeto.smartconfig.UDPSockct;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.MulticastSocket;

/**
 * udp 服务器：在 PORT 端口等待数采器的回复。socket 在构造时打开，close 之后下一次 receive 重新打开。
 */
public class UDPMultiServer {
    private static final String TAG = "UDPMultiServer";

    /** 等待数采器回复的端口 */
    public static final int PORT = 17801;

    /** 一次 receive 最多等待的时间，毫秒；到时返回，调用方可以检查是否继续 */
    private static final int RECEIVE_TIMEOUT = 1000;

    private DatagramSocket socket;

    public UDPMultiServer(Context context) {
        try {
            // A failure here is only logged; each receive calls open again.
            open();
        } catch (IOException e) {
            Log.e(TAG, "open: " + e.getMessage());
        }
    }

    /**
     * 等待一个包。超时、socket 被关闭或出错时返回一个没有来源地址、内容全为 0 的包。
     */
    public DatagramPacket receive() {
        // Any bytes past 64 in a longer datagram are discarded.
        DatagramPacket packet = new DatagramPacket(new byte[64], 64);
        try {
            // Closing the socket from another thread makes a blocked receive throw, which ends the
            // wait early.
            open().receive(packet);
        } catch (IOException e) {
            Log.d(TAG, "receive: " + e.getMessage());
        }
        // An all-zero first byte can never equal Information.randomNum, which is never 0.
        return packet;
    }

    private synchronized DatagramSocket open() throws IOException {
        if (socket == null) {
            // MulticastSocket enables address reuse, so a new socket can bind the port again soon
            // after close.
            DatagramSocket datagramSocket = new MulticastSocket(PORT);
            datagramSocket.setSoTimeout(RECEIVE_TIMEOUT);
            socket = datagramSocket;
        }
        return socket;
    }

    public synchronized void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
