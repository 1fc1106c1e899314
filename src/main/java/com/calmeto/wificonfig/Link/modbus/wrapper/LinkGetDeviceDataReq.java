/*
 * Builds a query request whose body is one count byte followed by the requested parameter numbers.
 */
package com.calmeto.wificonfig.Link.modbus.wrapper;

import com.calmeto.wificonfig.Link.modbus.ModBusMsg;

/**
 * 查询数采器参数（功能码 0x41，见 ModBusMsg）
 */
public class LinkGetDeviceDataReq extends ModBusMsg {

    public LinkGetDeviceDataReq(byte[] params) {
        super(FUNCTION_QUERY, withCount(params));
    }

    private static byte[] withCount(byte[] params) {
        byte[] data = new byte[params.length + 1];
        // The count is a single byte; for example {0x32} gives the body {1, 0x32}, and 256
        // parameters would write a count of 0.
        data[0] = (byte) params.length;
        System.arraycopy(params, 0, data, 1, params.length);
        return data;
    }
}
