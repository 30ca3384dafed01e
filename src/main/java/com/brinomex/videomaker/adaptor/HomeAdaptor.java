/*
 * Lists categories, each row showing a CatModel's name and its icon loaded by Glide, and reports a
 * tap only as the row's adapter position through OnClickData. The caller provides the data with
 * addListData and the listener with setOnClickData.
 */
package com.brinomex.videomaker.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinomex.videomaker.R;
import com.brinomex.videomaker.model.CatModel;

import java.util.ArrayList;
import java.util.List;

public class HomeAdaptor extends RecyclerView.Adapter<HomeAdaptor.HomeViewHolder> {
    private List<CatModel> list;
    private Context context;

    private OnClickData onClickData;

    public HomeAdaptor(Context context) {
        this.context = context;
        list = new ArrayList<>();

    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {
        CatModel catModel = list.get(position);
        holder.categoryName.setText(catModel.getCat());
        String catIcon=catModel.getCatIcon();
        // The icon value is handed to Glide as the model unchanged; a failed load shows not_found,
        // and DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
        Glide.with(context).load(catIcon).error(R.drawable.not_found).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.icon);


    }

    @Override
    public int getItemCount() {
        // A null list passed to addListData gives zero rows instead of an exception.
        return list != null ? list.size() : 0;
    }


    class HomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView categoryName;
        ImageView icon;

        public HomeViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.categoryName);
            icon = itemView.findViewById(R.id.catIcon);
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {

            // The listener must be set before the first tap, and it receives the position, not the
            // CatModel.
            onClickData.onClickValue(getAdapterPosition());
        }
    }

    public void setOnClickData(OnClickData onClickData) {
        this.onClickData = onClickData;

    }

    public interface OnClickData {
        void onClickValue(int position);
    }


    public void addListData(List<CatModel> list) {
        // Swaps the list reference without calling notifyDataSetChanged.
        this.list = list;

    }
}
