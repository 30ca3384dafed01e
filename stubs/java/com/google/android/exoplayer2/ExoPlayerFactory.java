// Stand-in (stubs/): ExoPlayer's old ExoPlayerFactory, which no served release still has.
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Hands on to 2.14.2's SimpleExoPlayer.Builder.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
