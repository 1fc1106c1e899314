/*
 * One plant with public fields; it is Serializable so PlantMainActivity can read it with
 * getSerializableExtra.
 */
package com.calmeto.watchpower.bean;

import java.io.Serializable;

/**
 * 电站
 */
public class PlantBean implements Serializable {

    public int pid;
    public String name;
    /** 装机容量（kW） */
    public String nominalPower;
    /** 安装日期 */
    public String install;
}
