/*
 * Stand-in for ExoPlayer 2 (2.8 API), which no package registry here serves at that version.
 * The error a player reports to its listeners.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
