/*
 * Pages through VideoModel items, building one ImageViewFragment for each page from the model at
 * that index; the list is held by reference and must be non-null because getItemCount reads it
 * directly.
 */
package com.brinomex.videomaker.adaptor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.brinomex.videomaker.fragment.ImageViewFragment;
import com.brinomex.videomaker.model.VideoModel;

import java.util.List;

public class ImageStoryPageAdaptor extends FragmentStateAdapter
{
    private List<VideoModel> list;

    public ImageStoryPageAdaptor(@NonNull FragmentActivity fragmentActivity,List<VideoModel> list) {
        super(fragmentActivity);
        this.list=list;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The pager calls this as pages come into range.
        VideoModel videoModel=list.get(position);
        return ImageViewFragment.newInstance(videoModel);
    }

    @Override
    public int getItemCount() {

        return list.size();
    }
}
