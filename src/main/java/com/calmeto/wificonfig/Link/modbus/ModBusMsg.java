package com.calmeto.wificonfig.Link.modbus;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 与数采器之间的一帧 Modbus TCP 报文。
 * <p>
 * MBAP 头（大端）：事务号 2 字节，协议号 2 字节（0），其后的字节数 2 字节，单元号 1 字节（1）；
 * 然后是 PDU：功能码 1 字节 + 数据。数采器的参数用两个自定义功能码读写，值都是 UTF-8 文字，长度 2 字节：
 * <ul>
 * <li>0x41 查询：请求 = 个数 n (1) + n 个参数号 (1)；应答 = code (1，0 全部认得，1 有不认得的)
 * + 每个认得的参数：参数号 (1) + 值长度 (2) + 值</li>
 * <li>0x42 设置：请求 = 参数号 (1) + 值长度 (2) + 值；应答 = 参数号 (1) + status (1，0 已设置，1 不认得的参数，2 值不被接受)</li>
 * </ul>
 * 应答带回请求的事务号。参数号：2 PN；0x1D 重启（设为 "1"，应答后断开连接，重启后按新的热点名、密码连路由器）；
 * 0x29 路由器热点名；0x2B 路由器密码；0x31 扫描到的 WiFi 列表（"热点名,信号;..."，只读）；
 * 0x32 联网状态（只读："0" 已连上路由器和服务器，"1" 未设置或连不上路由器，"2" 连上路由器但连不上服务器）；
 * 0x5B 智能配网模式（查询应答 code 0 表示支持；设为 "120" 进入配网模式）。
 */
public class ModBusMsg {

    public static final byte FUNCTION_QUERY = 0x41;
    public static final byte FUNCTION_SET = 0x42;
    private static final int UNIT_ID = 1;

    /** 事务号，发送时由 ModbusTCPService 分配，应答带回同一个 */
    public int transactionId;

    protected final byte functionCode;

    protected final byte[] data;

    protected ModBusMsg(byte functionCode, byte[] data) {
        this.functionCode = functionCode;
        this.data = data;
    }

    /** 整帧字节 */
    public byte[] toFrame() {
        return ByteBuffer.allocate(8 + data.length).putShort((short) transactionId).putShort((short) 0)
                .putShort((short) (2 + data.length)).put((byte) UNIT_ID).put(functionCode).put(data).array();
    }

    /**
     * 读一帧应答：查询的为 QueryCollectorRsp，设置的为 SetCollectorRsp
     */
    public static ModBusMsg read(DataInputStream in) throws IOException {
        int id = in.readUnsignedShort();
        in.readUnsignedShort();
        int length = in.readUnsignedShort();
        if (length < 2) {
            throw new IOException("bad frame length " + length);
        }
        in.readUnsignedByte();
        byte function = in.readByte();
        byte[] data = new byte[length - 2];
        in.readFully(data);
        ModBusMsg msg;
        if (function == FUNCTION_QUERY) {
            msg = new QueryCollectorRsp(data);
        } else if (function == FUNCTION_SET) {
            msg = new SetCollectorRsp(data);
        } else {
            msg = new ModBusMsg(function, data);
        }
        msg.transactionId = id;
        return msg;
    }

    /** 参数号 + 值长度 + 值 */
    protected static byte[] paramValue(byte param, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(3 + bytes.length).put(param).putShort((short) bytes.length).put(bytes).array();
    }
}
