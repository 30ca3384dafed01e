// Stand-in (stubs/): the ads library's BaseActivity, which no registry serves.
package com.rythm.adslib;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A plain AppCompatActivity that shows no ads.
 */
public class BaseActivity extends AppCompatActivity {
}
