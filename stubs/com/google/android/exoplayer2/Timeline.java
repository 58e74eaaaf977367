/*
 * Stand-in for ExoPlayer 2 (2.8 API), which no package registry here serves at that version.
 * Only its Window type is created.
 */
package com.google.android.exoplayer2;

public class Timeline {

    public static final class Window {
    }
}
