/*
 * Shows a two-column grid of VideoModel items loaded from a URL that newInstance stores in the
 * fragment arguments. onCreate reads the URL back. onViewCreated hands it to an
 * OtherCategoryPresenter that uses this fragment as its view, shows the progress bar and builds
 * the adapter. The presenter queues its Volley requests through onRequestAdd and then reports
 * through onLoadPopularData or onErrorWhileLoadData. Tapping an item opens the ImageView activity
 * with the whole list and the tapped position.
 */
package com.brinomex.videomaker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.StringRequest;
import com.brinomex.videomaker.R;
import com.brinomex.videomaker.adaptor.OtherCatAdaptor;
import com.brinomex.videomaker.app.MainApplication;
import com.brinomex.videomaker.common.Util;
import com.brinomex.videomaker.model.VideoModel;
import com.brinomex.videomaker.presenter.OtherCategoryPresenter;
import com.brinomex.videomaker.ui.ImageView;
import com.brinomex.videomaker.view.OtherCategoryView;

import java.util.ArrayList;
import java.util.Collections;

public class DPFragment extends Fragment implements OtherCategoryView, OtherCatAdaptor.OnClickList {


    /**
     * The URL goes into the arguments bundle under "Url" rather than a field, so it is still there
     * when the system recreates the fragment.
     */
    public static DPFragment newInstance(String url) {
        DPFragment fragment = new DPFragment();
        Bundle args = new Bundle();
        args.putString("Url", url);
        fragment.setArguments(args);
        return fragment;
    }

    ArrayList<VideoModel> imagelist;
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, url stays null and null is what the presenter receives.
            url = getArguments().getString("Url");
        }

    }

    private OtherCategoryPresenter presenter;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_d_p, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new OtherCategoryPresenter(this);
        presenter.init(url);
        progressBar = view.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);
        mainCatRecyclerview = view.findViewById(R.id.mainCatRecyclerview);
        otherCatAdaptor = new OtherCatAdaptor(getActivity().getApplicationContext());
    }

    @Override
    public void onLoadPopularData(ArrayList<VideoModel> imagelist) {
        this.imagelist = imagelist;
        // The list is shuffled in place before it is both stored and given to the adapter, so a
        // clicked position indexes the same shuffled order in imagelist.
        Collections.shuffle(imagelist);
        progressBar.setVisibility(View.GONE);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        mainCatRecyclerview.setLayoutManager(layoutManager);
        // The adapter is filled before it is attached to the RecyclerView.
        otherCatAdaptor.addListData(imagelist);
        mainCatRecyclerview.setAdapter(otherCatAdaptor);
        // Registers this fragment, so item taps arrive in onClickList.
        otherCatAdaptor.setOnClickData(this);
    }

    @Override
    public void onErrorWhileLoadData(String message) {
        Log.e(TAG, "Error " + message);
        progressBar.setVisibility(View.GONE);
        Toast.makeText(getActivity(), "Error " + message, Toast.LENGTH_SHORT).show();
    }

    RecyclerView mainCatRecyclerview;
    OtherCatAdaptor otherCatAdaptor;
    ProgressBar progressBar;


    @Override
    public void onRequestAdd(StringRequest stringRequest) {
        // Requests go onto the application-wide queue, which runs them instead of this fragment.
        MainApplication.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onClickList(int position) {
        Intent intent = new Intent(getActivity(), ImageView.class);
        // The full list goes along with the index, so the opened screen gets every item and knows
        // which one was tapped.
        intent.putParcelableArrayListExtra("imagelist", imagelist);
        intent.putExtra("position", position);
        Util.startActivity(getActivity(), intent);
    }
}
