// Stand-in for GPUVideo's player view, which no registry here serves: a plain View that renders nothing.
// It keeps its player and scale type, for a reader to check.
package com.daasuu.gpuv.player;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class GPUPlayerView extends View {
    public SimpleExoPlayer player;
    public PlayerScaleType playerScaleType;

    public GPUPlayerView(Context context) {
        super(context);
    }

    public GPUPlayerView setSimpleExoPlayer(SimpleExoPlayer player) {
        this.player = player;
        return this;
    }

    public void setPlayerScaleType(PlayerScaleType playerScaleType) {
        this.playerScaleType = playerScaleType;
    }

    public void onResume() {
    }
}
