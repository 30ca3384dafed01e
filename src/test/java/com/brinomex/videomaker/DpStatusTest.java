/*
 * Opens the second home category, which lands on OtherCat with one tab per subcategory. The tests
 * check the tab titles, each tab's grid size, and that a tapped picture opens the ImageView viewer
 * at its position. They also check that a failed or unreadable listing leaves a tab empty with its
 * spinner hidden. openPicture is reused by SaveShareReportTest.
 */
package com.brinomex.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.brinomex.videomaker.model.SubCatModel;
import com.brinomex.videomaker.model.VideoModel;
import com.brinomex.videomaker.ui.DownloadActivity;
import com.brinomex.videomaker.ui.ImageView;
import com.brinomex.videomaker.ui.OtherCat;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 11 and 12: the DP/Status tabs and the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class DpStatusTest {

    /** The grid of the tab at position, once its listing has loaded. */
    static RecyclerView grid(FragmentActivity otherCat, int position) throws Exception {
        // Selecting the page makes the pager create its fragment. FragmentPagerAdapter tags each
        // page android:switcher:<pager id>:<position>, which lets the test find the fragment
        // without asking the adaptor.
        ViewPager pager = otherCat.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        AppRunner.idle();
        View page = otherCat.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).requireView();
        RecyclerView grid = page.findViewById(R.id.mainCatRecyclerview);
        // The adapter is set only once a listing has loaded, as the failure test below shows, so a
        // non-null adapter marks a loaded tab.
        AppRunner.waitUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    /**
     * Uses a set, so the comparison ignores the order in which the viewer's list holds the
     * pictures.
     */
    static Set<String> names(List<VideoModel> models) {
        Set<String> names = new HashSet<>();
        for (VideoModel model : models) {
            names.add(model.getName());
        }
        return names;
    }

    /** From the start: the DP tab's picture at position, opened in the viewer. */
    static ImageView openPicture(int position) throws Exception {
        // Position 1 in the server's category list is DP / Status, which opens OtherCat.
        OtherCat otherCat = (OtherCat) VideoStatusTest.openCategory(1);
        VideoStatusTest.tap(grid(otherCat, 0), position);
        return AppRunner.next(otherCat);
    }

    @Test
    public void tabsShowEachSubcategorysPictures() throws Exception {
        Activity activity = VideoStatusTest.openCategory(1);
        assertTrue(activity instanceof OtherCat);
        OtherCat otherCat = (OtherCat) activity;
        TabLayout tabs = otherCat.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("DP", tabs.getTabAt(0).getText().toString());
        assertEquals("Status", tabs.getTabAt(1).getText().toString());
        // The test server's DP listing has two pictures and its Status listing has one.
        assertEquals(2, grid(otherCat, 0).getAdapter().getItemCount());
        assertEquals(1, grid(otherCat, 1).getAdapter().getItemCount());
    }

    @Test
    public void tappedPictureOpensInViewer() throws Exception {
        ImageView viewer = openPicture(1);
        // The viewer gets the whole tab's list in imagelist, not only the tapped item.
        ArrayList<VideoModel> pictures = viewer.getIntent().getParcelableArrayListExtra("imagelist");
        assertEquals(new HashSet<>(List.of("teal", "na")), names(pictures));
        ViewPager2 pager = viewer.findViewById(R.id.view_pager_stories);
        // The pager starts on the tapped position, 1.
        assertEquals(1, pager.getCurrentItem());
        View page = VideoStatusTest.page(viewer, 1).requireView();
        String name = pictures.get(1).getName();
        // A picture named na shows an empty title, and any other name shows with a leading #. The
        // expected text therefore depends on which picture sits at index 1.
        assertEquals(name.equals("na") ? "" : "#" + name, ((TextView) page.findViewById(R.id.title)).getText().toString());
        android.widget.ImageView picture = page.findViewById(R.id.image_view_story);
        // The picture loads off the main thread, so the test waits for the drawable.
        AppRunner.waitUntil(() -> picture.getDrawable() != null);

        // The viewer's save menu item opens the saved-files screen.
        shadowOf(viewer).clickMenuItem(R.id.save);
        assertTrue(AppRunner.next(viewer) instanceof DownloadActivity);
    }

    @Test
    public void viewerStartOutOfRangeStaysOnFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageView.class);
        intent.putParcelableArrayListExtra("imagelist", VideoStatusTest.videos(2, "viewer"));
        // Position 2 is one past the last of two items, so the viewer stays on item 0 instead of
        // failing.
        intent.putExtra("position", 2);
        ViewPager2 pager = AppRunner.start(intent).findViewById(R.id.view_pager_stories);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void failedOrBadListingShowsNothing() throws Exception {
        ArrayList<SubCatModel> subcategories = new ArrayList<>();
        // Two tabs whose listing urls give an error reply and a file the server lacks.
        subcategories.add(new SubCatModel("DP", "", AppRunner.server().url("folders/error.json")));
        subcategories.add(new SubCatModel("Status", "", AppRunner.server().url("folders/missing.json")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherCat.class);
        intent.putParcelableArrayListExtra("subcatdata", subcategories);
        FragmentActivity otherCat = (FragmentActivity) AppRunner.start(intent);
        // Each tab logs once under the DPFragment tag when its request ends badly, so two entries
        // mean both have finished. At least one entry is the Error Data not Found message from the
        // error reply.
        AppRunner.waitUntil(() -> ShadowLog.getLogsForTag("DPFragment").size() == 2);
        assertTrue(ShadowLog.getLogsForTag("DPFragment").stream().anyMatch(log -> log.msg.equals("Error Data not Found")));
        for (int position = 0; position < 2; position++) {
            View page = otherCat.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).requireView();
            // After a failure the grid keeps no adapter and the spinner is hidden.
            assertNull(((RecyclerView) page.findViewById(R.id.mainCatRecyclerview)).getAdapter());
            assertEquals(View.GONE, page.findViewById(R.id.progressbar).getVisibility());
        }
    }
}
