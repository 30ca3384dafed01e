/*
 * Loads a folder listing from a full URL with Volley and maps each file entry to a VideoModel. It
 * reports the list, or an error, to OtherCategoryView. The reply wraps everything in a response
 * object whose result must equal Success, ignoring case. init is the only public entry, and the
 * built request is passed to the view through onRequestAdd to be sent.
 */
package com.brinomex.videomaker.presenter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brinomex.videomaker.common.Util;
import com.brinomex.videomaker.model.VideoModel;
import com.brinomex.videomaker.view.OtherCategoryView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherCategoryPresenter {
 private OtherCategoryView otherCategoryView;

 public OtherCategoryPresenter(OtherCategoryView otherCategoryView) {
  this.otherCategoryView = otherCategoryView;
 }

 public void init(String url) {
  getLoadData(url);
 }

 /**
  * url is the full request URL. The reply must hold a response object with result and,
  * on success, folder_content.files.
  */
 private void getLoadData(String url) {

  StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
    new Response.Listener<String>() {
     @Override
     public void onResponse(String response) {
      try {

       // The list is filled only if every file entry parses. Otherwise the catch reports an error
       // and the list is discarded.
       ArrayList<VideoModel> videoModels = new ArrayList<>();
       JSONObject jsonObject = new JSONObject(response);
       JSONObject jsonResponse = jsonObject.getJSONObject("response");
       // The comparison ignores case, so Success, SUCCESS and success all pass. Any other result
       // gives "Data not Found".
       if (jsonResponse.getString("result").equalsIgnoreCase("Success")) {
        JSONObject folderContent = jsonResponse.getJSONObject("folder_content");
        JSONArray files = folderContent.getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
         JSONObject file = files.getJSONObject(i);
         // quickkey goes into the VideoModel id slot and filename into its name slot.
         String quickkey = file.getString("quickkey");
         String name = file.getString("filename");
         JSONObject links = file.getJSONObject("links");
         // The stored URL is normal_download, nested under links. A file with no links object
         // throws and aborts the listing.
         String downloadUrl = links.getString("normal_download");

         // The file's downloads value is what fills the VideoModel thumb slot.
         String thumb=file.getString("downloads");
         System.out.println("value data11 "+thumb);
         String description=file.getString("description");
         VideoModel videoModel = new VideoModel(quickkey, name, downloadUrl, thumb, description);
         videoModels.add(videoModel);

        }

        // This is reached only after every file has parsed. An empty files array still delivers an
        // empty list.
        otherCategoryView.onLoadPopularData(videoModels);

       } else {
        otherCategoryView.onErrorWhileLoadData("Data not Found");
       }
      } catch (JSONException e) {
       // Any missing key, including response, folder_content or files, ends up here as an
       // "Exception" message.
       otherCategoryView.onErrorWhileLoadData("Exception " + e.getMessage());
       e.printStackTrace();
      }

     }

    },
    new Response.ErrorListener() {
     @Override
     public void onErrorResponse(VolleyError error) {
      // The error message may be null.
      otherCategoryView.onErrorWhileLoadData(error.getMessage());
     }
    })

  {
   @Override
   protected Response<String> parseNetworkResponse(NetworkResponse response) {
    // Util.getCacheData supplies the string that onResponse parses.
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
  // A 10-second timeout per attempt, with Volley's default retry count and backoff multiplier.
  stringRequest.setRetryPolicy(new DefaultRetryPolicy(
    10000,
    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
  // Nothing is sent until the view's onRequestAdd handles the request.
  otherCategoryView.onRequestAdd(stringRequest);
 }

}
