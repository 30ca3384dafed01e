/*
 * Shows a list of VideoModel items in a ViewPager2, one page per item. The list either arrives
 * with the intent together with a start page, or VideoViewPresenter fetches it from a URL. The
 * presenter answers through the Videoview callbacks, and both load paths end in updateListData,
 * which sets the adapter. A page-change callback then enqueues WorkManager requests for
 * PreCachingService. Each request carries a batch of item URLs from a window around every
 * hundredth page.
 */
package com.brinomex.videomaker.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.toolbox.StringRequest;
import com.brinomex.videomaker.R;
import com.brinomex.videomaker.adaptor.StoryPageAdaptor;
import com.brinomex.videomaker.app.MainApplication;
import com.brinomex.videomaker.common.Constant;
import com.brinomex.videomaker.common.PreCachingService;
import com.brinomex.videomaker.common.SMAppActivity;
import com.brinomex.videomaker.common.Util;
import com.brinomex.videomaker.model.VideoModel;
import com.brinomex.videomaker.presenter.VideoViewPresenter;
import com.brinomex.videomaker.view.Videoview;

import java.util.ArrayList;
import java.util.List;

public class VideoView extends SMAppActivity implements Videoview {

    private VideoViewPresenter presenter;
    private String subcat;
    private ProgressDialog progressDialog;
    private StoryPageAdaptor storyPageAdaptor;
    private ViewPager2 viewPager2;

    /**
     * Resolves at runtime to the simple class name of this instance and is used as the log tag.
     */
    private String TAG = getClass().getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        // Shown only on the URL-fetch path; updateListData dismisses it once the adapter is set,
        // onErrorWhileLoadData when the fetch fails.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Build your Feed");

        viewPager2 = findViewById(R.id.view_pager_stories);
        // The presenter and the dialog must exist before getSubCat runs, because it calls the
        // presenter at once and may show the dialog.
        presenter = new VideoViewPresenter(this);
        getSubCat();

        addToolBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here; every other item, such as the toolbar's home button,
        // falls through to the superclass.
        if (item.getItemId() == R.id.save) {
            Util.startActivity(this, new Intent(this, DownloadActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        Util.setUpToolbar(this, toolbar, getString(R.string.app_name), true);
    }

    private void getSubCat() {
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras with a non-null "subcat" string, since both are
        // dereferenced without checks.
        subcat = bundle.getString("subcat");

        // The value "main", in any letter case, means the items and start page travel in the
        // intent. Any other value means the list is fetched from the "videolisturl" extra, with
        // the progress dialog shown meanwhile.
        if (subcat.equalsIgnoreCase("main")) {
            int position = bundle.getInt("position");
            ArrayList<VideoModel> videoModels = bundle.getParcelableArrayList("videoarraylist");
            presenter.onloadMainData(videoModels, position);

        } else {
            progressDialog.show();
            String videoListUrl = bundle.getString("videolisturl");
            presenter.onLoadSubData(videoListUrl);
        }
    }

    public void updateListData(final List<VideoModel> listModel, int position) {
        // Each call builds a new adapter over the given list, and the page callback below reads
        // that same list object.
        storyPageAdaptor = new StoryPageAdaptor(this, listModel);
        viewPager2.setAdapter(storyPageAdaptor);

        viewPager2.registerOnPageChangeCallback(new  ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Fires on pages 0, 100, 200 and so on. The window spans up to 99 pages before the
                // selected one and 100 from it onward, clamped to the list. For example, page 100
                // of a 150-item list gives start 1 and end 150, so items 1 to 149 are cached.
                if (position % 100 == 0) { // 100 video caching
                    int countIndex = 100; //100 download video
                    int totalSize = listModel.size();
                    int startIndex = position - (countIndex - 1);
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    int endIndex = position + countIndex;
                    if (endIndex > totalSize) {
                        endIndex = totalSize;
                    }
                    startPreCaching(listModel, startIndex, endIndex);
                }
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

        });


        // Page 0 needs no call because the pager starts there. An out-of-range position is ignored
        // and leaves the first page showing.
        if (position > 0 && position < listModel.size()) {
            viewPager2.setCurrentItem(position);
        }
        // The dialog is only showing on the URL path, so on the intent path this does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    private void startPreCaching(List<VideoModel> listModel, int startIndex, int endIndex) {

        // A worker's input holds at most Data.MAX_DATA_BYTES, so the window's urls go out in
        // batches of about a quarter of that, one request each.
        List<String> urls = new ArrayList<>();
        int length = 0;
        for (int count = startIndex; count < endIndex; count++) {
            String url = listModel.get(count).getUrl();
            urls.add(url);
            length += url.length();
            // URLs keep collecting until their summed length reaches a quarter of the limit or the
            // last index is reached. The URL that crosses the threshold stays in its batch. With
            // the 10240-byte limit and 100-character URLs, a batch closes after 26 URLs. An empty
            // range enqueues nothing.
            if (length < Data.MAX_DATA_BYTES / 4 && count < endIndex - 1) {
                continue;
            }
            Data.Builder builder = new Data.Builder();
            Data inputData = builder.putStringArray(
                    Constant.KEY_STORIES_LIST_DATA, urls.toArray(new String[0])).build();

            OneTimeWorkRequest preCacheWork = new OneTimeWorkRequest
                    .Builder(PreCachingService.class)
                    .setInputData(inputData)
                    .build();
            // Each batch enqueues a separate one-time request; earlier requests are not replaced.
            WorkManager.getInstance(getApplicationContext()).enqueue(preCacheWork);
            // Clearing is safe for the enqueued request, because its input was built from a
            // separate array.
            urls.clear();
            length = 0;
        }

    }


    @Override
    public void onLoadMainList(ArrayList<VideoModel> listModel, int position) {
        updateListData(listModel, position);
    }

    @Override
    public void onRequestAdd(StringRequest stringRequest) {
        // Volley requests built by the presenter run on the application-wide request queue.
        MainApplication.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onErrorWhileLoadData(String error) {
        Log.e(TAG, "Error " + error);
        progressDialog.dismiss();
        Toast.makeText(this, "Error " + error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadSubData(ArrayList<VideoModel> listModel) {
        // A fetched list always opens at its first page.
        updateListData(listModel, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
