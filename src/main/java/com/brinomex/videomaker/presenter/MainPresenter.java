/*
 * Loads a video list from a URL given by the caller, using Volley. It builds VideoModel objects
 * from the JSON video array and reports them, or an error, to MainView. init only asks the view to
 * start loading. The request built in getLoadData is handed to the view through onRequestAdd
 * rather than sent here.
 */
package com.brinomex.videomaker.presenter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brinomex.videomaker.common.Constant;
import com.brinomex.videomaker.common.Util;
import com.brinomex.videomaker.model.VideoModel;
import com.brinomex.videomaker.view.MainView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter {
 private MainView mainView;

 public MainPresenter(MainView mainView) {
  this.mainView = mainView;
 }

 public void init() {
  mainView.onLoadData();
 }

 public void getLoadData(String url, String name) {
  StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
   @Override
   public void onResponse(String response) {
    try {
     JSONObject jsonObject = new JSONObject(response);
     // Only a status of "200" leads to reading the video array. Any other value becomes "Data not
     // Found".
     if (jsonObject.getString("status").equals("200")) {
      ArrayList<VideoModel> videoModels = new ArrayList<>();
      JSONArray jsonArray = jsonObject.getJSONArray("video");

      for (int i = 0; i < jsonArray.length(); i++) {
       // Every entry needs id, name, url, thumb and description. One missing key throws, and the
       // whole list is dropped.
       JSONObject object = jsonArray.getJSONObject(i);
       String id = object.getString("id");
       String name = object.getString("name");
       // This local url is the video's own link and hides the method's url parameter inside this
       // block.
       String url = object.getString("url");
       String thumb = object.getString("thumb");
       String description = object.getString("description");
       VideoModel videoModel = new VideoModel(id, name, url, thumb, description);
       videoModels.add(videoModel);
      }
      mainView.onLoadPopularData(videoModels);
     } else {
      mainView.onErrorWhileLoadData("Data not Found");
     }

    } catch (JSONException e) {
     // Malformed JSON or a missing key reaches the view prefixed with "Exception".
     mainView.onErrorWhileLoadData("Exception " + e.getMessage());
     e.printStackTrace();
    }
   }
  }, new Response.ErrorListener() {
   @Override
   public void onErrorResponse(VolleyError error) {
    // The message forwarded here may be null.
    mainView.onErrorWhileLoadData(error.getMessage());
   }
  }) {
   @Override
   protected Response<String> parseNetworkResponse(NetworkResponse response) {
    // Util.getCacheData turns the raw network response into the string given to onResponse.
    return Util.getCacheData(response);
   }

   @Override
   protected void deliverResponse(String response) {
    super.deliverResponse(response);
   }

   @Override
   public void deliverError(VolleyError error) {
    super.deliverError(error);
   }

   @Override
   protected VolleyError parseNetworkError(VolleyError volleyError) {
    return super.parseNetworkError(volleyError);
   }
  };
  // A 10-second timeout per attempt, with Volley's default retries and backoff.
  stringRequest.setRetryPolicy(new DefaultRetryPolicy(
    10000,
    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
  // The request runs only once the view's onRequestAdd takes it.
  mainView.onRequestAdd(stringRequest);
 }
}
