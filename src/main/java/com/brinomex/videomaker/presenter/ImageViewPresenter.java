/*
 * Passes a list of videos straight to its view's loadOnData, with no loading or filtering of its
 * own.
 */
package com.brinomex.videomaker.presenter;

import com.brinomex.videomaker.model.VideoModel;
import com.brinomex.videomaker.view.ImageViewview;

import java.util.List;

public class ImageViewPresenter {
    private ImageViewview view;

    public ImageViewPresenter(ImageViewview view) {
        this.view = view;
    }

    public void loadData(List<VideoModel> data){
        view.loadOnData(data);
    }

}
