/*
 * Covers the saved-files screen. Files are copied from the test server's media folder into the
 * vidstatus folders before the screen opens. The tests check the grid count, previews, share
 * intents, deletion with reload, and which picture a rebound grid cell keeps. shared is also used
 * by SaveShareReportTest.
 */
package com.brinomex.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinomex.videomaker.adaptor.DownloadAdaptor;
import com.brinomex.videomaker.ui.DownloadActivity;
import com.brinomex.videomaker.ui.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** Job 13: the saved files, their preview, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Copies a file from stubs/server/content/media into vidstatus/<folder> on external storage,
     * creating the folder first. Files.copy throws if the target name already exists.
     */
    static File put(String folder, String media, String name) throws Exception {
        File file = new File(SaveShareReportTest.folder(folder), name);
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/content/media", media), file.toPath());
        return file;
    }

    /**
     * Reaches the screen the way a user does: launch, tap the save menu item, then start the
     * activity that home asked for.
     */
    static DownloadActivity openSaved() throws Exception {
        Activity home = AppRunner.launch();
        shadowOf(home).clickMenuItem(R.id.save);
        return AppRunner.next(home);
    }

    /**
     * Idles first so the grid has laid out. findViewHolderForAdapterPosition returns null for a
     * position with no bound holder, so an unlaid row makes this throw.
     */
    static View row(Activity downloads, int position) {
        AppRunner.idle();
        RecyclerView grid = downloads.findViewById(R.id.dowloadRecyclerview);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Sharing goes through a chooser, so the file Uri sits on the inner intent in EXTRA_INTENT.
     */
    static Intent shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void savedFilesPreviewShareAndDelete() throws Exception {
        File image = put("image", "picture1.jpg", "Image7.jpg");
        File video = put("video", "clip1.mp4", "video1.mp4");
        DownloadActivity downloads = openSaved();
        RecyclerView grid = downloads.findViewById(R.id.dowloadRecyclerview);
        // One image and one video were put in, so the grid has two rows.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Row 0 is the video and row 1 the image, as the path and visibility checks below show.
        row(downloads, 0).performClick();
        PreviewActivity preview = AppRunner.next(downloads);
        assertEquals(video.getPath(), preview.getIntent().getStringExtra("path"));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.videoView).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.imageView).getVisibility());
        preview.findViewById(R.id.share).performClick();
        assertEquals(Uri.fromFile(video), shared(preview).getParcelableExtra(Intent.EXTRA_STREAM));

        row(downloads, 1).performClick();
        preview = AppRunner.next(downloads);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.videoView).getVisibility());

        row(downloads, 1).findViewById(R.id.share).performClick();
        assertEquals(Uri.fromFile(image), shared(downloads).getParcelableExtra(Intent.EXTRA_STREAM));

        // Deleting removes the file, finishes the screen and starts a fresh DownloadActivity that
        // lists only the image left.
        row(downloads, 0).findViewById(R.id.delete).performClick();
        assertFalse(video.exists());
        assertTrue(downloads.isFinishing());
        DownloadActivity reloaded = AppRunner.next(downloads);
        RecyclerView reloadedGrid = reloaded.findViewById(R.id.dowloadRecyclerview);
        assertEquals(1, reloadedGrid.getAdapter().getItemCount());
        row(reloaded, 0).performClick();
        assertEquals(image.getPath(), AppRunner.next(reloaded).getIntent().getStringExtra("path"));
    }

    /**
     * The cell shows its picture as the view background, so the test compares the BitmapDrawable's
     * bitmap by identity.
     */
    static Bitmap shown(RecyclerView.ViewHolder row) {
        return ((BitmapDrawable) row.itemView.findViewById(R.id.downloadImage).getBackground()).getBitmap();
    }

    @Test
    public void reboundRowKeepsNoPictureOfItsOldFile() throws Exception {
        DownloadActivity downloads = openSaved();
        String first = put("image", "picture1.jpg", "Image1.jpg").getPath();
        String second = put("image", "picture2.jpg", "Image2.jpg").getPath();
        RecyclerView grid = downloads.findViewById(R.id.dowloadRecyclerview);
        // A separate adaptor is fed the paths [first, second, first] directly. Positions 0 and 2
        // are then the same file, and binding does not depend on the screen's folders.
        DownloadAdaptor files = new DownloadAdaptor(downloads);
        files.addListData(Arrays.asList(first, second, first));
        RecyclerView.Adapter adaptor = files;
        RecyclerView.ViewHolder loaded = adaptor.createViewHolder(grid, 0);
        // Binding position 1 loads the second picture. The wait lets the loading thread set the
        // background.
        adaptor.bindViewHolder(loaded, 1);
        AppRunner.waitUntil(() -> loaded.itemView.findViewById(R.id.downloadImage).getBackground() != null);

        // rebound is bound to position 0 and then at once to 1, so the load started for 0 can
        // still finish after 1's. other is bound to position 2, the first file again, which gives
        // a completion to wait on.
        RecyclerView.ViewHolder rebound = adaptor.createViewHolder(grid, 0);
        RecyclerView.ViewHolder other = adaptor.createViewHolder(grid, 0);
        adaptor.bindViewHolder(rebound, 0);
        adaptor.bindViewHolder(rebound, 1);
        adaptor.bindViewHolder(other, 2);
        AppRunner.waitUntil(() -> other.itemView.findViewById(R.id.downloadImage).getBackground() != null);
        AppRunner.idle();
        // Getting the same Bitmap object as the cell bound straight to position 1 shows that
        // rebound keeps the second file's picture, not the first file's loaded for its earlier
        // binding. It also shows that a file's picture is reused between cells.
        assertSame(shown(loaded), shown(rebound));
    }

    @Test
    public void noFoldersGiveAnEmptyGrid() throws Exception {
        // No file was put, so the vidstatus folders are absent, yet the grid is still set up, with
        // no rows.
        RecyclerView grid = openSaved().findViewById(R.id.dowloadRecyclerview);
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void deletingAFileThatIsGoneChangesNothing() throws Exception {
        File video = put("video", "clip1.mp4", "video2.mp4");
        DownloadActivity downloads = openSaved();
        // The file goes away after the grid has listed it. Tapping delete on its row must then
        // neither finish the screen nor start another.
        assertTrue(video.delete());
        row(downloads, 0).findViewById(R.id.delete).performClick();
        assertFalse(downloads.isFinishing());
        assertNull(shadowOf(downloads).getNextStartedActivity());
    }
}
