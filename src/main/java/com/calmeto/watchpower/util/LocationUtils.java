/*
 * Returns the device's last cached position without requesting a fresh fix.
 */
package com.calmeto.watchpower.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定位：设备最近一次得到的位置
 */
public class LocationUtils {

    /**
     * 经纬度，先取GPS，再取网络定位；没有定位权限或没有位置时为null
     */
    public static Location getLngAndLat(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return null;
        Location location = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // The network provider is only consulted when GPS is disabled or has no cached
                // location.
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            L.e("location permission denied: " + e);
        }
        return location;
    }
}
