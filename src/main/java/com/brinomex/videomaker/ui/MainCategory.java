/*
 * Category screen that shows a horizontal strip of subcategories received from HomeCategory. For
 * the "Video Status" category it also shows a two-column grid of popular videos loaded from the
 * server. MainPresenter drives the loads: onLoadData attaches the subcategory strip and shows the
 * progress bar, and onLoadPopularData, onLoadOtherData or onErrorWhileLoadData hide it again,
 * while network requests go to the application's shared queue. Tapping a subcategory opens
 * VideoView with that subcategory's list URL, and tapping a popular tile opens VideoView with the
 * whole popular list and the tapped position. A background task can also grab one frame per
 * popular video and save it as a JPEG thumbnail.
 */
package com.brinomex.videomaker.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.StringRequest;
import com.brinomex.videomaker.R;
import com.brinomex.videomaker.adaptor.PopularAdaptor;
import com.brinomex.videomaker.adaptor.SubCategoryAdaptor;
import com.brinomex.videomaker.app.MainApplication;
import com.brinomex.videomaker.common.Constant;
import com.brinomex.videomaker.common.SMAppActivity;
import com.brinomex.videomaker.common.Util;
import com.brinomex.videomaker.model.SubCatModel;
import com.brinomex.videomaker.model.VideoModel;
import com.brinomex.videomaker.presenter.MainPresenter;
import com.brinomex.videomaker.view.MainView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MainCategory extends SMAppActivity implements MainView, SubCategoryAdaptor.OnClickSub, PopularAdaptor.OnClickList {
    final String TAG = this.getClass().getSimpleName();
    private RecyclerView subCatRecyclerview, popularRecyclerview;
    private String fileName;
    private String category;
    private String folder;
    private ProgressBar progressBar;

    private SubCategoryAdaptor categoryAdaptor;
    private PopularAdaptor popularAdaptor;
    private MainPresenter mainPresenter;
    private ArrayList<SubCatModel> subCatModels;
    /**
     * Holds the latest list from either the popular load or the other load. Grid clicks and the
     * thumbnail task both read it.
     */
    private ArrayList<VideoModel> listPopularOther;
    private SubCategoryAdaptor subCategoryAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_category);
        Util.setUpToolbar(MainCategory.this,findViewById(R.id.toolbar),"Category",true);
        initView();
        // Both branches read the same "subcatdata" extra; the newer one only adds an assertion
        // that the extras exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle bundle = getIntent().getExtras();
            assert bundle != null;
            subCatModels = bundle.getParcelableArrayList("subcatdata");
        } else {
            subCatModels = getIntent().getExtras().getParcelableArrayList("subcatdata");
        }
        // The caller must pass "category", since checkSubCatData calls equalsIgnoreCase on it.
        category = getIntent().getExtras().getString("category");
        mainPresenter = new MainPresenter(this);
        checkSubCatData();
        Util.showFBBannerAds(this);
    }
    private void checkSubCatData() {
        // Only this category, compared ignoring case, starts the server load and shows the
        // Populars heading. Other categories get no load call from this activity.
        if (category.equalsIgnoreCase("Video Status")){
            mainPresenter.init();
            mainPresenter.getLoadData(Constant.POPULAR_URL,category);
            TextView textView = findViewById(R.id.popularText);
            textView.setVisibility(View.VISIBLE);
            textView.setText("Populars");
        }
    }


    private void initView() {

        subCatRecyclerview = findViewById(R.id.subCatRecyclerview);
        popularRecyclerview = findViewById(R.id.popularRecyclerview);
        // The adapters are created here but attached to their RecyclerViews only when data
        // arrives.
        subCategoryAdaptor = new SubCategoryAdaptor(MainCategory.this);
        popularAdaptor = new PopularAdaptor(MainCategory.this);
        progressBar = findViewById(R.id.progressbar);
    }

    @Override
    public void onLoadData() {
        progressBar.setVisibility(View.VISIBLE);
        //subCategory Data Load here for Recyclerview
        GridLayoutManager subCategory = new GridLayoutManager(MainCategory.this, 1, RecyclerView.HORIZONTAL, false);
        subCatRecyclerview.setLayoutManager(subCategory);
        subCategoryAdaptor.addListData(subCatModels);
        subCatRecyclerview.setAdapter(subCategoryAdaptor);
        subCategoryAdaptor.setOnClickData(this);

    }

    @Override
    public void onLoadPopularData(ArrayList<VideoModel> videoModelArrayList) {
        // Stores the list for onClickList before filling the grid; onLoadOtherData does the same.
        this.listPopularOther = videoModelArrayList;
        progressBar.setVisibility(View.GONE);

        // popular Data Load here
        GridLayoutManager popular = new GridLayoutManager(MainCategory.this, 2, RecyclerView.VERTICAL, false);
        popularRecyclerview.setLayoutManager(popular);
        popularAdaptor.addListData(listPopularOther);
        popularRecyclerview.setAdapter(popularAdaptor);
        popularAdaptor.setOnClickData(this);
    }

    private class DownloadImageFile extends AsyncTask<String, Integer, String> {

        ProgressDialog progressDialog;
        private String folder;
        private String fileName;
        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(MainCategory.this);
            progressDialog.show();
            progressDialog.setMessage("wait");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Goes through every popular item in order on the worker thread. For each one it reads
            // the name and URL, asks MediaMetadataRetriever for a representative frame of the
            // video, releases the retriever when it was created, then saves the frame under the
            // item's name.
            for (int i = 0; i < listPopularOther.size(); i++) {
                String foldername = listPopularOther.get(i).getName();
                String imageUrl = listPopularOther.get(i).getUrl();
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();

                    // On API 14 and later the overload that takes a headers map is used, which
                    // accepts network URLs; the map here is empty.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        retriever.setDataSource(imageUrl , new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(imageUrl);
                    }

                    bitmap = retriever.getFrameAtTime();

                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally
                {
                    if (retriever != null)
                    {
                        try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
                    }
                }
                saveImage(bitmap,foldername);

            }
            // onPostExecute ignores this result; it only dismisses the dialog and shows a toast.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "SuccessFull", Toast.LENGTH_LONG).show();
        }
    }

    private void saveImage(Bitmap finalBitmap,String foldername) {
        try {

            // Each thumbnail goes to vidstatus/thumb/<name>.jpg under external storage at JPEG
            // quality 90. The folder is created on first use, and a file with the same name is
            // overwritten. Example: an item named intro is saved as vidstatus/thumb/intro.jpg.
            fileName = foldername+".jpg";
            folder = Environment.getExternalStorageDirectory() + File.separator + "vidstatus/thumb/";
            File myDir = new File(folder);

            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            FileOutputStream out = new FileOutputStream(folder+fileName);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
        }

    }


    @Override
    public void onErrorWhileLoadData(String message) {
        progressBar.setVisibility(View.GONE);
        // Concatenating with an empty string shows a null message as the text "null".
        Toast.makeText(MainCategory.this,""+message,Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRequestAdd(StringRequest request) {
        MainApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onLoadOtherData(ArrayList<VideoModel> videoModelArrayList) {
        this.listPopularOther = videoModelArrayList;
        progressBar.setVisibility(View.GONE);
        GridLayoutManager popular = new GridLayoutManager(MainCategory.this, 2, RecyclerView.VERTICAL, false);
        popularRecyclerview.setLayoutManager(popular);
        popularAdaptor.addListData(videoModelArrayList);
        popularRecyclerview.setAdapter(popularAdaptor);
        popularAdaptor.setOnClickData(this);
    }

    @Override
    public void onClickData(int pos) {
        // Passes only the chosen subcategory's list URL and name, so VideoView gets no prebuilt
        // list on this path.
        String url = subCatModels.get(pos).getSub_video();
        String subcat = subCatModels.get(pos).getSubcat();
        Intent intent = new Intent(MainCategory.this,VideoView.class);
        intent.putExtra("videolisturl",url);
        intent.putExtra("subcat",subcat);
        Util.startActivity(MainCategory.this,intent);

    }

    @Override
    public void onClickList(int position) {
        // Puts a copy of the current popular list in the intent, along with "main" as the subcat
        // and the tapped position.
        ArrayList<VideoModel> videoModels = new ArrayList<>(listPopularOther);
        Intent intent = new Intent(MainCategory.this,VideoView.class);
        intent.putParcelableArrayListExtra("videoarraylist",videoModels);
        intent.putExtra("subcat","main");
        intent.putExtra("position",position);
        Util.startActivity(MainCategory.this, intent);
    }


}
