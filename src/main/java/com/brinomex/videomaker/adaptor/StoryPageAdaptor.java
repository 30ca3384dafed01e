package com.brinomex.videomaker.adaptor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.brinomex.videomaker.fragment.StoryViewFragment;
import com.brinomex.videomaker.model.VideoModel;

import java.util.List;

/**
 * Builds one StoryViewFragment page per VideoModel. ViewPager2 creates each page when it first
 * needs that position.
 */
public class StoryPageAdaptor extends FragmentStateAdapter {

    private List<VideoModel> list;

    public StoryPageAdaptor(@NonNull FragmentActivity fragmentActivity,List<VideoModel> list) {
        super(fragmentActivity);
        this.list=list;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position)
    {
        VideoModel videoModel=list.get(position);
        return StoryViewFragment.newInstance(videoModel);
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, and the page count follows its
        // current size.
        return list.size();
    }
}
