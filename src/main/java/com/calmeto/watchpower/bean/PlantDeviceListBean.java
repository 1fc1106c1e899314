/*
 * One page of devices plus the total count, exposed through getters only.
 */
package com.calmeto.watchpower.bean;

import java.util.List;

/**
 * 设备列表的一页：设备总数与本页设备
 */
public class PlantDeviceListBean {

    private int total;
    private List<DeviceBean> device;

    public int getTotal() {
        return total;
    }

    public List<DeviceBean> getDevice() {
        return device;
    }
}
