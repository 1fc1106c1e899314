/*
 * A title and a message string with getters and setters; nothing here joins a unit to the message,
 * so callers supply the full text.
 */
package com.calmeto.watchpower.bean;

/**
 * 数据详情列表的一行：标题和值（带单位）
 */
public class Databean {

    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
