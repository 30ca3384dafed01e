/*
 * Plays one video, taken from a VideoModel in the fragment arguments, as a looping ExoPlayer
 * stream read through the shared SimpleCache, and saves or shares that video through
 * StoryViewPresenter. newInstance stores the model, onViewCreated binds the views and reads it
 * back, and setData builds the player and prepares the media. The lifecycle methods pause, restart
 * and release that one player. The save and share buttons record an operation in status and ask
 * the presenter to download. The presenter then calls back showDownloadBar, progressBarUpdate and
 * dismissDownloadBar, and the last of these shares the file or asks the media scanner to index it.
 */
package com.brinomex.videomaker.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.brinomex.videomaker.R;
import com.brinomex.videomaker.app.MainApplication;
import com.brinomex.videomaker.common.Constant;
import com.brinomex.videomaker.model.VideoModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class StoryViewFragment extends Fragment implements View.OnClickListener
        , StoryView {
    private ProgressBar progressBar;
    private SimpleExoPlayer simplePlayer;
    private CacheDataSourceFactory cacheDataSourceFactory;
    private VideoModel storiesDataModel;
    private ImageView shareButton,playVideo,whatappShare,downloadButton;
    /**
     * status keeps the last chosen operation ("download", "share" or "whatsapp") so
     * onRequestPermissionsResult can repeat it after the permission prompt.
     */
    private String storyUrl,status;
    private TextView videoName;
    private Random random;
    /**
     * Static and taken from MainApplication, so every instance of this fragment reads through the
     * same cache.
     */
    private static SimpleCache simpleCache = MainApplication.simpleCache;
    private ProgressDialog progressDialog;
    /**
     * Base file name without extension; the presenter appends ".mp4".
     */
    private String name;
    private int toPlayVideoPosition = -1;
    private PlayerView player_view_story = null;
    private StoryViewPresenter presenter;


    /**
     * presenter.init reads its context from MainApplication, not from its argument, so calling it
     * here, before the fragment is attached and while getActivity() is still null, still gives the
     * presenter a context.
     */
    public StoryViewFragment() {
        presenter=new StoryViewPresenter(this);
        presenter.init(getActivity());
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Instances must be made here, because onViewCreated reads the arguments without a null check.
     */
    public static StoryViewFragment newInstance(VideoModel data) {
        StoryViewFragment fragment = new StoryViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(Constant.KEY_STORY_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initview(view);
        // Seeded with the fixed value 1000, so each new fragment draws the same sequence of
        // numbers for the names built in onRequestPermissionsResult.
        random=new Random(1000);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait");
        // The model must be read before setData, which uses it for the title and the URL.
        storiesDataModel = getArguments().getParcelable(Constant.KEY_STORY_DATA);
        setData();
    }


    private void initview(View view) {
        player_view_story = view.findViewById(R.id.player_view_story);
         progressBar=view.findViewById(R.id.progressbar);
        downloadButton =view.findViewById(R.id.save_video);
        // Every clickable view shares the one onClick, which tells them apart by view id.
        downloadButton.setOnClickListener(this::onClick);
        shareButton =view.findViewById(R.id.share_video);
        shareButton.setOnClickListener(this::onClick);
        whatappShare =view.findViewById(R.id.whatapps_share);
        whatappShare.setOnClickListener(this::onClick);
        FrameLayout frameLayout=view.findViewById(R.id.layout);
        frameLayout.setOnClickListener(this::onClick);
        videoName=view.findViewById(R.id.title);
        playVideo=view.findViewById(R.id.playButton);
        // Hidden at start; it only appears after a tap on the video area pauses playback.
        playVideo.setVisibility(View.GONE);
        playVideo.setOnClickListener(this::onClick);
        ImageView report=view.findViewById(R.id.report);
        report.setOnClickListener(this::onClick);
    }


    private void setData() {
        // A name of "na" in any case means no title is shown; otherwise the title gets a "#"
        // prefix, so "dance" shows as "#dance".
        if(!storiesDataModel.getName().equalsIgnoreCase("na")) {
            videoName.setText("#"+storiesDataModel.getName());
        }
        // getPlayer creates the player and cacheDataSourceFactory together, and prepareMedia needs
        // both.
        simplePlayer = getPlayer();
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .build();
        // The second argument lets the player handle audio focus for these media/movie attributes.
        simplePlayer.setAudioAttributes(audioAttributes, true);
        player_view_story.setPlayer(simplePlayer);
        storyUrl = storiesDataModel.getUrl();
        prepareMedia(storyUrl);
    }

    @Override
    public void onPause() {
        // Pauses without seeking and hides the play button, so no stale overlay remains when the
        // fragment comes back.
        pauseVideo();
        playVideo.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onResume() {
        // The player already exists once onViewCreated has run, so resuming seeks back to the
        // default position and plays from there instead of continuing where it paused.
        restartVideo();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop(true) clears the player state and the loaded media; release then frees the player's
        // resources. The field still holds the released instance afterwards.
        releasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The cache factory wraps a default data source whose user agent is built from "exo", so media
     * bytes go through simpleCache first and come from the network only when they are not cached.
     */
    private void prepareVideoPlayer() {

        simplePlayer = ExoPlayerFactory.newSimpleInstance(requireContext());
        cacheDataSourceFactory = new CacheDataSourceFactory(simpleCache, new DefaultDataSourceFactory(requireContext(),
                Util.getUserAgent(requireContext(), "exo")));

    }

    private SimpleExoPlayer getPlayer() {
        if (simplePlayer == null) {
            prepareVideoPlayer();
        }
        return simplePlayer;
    }

    /**
     * Needs cacheDataSourceFactory and simplePlayer to have been set by getPlayer. prepare resets
     * both position and state, REPEAT_MODE_ONE loops the single clip, and playWhenReady starts
     * playback as soon as enough is buffered. The progress bar shown here is hidden by
     * playerCallback.
     */
    private void prepareMedia(String url) {
        if (player_view_story != null) {
            player_view_story.getUseArtwork();
        }
        progressBar.setVisibility(View.VISIBLE);
        Uri media = Uri.parse(url);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(media);
        simplePlayer.prepare(mediaSource, true, true);
        simplePlayer.seekToDefaultPosition();
        simplePlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        simplePlayer.setPlayWhenReady(true);
        simplePlayer.addListener(playerCallback);
        player_view_story.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING);
        toPlayVideoPosition = -1;
    }


    private void setArtwork(Drawable artwork, PlayerView view) {
        view.setUseArtwork(true);
        view.setDefaultArtwork(artwork);
    }


    /**
     * Any state change hides the progress bar, so the first transition after prepare, usually to
     * buffering, already removes it; errors also hide it and log the message.
     */
    private Player.EventListener playerCallback = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            progressBar.setVisibility(View.GONE);
            Log.e(getClass().getName(), "onPlayerStateChanged playbackState: " + playbackState);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            progressBar.setVisibility(View.GONE);
            Log.e("Error", error.getMessage());
        }
    };

    private void playVideo() {
        simplePlayer.setPlayWhenReady(true);
    }


    /**
     * Only the else branch runs once setData has built the player: it seeks to the default
     * position and plays.
     */
    private void restartVideo() {
        if (simplePlayer == null) {
            prepareMedia(storyUrl);
        } else {
            simplePlayer.seekToDefaultPosition();
            simplePlayer.setPlayWhenReady(true);
        }
    }

    private void releasePlayer() {
        simplePlayer.stop(true);
        simplePlayer.release();
    }

    private void pauseVideo() {
        simplePlayer.setPlayWhenReady(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_story_view, container, false);
    }

    @Override
    public void onClick(View v) {
        // Reset on each click. Only the save button replaces it with a timestamp name, "video"
        // plus an 8-digit date, "_" and a 6-digit time, so both share buttons download as video1.
        name="video1";
        switch (v.getId()) {
            case R.id.save_video:
                status="download";
                DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String date = df.format(new Date());
                 name = "video" + date;
                 operationVideo("download");
                break;
            case R.id.share_video:
                shareVideo();
                break;
            case R.id.whatapps_share:
                shareWhatsapp();
                break;
            // A tap on the video area pauses and shows the play button; the play button hides
            // itself and resumes from the paused position without seeking.
            case R.id.layout:
                pauseVideo();
                playVideo.setVisibility(View.VISIBLE);
                break;
            case R.id.playButton:
                playVideo.setVisibility(View.GONE);
                playVideo();
                break;
            case R.id.report:
                // The cast requires the host activity to be an AppCompatActivity.
                presenter.reportVideo((AppCompatActivity) getActivity(),storiesDataModel);
                break;
        }
    }

    /**
     * From API 23 on, the download starts only when Util.checkAndRequestPermissions returns true.
     * Below that, runtime permissions do not exist, so it downloads straight away.
     */
    private void operationVideo(String type) {
       if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (com.brinomex.videomaker.common.Util.checkAndRequestPermissions(getActivity())) {
                presenter.downloadVideo(storyUrl, name,type);
            }
        }else {
           presenter.downloadVideo(storyUrl, name,type);
       }
    }

    private void shareWhatsapp() {
        status="whatsapp";
        operationVideo("whatsapp");
    }


    private void shareVideo() {
        status="share";
        operationVideo("share");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled, and only the first grant result is checked. The retry
        // names the file "video" plus random.nextInt(), which can be negative, giving names such
        // as "video-42", and it reuses the saved status.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.downloadVideo(storyUrl, "video"+random.nextInt(),status);
            } else {
                Toast.makeText(getActivity(), "Please Allow Permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void showDownloadBar() {
        // The isShowing check keeps repeated calls from showing the dialog again. The style is set
        // before show, and the dialog cannot be cancelled, so only dismissDownloadBar closes it.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
                progressDialog.setCancelable(false);
            }
        }
    }

    @Override
    public void progressBarUpdate(Integer progress) {
        // Receives a percentage from 0 to 100 computed by the presenter's download task.
        progressDialog.setProgress(progress);
    }

    @Override
    public void dismissDownloadBar(String path,String operation) {
        Log.e("Storyview",""+path);
        progressDialog.dismiss();
      // "share" and "whatsapp" hand the path to the matching Util share method; any other
      // operation, including "download", only notifies the media scanner.
      if (operation.equalsIgnoreCase("share")) {
          com.brinomex.videomaker.common.Util.sharevideo(getActivity(),path);
        }else if (operation.equalsIgnoreCase("whatsapp")) {
          com.brinomex.videomaker.common.Util.shareVideoWhatsApp(getActivity(),path);
        }else {
          Uri contentUri = Uri.parse(path);
            // From KitKat on, a single file is scanned through ACTION_MEDIA_SCANNER_SCAN_FILE;
            // older versions instead broadcast ACTION_MEDIA_MOUNTED for the whole external storage
            // root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanFileIntent.setData(contentUri);
                getActivity().sendBroadcast(scanFileIntent);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }
    }

    @Override
    public void showToast(String message) {
        // Concatenating with "" turns a null message into the text "null" instead of passing null
        // to the Toast.
        Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
    }
}
