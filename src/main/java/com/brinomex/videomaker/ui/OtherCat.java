/*
 * Two-tab screen for the DP/Status section. It takes the subcategory list passed from
 * HomeCategory, builds one DPFragment per tab from an entry's video URL, and binds the tabs to a
 * ViewPager.
 */
package com.brinomex.videomaker.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brinomex.videomaker.R;
import com.brinomex.videomaker.adaptor.TabAdaptor;
import com.brinomex.videomaker.common.SMAppActivity;
import com.brinomex.videomaker.common.Util;
import com.brinomex.videomaker.fragment.DPFragment;
import com.brinomex.videomaker.model.SubCatModel;

import java.util.ArrayList;

public class OtherCat extends SMAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_other_cat);
        ArrayList<SubCatModel> modelArrayList = getIntent().getExtras().getParcelableArrayList("subcatdata");
        Util.setUpToolbar(OtherCat.this,findViewById(R.id.toolbar),"DP/Status",true);
        setUpTab(modelArrayList);
        Util.showFBBannerAds(this);

    }

    private void setUpTab(ArrayList<SubCatModel> modelArrayList) {
        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // With this behavior, only the visible tab's fragment reaches the resumed state; the other
        // one is held at started.
        TabAdaptor tabAdaptor = new TabAdaptor(getSupportFragmentManager(),FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Entry 0 feeds the DP tab and entry 1 feeds the Status tab, so the list must hold at
        // least two items. Any further entries are not shown.
        DPFragment dpFragment = DPFragment.newInstance(modelArrayList.get(0).getSub_video());
        DPFragment statusFragment = DPFragment.newInstance(modelArrayList.get(1).getSub_video());
        tabAdaptor.addFragment(dpFragment,"DP");
        tabAdaptor.addFragment(statusFragment,"Status");
        viewPager.setAdapter(tabAdaptor);
        tabLayout.setupWithViewPager(viewPager);

    }
}
