/*
 * Downloads a video or image to a folder under external storage on an AsyncTask and reports
 * progress and the resulting path through the StoryView callbacks. JsonMaker keeps "source#path"
 * records, so a source URL that is already recorded skips the network and returns its stored path
 * at once. The status field is shared between the download call and the task's onPostExecute, so
 * whichever call ran last decides the operation that is reported. init must run before any
 * download, because it creates jsonMaker. The class also builds a report dialog and passes the
 * chosen reason to a mail intent.
 */
package com.brinomex.videomaker.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brinomex.videomaker.R;
import com.brinomex.videomaker.app.MainApplication;
import com.brinomex.videomaker.common.JsonMaker;
import com.brinomex.videomaker.model.VideoModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class StoryViewPresenter {
    private StoryView storyView;
    /**
     * Read in onPostExecute, not copied into the task, so a second download started before the
     * first finishes changes the status the first one reports.
     */
    private  String status;
    /**
     * Kept in a field so the button listeners, made before create(), can dismiss it; it is
     * assigned before show, so a click always finds it set.
     */
    private AlertDialog alertDialog;

    private JsonMaker jsonMaker;

    public StoryViewPresenter(StoryView storyView) {
        this.storyView=storyView;

    }

    /**
     * The argument is ignored; the context always comes from the MainApplication instance.
     */
    public void init(Context applicationContext) {
        jsonMaker=new JsonMaker(MainApplication.getInstance().getApplicationContext());
    }

    /**
     * On a cache hit dismissDownloadBar is called directly, without showDownloadBar, and the path
     * is the one stored by an earlier successful download of the same link.
     */
    public void downloadVideo(String link,String name,String status) {
        this.status=status;
        if (!jsonMaker.isExits(link)){
            new DownloadFile().execute(link, name);
        }else {
            storyView.dismissDownloadBar(jsonMaker.getDataPath(link),status);
        }
    }

    public void downloadImage(String link,String name,String status) {
        this.status=status;
        if (!jsonMaker.isExits(link)){
            new DownloadImageFile().execute(link,name);
        }else {
            storyView.dismissDownloadBar(jsonMaker.getDataPath(link),status);
        }
    }


    /**
     * onPreExecute, onProgressUpdate and onPostExecute run on the main thread and call into the
     * view; doInBackground runs on a worker thread.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        String folder;
        String fileName;
        @Override
        protected void onPreExecute() {
            storyView.showDownloadBar();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            storyView.progressBarUpdate(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                URLConnection connection = url.openConnection();
                // This connection only supplies the length, which is -1 when the server sends
                // none; the bytes themselves are read through url.openStream, which opens a second
                // connection.
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // For example, a name of "video1" is saved as "video1.mp4" in the video folder.
                fileName = strings[1]+".mp4";

                //External directory path to save file
                folder = Environment.getExternalStorageDirectory() + File.separator + "vidstatus/video/";
                //Create the folder if it does not exist
                File directory = new File(folder);

                if (!directory.exists()) {
                    directory.mkdirs();
                }


                // Output stream to write file
                OutputStream output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress, when the server gave the length....
                    // After this onProgressUpdate will be called
                    if (lengthOfFile > 0) {
                        // total is a long, so total * 100 cannot overflow; for example 524288 of
                        // 1048576 bytes gives 52428800 / 1048576 = 50. The percentage is cast to
                        // int after the division.
                        publishProgress((int) ((total * 100) / lengthOfFile));
                        Log.d("Video", "Progress: " + (int) ((total * 100) / lengthOfFile));
                    }

                    //Write data to file
                    output.write(data, 0, count);
                }

                //Flush output
                output.flush();

                //Close streams
                output.close();
                input.close();
                // The "source#path" record is written only after both streams have closed without
                // an exception, so isExits finds only complete downloads.
                jsonMaker.addData(strings[0]+"#"+folder+fileName);
                return folder+fileName;

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // On failure, error text is returned in place of a path, and onPostExecute passes
                // it on unchanged.
                return "Something went wrong"+e.getMessage();
            }

        }

        @Override
        protected void onPostExecute(String message) {

                System.out.println("download Successfull"+message);
            // status is read here, at completion time, not when the task started.
            storyView.dismissDownloadBar(message,status);
        }
    }


    /**
     * No progress is published here. The picture is decoded into memory in full and then
     * re-encoded to a file.
     */
    private class DownloadImageFile extends AsyncTask<String, Integer, String> {
        String folder;
        String fileName;
        @Override
        protected void onPreExecute() {
            storyView.showDownloadBar();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            storyView.progressBarUpdate(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                Bitmap bitmap;
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream input = url.openConnection().getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                }
                // A reply that is no picture fails here, before any file is made.
                if (bitmap == null) {
                    throw new IOException("Not a picture: " + strings[0]);
                }
                fileName = strings[1]+".jpg";
                folder = Environment.getExternalStorageDirectory() + File.separator + "vidstatus/image/";
                //Create the folder if it does not exist
                File directory = new File(folder);

                if (!directory.exists()) {
                    directory.mkdirs();
                }
                // Output stream to write file
                try (FileOutputStream output = new FileOutputStream(folder + fileName)) {
                    // Re-encoded as JPEG at quality 90, so the saved file is not a byte copy of
                    // the downloaded picture.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
                    output.flush();
                }
                // Recorded only after the output stream has closed, which matches the video task's
                // rule.
                jsonMaker.addData(strings[0]+"#"+folder+fileName);
                return folder+fileName;

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                return "Something went wrong"+e.getMessage();
            }

        }

        @Override
        protected void onPostExecute(String message) {

            storyView.dismissDownloadBar(message,status);
        }
    }

    /**
     * Builds the report dialog from its layout. The listeners capture radioGroup, editText and
     * dialogView, and alertDialog is created and shown only after every listener is attached.
     */
    public void reportVideo(final AppCompatActivity context, VideoModel item) {


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.activity_report, null);
        dialogBuilder.setView(dialogView);
        RadioGroup radioGroup=dialogView.findViewById(R.id.radioGroup);
        final EditText editText=dialogView.findViewById(R.id.etComments);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    // The comment box is shown only for the button with id R.id.other and hidden
                    // for any other choice.
                    case R.id.other:
                         editText.setVisibility(View.VISIBLE);
                        break;
                    default:
                        editText.setVisibility(View.GONE);
                }
            }
        });

        Button noButton=dialogView.findViewById(R.id.nobutton);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from dismiss is caught and printed so that tapping the button
                    // cannot crash the app.
                    alertDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        Button acceptButton=dialogView.findViewById(R.id.accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The RadioButton lookup runs before the NO_ID check, so radioButton is only
                // dereferenced in the else branch.
                int id=radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton=dialogView.findViewById(id);
                // NO_ID means no radio button is checked. radioButton is null then, so it is only
                // read in the else branch.
                if (id==View.NO_ID){
                    Toast.makeText(context,"Nothing selected", Toast.LENGTH_SHORT).show();
                }else {
                    String url = item.getUrl();
                    String videoId = item.getId();
                    String reason=radioButton.getText().toString();
                    // The reason is compared by the button's visible text "other", ignoring case,
                    // which is a separate check from the id test used for the box's visibility.
                    if (reason.equalsIgnoreCase("other"))
                    {
                       String comment=editText.getText().toString();
                       // An empty comment keeps the dialog open and shows a toast; only a
                       // non-empty comment closes it and starts the mail.
                       if (comment.length()>0){
                           alertDialog.dismiss();
                           openGmail(context,url, videoId, comment);
                       }else {
                           Toast.makeText(context,"Error in Data", Toast.LENGTH_SHORT).show();
                       }
                    }
                    else  {
                        alertDialog.dismiss();
                        openGmail(context,url, videoId, reason);
                    }
                }
            }
        });
        alertDialog= dialogBuilder.create();
        // requestWindowFeature must come before show; the transparent window background leaves
        // only the inflated layout visible.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * URLs longer than 38 characters keep only their part from index 38 on, so a 50-character URL
     * sends its last 12 characters; shorter URLs are sent whole. setPackage limits the chooser to
     * that one package, and any exception, such as no matching activity, ends in a toast instead
     * of a crash.
     */
    private void openGmail(Context context, String url, String videoId, String message) {
        try {
            if (url.length() > 38) {
                url = url.substring(38);
            }
            String msg = "I want to report a video please check it details are \n  \n VideoUrl: " + url + " \n Video_ID: " + videoId
                    + " \n My_Comment: " + message + " \n =====================\n";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"report@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Report This Video");
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            intent.setType("text/html");
            intent.setPackage("com.google.android.gm");
            context.startActivity(Intent.createChooser(intent, "Send mail"));
        }catch (Exception e){
            Toast.makeText(context,"Unable to open gmail",Toast.LENGTH_SHORT).show();
        }
    }

}
