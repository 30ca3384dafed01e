/*
 * Shows locally saved video files as thumbnail rows and passes taps on to a listener. addListData
 * supplies the file paths and rebinds every row. Each bind loads the file through Glide into the
 * row image's background and stores the request target on the holder, so the holder's next bind
 * can clear that load first. Taps on the delete icon, the share icon or anywhere else on the row
 * are routed by view id to the matching OnClickData method, along with the path at the row's
 * current adapter position.
 */
package com.brinomex.videomaker.adaptor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brinomex.videomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadAdaptor extends RecyclerView.Adapter<DownloadAdaptor.DownloadViewHolder> {

    /**
     * Holds file paths, each wrapped as a file Uri when its row is bound; it starts empty so
     * getItemCount returns 0 before the first addListData.
     */
    private List<String> paths = new ArrayList<>();
    private Context context;
    private OnClickData onClickData;

    public DownloadAdaptor(Context context) {
        this.context = context;

    }

    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        return new DownloadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.download_itemview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final DownloadViewHolder holder, int position) {
        // A custom target is used because the drawable goes into the view's background rather than
        // its image source. A recycled row first drops the load of its previous position.
        Glide.with(context).clear(holder.target);
        holder.target = Glide.with(context).load(Uri.fromFile(new File(paths.get(position)))).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                holder.popularImage.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return paths != null ? paths.size() : 0;
    }

    class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView popularImage, delete, share;
        ProgressBar progressBar;
        /**
         * The target of this holder's latest Glide load, kept so onBindViewHolder can clear it
         * before starting the next one.
         */
        CustomTarget<Drawable> target;

        public DownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            popularImage = itemView.findViewById(R.id.downloadImage);

            // The row, the share icon and the delete icon all use this holder as their click
            // listener, and onClick tells them apart by view id.
            itemView.setOnClickListener(this);
            progressBar = itemView.findViewById(R.id.progressbar);
            share = itemView.findViewById(R.id.share);
            delete = itemView.findViewById(R.id.delete);
            share.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // setOnClickData must be called before any tap, since the listener is used without a
            // null check.
            String videoPath = paths.get(getAdapterPosition());
            if (R.id.delete == view.getId()) {
                onClickData.onDeleteVideo(videoPath);
            } else if (R.id.share == view.getId()) {
                onClickData.onShareData(videoPath);
            } else {
                onClickData.onClickView(videoPath);
            }
        }
    }

    public void addListData(List<String> paths) {
        // Keeps the caller's list itself rather than a copy, then rebinds every row.
        this.paths = paths;
        notifyDataSetChanged();
    }

    public interface OnClickData {
        void onShareData(String path);

        void onDeleteVideo(String path);

        void onClickView(String path);
    }

    public void setOnClickData(OnClickData onClickData) {
        this.onClickData = onClickData;
    }
}
