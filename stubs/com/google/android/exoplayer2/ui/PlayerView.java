/*
 * Stand-in for ExoPlayer 2 (2.8 API), which no package registry here serves at that version.
 * A plain view with no controller: it only holds its player.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {

    private SimpleExoPlayer player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void showController() {
    }

    public void hideController() {
    }
}
