/*
 * Extends the smartconfig WifiAdmin with reads from its WifiManager: turning WiFi on, the current
 * connection, the DHCP gateway address and a filter for network-state broadcasts. Each call asks
 * the WifiManager afresh; only the log tag is kept.
 */
package com.calmeto.wificonfig.Link.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calmeto.smartconfig.wifi.WifiAdmin;

/**
 * 手机 WiFi 的状态：当前连接、网关地址
 */
public class WiFiAdmin extends WifiAdmin {

    /** 日志标签 */
    private final String tag;

    public WiFiAdmin(Context context, String tag) {
        super(context);
        this.tag = tag;
    }

    /** 打开 WiFi（系统不允许时只记日志） */
    public void openNetCard() {
        WifiManager wifiManager = getWifiManager();
        // setWifiEnabled is tried only when WiFi is off; a false return is logged, not thrown.
        if (!wifiManager.isWifiEnabled() && !wifiManager.setWifiEnabled(true)) {
            L.d(tag, "WiFi is off and cannot be switched on here");
        }
    }

    public WifiInfo getCurrentInfo() {
        return getWifiManager().getConnectionInfo();
    }

    /**
     * 当前 WiFi 的网关地址（手机连在数采器热点上时就是数采器），字节序同 WifiInfo.getIpAddress()
     */
    public int getServerIpAddress() {
        DhcpInfo dhcpInfo = getWifiManager().getDhcpInfo();
        // Without DHCP info the result is 0.
        return dhcpInfo == null ? 0 : dhcpInfo.gateway;
    }

    /** 网络连接状态变化的广播 */
    public static IntentFilter getWifiIntentFilter() {
        return new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    }
}
