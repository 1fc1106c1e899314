package com.calmeto.watchpower.custom;

/**
 * 选择器的一项：显示的文字与其编号
 */
public class Pickers {

    private final String showConetnt;
    private final String showId;

    public Pickers(String showConetnt, String showId) {
        this.showConetnt = showConetnt;
        this.showId = showId;
    }

    public String getShowConetnt() {
        return showConetnt;
    }
}
