/*
 * Turns bytes into request signatures and ciphertext: sha1StrLowerCase digests with SHA-1 and
 * formats through byte2HexStr, rc4enc XORs data with an RC4 keystream, and printf2Str forwards to
 * String.format.
 */
package com.calmeto.commonlib.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名、加密与格式化工具
 */
public class Misc {

    /** SHA-1 摘要，小写十六进制 */
    public static String sha1StrLowerCase(byte[] data) {
        try {
            // Every Java platform must provide SHA-1, so the wrapped checked exception is not
            // expected here.
            return byte2HexStr(MessageDigest.getInstance("SHA-1").digest(data)).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 以key做RC4加密data（解密同样调用） */
    public static byte[] rc4enc(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // Key schedule: mixes each key byte, repeated cyclically, into the permutation; key must
        // hold at least one byte, because i % key.length divides by its length.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        // Keystream: one swap per data byte, so the output has the input's length and data itself
        // is never written.
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }

    /** 字节转大写十六进制字符串 */
    public static String byte2HexStr(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The & 0xFF stops sign extension: byte -1 prints FF, not FFFFFFFF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String printf2Str(String format, Object... args) {
        return String.format(format, args);
    }
}
