/*
 * Feeds a ViewPager from a list of TabData entries, taking each page's fragment and title from the
 * entry at the same position, so the page count equals the list size.
 */
package com.brinomex.videomaker.statussaver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PagerAdapter extends FragmentPagerAdapter {
    ArrayList<TabData> tabList;

    public PagerAdapter(FragmentManager fm, ArrayList<TabData> tabList) {
        super(fm);
        this.tabList = tabList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, and
        // it then reuses the returned one.
        return tabList.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position).getTitle();
    }
}
