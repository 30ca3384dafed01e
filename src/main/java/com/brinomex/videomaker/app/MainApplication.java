/*
 * Keeps the process-wide objects. onCreate records the instance and opens the media cache once.
 * addToRequestQueue builds a Volley queue on first use and adds each request to it.
 * getWorkManagerConfiguration hands WorkManager a default configuration whenever it asks.
 */
package com.brinomex.videomaker.app;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * Holds the one Volley queue and the video cache that the screens and PreCachingService share.
 * As the Configuration.Provider it lets WorkManager start on demand.
 */
public class MainApplication extends Application implements Configuration.Provider {
    /**
     * Set in onCreate, so getInstance returns null if it is called before the Application object
     * is created.
     */
    private static MainApplication instance;
    public static SimpleCache simpleCache;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The static cache outlives one Application object, and this check keeps a second onCreate
        // from opening another SimpleCache on the same folder, which ExoPlayer refuses while the
        // first is open.
        if (simpleCache == null) {
            // Media is cached under the media folder of the app cache dir. The evictor drops the
            // least recently used data once the total passes 90 * 1024 * 1024 = 94,371,840 bytes.
            simpleCache = new SimpleCache(new File(getCacheDir(), "media"),
                    new LeastRecentlyUsedCacheEvictor(90 * 1024 * 1024), new ExoDatabaseProvider(this));
        }
    }

    public static synchronized MainApplication getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Created on the first request and reused for every later one. Using the application
        // context keeps the queue from holding an activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
