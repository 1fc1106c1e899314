/*
 * Keeps one TCP link to a collector on a background link thread, writes request frames on a single
 * writer thread, and matches replies to requests by transaction id on the main thread.
 * initCollector starts keepLinked, which either connects out or, once initTcpReceiver has opened a
 * listening socket, sends a UDP probe and waits for the collector to connect in. readReplies then
 * reads frames until the link drops, and the loop tries again. writeFrame registers a Pending
 * entry that resends on each timeout until its retries run out. The link thread and callers share
 * status, socket and linkThread, and they change them only inside synchronized blocks.
 */
package com.calmeto.wificonfig.Link.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calmeto.wificonfig.Link.collector.DefaultResponseHandler;
import com.calmeto.wificonfig.Link.modbus.ModBusMsg;
import com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity;
import com.calmeto.wificonfig.Link.util.L;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与数采器的 Modbus TCP 连接（报文见 ModBusMsg），页面绑定后使用。
 * <p>
 * 直连：手机连在数采器的热点上，initCollector(PN, 本机 IP, 网关 IP) 连到网关（即数采器）的 Modbus TCP 端口。
 * <br>
 * 回连：智能配网后数采器在路由器上、地址未知。先 initTcpReceiver() 在本机一个空闲端口监听，再
 * initCollector(PN, 本机 IP, 网段广播地址) 向该地址的同一端口号发 UDP 探询 "PN,本机 IP,监听端口"，
 * PN 相符的数采器连到本机这个端口。
 * <br>
 * 两种方式都只有一条 TCP 连接；断开后每秒重连（或重发探询），直到 stopTcpServer() 或换了目标。
 * 端口为 Modbus TCP 的 502，系统属性 wificonfig.collector.port 可改（运行、测试时指向本机的数采器替身）。
 */
public class ModbusTCPService extends Service {

    /**
     * port() reads this property as an integer and falls back to 502 when it is unset or not a
     * number.
     */
    public static final String PORT_PROPERTY = "wificonfig.collector.port";
    private static final int MODBUS_TCP_PORT = 502;
    /** 每次发送后等应答的时间，超时重发 */
    private static final long REPLY_TIMEOUT = 3000;
    /**
     * In milliseconds: the pause between link attempts, the accept timeout, and one third of the
     * connect timeout.
     */
    private static final int RELINK_DELAY = 1000;

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so frames reach the socket in the order send() queues them.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /** 等应答的请求，按事务号；只在主线程读写 */
    private final SparseArray<Pending> pending = new SparseArray<>();
    /**
     * The last id handed out; writeFrame masks it to 16 bits, so the id after 65535 is 0.
     */
    private int transactionId;

    /** -2 未连接，-1 连接中，0 已连接，1 连接断开、重连中 */
    private volatile int status = -2;
    /**
     * Null while no link is up; it is written under the monitor but read without it by writeFrame
     * and Pending.send.
     */
    private volatile Socket socket;
    /**
     * When present at the start of a pass, the link loop probes and accepts instead of connecting
     * out.
     */
    private volatile ServerSocket receiver;
    /**
     * Acts as the loop's token: keepLinked runs only while this field still points at its own
     * thread, so setting it to null or to a new thread stops the old loop without interrupting it.
     */
    private volatile Thread linkThread;
    private String collectorPn;
    private String serverIp;

    public class LocalBinder extends Binder {
        public ModbusTCPService getService() {
            return ModbusTCPService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopTcpServer();
        writer.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public int isCollectorConnection() {
        return status;
    }

    /**
     * 连接 PN 为 ssid 的数采器：回连方式（initTcpReceiver 之后）向 serverIp 发探询，否则连到 serverIp。
     * 已在连同一目标时不重复连接。
     */
    public synchronized void initCollector(String ssid, String localIp, String serverIp) {
        // Returns early when the target is empty, or when a loop is already running for the same
        // PN and address; a different PN or address restarts the link.
        if (TextUtils.isEmpty(serverIp) || (linkThread != null && serverIp.equals(this.serverIp) && TextUtils.equals(ssid, collectorPn))) {
            return;
        }
        // Clears linkThread first, so any old loop quits at its next check before the new thread
        // is installed.
        stopLink();
        collectorPn = ssid;
        this.serverIp = serverIp;
        status = -1;
        // Tells listeners for ACTION_WIFI_CHANGE_BROADCAST that status has just become -1.
        sendBroadcast(new Intent(LinkConfigMainActivity.ACTION_WIFI_CHANGE_BROADCAST));
        // The loop gets the arguments as values, so later changes to collectorPn and serverIp do
        // not affect it.
        Thread thread = new Thread(() -> keepLinked(ssid, localIp, serverIp), "collector-link");
        linkThread = thread;
        thread.start();
    }

    /** 在本机开始监听，供数采器回连 */
    public synchronized void initTcpReceiver() {
        if (receiver != null) {
            return;
        }
        try {
            // Port 0 lets the system pick a free port; keepLinked puts the chosen port into the
            // probe through getLocalPort.
            ServerSocket server = new ServerSocket(0);
            // accept() gives up after RELINK_DELAY, so the loop can resend the probe and check
            // whether it was stopped.
            server.setSoTimeout(RELINK_DELAY);
            receiver = server;
        } catch (IOException e) {
            // If opening fails, receiver stays null and later initCollector calls connect out
            // directly.
            L.e("initTcpReceiver: " + e);
        }
    }

    /** 断开与数采器的连接，停止监听 */
    public synchronized void stopTcpServer() {
        // stopLink runs first; closing the receiver afterwards makes a loop blocked in accept
        // throw, and that loop then finds linkThread cleared and returns.
        stopLink();
        close(receiver);
        receiver = null;
    }

    /**
     * 发送一帧，应答（或重发 retries 次仍无应答）交给 responseHandler
     *
     * @return 未连接时 false
     */
    public boolean writeFrame(ModBusMsg msg, DefaultResponseHandler responseHandler) {
        // Works only while linked; call it on the main thread, because pending and transactionId
        // are used there without locking.
        if (status != 0 || socket == null) {
            return false;
        }
        transactionId = (transactionId + 1) & 0xFFFF;
        msg.transactionId = transactionId;
        Pending request = new Pending(msg, responseHandler);
        // The entry is keyed by the new id so onReply can find it; an older entry under the same
        // id after wraparound is replaced.
        pending.put(transactionId, request);
        request.send();
        return true;
    }

    private synchronized void stopLink() {
        // Clearing linkThread is what ends the running loop, and closing the socket unblocks its
        // readReplies.
        linkThread = null;
        // With serverIp cleared, the next initCollector for the same target is not skipped.
        serverIp = null;
        close(socket);
        socket = null;
        status = -2;
    }

    private int port() {
        // Read on every attempt, so a changed property applies to the next try.
        return Integer.getInteger(PORT_PROPERTY, MODBUS_TCP_PORT);
    }

    private void keepLinked(String pn, String localIp, String serverIp) {
        Thread self = Thread.currentThread();
        boolean linked = false;
        // Ends when stopLink or a new initCollector replaces linkThread.
        while (linkThread == self) {
            Socket s = null;
            // Receiver is read once per pass, so opening or closing it changes the mode from the
            // next pass on.
            ServerSocket server = receiver;
            boolean acceptTimedOut = false;
            try {
                if (server != null) {
                    // The probe is the PN, local IP and listening port joined by commas, with the
                    // port in decimal, as UTF-8 bytes.
                    byte[] probe = (pn + "," + localIp + "," + server.getLocalPort()).getBytes(StandardCharsets.UTF_8);
                    try (DatagramSocket udp = new DatagramSocket()) {
                        udp.setBroadcast(true);
                        // setBroadcast allows serverIp to be a broadcast address; the probe goes
                        // to the same port number that port() returns.
                        udp.send(new DatagramPacket(probe, probe.length, InetAddress.getByName(serverIp), port()));
                    }
                    s = server.accept();
                } else {
                    s = new Socket();
                    // The connect waits at most RELINK_DELAY × 3 = 3000 ms.
                    s.connect(new InetSocketAddress(serverIp, port()), RELINK_DELAY * 3);
                }
            } catch (IOException e) {
                L.e("link to collector " + serverIp + ": " + e);
                // accept() 已等过 RELINK_DELAY，其余失败（探测包发不出、连不上）须先停一下再试
                acceptTimedOut = server != null && e instanceof SocketTimeoutException;
                close(s);
                s = null;
            }
            // The result is published only if this loop is still current; a replaced loop closes
            // the socket it just got instead of installing it.
            synchronized (this) {
                if (linkThread != self) {
                    close(s);
                    return;
                }
                if (s != null) {
                    socket = s;
                    status = 0;
                } else if (!linked) {
                    status = -2;
                }
            }
            if (s != null) {
                linked = true;
                // Blocks until the link drops.
                readReplies(s);
                synchronized (this) {
                    // Only the current loop resets the shared state; for a replaced loop, stopLink
                    // or the new loop owns it.
                    if (linkThread == self) {
                        socket = null;
                        status = 1;
                    }
                }
            }
            // After an accept timeout the wait has already happened, so the next probe goes out at
            // once; every other outcome, including a dropped link, pauses RELINK_DELAY first.
            if (!acceptTimedOut) {
                try {
                    Thread.sleep(RELINK_DELAY);
                } catch (InterruptedException e) {
                    // Interruption ends the loop.
                    return;
                }
            }
        }
    }

    /** 读应答直到连接断开，每个应答在主线程与请求配对 */
    private void readReplies(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                ModBusMsg reply = ModBusMsg.read(in);
                // Each posted task keeps its own reply, and onReply runs on the main thread, where
                // pending is kept.
                mainHandler.post(() -> onReply(reply));
            }
        } catch (IOException | RuntimeException e) {
            L.e("collector link closed: " + e);
        } finally {
            close(s);
        }
    }

    private void onReply(ModBusMsg reply) {
        // A reply whose id has no entry, such as one that arrives after the request failed, is
        // dropped.
        Pending request = pending.get(reply.transactionId);
        if (request == null) {
            return;
        }
        pending.remove(reply.transactionId);
        // Cancels the pending timeout, so the request neither resends nor reports failure.
        mainHandler.removeCallbacks(request);
        request.handler.onResponse(reply);
    }

    /**
     * Close errors are ignored; this is called on sockets that may already be closed.
     */
    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** 等应答的请求；超时时重发，重发完仍无应答则报失败 */
    private class Pending implements Runnable {
        final ModBusMsg msg;
        final DefaultResponseHandler handler;
        /**
         * Resends left; for example getRetries() of 3 gives four sends in all, and onFailure runs
         * after about 4 × 3000 = 12000 ms without a reply.
         */
        int retries;

        Pending(ModBusMsg msg, DefaultResponseHandler handler) {
            this.msg = msg;
            this.handler = handler;
            this.retries = handler.getRetries();
        }

        void send() {
            // Takes a snapshot of the socket; with no link up the frame is skipped, but the
            // timeout is still posted, so the request resends or fails later.
            Socket s = socket;
            byte[] frame = msg.toFrame();
            if (s != null) {
                // The write runs on the writer thread; a write error closes the socket, which ends
                // readReplies and makes keepLinked reconnect.
                writer.execute(() -> {
                    try {
                        OutputStream out = s.getOutputStream();
                        out.write(frame);
                        out.flush();
                    } catch (IOException e) {
                        L.e("write to collector: " + e);
                        close(s);
                    }
                });
            }
            // The timeout counts from when the write is queued, not from when the bytes leave.
            mainHandler.postDelayed(this, REPLY_TIMEOUT);
        }

        @Override
        public void run() {
            // The check uses the count before the decrement, so a count of 0 fails at once.
            if (retries-- > 0) {
                send();
            } else {
                pending.remove(msg.transactionId);
                handler.onFailure();
            }
        }
    }
}
