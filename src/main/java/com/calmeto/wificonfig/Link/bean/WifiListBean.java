/*
 * Holds one immutable scan entry. The list popup shows the ssid as text and maps the rssi to a
 * signal-strength icon.
 */
package com.calmeto.wificonfig.Link.bean;

/**
 * 数采器扫描到的一个 WiFi：热点名与信号强度(dBm)
 */
public class WifiListBean {

    private final String ssid;

    private final int rssi;

    public WifiListBean(String ssid, int rssi) {
        this.ssid = ssid;
        this.rssi = rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public int getRssi() {
        return rssi;
    }
}
