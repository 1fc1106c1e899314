/*
 * Pairs a parameter id with its current value, both as strings.
 */
package com.calmeto.watchpower.bean;

/**
 * queryDeviceCtrlValue返回的一个设备参数的当前值
 */
public class DeviceCtrlValueBean {
    public String id;
    public String val;
}
