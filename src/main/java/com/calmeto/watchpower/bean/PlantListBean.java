/*
 * One page of plants as PlantBeans plus the total count.
 */
package com.calmeto.watchpower.bean;

import java.util.List;

/**
 * 电站列表的一页：电站总数与本页电站
 */
public class PlantListBean {
    public int total;
    public List<PlantBean> plant;
}
