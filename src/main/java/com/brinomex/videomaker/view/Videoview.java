/*
 * Callbacks VideoView implements: a passed-in list with its start page, a fetched list, Volley
 * requests to queue, and error text.
 */
package com.brinomex.videomaker.view;

import com.android.volley.toolbox.StringRequest;
import com.brinomex.videomaker.model.VideoModel;

import java.util.ArrayList;

public interface Videoview {
    void onLoadMainList(ArrayList<VideoModel> listModel, int position);

    void onRequestAdd(StringRequest stringRequest);

    void onErrorWhileLoadData(String error);

    void onLoadSubData(ArrayList<VideoModel> listModel);
}
