package com.brinomex.videomaker.presenter;

import com.brinomex.videomaker.model.VideoModel;
import com.brinomex.videomaker.view.ImageViewview;

import java.util.List;

public class ImageViewPresenter {
    private ImageViewview viewview;

    public ImageViewPresenter(ImageViewview viewview) {
        this.viewview = viewview;
    }

    /**
     * Passes the list to the view unchanged; nothing is copied, filtered or loaded here.
     */
    public void loadDat(List<VideoModel> data){
        viewview.loadOnData(data);
    }

}
