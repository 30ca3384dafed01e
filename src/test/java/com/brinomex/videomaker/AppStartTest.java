/*
 * Starts the app through its launcher, which points the category url at the test server's
 * category.json. It then waits for the home list to fill and reads each row's categoryName text.
 * It checks the three names in order and that the spinner is hidden.
 */
package com.brinomex.videomaker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: the launcher activity against the content server's stand-in, printing the categories
 * the home screen lists (job 1).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void homeScreenListsTheServersCategories() throws Exception {
        Activity home = AppRunner.launch();
        RecyclerView list = home.findViewById(R.id.mainRecyclerView);
        // The list fills only after a network reply, so the wait lets the request's thread and the
        // main looper run. The extra idle gives RecyclerView a layout pass, so every position has
        // a view holder to read.
        AppRunner.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        AppRunner.idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.categoryName);
            names.add(name.getText().toString());
        }
        System.out.println("Home screen categories: " + names);
        assertEquals(Arrays.asList("Video Status", "DP / Status", "Status Saver"), names);
        assertEquals(View.GONE, home.findViewById(R.id.progressbar).getVisibility());
    }
}
