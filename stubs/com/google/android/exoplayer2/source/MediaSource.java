/*
 * Stand-in for ExoPlayer 2 (2.8 API), which no package registry here serves at that version.
 * A media source is the URI that the stand-in player opens.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /**
     * The stand-in's own accessor: the URI the player opens.
     */
    Uri getUri();
}
