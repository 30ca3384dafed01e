/*
 * Shows a list of media file paths as RecyclerView rows, each with a Glide-loaded thumbnail, the
 * file's modification date and buttons to preview, share, save or delete. The isImage flag decides
 * whether the play icon shows and which share helper runs. The id flag, compared with R.id.save,
 * decides whether a row offers delete or download. The path list is shared with the owning
 * fragment and is changed here when a deletion succeeds, after which the whole list is redrawn.
 * Saving is handed to Utils.SaveTask, which copies the file off the main thread.
 */
package com.brinomex.videomaker.statussaver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinomex.videomaker.R;
import com.brinomex.videomaker.common.Util;
import com.brinomex.videomaker.ui.PreviewActivity;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so removing a path here also removes it from the list the fragment passed
     * in.
     */
    public ArrayList<String> list;
    private boolean isImage;
    /**
     * Menu item id of the section this adapter serves; only R.id.save changes which row buttons
     * appear.
     */
    private int id;

    public ImageAdapter(ArrayList<String> list, boolean isImage, int id) {
        this.list = list;
        this.isImage = isImage;
        this.id = id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored and only MyViewHolder instances
        // are produced, which the cast in onBindViewHolder relies on.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView img, playIc, delete, share, download;
        public TextView date;

        public MyViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            playIc = itemView.findViewById(R.id.playIc);
            delete = itemView.findViewById(R.id.del);
            share = itemView.findViewById(R.id.share);
            download = itemView.findViewById(R.id.download);
            date = itemView.findViewById(R.id.date);
            // Visibility is set once per holder from adapter-wide flags, so rebinding a recycled
            // holder never needs to reset it.
            if (isImage)
                playIc.setVisibility(View.GONE);
            else
                playIc.setVisibility(View.VISIBLE);

            // Rows in the saved section hide download and show delete; in any other section delete
            // is hidden and download keeps its layout visibility.
            if (id == R.id.save) {
                download.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The date comes from the file's last-modified time on disk, formatted as dd/MM/yyyy by
        // Utils.
        myViewHolder.date.setText(Utils.getDateFromMiliSeconds(new File(list.get(position)).lastModified()));
        // Glide shows the loading drawable while decoding and the not_found drawable if the path
        // cannot be loaded, for images and videos alike.
        Glide.with(myViewHolder.img.getContext())
                .load(list.get(position))
                .placeholder(R.drawable.loading)
                .error(R.drawable.not_found)
                .into(myViewHolder.img);
        myViewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PreviewActivity receives the file path under the "path" extra.
                Intent intent = new Intent(v.getContext(), PreviewActivity.class);
                intent.putExtra("path", list.get(position));
                Util.startActivity(v.getContext(), intent);
            }
        });
        myViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes through a confirmation dialog; nothing is removed unless the user
                // confirms.
                showDialog(v.getContext(), list.get(position));
            }
        });
        myViewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isImage)
                    Util.shareImage(v.getContext(), list.get(position));
                else
                    Util.sharevideo(v.getContext(), list.get(position));
            }
        });

        myViewHolder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg;
                if (isImage)
                    msg = "Image successfully saved to " + v.getContext().getString(R.string.app_name) + " directory in your device";
                else
                    msg = "Video successfully saved to " + v.getContext().getString(R.string.app_name) + " directory in your device";
                // The destination folder name is the app name, the same folder the saved section
                // lists under Pictures; the task shows its own progress dialog and result toast.
                new Utils.SaveTask(v.getContext(), list.get(position), v.getContext().getString(R.string.app_name), msg).execute();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Matches by String equality; a path not in the list causes no change and no redraw, and if a
     * path appears twice only the first copy is removed.
     */
    public void removeItem(String path) {
        if (list.contains(path)) {
            list.remove(path);
            notifyDataSetChanged();
        }
    }

    public void showDialog(Context context, String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete ?");
        builder.setMessage("Do you really want to delete ?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(path);
                // The list changes only after the file is really gone; if delete returns false,
                // the row stays and no message appears.
                boolean deleted = file.delete();
                if (deleted) {
                    list.remove(path);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Delete successfully", Toast.LENGTH_SHORT).show();
                    // Asks the media scanner to rescan the path so that media listings drop the
                    // deleted file.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(file)));
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

}
