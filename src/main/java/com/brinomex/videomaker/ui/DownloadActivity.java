/*
 * Shows the saved media files as a grid and handles each tile's actions. Tapping opens the file in
 * PreviewActivity under the "path" extra, sharing hands the path to Util, and deleting removes the
 * file from disk. The adapter is built first, then the presenter is created, and its initPaths
 * call answers through onLoadPaths on this view.
 */
package com.brinomex.videomaker.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinomex.videomaker.R;
import com.brinomex.videomaker.adaptor.DownloadAdaptor;
import com.brinomex.videomaker.common.SMAppActivity;
import com.brinomex.videomaker.common.Util;
import com.brinomex.videomaker.presenter.DownloadPresenter;
import com.brinomex.videomaker.view.DowloadView;

import java.io.File;
import java.util.List;

/**
 * Lists saved files in a two-column grid. The presenter supplies the file paths through
 * onLoadPaths.
 */
public class DownloadActivity extends SMAppActivity implements DowloadView {

    private DownloadPresenter presenter;
    private RecyclerView downloadRecyclerview;
    private DownloadAdaptor adaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_download);
        setSupportActionBar(findViewById(R.id.toolbar));
        // initView runs before the presenter is created, so the adapter exists by the time
        // onLoadPaths can deliver paths.
        initView();
        this.presenter = new DownloadPresenter(this);
        this.presenter.initPaths(this);
        Util.showFBBannerAds(this);
    }

    private void initView() {
        Util.setUpToolbar(this, findViewById(R.id.toolbar), "Download", true);
        downloadRecyclerview = findViewById(R.id.dowloadRecyclerview);
        adaptor = new DownloadAdaptor(this);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        downloadRecyclerview.setLayoutManager(gridLayoutManager);
        downloadRecyclerview.setAdapter(adaptor);
        adaptor.setOnClickData(onClickData);
    }

    /**
     * Callbacks the adapter invokes with the path of the tile that was acted on.
     */
    private DownloadAdaptor.OnClickData onClickData = new DownloadAdaptor.OnClickData() {
        @Override
        public void onClickView(String filepath) {
            Intent intent = new Intent(DownloadActivity.this, PreviewActivity.class);
            // PreviewActivity reads this key and chooses image or video display from the path's
            // extension.
            intent.putExtra("path", filepath);
            Util.startActivity(DownloadActivity.this, intent);
        }

        @Override
        public void onShareData(String filepath) {
            Util.sharevideo(DownloadActivity.this, filepath);
        }

        @Override
        public void onDeleteVideo(String filepath) {
            // After a successful delete, the activity finishes and restarts itself with its own
            // intent, so the grid is rebuilt from a fresh initPaths call instead of dropping one
            // item from the adapter. If the file is already gone or delete returns false, nothing
            // changes on screen.
            File file = new File(filepath);
            if (file.exists()) {
                if (file.delete()) {
                    finish();
                    Intent intent = getIntent();
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public void onLoadPaths(List<String> paths) {
        adaptor.addListData(paths);
    }
}
