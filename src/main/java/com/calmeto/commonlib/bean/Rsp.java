/*
 * Holds one server reply as public fields: error code, description text and an untyped payload.
 */
package com.calmeto.commonlib.bean;

/**
 * Server返回的通用结构：错误码、描述与数据
 */
public class Rsp {
    public int err;
    public String desc;
    public Object dat;
}
