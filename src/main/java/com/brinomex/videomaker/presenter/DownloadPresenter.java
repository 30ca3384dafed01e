/*
 * Collects the absolute paths of every entry in two folders under external storage and passes the
 * combined list to the view in one onLoadPaths call. The video folder is read first and the image
 * folder second.
 */
package com.brinomex.videomaker.presenter;

import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.brinomex.videomaker.view.DowloadView;

import java.io.File;
import java.util.ArrayList;

public class DownloadPresenter {
    private DowloadView downloadView;

    public DownloadPresenter(DowloadView downloadView) {
        this.downloadView = downloadView;
    }


    public void initPaths(AppCompatActivity activity) {


        ArrayList<String> pathList = new ArrayList<>();

        // Pass j 0 reads the video folder and pass j 1 reads the image folder, so video paths
        // always come before image paths.
        for (int j = 0; j < 2; j++) {
            try {

                String albumPath = "";


                if(j==0){
                    albumPath = Environment.getExternalStorageDirectory() + File.separator + "vidstatus/video";

                }
                if (j == 1) {
                    albumPath =Environment.getExternalStorageDirectory() + File.separator + "vidstatus/image";

                }


                File album = new File(albumPath);

                File[] files = album.listFiles();
                // a missing folder yields null; skip it so the other folder is still listed
                if (files == null) {
                    continue;
                }
                for (int i = 0; i < files.length; i++) {
                    pathList.add(files[i].getAbsolutePath());
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception ends the loop. A failure in the video folder also skips the image
                // folder, and paths already gathered are still delivered.
                break;
            }

        }
        // This runs even when both folders are missing, and the view then gets an empty list.
        downloadView.onLoadPaths(pathList);

    }
}
