/*
 * Serves a video screen in two ways. onloadMainData passes a given list and selected position
 * straight to the view. onLoadSubData fetches another list with Volley and reports it through the
 * view's onLoadSubData, or reports an error. Unlike the other presenters here, this request keeps
 * StringRequest's standard response parsing instead of Util.getCacheData.
 */
package com.brinomex.videomaker.presenter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brinomex.videomaker.model.VideoModel;
import com.brinomex.videomaker.view.Videoview;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewPresenter {
    private Videoview videoView;

    public VideoViewPresenter(Videoview videoView) {
        this.videoView = videoView;
    }

    /**
     * The list and position are forwarded unchanged, and no network call is made.
     */
    public void onloadMainData(ArrayList<VideoModel> videoModels,int position) {
        videoView.onLoadMainList(videoModels,position);
    }

    public void onLoadSubData(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status "200" leads to reading the video array. Any other status reports
                    // "Data not Found".
                    if (jsonObject.getString("status").equals("200")) {
                        ArrayList<VideoModel> videoModels = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("video");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry must have id, name, url, thumb and description. A single
                            // missing key throws, and no list is delivered.
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = object.getString("id");
                            String name = object.getString("name");
                            String url = object.getString("url");
                            String thumb = object.getString("thumb");
                            String description = object.getString("description");
                            VideoModel videoModel = new VideoModel(id, name, url, thumb, description);
                            videoModels.add(videoModel);
                        }
                        // This calls the view's onLoadSubData, not this presenter's method of the
                        // same name.
                        videoView.onLoadSubData(videoModels);
                    } else {
                        videoView.onErrorWhileLoadData("Data not Found");
                    }

                } catch (JSONException e) {
                    // Parse failures reach the view prefixed with "Exception".
                    videoView.onErrorWhileLoadData("Exception " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The forwarded message may be null.
                videoView.onErrorWhileLoadData(error.getMessage());
            }
        });
        // Each attempt times out after 10 seconds, with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is built here but sent only once the view's onRequestAdd takes it.
        videoView.onRequestAdd(stringRequest);
    }
}
