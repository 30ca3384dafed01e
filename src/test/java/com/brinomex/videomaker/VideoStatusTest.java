/*
 * Robolectric tests for the Video Status category (MainCategory), its video pager (VideoView) and
 * pre-caching into MainApplication.simpleCache, against the content server that AppRunner.server()
 * returns. openCategory taps a home row and returns the activity it opens. page waits for a
 * ViewPager2 page fragment and returns it. openPager and videos start VideoView directly with a
 * generated list whose urls all serve clip1.mp4 but differ by query string, so each is a separate
 * cache entry. One test assigns the static Constant.POPULAR_URL before opening the category.
 */
package com.brinomex.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brinomex.videomaker.app.MainApplication;
import com.brinomex.videomaker.common.Constant;
import com.brinomex.videomaker.model.SubCatModel;
import com.brinomex.videomaker.model.VideoModel;
import com.brinomex.videomaker.ui.DownloadActivity;
import com.brinomex.videomaker.ui.MainCategory;
import com.brinomex.videomaker.ui.VideoView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Jobs 5 to 8: the Video Status category, its video pager and pre-caching. */
@RunWith(RobolectricTestRunner.class)
public class VideoStatusTest {

    /**
     * Launches a new home screen and opens the category at position on it.
     */
    static Activity openCategory(int position) throws Exception {
        return openCategory(AppRunner.launch(), position);
    }

    /**
     * Takes an already launched home so a caller can change settings between launch and opening
     * the category.
     */
    static Activity openCategory(Activity home, int position) throws Exception {
        RecyclerView list = home.findViewById(R.id.mainRecyclerView);
        // The home list fills from the server, so the tap waits until a row exists at position.
        AppRunner.waitUntil(() -> list.getAdapter().getItemCount() > position);
        tap(list, position);
        return AppRunner.next(home);
    }

    static void tap(RecyclerView list, int position) {
        AppRunner.idle();
        // Fails with a NullPointerException if the row at position has not been laid out.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static Fragment page(FragmentActivity activity, int position) throws InterruptedException {
        // "f" + item id is the tag ViewPager2's FragmentStateAdapter gives its fragments, and the
        // id is the position by default. The wait covers pages that are not added yet.
        AppRunner.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + position) != null);
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    @Test
    public void videoStatusShowsSubcategoriesAndPopulars() throws Exception {
        Activity category = openCategory(0);
        assertTrue(category instanceof MainCategory);
        RecyclerView sub = category.findViewById(R.id.subCatRecyclerview);
        RecyclerView popular = category.findViewById(R.id.popularRecyclerview);
        // The populars adapter is set only after its reply arrives, so the test waits for it and
        // for all three items.
        AppRunner.waitUntil(() -> popular.getAdapter() != null && popular.getAdapter().getItemCount() == 3);
        assertEquals(2, sub.getAdapter().getItemCount());
        AppRunner.idle();
        TextView name = sub.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iconText);
        assertEquals("Funny", name.getText().toString());
        TextView heading = category.findViewById(R.id.popularText);
        assertEquals(View.VISIBLE, heading.getVisibility());
        assertEquals("Populars", heading.getText().toString());
        // The spinner must be hidden once loading ends.
        assertEquals(View.GONE, category.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void subcategoryPagesPlayAndPauseOnTap() throws Exception {
        Activity category = openCategory(0);
        tap(category.findViewById(R.id.subCatRecyclerview), 0);
        VideoView videos = AppRunner.next(category);
        ViewPager2 pager = videos.findViewById(R.id.view_pager_stories);
        AppRunner.waitUntil(() -> pager.getAdapter() != null);
        // The first subcategory holds two videos.
        assertEquals(2, pager.getAdapter().getItemCount());

        View page = page(videos, 0).requireView();
        Player player = ((PlayerView) page.findViewById(R.id.player_view_story)).getPlayer();
        // The first page's player is given clip1.mp4 from the content server and starts playing at
        // once.
        assertEquals(AppRunner.server().url("media/clip1.mp4"),
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());
        assertEquals("#hearts", ((TextView) page.findViewById(R.id.title)).getText().toString());

        // A tap on the page pauses playback and shows the play button. Tapping that button resumes
        // playback and hides it again.
        page.findViewById(R.id.layout).performClick();
        assertFalse(player.getPlayWhenReady());
        assertEquals(View.VISIBLE, page.findViewById(R.id.playButton).getVisibility());
        page.findViewById(R.id.playButton).performClick();
        assertTrue(player.getPlayWhenReady());
        assertEquals(View.GONE, page.findViewById(R.id.playButton).getVisibility());

        // The save menu item leads to DownloadActivity.
        shadowOf(videos).clickMenuItem(R.id.save);
        assertTrue(AppRunner.next(videos) instanceof DownloadActivity);
    }

    @Test
    public void popularItemOpensPagerAtIt() throws Exception {
        Activity category = openCategory(0);
        RecyclerView popular = category.findViewById(R.id.popularRecyclerview);
        AppRunner.waitUntil(() -> popular.getAdapter() != null && popular.getAdapter().getItemCount() == 3);
        // Tapping the third popular opens a pager over all three populars, already turned to index
        // 2.
        tap(popular, 2);
        VideoView videos = AppRunner.next(category);
        ViewPager2 pager = videos.findViewById(R.id.view_pager_stories);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(2, pager.getCurrentItem());
        View page = page(videos, 2).requireView();
        assertEquals("#rain", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void popularRowReboundToAThumbnailGetsNoFrameOfItsOldVideo() throws Exception {
        RecyclerView popular = openCategory(0).findViewById(R.id.popularRecyclerview);
        AppRunner.waitUntil(() -> popular.getAdapter() != null && popular.getAdapter().getItemCount() == 3);
        RecyclerView.Adapter adapter = popular.getAdapter();
        // Two holders of view type 0 are built by hand so binding can be driven step by step.
        RecyclerView.ViewHolder row = adapter.createViewHolder(popular, 0);
        RecyclerView.ViewHolder later = adapter.createViewHolder(popular, 0);
        adapter.bindViewHolder(row, 1);
        // row is bound to item 1 and then at once rebound to item 0, leaving item 1's image load
        // outstanding for it.
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(later, 1);
        // later is also bound to item 1, so once its image appears, item 1's load has had time to
        // finish. row must then still show no image and its spinner.
        AppRunner.waitUntil(() -> later.itemView.findViewById(R.id.popularImage).getBackground() != null);
        assertNull(row.itemView.findViewById(R.id.popularImage).getBackground());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void firstPageCachesTheListsVideos() throws Exception {
        Activity category = openCategory(0);
        tap(category.findViewById(R.id.subCatRecyclerview), 0);
        AppRunner.next(category);
        String second = AppRunner.server().url("media/clip2.mp4");
        // Only the first video was opened, so finding the second video's bytes in the cache shows
        // the pager caches other items of the list as well.
        AppRunner.waitUntil(() -> MainApplication.simpleCache.isCached(second, 0, 1714));
    }

    static VideoView openPager(ArrayList<VideoModel> videos, int position) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoView.class);
        intent.putParcelableArrayListExtra("videoarraylist", videos);
        // "subcat" is set to "main" for every pager opened this way.
        intent.putExtra("subcat", "main");
        intent.putExtra("position", position);
        return (VideoView) AppRunner.start(intent);
    }

    static ArrayList<VideoModel> videos(int count, String tag) throws Exception {
        ArrayList<VideoModel> videos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Appending tag and index makes every url unique while each still serves clip1.mp4.
            videos.add(new VideoModel("v" + i, "na", AppRunner.server().url("media/clip1.mp4?" + tag + i), "", ""));
        }
        return videos;
    }

    @Test
    public void firstPageOfAHundredLongUrlsCachesThemAll() throws Exception {
        // 100 items whose urls each carry 120 extra characters, so url length and count are both
        // tested.
        ArrayList<VideoModel> videos = videos(100, "long-" + "x".repeat(120) + "-");
        openPager(videos, 0);
        // The last item is awaited first; after that, the first item must be cached too.
        AppRunner.waitUntil(() -> MainApplication.simpleCache.isCached(videos.get(99).getUrl(), 0, 1716));
        assertTrue(MainApplication.simpleCache.isCached(videos.get(0).getUrl(), 0, 1716));
    }

    @Test
    public void preCacheWindowAtPage100Of150IsOneTo150() throws Exception {
        // 150 items opened at index 100: the test requires items 1 and 149 to be cached and item 0
        // to be left out.
        ArrayList<VideoModel> videos = videos(150, "window");
        ViewPager2 pager = openPager(videos, 100).findViewById(R.id.view_pager_stories);
        assertEquals(100, pager.getCurrentItem());
        AppRunner.waitUntil(() -> MainApplication.simpleCache.isCached(videos.get(149).getUrl(), 0, 1716));
        assertTrue(MainApplication.simpleCache.isCached(videos.get(1).getUrl(), 0, 1716));
        // A length of 1 asks whether even the first byte of item 0 is cached, so any partial
        // caching fails the check.
        assertFalse(MainApplication.simpleCache.isCached(videos.get(0).getUrl(), 0, 1));
    }

    @Test
    public void startPositionOutOfRangeStaysOnFirstPage() throws Exception {
        // Index 3 is one past the last of three items, and the pager must stay on page 0.
        ViewPager2 pager = openPager(videos(3, "range"), 3).findViewById(R.id.view_pager_stories);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void subcategoryListThatFailsToastsAndClosesTheDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoView.class);
        intent.putExtra("subcat", "Love");
        // missing.json has no file, so the server answers 404 and the list load fails.
        intent.putExtra("videolisturl", AppRunner.server().url("missing.json"));
        // Clearing old toasts first means the wait below sees only this load's error.
        ShadowToast.reset();
        AppRunner.start(intent);
        AppRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        // The dialog shown during the load must be closed after the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherCategoryNameLoadsNoPopulars() throws Exception {
        AppRunner.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainCategory.class);
        intent.putParcelableArrayListExtra("subcatdata", new ArrayList<SubCatModel>());
        // A category name other than Video Status, with no subcategories, must make no popular
        // request.
        intent.putExtra("category", "Festival");
        Activity category = AppRunner.start(intent);
        // Idles for a full second so that any popular load would have time to change the screen.
        AppRunner.idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, category.findViewById(R.id.popularText).getVisibility());
        assertNull(((RecyclerView) category.findViewById(R.id.popularRecyclerview)).getAdapter());
        // Even an empty subcategory list leaves the subcategory list without an adapter.
        assertNull(((RecyclerView) category.findViewById(R.id.subCatRecyclerview)).getAdapter());
    }

    @Test
    public void badPopularReplyToastsAndHidesSpinner() throws Exception {
        // Two bad replies are tried: a JSON body that reports an error, and a 404.
        for (String path : new String[]{"status-error.json", "missing.json"}) {
            Activity home = AppRunner.launch();
            // Set after the home launch but before the category opens, so only the populars
            // request goes to the bad path.
            Constant.POPULAR_URL = AppRunner.server().url(path);
            ShadowToast.reset();
            Activity category = openCategory(home, 0);
            AppRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            // Only the error JSON has a known message; the 404 toast text is not checked.
            if (path.equals("status-error.json")) {
                assertEquals("Data not Found", ShadowToast.getTextOfLatestToast());
            }
            assertEquals(View.GONE, category.findViewById(R.id.progressbar).getVisibility());
            // No popular rows are laid out after a failed load.
            assertEquals(0, ((RecyclerView) category.findViewById(R.id.popularRecyclerview)).getChildCount());
        }
    }
}
