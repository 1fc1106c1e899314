/*
 * Derives two radio values from WifiManager: a channel number from the current connection's
 * frequency, and a cipher code from the first scan result whose SSID matches.
 */
package com.calmeto.smartconfig.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 读取当前 Wifi 的信道和路由器的加密方式
 */
public class WifiUtils {
    /** 加密方式：未知（扫描结果里没有这个 SSID） */
    private static final int CIPHER_UNKNOWN = -1;
    private static final int CIPHER_NONE = 0;
    private static final int CIPHER_WEP = 1;
    private static final int CIPHER_WPA = 2;
    private static final int CIPHER_WPA2 = 3;

    /**
     * 当前连接的 Wifi 的信道：2.4G 为 1~14，5G 为 36~177，未连接或频率不明时为 -1
     */
    public static int getCurrentWifiChannel(WifiManager wifiManager) {
        WifiInfo info = wifiManager.getConnectionInfo();
        int frequency = info == null ? 0 : info.getFrequency();
        // Channel 14 sits at 2484 MHz, off the 5 MHz grid of channels 1-13, so it gets its own
        // case.
        if (frequency == 2484) {
            return 14;
        }
        if (frequency >= 2412 && frequency <= 2472) {
            // Example: 2437 MHz gives (2437 - 2407) / 5 = 6.
            return (frequency - 2407) / 5;
        }
        if (frequency >= 5180 && frequency <= 5885) {
            // Example: 5745 MHz gives 745 / 5 = 149.
            return (frequency - 5000) / 5;
        }
        // Covers no connection (frequency 0) and any band outside these ranges.
        return -1;
    }

    /**
     * 按扫描结果里这个 SSID 的 capabilities 判断加密方式：
     * -1 未知，0 不加密，1 WEP，2 WPA，3 WPA2/WPA3
     */
    public static int getCipherType(WifiManager wifiManager, String ssid) {
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null || ssid == null) {
            return CIPHER_UNKNOWN;
        }
        for (ScanResult result : results) {
            // Exact, case-sensitive match against ScanResult.SSID, which has no surrounding
            // quotes; the first matching entry decides.
            if (!ssid.equals(result.SSID)) {
                continue;
            }
            String capabilities = result.capabilities == null ? "" : result.capabilities;
            // Checked before plain WPA because WPA2 contains WPA:
            // [WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS] gives 3, [WPA-PSK-TKIP][ESS] gives 2.
            if (capabilities.contains("WPA2") || capabilities.contains("RSN") || capabilities.contains("SAE")) {
                return CIPHER_WPA2;
            }
            if (capabilities.contains("WPA")) {
                return CIPHER_WPA;
            }
            if (capabilities.contains("WEP")) {
                return CIPHER_WEP;
            }
            // A matching network with none of these markers, such as [ESS], counts as open.
            return CIPHER_NONE;
        }
        return CIPHER_UNKNOWN;
    }
}
