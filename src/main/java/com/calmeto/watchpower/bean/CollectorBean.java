/*
 * One data collector, kept as public fields with an embedded AddressBean.
 */
package com.calmeto.watchpower.bean;

/**
 * 数采器：PN、别名、状态（0：在线，1：离线）、地址
 */
public class CollectorBean {
    public String pn;
    public String alias;
    public int status;
    public AddressBean address;
}
