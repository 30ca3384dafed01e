/*
 * Static helpers for the status saver: toolbar setup, share and send intents, copying a file into
 * the app's folder under Pictures, newest-first sorting and date formatting. SaveTask wraps
 * saveFile so the copy runs on a background thread while a progress dialog shows, then reports
 * success or failure with a toast on the main thread. saveFile catches I/O errors and returns
 * false, so callers see only a flag.
 */
package com.brinomex.videomaker.statussaver;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brinomex.videomaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

public class Utils {

    public static void setUpToolbar(final AppCompatActivity activity, Toolbar toolbar, String title, boolean isDisplayHomeAsUpEnabled) {
        // An empty title leaves the toolbar's current title in place.
        if (!title.isEmpty())
            toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon behaves like the system back button.
                activity.onBackPressed();
            }
        });
    }


    public static void setAsStatus(Context context, File file, String extension) {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK allows the start from a context that is not an activity.
        whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        whatsappIntent.setType(extension);
        // Limits the intent to one app package; if that package is not installed, the start throws
        // and a toast is shown instead.
        whatsappIntent.setPackage("com.whatsapp");

        try {
            context.startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareImage(Context context, File file, String extension) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String shareIntentText = "Download " + context.getString(R.string.app_name) + "\n";
        // The shared text carries the app name and a store link built from this app's package
        // name, sent alongside the file.
        String shareBody1 = shareIntentText + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody1);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        sharingIntent.setType(extension);
        context.startActivity(Intent.createChooser(sharingIntent, "Share image via"));
    }

    /**
     * Splits from at its last "/" into directory and name, then copies into
     * Pictures/saveFileDirName under external storage. The folder is created first if needed.
     */
    public static boolean saveFile(Context context, String from, String saveFileDirName) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            if (sd.canWrite()) {
                // For example, "/a/b/x.jpg" splits into path "/a/b" and filename "x.jpg".
                int index = from.lastIndexOf("/");
                String path = from.substring(0, index);
                String filename = from.substring(index + 1, from.length());
                File currentFile = new File(path, filename);
                final File dstDir = new File(sd.getAbsolutePath() + "/Pictures/" + saveFileDirName);
                if (!dstDir.exists()) {
                    dstDir.mkdirs();
                }
                // The copy's name drops the first character of the source name, so "_x.jpg" is
                // saved as "x.jpg"; an existing file with that name is overwritten.
                File savedFile = new File(sd.getAbsolutePath() + "/Pictures/" + saveFileDirName, filename.substring(1));
                if (currentFile.exists()) {
                    try (FileChannel src = new FileInputStream(currentFile).getChannel();
                         FileChannel dst = new FileOutputStream(savedFile).getChannel()) {
                        // Asks the destination channel to take up to the source's size in bytes,
                        // starting at position 0.
                        dst.transferFrom(src, 0, src.size());
                    }
                    // The copy is scanned once it exists, so that the gallery lists it.
                    MediaScannerConnection.scanFile(
                            context, new String[]{savedFile.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                // The callback is empty; the scan's result is not used.
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                    return true;
                }
            }
            // Nothing was copied: storage cannot be written or the file is gone.
            return false;
        } catch (IOException e) {
            // An I/O error while copying reports failure; a partly written copy may be left
            // behind.
            return false;
        }
    }

    // Newest files first
    public static void sortFileByDate(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Compares instead of subtracting, so large time gaps cannot overflow an int; a
                // file modified at 2000 ms sorts before one modified at 1000 ms.
                return (f1.lastModified() > f2.lastModified()) ? -1 :
                        (f1.lastModified() < f2.lastModified()) ? 1 : 0;
            }
        });
    }

    public static String getDateFromMiliSeconds(long miliSeconds) {
        // A new formatter is built on each call, so no instance is shared between threads; the
        // Calendar uses the device's default time zone.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(miliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Returns a chooser for a plain-text message; if building it throws, the error text is shown
     * as a toast and null is returned.
     */
    public static Intent shareApp(Context context) {
        Intent intent = null;
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String shareBodyText = "Download";
            shareBodyText += "\n" + context.getResources().getString(R.string.app_name) + "\n";
            shareBodyText += "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n";

            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    shareBodyText);
            return Intent.createChooser(sendIntent, "choose one");
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return intent;
    }

    public static Intent openPrivacyPolicy(Context context) {
        Intent intent = null;
        try {
            // The address comes from the pp_url string resource; null is returned if building the
            // intent throws.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.pp_url)));
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return intent;
    }


    /**
     * Only doInBackground runs off the main thread; onPreExecute and onPostExecute run on the main
     * thread, so the dialog and toasts are touched only there, and the context must be able to
     * host a dialog.
     */
    public static class SaveTask extends AsyncTask<Void, Void, Void> {
        Context context;
        String from;
        String desDirName;
        ProgressDialog progressDialog;
        String msgOnSuccess;

        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work finishes.
         */
        boolean isSuccess = false;

        public SaveTask(Context context, String from, String desDirName, String msgOnSuccess) {
            this.context = context;
            this.from = from;
            this.desDirName = desDirName;
            this.msgOnSuccess = msgOnSuccess;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Saving..");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            isSuccess = Utils.saveFile(context, from, desDirName);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed only while it is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (isSuccess) {
                Toast.makeText(context, msgOnSuccess, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Failed to save", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
