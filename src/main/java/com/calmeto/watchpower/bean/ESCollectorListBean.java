package com.calmeto.watchpower.bean;

/**
 * 数采器列表的一页
 */
public class ESCollectorListBean {
    /** 数采器总数 */
    public int total;
}
