/*
 * Callbacks for a main screen: a load signal, separate "other" and "popular" video lists, Volley
 * requests to queue, and error text.
 */
package com.brinomex.videomaker.view;

import com.android.volley.toolbox.StringRequest;
import com.brinomex.videomaker.model.VideoModel;

import java.util.ArrayList;

public interface MainView {
    void onLoadData();

    void onErrorWhileLoadData(String error);

    void onLoadOtherData(ArrayList<VideoModel> mOtherArrayList);

    void onRequestAdd(StringRequest stringRequest);

    void onLoadPopularData(ArrayList<VideoModel> mSubArrayList);
}
