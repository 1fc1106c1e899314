/*
 * Wraps the list of settable parameters in a public field named field.
 */
package com.calmeto.watchpower.bean;

import java.util.List;

/**
 * webQueryDeviceCtrlField返回的设备可设置参数
 */
public class DeviceCtrlFieldListBean {
    public List<DeviceCtrlFieldBean> field;
}
