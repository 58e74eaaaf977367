/*
 * Stand-in for ExoPlayer 2 (2.8 API), which no package registry here serves at that version.
 * The stand-in player opens media itself, so data sources read nothing.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
