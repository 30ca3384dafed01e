/*
 * Pairs a tab title with its fragment. Both are set once in the constructor and only read
 * afterwards.
 */
package com.brinomex.videomaker.statussaver;

import androidx.fragment.app.Fragment;

/**
 * A tab's title and the fragment it shows.
 */
public class TabData {
    private String title;
    private Fragment fragment;

    public TabData(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
