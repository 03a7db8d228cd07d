/*
 * Lazily created singleton that reports the device's Wi-Fi IPv4 address as a dotted string.
 */
package com.xc.market.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class NetUtils {

    private static NetUtils instance;

    public static synchronized NetUtils getInstance() {
        if (instance == null) {
            instance = new NetUtils();
        }
        return instance;
    }

    /**
     * 本机的IPv4地址
     */
    public String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
