/*
 * Holds the token and secret that LoginActivity saves after login.
 */
package com.calmeto.watchpower.bean;

/**
 * 登录结果：之后的请求以token、secret签名
 */
public class LoginBean {
    public String token;
    public String secret;
}
