/*
 * Stand-in for ExoPlayer 2 (2.8 API), which no package registry here serves at that version.
 * The stand-in player opens media itself (see DataSource).
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
