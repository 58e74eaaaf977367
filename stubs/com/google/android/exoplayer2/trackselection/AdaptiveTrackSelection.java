/*
 * Stand-in for ExoPlayer 2 (2.8 API), which no package registry here serves at that version.
 * No tracks are selected: only its Factory is created.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection {

    public static final class Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
