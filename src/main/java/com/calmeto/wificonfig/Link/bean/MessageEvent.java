/*
 * Carries a single immutable string in an EventBus event; receivers branch on that string, such as
 * ConstantAction.NET_ERR_MAIN.
 */
package com.calmeto.wificonfig.Link.bean;

/**
 * EventBus消息：以字符串区分消息类型
 */
public class MessageEvent {

    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
