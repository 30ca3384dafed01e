/*
 * Shows one saved file full screen, either as an image or as a playing video chosen from its path,
 * with a share button and a banner ad.
 */
package com.brinomex.videomaker.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;


import com.brinomex.videomaker.R;
import com.brinomex.videomaker.common.SMAppActivity;
import com.brinomex.videomaker.common.Util;

public class PreviewActivity extends SMAppActivity {
    private String path;
    private android.widget.ImageView share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_preview);
        Bundle bundle = getIntent().getExtras();
        path = bundle.getString("path");
        // The check is by substring and runs in order. A path containing ".jpg" is shown as an
        // image even if it also contains ".mp4", and a path with neither shows nothing but can
        // still be shared.
        if (path.contains(".jpg")) {
            setImage(path);
        } else if (path.contains(".mp4")) {
            setVideo(path);
        }
        Util.setUpToolbar(PreviewActivity.this, findViewById(R.id.toolbar), getString(R.string.app_name), true);
        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.sharevideo(PreviewActivity.this, path);
            }
        });
        Util.showFBBannerAds(this);
    }

    private void setImage(String path) {
        Uri uri = Uri.parse(path);
        final android.widget.ImageView imageView = findViewById(R.id.imageView);
        imageView.setVisibility(View.VISIBLE);
        // Clearing first makes the ImageView reload even when the same URI was set before, since
        // it skips an unchanged URI.
        imageView.setImageURI(null);
        imageView.setImageURI(uri);
    }

    private void setVideo(String path) {
        Uri uri = Uri.parse(path);
        final android.widget.VideoView videoView = findViewById(R.id.videoView);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(uri);
        videoView.start();
    }
}
