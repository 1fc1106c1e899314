/*
 * Bundles one tab's fragment, title and icon resource with getters and setters. PlantMainActivity
 * sets only the fragment and title, which leaves imageResource at 0.
 */
package com.calmeto.watchpower.bean;

import androidx.fragment.app.Fragment;

/**
 * 一个标签页：页面、标题、图标
 */
public class TabBean {

    private Fragment fragment;
    private String title;
    private int imageResource;

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }
}
