package com.calmeto.watchpower.bean;

import java.util.List;

/**
 * 数采器列表的一页
 */
public class ESCollectorListBean {
    /** 数采器总数 */
    public int total;
    /** 本页的数采器 */
    public List<CollectorBean> collector;
}
