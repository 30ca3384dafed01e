/*
 * Shows VideoModel items as rounded, center-cropped images loaded from each model's url. A
 * progress bar stays visible until Glide either delivers the image or fails. addListData swaps in
 * the caller's list and rebinds all rows, and a tap reports only the row's adapter position
 * through OnClickList. Rows inflate popular_itemview, the same layout PopularAdaptor uses.
 */
package com.brinomex.videomaker.adaptor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.util.ArrayList;
import java.util.List;

public class OtherCatAdaptor extends RecyclerView.Adapter<OtherCatAdaptor.SubCategoryViewHolder> {
    private List<VideoModel> list;
    private Context context;
    private boolean video;
    private OnClickList onClickSub;

    public OtherCatAdaptor(Context context) {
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
        // The spinner is shown again on every bind, because a recycled row may have had it hidden
        // by an earlier load.
        holder.progressBar.setVisibility(View.VISIBLE);


        // The RequestBuilder is kept so the listener below can be attached. Errors fall back to
        // not_found, and the full disk cache keeps images across scrolls.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(videoModel.getUrl())
                .error(R.drawable.not_found).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new RoundedCorners(5)).centerCrop();

        // Both callbacks hide the spinner and return false, so Glide still places the loaded
        // image, or the not_found error drawable, into the view itself.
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


    }

    @Override
    public int getItemCount() {
        // A null list passed to addListData gives zero rows, so onBindViewHolder is never reached
        // with it.
        return list != null ? list.size() : 0;
    }

    class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView popularImage;
        TextView likeText;
        ProgressBar progressBar;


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
        // Keeps the caller's list itself rather than a copy, then rebinds every row.
        this.list = list;
        notifyDataSetChanged();
    }
}
