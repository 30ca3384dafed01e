/*
 * Lists sub-categories, each row showing a SubCatModel's name and its icon loaded by Glide, and
 * reports a tap only as the row's adapter position through OnClickSub. The caller provides the
 * data with addListData and the listener with setOnClickData, which must be called before any tap.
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
import com.brinomex.videomaker.R;
import com.brinomex.videomaker.model.SubCatModel;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryAdaptor extends RecyclerView.Adapter<SubCategoryAdaptor.SubCategoryViewHolder>
{
        private List<SubCatModel> list;
        private Context context;
        private OnClickSub onClickSub;

        public SubCategoryAdaptor(Context context)
        {
                this.context = context;
                list = new ArrayList<>();

        }

        @NonNull
        @Override
        public SubCategoryViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

                return new SubCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_cat_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final SubCategoryViewHolder holder, int position) {
               SubCatModel subCatModel=list.get(position);

               holder.subtext.setText(subCatModel.getSubcat());
                String imgUrl=subCatModel.getSubCatIcon();

                // No disk cache strategy is set here, unlike HomeAdaptor, so Glide's default
                // caching applies; a failed load shows not_found.
                Glide.with(context).load(imgUrl).error(R.drawable.not_found).into(holder.imageView);


        }

        @Override
        public int getItemCount() {
                // A null list passed to addListData gives zero rows instead of an exception.
                return list != null ? list.size() : 0;
        }

        class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
                ImageView imageView;
                TextView subtext;

                public SubCategoryViewHolder(@NonNull View itemView) {
                        super(itemView);
                        imageView = itemView.findViewById(R.id.subIcon);
                        subtext = itemView.findViewById(R.id.iconText);
                        itemView.setOnClickListener(this);


                }

                @Override
                public void onClick(View view)
                {

                        // The receiver gets only the index and must map it to its own data.
                        onClickSub.onClickData(getAdapterPosition());
                }
        }

        public void setOnClickData(OnClickSub onClickSub) {
                this.onClickSub = onClickSub;
        }

        public interface OnClickSub {
                void onClickData(int position);
        }

        public void addListData(List<SubCatModel> list) {
                // Swaps the list reference without calling notifyDataSetChanged.
                this.list = list;

        }
}
