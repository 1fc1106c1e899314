/*
 * Fetches the WifiManager from the application context, so holding it does not tie it to the
 * caller's activity.
 */
package com.calmeto.smartconfig.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wifi 管理
 */
public class WifiAdmin {
    private final WifiManager wifiManager;

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }
}
