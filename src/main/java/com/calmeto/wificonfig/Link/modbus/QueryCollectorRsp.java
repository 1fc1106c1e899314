/*
 * Turns the body of a query reply into a status byte plus an ordered map from parameter number to
 * UTF-8 text, which getValue looks up and toString prints in arrival order.
 */
package com.calmeto.wificonfig.Link.modbus;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 查询参数的应答（格式见 ModBusMsg）；toString() 为 "code:0 par:2 dat:值"，每个参数一组
 */
public class QueryCollectorRsp extends ModBusMsg {

    /** 0 所问参数全部认得 */
    public final byte code;

    /**
     * Insertion order keeps toString in the order the reply listed the parameters; a repeated
     * parameter number keeps its first position but takes the later value.
     */
    private final Map<Integer, String> values = new LinkedHashMap<>();

    QueryCollectorRsp(byte[] data) {
        super(FUNCTION_QUERY, data);
        ByteBuffer buffer = ByteBuffer.wrap(data);
        code = buffer.get();
        // Each entry needs at least a one-byte parameter number and a two-byte length, so one or
        // two leftover bytes end the loop and are ignored.
        while (buffer.remaining() >= 3) {
            int param = buffer.get() & 0xFF;
            // The length is an unsigned big-endian 16-bit count, the ByteBuffer default order; for
            // example bytes 0x00 0x05 read 5 value bytes.
            byte[] value = new byte[buffer.getShort() & 0xFFFF];
            buffer.get(value);
            values.put(param, new String(value, StandardCharsets.UTF_8));
        }
    }

    /** 参数的值，应答中没有时为 null */
    public String getValue(int param) {
        return values.get(param);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("code:").append(code);
        for (Map.Entry<Integer, String> entry : values.entrySet()) {
            text.append(" par:").append(entry.getKey()).append(" dat:").append(entry.getValue());
        }
        return text.toString();
    }
}
