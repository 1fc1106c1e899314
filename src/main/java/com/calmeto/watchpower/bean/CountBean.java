/*
 * Carries the single integer count returned by a count query.
 */
package com.calmeto.watchpower.bean;

/**
 * 数量查询的结果
 */
public class CountBean {
    public int count;
}
