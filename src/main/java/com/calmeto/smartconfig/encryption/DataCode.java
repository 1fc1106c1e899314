/*
 * Takes an Information built elsewhere, lays its fields out as bytes with payload, then
 * prepareSentData maps those bytes to address strings in send order; the result always holds 4
 * plus twice the payload length entries.
 */
package com.calmeto.smartconfig.encryption;

/**
 * 把配网信息编成要发送的组播地址。数据在目的地址里，每个包的内容只有一个字节。
 * <p>
 * 数据包：SSID 长度、SSID、密文长度、密文、信道、加密方式、随机数、校验和（前面所有字节之和的低 8 位），
 * 各一个字节或按原样。
 * <p>
 * 地址：先是 4 个引导码 239.0.0.0 ~ 239.0.0.3，然后数据包的每个字节拆成高、低两个半字节，
 * 一个半字节 n 用一个地址 239.1.0.n。一共只用到 20 个组地址，接收方加入这些组就能全部收到，
 * 按收到的先后拼出数据包。
 */
public class DataCode {
    /** 引导码个数 */
    private static final int LEAD_CODE = 4;
    private static final String LEAD_ADDRESS = "239.0.0.";
    private static final String DATA_ADDRESS = "239.1.0.";

    /**
     * @return 要发送的地址，前 4 个是引导码；info 为 null 时返回 null
     */
    public static String[] prepareSentData(Information info) {
        if (info == null) {
            return null;
        }
        byte[] payload = payload(info);
        // An SSID of 2 bytes and a 16-byte ciphertext give 2+16+6 = 24 payload bytes, so 4 + 48 =
        // 52 addresses.
        String[] sentData = new String[LEAD_CODE + payload.length * 2];
        for (int j = 0; j < LEAD_CODE; j++) {
            sentData[j] = LEAD_ADDRESS + j;
        }
        for (int i = 0; i < payload.length; i++) {
            // The mask undoes sign extension: byte 0xA7 is -89, -89 >> 4 is -6, and -6 & 0x0F is
            // 10, so this byte becomes DATA_ADDRESS plus 10, then plus 7.
            sentData[LEAD_CODE + 2 * i] = DATA_ADDRESS + ((payload[i] >> 4) & 0x0F);
            sentData[LEAD_CODE + 2 * i + 1] = DATA_ADDRESS + (payload[i] & 0x0F);
        }
        return sentData;
    }

    private static byte[] payload(Information info) {
        // Six one-byte fields: both lengths, channel, cipher type, random number and checksum.
        byte[] payload = new byte[info.ssid.length + info.password.length + 6];
        int i = 0;
        payload[i++] = (byte) info.ssid.length;
        System.arraycopy(info.ssid, 0, payload, i, info.ssid.length);
        i += info.ssid.length;
        payload[i++] = (byte) info.password.length;
        System.arraycopy(info.password, 0, payload, i, info.password.length);
        i += info.password.length;
        // Only the low 8 bits survive: channel -1 becomes 0xFF and 149 becomes 0x95.
        payload[i++] = (byte) info.channel;
        payload[i++] = (byte) info.cipherType;
        payload[i++] = info.randomNum.byteValue();
        int sum = 0;
        for (int k = 0; k < i; k++) {
            sum += payload[k];
        }
        // Signed and unsigned sums share their low 8 bits: 0xFF + 0x02 is -1 + 2 = 1 signed and
        // 257 unsigned, both giving 0x01.
        payload[i] = (byte) sum;
        return payload;
    }
}
