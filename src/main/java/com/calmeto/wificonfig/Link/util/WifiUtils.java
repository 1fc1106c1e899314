/*
 * Turns a reply string into WifiListBean entries of name and signal, splitting on semicolons and
 * then on each entry's last comma.
 */
package com.calmeto.wificonfig.Link.util;

import com.calmeto.wificonfig.Link.bean.WifiListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析数采器返回的 WiFi 列表
 */
public class WifiUtils {

    /**
     * 查询 0x31 号参数的应答文字中，最后一个 "dat:" 之后是列表："热点名,信号;热点名,信号;..."
     * （信号为 dBm，热点名中可有逗号，以最后一个逗号分开）。
     *
     * @return 列表，没有任何一项时为 null
     */
    public static List<WifiListBean> getWifiListFromString(String result) {
        int index = result == null ? -1 : result.lastIndexOf("dat:");
        if (index < 0) {
            return null;
        }
        List<WifiListBean> list = new ArrayList<>();
        // For "dat:a,b,-40;c,x" the entry a,b,-40 gives name a,b with signal -40, while c,x fails
        // parseInt and is logged and skipped.
        for (String entry : result.substring(index + 4).trim().split(";")) {
            int comma = entry.lastIndexOf(',');
            // An entry with no comma, or with its last comma at position 0 (an empty name), is
            // dropped without logging.
            if (comma <= 0) {
                continue;
            }
            try {
                list.add(new WifiListBean(entry.substring(0, comma), Integer.parseInt(entry.substring(comma + 1).trim())));
            } catch (NumberFormatException e) {
                L.e("wifi list entry skipped: " + entry);
            }
        }
        return list.isEmpty() ? null : list;
    }
}
