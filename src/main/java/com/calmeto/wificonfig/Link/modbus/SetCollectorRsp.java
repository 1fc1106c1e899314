/*
 * Holds the parameter number and status of a set reply; a body too short for either byte leaves it
 * at -1.
 */
package com.calmeto.wificonfig.Link.modbus;

/**
 * 设置参数的应答（格式见 ModBusMsg）
 */
public class SetCollectorRsp extends ModBusMsg {

    public final byte param;

    /** 0 已设置，1 不认得的参数，2 值不被接受 */
    public final byte status;

    SetCollectorRsp(byte[] data) {
        super(FUNCTION_SET, data);
        param = data.length > 0 ? data[0] : -1;
        status = data.length > 1 ? data[1] : -1;
    }

    @Override
    public String toString() {
        // The parameter prints unsigned, so a missing one (-1) shows as 255, while status prints
        // signed.
        return "par:" + (param & 0xFF) + " status:" + status;
    }
}
