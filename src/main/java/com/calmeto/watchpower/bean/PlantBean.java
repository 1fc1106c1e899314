package com.calmeto.watchpower.bean;

import java.io.Serializable;

/**
 * 电站
 */
public class PlantBean implements Serializable {

    public int pid;
    public String name;
}
