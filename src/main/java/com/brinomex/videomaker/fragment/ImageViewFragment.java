/*
 * Displays one VideoModel image passed in the arguments under KEY_STORY_DATA. It loads the image
 * with Glide and shows a progress bar until the load ends. It also offers download, share,
 * WhatsApp share and report buttons. As the StoryView of a StoryViewPresenter, it asks the
 * presenter to download the image, and the presenter drives the progress dialog through
 * showDownloadBar, progressBarUpdate and dismissDownloadBar. dismissDownloadBar then shares the
 * file or announces it to the media scanner, depending on the status string passed through the
 * download. The status and file name are also kept in fields, so a download held back for a
 * permission prompt can run after the grant.
 */
package com.brinomex.videomaker.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brinomex.videomaker.R;
import com.brinomex.videomaker.common.Constant;
import com.brinomex.videomaker.common.Util;
import com.brinomex.videomaker.model.VideoModel;

import java.util.Random;

public class ImageViewFragment extends Fragment implements StoryView, View.OnClickListener {

    private TextView viewText, imageName;
    private ImageView image_view_story, downloadButton, shareButton, whatappShare;
    private VideoModel storiesDataModel;
    private StoryViewPresenter presenter;
    private ProgressDialog progressDialog;
    private ProgressBar progressbar;
    /**
     * status is remembered so onRequestPermissionsResult can repeat the action the user chose
     * before the permission prompt.
     */
    private String storyUrl, name, status;
    private Random random;


    /**
     * The presenter and Random are created when the fragment object is constructed, before it is
     * attached to an activity.
     */
    public ImageViewFragment() {
        presenter = new StoryViewPresenter(this);
        presenter.init(getActivity());
        random = new Random();
    }

    public static ImageViewFragment newInstance(VideoModel videoModel) {
        ImageViewFragment fragment = new ImageViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constant.KEY_STORY_DATA, videoModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Views must be bound by initView and the model read before setData, which uses both.
        storiesDataModel = getArguments().getParcelable(Constant.KEY_STORY_DATA);
        setData();
    }

    private void initView(View view) {
        downloadButton = view.findViewById(R.id.save_video);
        downloadButton.setOnClickListener(this::onClick);
        shareButton = view.findViewById(R.id.share_video);
        shareButton.setOnClickListener(this::onClick);
        whatappShare = view.findViewById(R.id.whatapps_share);
        whatappShare.setOnClickListener(this::onClick);
        image_view_story = view.findViewById(R.id.image_view_story);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait");
        imageName = view.findViewById(R.id.title);
        progressbar = view.findViewById(R.id.progressbar);
        ImageView report = view.findViewById(R.id.report);
        report.setOnClickListener(this::onClick);
        viewText = view.findViewById(R.id.viewText);
    }

    private void setData() {
        // A name equal to "na" in any case leaves the title untouched; any other name is shown
        // with a leading '#', e.g. "Love" becomes "#Love".
        if (!storiesDataModel.getName().equalsIgnoreCase("na")) {
            imageName.setText("#" + storiesDataModel.getName());
        }
        storyUrl = storiesDataModel.getUrl();
        progressbar.setVisibility(View.VISIBLE);
        // A CustomTarget lets the progress bar be hidden when the image arrives, when it fails and
        // when the request is cleared.
        Glide.with(getActivity()).load(storyUrl).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                progressbar.setVisibility(View.GONE);
                image_view_story.setImageDrawable(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                progressbar.setVisibility(View.GONE);
                image_view_story.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_image_view, container, false);
    }

    @Override
    public void showDownloadBar() {
        if (progressDialog != null) {
            // Guards against showing the dialog twice; it is made non-cancelable so a back press
            // cannot dismiss it mid-download.
            if (!progressDialog.isShowing()) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
                progressDialog.setCancelable(false);
            }
        }
    }

    @Override
    public void progressBarUpdate(Integer progress) {
        // The value is read against the dialog's maximum, which is never changed here and so stays
        // at ProgressBar's default of 100.
        progressDialog.setProgress(progress);
    }

    @Override
    public void dismissDownloadBar(String path, String status) {
        Log.e("Storyview", "" + path);
        progressDialog.dismiss();
        // Status values match those set in onClick: "share" and "whatsapp" share the file, and
        // anything else ("download") only makes the saved file known to the system.
        if (status.equalsIgnoreCase("share")) {
            Util.shareImage(getActivity(), path);
        } else if (status.equalsIgnoreCase("whatsapp")) {
            Util.shareWhatappImage(getActivity(), path);
        } else {
            Uri contentUri = Uri.parse(path);
            // KitKat and later scan the single saved file; older versions broadcast a remount of
            // the whole external storage directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(contentUri);
                getActivity().sendBroadcast(mediaScanIntent);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        // Each click picks a new file name "Image" plus 0–999, e.g. "Image417", including clicks
        // on report, which does not use it.
        name = "Image" + random.nextInt(1000);
        switch (view.getId()) {
            case R.id.save_video: {
                status = "download";
                operationImage("download");
                break;
            }
            case R.id.share_video: {
                status = "share";
                operationImage("share");
                break;
            }
            case R.id.whatapps_share: {
                status = "whatsapp";
                operationImage("whatsapp");
                break;
            }
            case R.id.report: {
                // Reporting needs no download or permission, so it goes straight to the presenter
                // with the host activity cast to AppCompatActivity.
                presenter.reportVideo((AppCompatActivity) getActivity(), storiesDataModel);
                break;
            }
        }
    }

    private void operationImage(String status) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When this returns false nothing is downloaded here; the download then only happens
            // through onRequestPermissionsResult with request code 100.
            if (Util.checkAndRequestPermissions(getActivity())) {
                // permission already granted, download right away
                presenter.downloadImage(storyUrl, name, status);
            }
        } else {
            // Before Android M, permissions are granted at install, so the download starts
            // directly.
            presenter.downloadImage(storyUrl, name, status);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // Only the first grant result is checked, so an empty result array, as after a
                // cancelled prompt, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This name uses the full int range, so it can be negative, e.g. "Image-1234",
                    // unlike the 0–999 range used in onClick.
                    presenter.downloadImage(storyUrl, "Image" + random.nextInt(), status);
                } else {
                    Toast.makeText(getActivity(), "Please Allow Permission", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
}
