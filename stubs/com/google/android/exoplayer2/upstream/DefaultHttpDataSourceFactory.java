/*
 * Stand-in for ExoPlayer 2 (2.8 API), which no package registry here serves at that version.
 * The stand-in player opens media itself (see DataSource).
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
