/*
 * Shows two tabs, Images and Videos, for one section whose menu id arrives in the arguments.
 * onCreate builds the tab list with an ImageFragment and a VideoFragment for that id. onCreateView
 * attaches them to a ViewPager through PagerAdapter and the child fragment manager. The tab strip
 * is linked to the pager once layout has run.
 */
package com.brinomex.videomaker.statussaver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brinomex.videomaker.R;

import java.util.ArrayList;

public class StatusFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<TabData> tabList;

    public static Fragment getInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        Fragment fragment = new StatusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    void initializeView(View v) {
        tabLayout = v.findViewById(R.id.tabLayout);
        viewPager = v.findViewById(R.id.viewpager);
    }

    void setUpTabLayoutWithViewPager() {
        // Posted so it runs after the tab strip has been laid out and its tab views exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    // Tab views sit inside the strip's first child; the loop expects one view per
                    // tab there, each with margin layout params.
                    ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                    View vgTab = vg.getChildAt(i);

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vgTab.getLayoutParams();
                    // 10 px on the left, top and right and none at the bottom; the values are raw
                    // pixels, not dp.
                    layoutParams.setMargins(10, 10, 10, 0);

                    vgTab.requestLayout();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getArguments().getInt("id");
        tabList = new ArrayList<>();
        // Both tabs receive the same section id; "image" and "video" are the MIME top-level types
        // each tab filters on.
        tabList.add(new TabData("Images", ImageFragment.getInstance("image", id)));
        tabList.add(new TabData("Videos", VideoFragment.getInstance("video", id)));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.status_fragment, container, false);
        initializeView(v);
        // The child fragment manager ties the tab fragments to this fragment, so they go away when
        // MainActivity replaces it.
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), tabList));
        setUpTabLayoutWithViewPager();
        return v;
    }
}
