/*
 * Callbacks a home screen receives: loaded categories, Volley requests to queue, category clicks
 * and load-error text.
 */
package com.brinomex.videomaker.view;

import com.android.volley.toolbox.StringRequest;
import com.brinomex.videomaker.model.CatModel;

import java.util.ArrayList;

public interface HomeView {

    void onLoadData(ArrayList<CatModel> mCatArray_list);

    void onRequestAdd(StringRequest stringRequest);


    void onClickCategory();

    void onErrorWhileLoadData(String error);
}
