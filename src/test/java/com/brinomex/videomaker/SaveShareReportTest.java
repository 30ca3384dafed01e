/*
 * Exercises the save, share, whatapps_share and report buttons on video pages and in the picture
 * viewer. A tap starts a download behind a progress dialog, and tapAndWait waits until that dialog
 * is gone. The checks then read the vidstatus folders on external storage, the broadcasts sent,
 * the intents started and JsonMaker's url-to-path records. folder is shared with DownloadsTest.
 */
package com.brinomex.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.brinomex.videomaker.common.JsonMaker;
import com.brinomex.videomaker.model.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 9, 10 and 12's buttons: save, share, WhatsApp and report on a video or picture page. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareReportTest {

    /**
     * Saved files land in vidstatus/<name> on external storage: video for clips, image for
     * pictures.
     */
    static File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(), "vidstatus/" + name);
    }

    /**
     * File.list returns null for a folder that does not exist, which counts as empty.
     */
    static int count(File folder) {
        String[] files = folder.list();
        return files == null ? 0 : files.length;
    }

    /** From the start: the first subcategory's video pager. */
    static FragmentActivity openVideos() throws Exception {
        // Category 0 is Video Status, and tapping its first subcategory opens the video pager.
        Activity category = VideoStatusTest.openCategory(0);
        VideoStatusTest.tap(category.findViewById(R.id.subCatRecyclerview), 0);
        return AppRunner.next(category);
    }

    /**
     * Returns the most recent dialog, which after a tap is the download's progress dialog. It is
     * null when no dialog was ever shown.
     */
    static Dialog progress() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a page's button and waits until its download's dialog has closed. */
    static void tapAndWait(View page, int button) throws Exception {
        page.findViewById(button).performClick();
        // A null dialog and a closed one both count as done. Null covers a tap that showed no
        // dialog at all.
        AppRunner.waitUntil(() -> progress() == null || !progress().isShowing());
    }

    static Intent lastBroadcast() {
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The app's last broadcast, checked for the media scan of a new file.
        return broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void savedVideoIsRecordedScannedAndReused() throws Exception {
        FragmentActivity videos = openVideos();
        View page = VideoStatusTest.page(videos, 0).requireView();
        String url = AppRunner.server().url("media/clip1.mp4");

        // The first save downloads clip1.mp4 in full, 1716 bytes, into the video folder under a
        // name of the form video<8 digits>_<6 digits>.mp4.
        tapAndWait(page, R.id.save_video);
        File[] saved = folder("video").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("video\\d{8}_\\d{6}\\.mp4"));
        assertEquals(1716, saved[0].length());
        // JsonMaker maps the source url to the saved path, and the media scan broadcast names the
        // same file.
        JsonMaker jsonMaker = new JsonMaker(videos);
        assertEquals(saved[0].getPath(), jsonMaker.getDataPath(url));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, lastBroadcast().getAction());
        assertEquals(Uri.parse(saved[0].getPath()), lastBroadcast().getData());

        // Waiting past a second means a new download would get a different timestamped name. The
        // count staying at 1 shows the recorded file is reused.
        Thread.sleep(1100);
        tapAndWait(page, R.id.save_video);
        assertEquals(1, count(folder("video")));
    }

    @Test
    public void videoSharesAndGoesToWhatsApp() throws Exception {
        FragmentActivity videos = openVideos();
        View page = VideoStatusTest.page(videos, 0).requireView();

        tapAndWait(page, R.id.share_video);
        File saved = folder("video").listFiles()[0];
        Intent share = DownloadsTest.shared(videos);
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // whatapps_share sends the same saved file with ACTION_SEND and a package set on the
        // intent, not through a chooser.
        tapAndWait(page, R.id.whatapps_share);
        Intent whatsApp = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(Uri.fromFile(saved), whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));

        // With checkActivities(true), startActivity throws for intents that no installed app
        // resolves. The target app then counts as missing and a toast shows, and the file is still
        // not saved twice.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapAndWait(page, R.id.whatapps_share);
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(folder("video")));
    }

    @Test
    public void savingOnAnotherPageKeepsTheFirstPagesRecord() throws Exception {
        FragmentActivity videos = openVideos();
        View first = VideoStatusTest.page(videos, 0).requireView();
        tapAndWait(first, R.id.save_video);
        ((ViewPager2) videos.findViewById(R.id.view_pager_stories)).setCurrentItem(1, false);
        // Sleeping past a second gives the second save a different timestamped file name.
        Thread.sleep(1100);
        tapAndWait(VideoStatusTest.page(videos, 1).requireView(), R.id.save_video);
        assertEquals(2, count(folder("video")));

        // Saving page 0 again adds no file, so the second page's record did not replace the first
        // page's.
        tapAndWait(first, R.id.save_video);
        assertEquals(2, count(folder("video")));
    }

    @Test
    public void withoutPermissionNothingDownloadsUntilGranted() throws Exception {
        FragmentActivity videos = openVideos();
        View page = VideoStatusTest.page(videos, 0).requireView();
        // Only write is denied. The permission helper checks both and asks for both.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(videos).clearNextStartedActivities();

        page.findViewById(R.id.save_video).performClick();
        AppRunner.idle();
        // The tap only asks for permission with code 100 and downloads nothing.
        assertEquals(100, shadowOf(videos).getLastRequestedPermission().requestCode);
        assertEquals(0, count(folder("video")));

        // After the grant, the same button downloads.
        AppRunner.grantStorage();
        tapAndWait(page, R.id.save_video);
        assertEquals(1, count(folder("video")));
    }

    @Test
    public void failedDownloadRecordsNothing() throws Exception {
        ArrayList<VideoModel> missing = new ArrayList<>();
        // The server has no gone.mp4, so the download fails. Nothing is recorded in JsonMaker and
        // no file is left behind.
        missing.add(new VideoModel("m1", "gone", AppRunner.server().url("media/gone.mp4"), "", ""));
        AppRunner.grantStorage();
        FragmentActivity videos = VideoStatusTest.openPager(missing, 0);
        tapAndWait(VideoStatusTest.page(videos, 0).requireView(), R.id.save_video);
        assertFalse(new JsonMaker(videos).isExits(missing.get(0).getUrl()));
        assertEquals(0, count(folder("video")));
    }

    @Test
    public void pictureSavesSharesAndGoesToWhatsApp() throws Exception {
        FragmentActivity viewer = DpStatusTest.openPicture(0);
        View page = VideoStatusTest.page(viewer, 0).requireView();

        tapAndWait(page, R.id.save_video);
        File[] saved = folder("image").listFiles();
        assertEquals(1, saved.length);
        // Picture files are named Image, then digits, then .jpg.
        assertTrue(saved[0].getName().matches("Image\\d+\\.jpg"));
        assertTrue(saved[0].length() > 0);
        // The media scan names the saved picture.
        assertEquals(Uri.parse(saved[0].getPath()), lastBroadcast().getData());

        tapAndWait(page, R.id.share_video);
        Intent share = DownloadsTest.shared(viewer);
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(saved[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));

        tapAndWait(page, R.id.whatapps_share);
        Intent whatsApp = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("image/*", whatsApp.getType());
    }

    @Test
    public void jsonMakerMatchesBeforeHashIgnoringCase() {
        // Each new JsonMaker reads the same store, so a record added through one is seen by
        // another.
        JsonMaker first = new JsonMaker(RuntimeEnvironment.getApplication());
        assertFalse(first.isExits("http://a/x.mp4"));
        assertNull(first.getDataPath("http://a/x.mp4"));
        first.addData("HTTP://A/X.mp4#/p/x.mp4");
        // Only the first two parts count, so the trailing #z is dropped and the path is /p/y.mp4.
        new JsonMaker(RuntimeEnvironment.getApplication()).addData("http://a/y.mp4#/p/y.mp4#z");

        JsonMaker reader = new JsonMaker(RuntimeEnvironment.getApplication());
        assertTrue(reader.isExits("http://a/x.mp4"));
        assertEquals("/p/x.mp4", reader.getDataPath("http://a/x.mp4"));
        assertEquals("/p/y.mp4", reader.getDataPath("http://a/y.mp4"));
        // A lookup by a saved path finds nothing, since only the url part is a key.
        assertFalse(reader.isExits("/p/x.mp4"));
    }

    static String reportedUrl() throws Exception {
        // Kept as one method so the mail text can be checked against exactly the url the page was
        // given.
        return AppRunner.server().url("media/clip1.mp4?report=check");
    }

    /** Opens the report dialog on a video page. */
    static Dialog openReport(FragmentActivity[] holder) throws Exception {
        ArrayList<VideoModel> videos = new ArrayList<>();
        videos.add(new VideoModel("r1", "na", reportedUrl(), "", ""));
        holder[0] = VideoStatusTest.openPager(videos, 0);
        VideoStatusTest.page(holder[0], 0).requireView().findViewById(R.id.report).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void reportNeedsAReasonOrAComment() throws Exception {
        FragmentActivity[] videos = new FragmentActivity[1];
        Dialog report = openReport(videos);
        // Accepting with no reason and no comment only toasts.
        report.findViewById(R.id.accept).performClick();
        assertEquals("Nothing selected", ShadowToast.getTextOfLatestToast());

        // Choosing other shows the comment field. Accepting it empty toasts, keeps the dialog open
        // and starts no mail.
        report.findViewById(R.id.other).performClick();
        EditText comment = report.findViewById(R.id.etComments);
        assertEquals(View.VISIBLE, comment.getVisibility());
        report.findViewById(R.id.accept).performClick();
        assertEquals("Error in Data", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
        assertNull(shadowOf(videos[0]).getNextStartedActivity());

        comment.setText("wrong video");
        report.findViewById(R.id.accept).performClick();
        assertFalse(report.isShowing());
        // The mail goes through a chooser. The inner intent targets a fixed mail app package and
        // carries the report address.
        Intent mail = shadowOf(videos[0]).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("report@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body holds the url from its 39th character on, followed by a space and a newline,
        // but never the whole url. It also holds the video id and the comment.
        assertTrue(text.contains("VideoUrl: " + reportedUrl().substring(38) + " \n"));
        assertFalse(text.contains(reportedUrl()));
        assertTrue(text.contains("Video_ID: r1"));
        assertTrue(text.contains("My_Comment: wrong video"));
    }

    @Test
    public void reportWithAReasonMailsItOrSaysGmailIsMissing() throws Exception {
        FragmentActivity[] videos = new FragmentActivity[1];
        Dialog report = openReport(videos);
        // A chosen reason goes into the comment line of the mail.
        report.findViewById(R.id.spam).performClick();
        report.findViewById(R.id.accept).performClick();
        assertFalse(report.isShowing());
        Intent mail = shadowOf(videos[0]).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("My_Comment: Spam"));

        report = openReport(videos);
        // The no button just closes the dialog.
        report.findViewById(R.id.nobutton).performClick();
        assertFalse(report.isShowing());

        // Unresolved intents now fail, so the mail intent cannot start and a toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        report = openReport(videos);
        report.findViewById(R.id.spam).performClick();
        report.findViewById(R.id.accept).performClick();
        assertEquals("Unable to open gmail", ShadowToast.getTextOfLatestToast());
    }
}
