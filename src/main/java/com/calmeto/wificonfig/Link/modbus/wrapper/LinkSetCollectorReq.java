/*
 * Builds a set request for one parameter, with the body laid out by ModBusMsg.paramValue.
 */
package com.calmeto.wificonfig.Link.modbus.wrapper;

import com.calmeto.wificonfig.Link.modbus.ModBusMsg;

/**
 * 设置数采器的一个参数（功能码 0x42，见 ModBusMsg）
 */
public class LinkSetCollectorReq extends ModBusMsg {

    public LinkSetCollectorReq(byte param, String value) {
        super(FUNCTION_SET, paramValue(param, value));
    }
}
