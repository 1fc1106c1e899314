/*
 * The socket is created lazily under the object's lock by open, tied to the Wi-Fi IPv4 address of
 * that moment, and close discards it so a later send reopens on the then-current address; send
 * failures never reach the caller.
 */
package com.calmeto.smartconfig.UDPSockct;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.calmeto.smartconfig.wifi.WifiAdmin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * udp 多播客户端：从 Wifi 地址所在的网卡把包发往给定的组播地址，每发一个包停 txInterval 毫秒
 */
public class UDPMultiClient {
    private static final String TAG = "UDPMultiClient";

    /** 数采器监听配网广播的端口 */
    public static final int PORT = 17800;

    private final WifiManager wifiManager;
    private MulticastSocket socket;
    /**
     * Volatile, so an interval set from another thread is seen by the sending thread at its next
     * sleep without locking.
     */
    private volatile int txInterval;

    public UDPMultiClient(Context context) {
        wifiManager = new WifiAdmin(context).getWifiManager();
    }

    /**
     * @param ms 每次发送后的间隔，毫秒
     */
    public void setTxInterval(int ms) {
        txInterval = ms;
    }

    /**
     * 发一个包；发送失败只记日志
     */
    public void send(byte[] data, String address) {
        try {
            open().send(new DatagramPacket(data, data.length, InetAddress.getByName(address), PORT));
        } catch (IOException e) {
            Log.e(TAG, "send " + address + ": " + e.getMessage());
        }
        // The pause happens even after a failed send, so the pace stays the same while Wi-Fi is
        // down.
        try {
            Thread.sleep(txInterval);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 第一次发送或 close 之后再发送时，在当前 Wifi 地址的网卡上打开 socket；没有 Wifi 地址就不发
     */
    private synchronized MulticastSocket open() throws IOException {
        if (socket == null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // A null connection info is treated like address 0, meaning no address.
            int ip = info == null ? 0 : info.getIpAddress();
            if (ip == 0) {
                throw new IOException("no Wi-Fi address");
            }
            MulticastSocket multicastSocket = new MulticastSocket();
            try {
                // getIpAddress packs the address low byte first: 0x04030201 becomes bytes 01 02 03
                // 04.
                multicastSocket.setInterface(InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)}));
            } catch (IOException e) {
                // Closes the half-configured socket; the field stays null so the next send tries
                // again.
                multicastSocket.close();
                throw e;
            }
            socket = multicastSocket;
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
