/*
 * Converts an int IPv4 address to dotted text.
 */
package com.calmeto.wificonfig.Link.misc;

/**
 * 网络地址工具
 */
public class Net {

    /**
     * WifiInfo/DhcpInfo 的 IPv4 地址把第一段放在最低字节，按相反字节序转成 "a.b.c.d"。
     * 0 表示没有地址，返回空串。
     */
    public static String ip2StrReverseOrder(int ip) {
        if (ip == 0) {
            return "";
        }
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }
}
