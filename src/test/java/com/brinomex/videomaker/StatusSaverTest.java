/*
 * Robolectric tests for the status saver screen, driven through its lists as a user would. The
 * put, status and saved helpers copy sample media into external storage, either into the WhatsApp
 * statuses folder or into the Pictures/Video Status folder, with a chosen modification time.
 * openStatusSaver reaches the screen through the home list. The tab helper turns the ViewPager and
 * returns that page's view, and row, rows and date read its RecyclerView. The tests check
 * newest-first order, empty messages, download, share and preview on status rows, delete with
 * confirmation on saved rows, opening on the saved list, and failure toasts.
 */
package com.brinomex.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinomex.videomaker.statussaver.MainActivity;
import com.brinomex.videomaker.statussaver.Utils;
import com.brinomex.videomaker.ui.PreviewActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Jobs 14 and 15: the status saver's lists and row actions. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    /**
     * Copies a sample file from stubs/server/content/media to folder/name under the external
     * storage root and sets its modification time. Files.copy throws if the target already exists,
     * so each name may be used only once per test.
     */
    static File put(String folder, String media, String name, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        // Creates the folder chain first, because Files.copy does not create missing parent
        // folders.
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/content/media", media), file.toPath());
        // The screen sorts and dates rows by this time, so tests pass fixed values to control row
        // order.
        file.setLastModified(modified);
        return file;
    }

    /**
     * Places a file where the status list looks for statuses.
     */
    static File status(String media, String name, long modified) throws Exception {
        return put("WhatsApp/Media/.Statuses", media, name, modified);
    }

    static File saved(String media, String name) throws Exception {
        // Saved files get the current time because no test here checks their order or date.
        return put("Pictures/Video Status", media, name, System.currentTimeMillis());
    }

    static MainActivity openStatusSaver() throws Exception {
        // Position 2 of the home list is expected to open MainActivity; the cast throws
        // ClassCastException if it opens anything else.
        return (MainActivity) VideoStatusTest.openCategory(2);
    }

    /** The list of the tab at position ("Images" 0, "Videos" 1) in the shown StatusFragment. */
    static View tab(FragmentActivity saver, int position) {
        AppRunner.idle();
        Fragment status = saver.getSupportFragmentManager().findFragmentById(R.id.fragContainer);
        ViewPager pager = status.requireView().findViewById(R.id.viewpager);
        // Changing the page while idle lets the pager create the page fragment before it is looked
        // up by tag.
        pager.setCurrentItem(position);
        AppRunner.idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages. The lookup returns null, and the call then fails, if the page has not been
        // created yet.
        return status.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).requireView();
    }

    static View row(View tab, int position) {
        RecyclerView list = tab.findViewById(R.id.rv);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // works only for rows on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(View tab) {
        // Counts the adapter's items, which includes rows that are not laid out.
        return ((RecyclerView) tab.findViewById(R.id.rv)).getAdapter().getItemCount();
    }

    static String date(View row) {
        return ((TextView) row.findViewById(R.id.date)).getText().toString();
    }

    @Test
    public void statusListsImagesAndVideosNewestFirst() throws Exception {
        // Two images and one video: the images' times are 1.6e12 and 1.7e12, so new.jpg must come
        // first and old.jpg second. The video at 1.65e12 goes to the other tab.
        status("picture1.jpg", "old.jpg", 1_600_000_000_000L);
        status("picture2.jpg", "new.jpg", 1_700_000_000_000L);
        status("clip1.mp4", "clip.mp4", 1_650_000_000_000L);
        MainActivity saver = openStatusSaver();
        assertEquals("Status Saver", saver.getSupportActionBar().getTitle().toString());
        assertEquals(R.id.status, ((BottomNavigationView) saver.findViewById(R.id.navigation)).getSelectedItemId());
        AppRunner.idle();
        TabLayout tabs = saver.findViewById(R.id.tabLayout);
        assertEquals("Images", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());

        View images = tab(saver, 0);
        assertEquals(2, rows(images));
        // The expected text comes from the app's own formatter, so the check holds under any time
        // zone or date format.
        assertEquals(Utils.getDateFromMiliSeconds(1_700_000_000_000L), date(row(images, 0)));
        assertEquals(Utils.getDateFromMiliSeconds(1_600_000_000_000L), date(row(images, 1)));
        // Image rows hide the play icon, and the status list hides delete; the saved list reverses
        // the delete and download buttons.
        assertEquals(View.GONE, row(images, 0).findViewById(R.id.playIc).getVisibility());
        assertEquals(View.GONE, row(images, 0).findViewById(R.id.del).getVisibility());

        View videos = tab(saver, 1);
        assertEquals(1, rows(videos));
        assertEquals(View.VISIBLE, row(videos, 0).findViewById(R.id.playIc).getVisibility());
    }

    @Test
    public void missingFolderShowsEmptyMessages() throws Exception {
        // No files are placed, so neither status folder exists and both tabs must show their empty
        // message.
        MainActivity saver = openStatusSaver();
        TextView images = tab(saver, 0).findViewById(R.id.emptyMessage);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals("No images available", images.getText().toString());
        assertEquals("No videos available", ((TextView) tab(saver, 1).findViewById(R.id.emptyMessage)).getText().toString());
    }

    @Test
    public void statusRowDownloadsSharesAndPreviews() throws Exception {
        // Both files share a time, which is harmless because they land in different tabs.
        File picture = status("picture1.jpg", "s1.jpg", 1_700_000_000_000L);
        File clip = status("clip1.mp4", "s2.mp4", 1_700_000_000_000L);
        MainActivity saver = openStatusSaver();
        View image = row(tab(saver, 0), 0);

        image.findViewById(R.id.download).performClick();
        // The first save is expected to be named 1.jpg. The video saved later is expected as 2.mp4
        // in the same folder.
        File copy = new File(Environment.getExternalStorageDirectory(), "Pictures/Video Status/1.jpg");
        // Both the file and the toast are awaited before the size and message are checked.
        AppRunner.waitUntil(copy::exists);
        AppRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Equal lengths show the whole file was copied, not just created.
        assertEquals(picture.length(), copy.length());
        assertEquals("Image successfully saved to Video Status directory in your device", ShadowToast.getTextOfLatestToast());

        image.findViewById(R.id.share).performClick();
        Intent share = DownloadsTest.shared(saver);
        assertEquals("image/*", share.getType());
        // Sharing sends a file URI of the original status file, not of the saved copy.
        assertEquals(Uri.fromFile(picture), share.getParcelableExtra(Intent.EXTRA_STREAM));

        View video = row(tab(saver, 1), 0);
        video.findViewById(R.id.share).performClick();
        assertEquals("video/*", DownloadsTest.shared(saver).getType());
        video.findViewById(R.id.download).performClick();
        // The image's toast is still the latest one, so waiting for a message starting with
        // "Video" ensures this save has reported.
        AppRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Video"));
        assertTrue(new File(copy.getParentFile(), "2.mp4").exists());

        // The row is looked up again because switching tabs may have rebound or detached the
        // earlier row view.
        image = row(tab(saver, 0), 0);
        image.findViewById(R.id.img).performClick();
        Activity preview = AppRunner.next(saver);
        assertTrue(preview instanceof PreviewActivity);
        assertEquals(picture.getPath(), preview.getIntent().getStringExtra("path"));
        // Saving and previewing leave the source status in place.
        assertTrue(clip.exists());
    }

    @Test
    public void savedListDeletesAfterAsking() throws Exception {
        File kept = saved("picture1.jpg", "a.jpg");
        MainActivity saver = openStatusSaver();
        BottomNavigationView navigation = saver.findViewById(R.id.navigation);
        // Switches the bottom navigation to the saved list, which reads Pictures/Video Status.
        navigation.setSelectedItemId(R.id.save);
        View images = tab(saver, 0);
        assertEquals(1, rows(images));
        assertEquals(View.GONE, row(images, 0).findViewById(R.id.download).getVisibility());
        assertEquals(View.VISIBLE, row(images, 0).findViewById(R.id.del).getVisibility());

        row(images, 0).findViewById(R.id.del).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling must keep both the file and its row.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.idle();
        assertTrue(kept.exists());
        assertEquals(1, rows(images));

        row(images, 0).findViewById(R.id.del).performClick();
        // Each delete click opens a new dialog, so the latest dialog is read again instead of
        // reusing the first.
        Dialog again = ShadowDialog.getLatestDialog();
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertFalse(kept.exists());
        // A confirmed delete removes both the file and the adapter item, and reports the result
        // with a toast.
        assertEquals(0, rows(images));
        assertEquals("Delete successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedItemPassedInOpensTheSavedList() throws Exception {
        saved("picture1.jpg", "b.jpg");
        // Starting MainActivity with the extra "menuId" set to R.id.save must select the saved
        // list directly.
        MainActivity saver = (MainActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("menuId", R.id.save));
        assertEquals(R.id.save, ((BottomNavigationView) saver.findViewById(R.id.navigation)).getSelectedItemId());
        assertEquals(1, rows(tab(saver, 0)));
    }

    @Test
    public void saveThatCannotWriteOrFindTheStatusToastsFailure() throws Exception {
        // s4 is older (1.6e12) and so sits in row 1 below s3. It is deleted later to make its save
        // fail.
        File gone = status("picture1.jpg", "s4.jpg", 1_600_000_000_000L);
        status("picture1.jpg", "s3.jpg", 1_700_000_000_000L);
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Video Status");
        folder.getParentFile().mkdirs();
        // Writes an empty regular file where the save folder should be, so no directory can be
        // created there and the first save fails.
        Files.write(folder.toPath(), new byte[0]);
        MainActivity saver = openStatusSaver();
        View images = tab(saver, 0);
        row(images, 0).findViewById(R.id.download).performClick();
        AppRunner.waitUntil(() -> "Failed to save".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the toasts means the next wait sees only the second save's message.
        ShadowToast.reset();
        Files.delete(folder.toPath());
        // With the folder path free again, the second failure can only come from the missing
        // source file. assertTrue confirms the delete really happened.
        assertTrue(gone.delete());
        row(images, 1).findViewById(R.id.download).performClick();
        AppRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to save", ShadowToast.getTextOfLatestToast());
    }
}
