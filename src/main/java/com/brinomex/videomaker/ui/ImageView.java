/*
 * Full-screen pager over a list of media items passed in by the caller, opened at the tapped item.
 * onCreate reads the "imagelist" and "position" extras and gives the list to ImageViewPresenter.
 * The presenter then calls loadOnData, where the pager adapter is built. The toolbar's save action
 * opens DownloadActivity.
 */
package com.brinomex.videomaker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.brinomex.videomaker.R;
import com.brinomex.videomaker.adaptor.ImageStoryPageAdaptor;
import com.brinomex.videomaker.common.SMAppActivity;
import com.brinomex.videomaker.common.Util;
import com.brinomex.videomaker.model.VideoModel;
import com.brinomex.videomaker.presenter.ImageViewPresenter;
import com.brinomex.videomaker.view.ImageViewview;

import java.util.ArrayList;
import java.util.List;

public class ImageView extends SMAppActivity implements ImageViewview {
    private ViewPager2 viewPager2;
    private ImageStoryPageAdaptor imageStoryPageAdaptor;
    private ImageViewPresenter presenter;
    /**
     * Start page asked for by the caller, applied only once the adapter exists in loadOnData.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_view);
        viewPager2 = findViewById(R.id.view_pager_stories);
        // The caller must supply extras, because both keys are read from this bundle directly.
        Bundle bundle = getIntent().getExtras();
        ArrayList<VideoModel> videoModelArrayList = bundle.getParcelableArrayList("imagelist");
        pos = bundle.getInt("position");
        presenter = new ImageViewPresenter(this);
        presenter.loadData(videoModelArrayList);

        Util.setUpToolbar(ImageView.this, findViewById(R.id.toolbar),"DP/Status", true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.save_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            case R.id.save:
                Intent intent = new Intent(ImageView.this,DownloadActivity.class);
                Util.startActivity(ImageView.this,intent);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void loadOnData(List<VideoModel> videoModelList) {
        imageStoryPageAdaptor = new ImageStoryPageAdaptor(ImageView.this,videoModelList);
        viewPager2.setAdapter(imageStoryPageAdaptor);

        // Page 0 is the pager's default, so only positive, in-range positions are applied.
        // Example: with 5 items, pos 3 opens the fourth page, while pos 5 or -1 leaves the pager
        // on the first page.
        if (pos > 0 && pos < videoModelList.size()){
            viewPager2.setCurrentItem(pos);
        }

    }
}
