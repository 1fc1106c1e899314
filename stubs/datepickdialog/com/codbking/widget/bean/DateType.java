package com.codbking.widget.bean;

/**
 * Stand-in for DatePickDialog's picker kinds (com.codbking.widget): TYPE_YMD picks year, month and day.
 */
public enum DateType {
    TYPE_YMD
}
