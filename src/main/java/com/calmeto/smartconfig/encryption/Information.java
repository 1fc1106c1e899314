/*
 * Built once per configuration run: the constructor encrypts the password, checks both byte
 * lengths against their one-byte length fields and draws the random tag; DataCode.payload then
 * reads the public final fields.
 */
package com.calmeto.smartconfig.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 一次配网要发给数采器的信息：路由器的 SSID、加密后的密码、信道、加密方式和随机数。
 * <p>
 * 密码的加密：AES/CBC/PKCS5Padding。对给定的密钥字符串（UTF-8）取 SHA-256，
 * 前 16 字节作 AES-128 的密钥，后 16 字节作 IV。
 */
public class Information {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** SSID，UTF-8 */
    public final byte[] ssid;
    /** 加密后的密码 */
    public final byte[] password;
    public final int channel;
    public final int cipherType;
    /**
     * 随机数：一个不为 0 的有符号字节值（-128~127）。数采器解出配置后把它作为回复的第一个字节，
     * 用来确认回复属于这一次配网。
     */
    public final Integer randomNum;

    /**
     * @param key 加密密码用的密钥字符串
     * @throws GeneralSecurityException 加密失败
     * @throws IllegalArgumentException SSID 或加密后的密码超过 255 字节（长度各占一个字节）
     */
    public Information(String ssid, String password, int channel, int cipherType, String key) throws GeneralSecurityException {
        // SHA-256 always yields 32 bytes, exactly a 16-byte key plus a 16-byte IV.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(hash, 16, 16));
        this.ssid = ssid.getBytes(StandardCharsets.UTF_8);
        // PKCS5 padding adds 1 to 16 bytes up to a multiple of 16: a 239-byte password gives 240
        // bytes and passes, while 240 bytes gives 256 and throws below.
        this.password = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
        if (this.ssid.length > 255 || this.password.length > 255) {
            throw new IllegalArgumentException("SSID or password too long");
        }
        this.channel = channel;
        this.cipherType = cipherType;
        // nextInt(255) gives 0..254 and the plus 1 makes it 1..255; the byte cast maps 128..255 to
        // -128..-1 (200 becomes -56), so 0 never occurs.
        this.randomNum = (int) (byte) (1 + RANDOM.nextInt(255));
    }
}
