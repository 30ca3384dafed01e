package com.brinomex.videomaker.common;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brinomex.videomaker.app.MainApplication;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;

import java.io.IOException;

/**
 * Caches the start of each url that VideoView hands in, so that its pages begin from the cache.
 */
public class PreCachingService extends Worker {
    private static final long PRE_CACHE_BYTES = 500 * 1024;

    public PreCachingService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String[] urls = getInputData().getStringArray(Constant.KEY_STORIES_LIST_DATA);
        CacheDataSource.Factory dataSourceFactory = new CacheDataSource.Factory().setCache(MainApplication.simpleCache)
                .setUpstreamDataSourceFactory(new DefaultDataSourceFactory(getApplicationContext(),
                        com.google.android.exoplayer2.util.Util.getUserAgent(getApplicationContext(), "exo")));
        for (String url : urls) {
            if (url == null) {
                continue;
            }
            try {
                new CacheWriter(dataSourceFactory.createDataSource(), new DataSpec(Uri.parse(url), 0, PRE_CACHE_BYTES), null, null).cache();
            } catch (IOException | RuntimeException e) {
                // A url that a page's player is writing at the same time can fail here; the rest
                // of the window is still cached.
                Log.e("PreCachingService", url + " " + e);
            }
        }
        return Result.success();
    }
}
