/*
 * Video counterpart of ImageFragment: it reads a type and a section id from its arguments, lists
 * matching files with ImageFragment.getList, and shows them through an ImageAdapter created with
 * isImage false. Both the adapter and the empty-message view are static fields, replaced each time
 * an instance is created or its view is built.
 */
package com.brinomex.videomaker.statussaver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinomex.videomaker.R;

import java.util.ArrayList;

public class VideoFragment extends Fragment {
    private RecyclerView rv;
    private ArrayList<String> list;
    public static ImageAdapter imageAdapter;
    /**
     * Static, so it points at the view from the most recently built layout.
     */
    public static TextView emptyMessage;
    private int id;
    private String type;

    public static Fragment getInstance(String videoType, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("type", videoType);
        bundle.putInt("id", id);
        Fragment fragment = new VideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    void initializeView(View v) {
        emptyMessage = v.findViewById(R.id.emptyMessage);
        rv = v.findViewById(R.id.rv);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getInt("id");
        type = getArguments().getString("type");
        switch (id) {
            case R.id.save:
                // Same folders as ImageFragment: the app's folder under Pictures for saved files,
                // the statuses folder for the status section.
                list = ImageFragment.getList(getContext(), type, "Pictures/" + getString(R.string.app_name));
                break;
            case R.id.status:
                list = ImageFragment.getList(getContext(), type, "/WhatsApp/Media/.Statuses");
                break;
        }
        // Passing false gives rows the play icon and routes sharing through the video helper.
        imageAdapter = new ImageAdapter(list, false, id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_fragment, container, false);
        initializeView(v);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // For example, type "video" gives "No videos available"; visibility is set only here, when
        // the view is built.
        emptyMessage.setText("No " + type + "s available");
        if (list.isEmpty()) {
            emptyMessage.setVisibility(View.VISIBLE);
        } else {
            emptyMessage.setVisibility(View.GONE);
        }
        rv.setAdapter(imageAdapter);
        return v;
    }
}
