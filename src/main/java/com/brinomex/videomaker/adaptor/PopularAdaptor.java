/*
 * Shows VideoModel items as thumbnails, choosing a source for each row. A thumb that starts with
 * "http" is loaded by Glide with rounded corners and center crop. Otherwise a DownloadFile task
 * reads a frame from the video url on a background thread and sets it as the image background. The
 * holder keeps its running task so a later bind can cancel it, and the task reaches the holder
 * only through a weak reference. addListData swaps in the caller's list and rebinds, and taps
 * report the row's adapter position through OnClickList.
 */
package com.brinomex.videomaker.adaptor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brinomex.videomaker.R;
import com.brinomex.videomaker.model.VideoModel;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopularAdaptor extends RecyclerView.Adapter<PopularAdaptor.SubCategoryViewHolder> {
    private List<VideoModel> list;
    private AppCompatActivity context;
    private boolean video;
    private OnClickList onClickSub;

    public PopularAdaptor(AppCompatActivity context) {
        this.context = context;
        list = new ArrayList<>();

    }

    @NonNull
    @Override
    public SubCategoryViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        return new SubCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_itemview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final SubCategoryViewHolder holder, int position) {
        VideoModel videoModel = list.get(position);
        // A recycled row drops the frame task that it started for its previous position.
        if (holder.downloadFile != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the old frame
            // never lands on a row that now shows another item.
            holder.downloadFile.cancel(true);
        }
        holder.progressBar.setVisibility(View.VISIBLE);
        // A thumb beginning with "https" also matches the prefix; a null thumb, or one without the
        // prefix, falls through to frame extraction.
        if (videoModel.getThumb() != null && videoModel.getThumb().startsWith("http")) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(videoModel.getThumb())
                    .error(R.drawable.not_found).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new RoundedCorners(5)).centerCrop();

            // Both callbacks hide the spinner and return false, so Glide still sets the image or
            // the not_found drawable itself.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.popularImage);

        } else {
            // No remote thumbnail: extract a frame from the video itself, after dropping the
            // thumbnail request of the row's previous position
            Glide.with(context).clear(holder.popularImage);
            // A fresh task is built on every bind, because an AsyncTask can be executed only once.
            holder.downloadFile = new DownloadFile(holder);
            holder.downloadFile.execute(videoModel.getUrl());
        }

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView popularImage;
        TextView likeText;
        ProgressBar progressBar;
        /**
         * The task from this holder's most recent bind that took the frame branch; cancelling a
         * task that has already finished or been cancelled has no effect.
         */
        DownloadFile downloadFile;

        public SubCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            popularImage = itemView.findViewById(R.id.popularImage);
            likeText = itemView.findViewById(R.id.likeText);
            itemView.setOnClickListener(this);
            progressBar = itemView.findViewById(R.id.progressbar);

        }

        @Override
        public void onClick(View view) {
            // The listener must be set before the first tap; only the position is passed, not the
            // model.
            onClickSub.onClickList(getAdapterPosition());
        }
    }

    public void setOnClickData(OnClickList onClickData) {
        this.onClickSub = onClickData;
    }

    public interface OnClickList {
        void onClickList(int position);
    }

    public void addListData(List<VideoModel> list) {
        this.list = list;
        // Keeps the caller's list itself rather than a copy, then rebinds every row.
        notifyDataSetChanged();
    }

    private class DownloadFile extends AsyncTask<String, Void, Bitmap> {
        WeakReference<SubCategoryViewHolder> weakReference;

        public DownloadFile(SubCategoryViewHolder subCategoryViewHolder) {
            // The weak reference lets the holder be collected while extraction is still running.
            weakReference = new WeakReference<SubCategoryViewHolder>(subCategoryViewHolder);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            weakReference.get().progressBar.setVisibility(View.VISIBLE);


        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            MediaMetadataRetriever retriever = null;
            Bitmap bitmap = null;
            try {
                retriever = new MediaMetadataRetriever();

                // The map form of setDataSource accepts a network url together with request
                // headers; the map is empty, so no extra headers are sent. API levels below 14 use
                // the plain path form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    retriever.setDataSource(strings[0], new HashMap<String, String>());

                else
                    retriever.setDataSource(strings[0]);

                // With no time argument the retriever chooses the frame; any exception here or
                // above is caught and leaves bitmap null.
                bitmap = retriever.getFrameAtTime();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (retriever != null) {
                    // The retriever is released whether or not a frame was read, and a release
                    // error is only printed.
                    try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
                }
            }
            return bitmap;


        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            SubCategoryViewHolder holder = weakReference.get();
            // The row is gone once the screen has closed and it was collected.
            if (holder == null) {
                return;
            }
            // INVISIBLE keeps the bar's space in the layout, whereas the Glide branch uses GONE.
            holder.progressBar.setVisibility(View.INVISIBLE);


            if (holder.popularImage != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                holder.popularImage.setBackground(drawable);
            }

        }
    }

}
