/*
 * Stand-in for ExoPlayer 2 (2.8 API), which no package registry here serves at that version.
 * No tracks are selected: it is only handed to the factory.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
