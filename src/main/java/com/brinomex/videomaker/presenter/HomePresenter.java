/*
 * Fetches the category tree from Constant.CAT_URL with Volley. It turns the JSON into CatModel
 * objects, each carrying its own SubCatModel list, and reports either that list or an error
 * message to HomeView. The request is only built here and is handed to the view through
 * onRequestAdd. A separate method shows a disclaimer dialog that only its OK button closes.
 */
package com.brinomex.videomaker.presenter;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brinomex.videomaker.R;
import com.brinomex.videomaker.common.Constant;
import com.brinomex.videomaker.common.Util;
import com.brinomex.videomaker.model.CatModel;
import com.brinomex.videomaker.model.SubCatModel;
import com.brinomex.videomaker.view.HomeView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter {
   private HomeView homeView;
   public HomePresenter(HomeView homeView){
    this.homeView = homeView;
   }

 public void getDataFromServer(){


  StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.CAT_URL, new Response.Listener<String>() {
   @Override
   public void onResponse(String response) {
    try {
     JSONObject jsonObject = new JSONObject(response);

     // Any status other than "200" reports "Data not Found" without reading the category array.
     if (jsonObject.getString("status").equals("200")) {
      ArrayList<CatModel> catModels = new ArrayList<>();
      JSONArray jsonArray = jsonObject.getJSONArray("category");

      for (int j=0;j<jsonArray.length();j++){

       JSONObject object= jsonArray.getJSONObject(j);

       // Every category needs cat_name and cat_icon. If one is missing, a JSONException aborts the
       // whole parse, so no categories are delivered.
       String cat = object.getString("cat_name");
       String catIcon = object.getString("cat_icon");
       ArrayList<SubCatModel> subCatModels = new ArrayList<>();

       // isNull is true for an absent or JSON-null subcat. Such a category keeps an empty
       // subcategory list instead of failing.
       if(!object.isNull("subcat")) {
        JSONArray subcatArray = object.getJSONArray("subcat");

        for (int i = 0; i < subcatArray.length(); i++) {
         JSONObject subcatObject = subcatArray.getJSONObject(i);

         // Each subcategory must have a name, an icon and a video key. One missing key drops the
         // entire response.
         String subCat = subcatObject.getString("subcat_name");
         String subcatIcon = subcatObject.getString("subcat_icon");
         String subcatVideo = subcatObject.getString("subcat_video");

         SubCatModel subCatModel = new SubCatModel(subCat,subcatIcon,subcatVideo);
         subCatModels.add(subCatModel);
        }
       }
       CatModel catModel = new CatModel(cat,catIcon,subCatModels);
       catModels.add(catModel);

      }
      homeView.onLoadData(catModels);

     } else {

      homeView.onErrorWhileLoadData("Data not Found");
     }

    } catch (JSONException e) {
     // Malformed JSON or a missing required key is reported to the view as an error message that
     // carries the parser's text.
     homeView.onErrorWhileLoadData("Exception Data not Found "+e.getMessage());
     e.printStackTrace();
    }
   }
  }, new Response.ErrorListener() {
   @Override
   public void onErrorResponse(VolleyError error) {
    // The message passed on may be null, because a VolleyError is not required to carry one.
    homeView.onErrorWhileLoadData(error.getMessage());
   }
  }){
   @Override
   protected Response<String> parseNetworkResponse(NetworkResponse response) {
    // Raw response parsing is delegated to Util.getCacheData, and its result is the string that
    // onResponse receives.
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
  // Each attempt times out after 10 seconds, with Volley's default retry count and backoff
  // multiplier.
  stringRequest.setRetryPolicy(new DefaultRetryPolicy(
    10000,
    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
  // This presenter never starts the request. Sending it is left to the view's onRequestAdd.
  homeView.onRequestAdd(stringRequest);
 }
 public void createDialog(AppCompatActivity activity){

  AlertDialog.Builder builder = new AlertDialog.Builder(activity);

  // The content root only supplies layout parameters for inflation. Passing false to inflate keeps
  // the dialog view from being attached to it.
  ViewGroup viewGroup = activity.findViewById(android.R.id.content);

  //then we will inflate the custom alert dialog xml that we created
  View dialogView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.disclaimer_dialog, viewGroup, false);


  //setView of the builder object


  //finally creating the alert dialog and displaying it
  builder.setView(dialogView);
  AlertDialog dialog = builder.create();
  // Removes the title bar. This must happen before show() adds content to the window.
  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

  // A transparent window background lets only the custom layout's own shape and colours show.
  dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

  Button ok = dialogView.findViewById(R.id.buttonOk);
  ok.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    dialog.dismiss();
   }
  });
  // Back presses and outside taps do not close the dialog, so the OK button is the only way to
  // dismiss it.
  dialog.setCancelable(false);

  dialog.show();
 }
}
