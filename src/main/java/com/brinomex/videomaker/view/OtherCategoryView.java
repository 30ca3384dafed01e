/*
 * Callbacks for a category screen: its popular video list, load-error text and Volley requests to
 * queue.
 */
package com.brinomex.videomaker.view;

import com.android.volley.toolbox.StringRequest;
import com.brinomex.videomaker.model.VideoModel;

import java.util.ArrayList;

public interface OtherCategoryView {

    void onLoadPopularData(ArrayList<VideoModel> mSubArrayList);

    void onErrorWhileLoadData(String error);

    void onRequestAdd(StringRequest stringRequest);
}
