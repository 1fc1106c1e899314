/*
 * Restricts typed characters to printable ASCII while reporting a visible-password input type.
 */
package com.calmeto.wificonfig.Link.custom;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * 路由器热点名、密码输入：只接受可打印的 ASCII 字符（数采器只认这些）
 */
public class RouterDigitsKeyListener extends NumberKeyListener {

    /**
     * Holds 95 characters, from space (0x20) through '~' (0x7E). The array is filled once in the
     * static block.
     */
    private static final char[] ACCEPTED = new char[0x7F - 0x20];

    static {
        for (int i = 0; i < ACCEPTED.length; i++) {
            ACCEPTED[i] = (char) (0x20 + i);
        }
    }

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    /** 可见密码类：密码框切到可见时 TextView 才去掉圆点，热点名照常明文显示 */
    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }
}
