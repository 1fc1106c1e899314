/*
 * Holds the text of one picker row; PickerScrollView shows getShowConetnt on each row.
 */
package com.calmeto.watchpower.custom;

/**
 * 选择器的一项：显示的文字（调用处传的编号 showId 无人读取，不保存）
 */
public class Pickers {

    private final String showConetnt;

    public Pickers(String showConetnt, String showId) {
        this.showConetnt = showConetnt;
    }

    public String getShowConetnt() {
        return showConetnt;
    }
}
