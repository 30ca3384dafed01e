/*
 * Callback that hands an image screen the VideoModel items to show.
 */
package com.brinomex.videomaker.view;

import com.brinomex.videomaker.model.VideoModel;

import java.util.List;

public interface ImageViewview {
    void loadOnData(List<VideoModel> images);
}
