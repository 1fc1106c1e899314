/*
 * One device info item whose id, name and unit have no setters. Only val can be set, so it can be
 * filled in after a query.
 */
package com.calmeto.watchpower.bean;

/**
 * 设备的一个信息项（基本信息、产品信息）：id、名称、单位，值由queryDeviceCtrlValue查询后填入（带单位）
 */
public class ProtocolItemBean {

    private String id;
    private String name;
    private String unit;
    private String val;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** 没有单位时为空串 */
    public String getUnit() {
        return unit;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
