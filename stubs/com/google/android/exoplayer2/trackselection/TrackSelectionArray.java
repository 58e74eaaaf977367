/*
 * Stand-in for ExoPlayer 2 (2.8 API), which no package registry here serves at that version.
 * Only named by the listener interface.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
