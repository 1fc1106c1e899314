/*
 * Converts strings to and from URL form encoding in UTF-8, and returns an empty string for null or
 * empty input.
 */
package com.calmeto.commonlib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class EncodeUtils {

    private final static String ENCODER = "UTF-8";

    /**
     * Spaces become plus signs and reserved characters become percent escapes, so "a b&c" gives
     * "a+b%26c". If the charset is rejected, the trace is printed and "" is returned.
     */
    public static String stringEncode(String s) {
        String encodeStr = "";
        if (s == null || s.length() <= 0)
            return encodeStr;
        try {
            encodeStr = URLEncoder.encode(s, ENCODER);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    public static String stringDecode(String s) {
        String decodeStr = "";
        if (s == null || s.length() <= 0)
            return decodeStr;
        try {
            decodeStr = URLDecoder.decode(s, ENCODER);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodeStr;
    }
}
