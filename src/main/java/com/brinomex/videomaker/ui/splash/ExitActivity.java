package com.brinomex.videomaker.ui.splash;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by HomeCategory on a double back: it closes the app's task.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }
}
