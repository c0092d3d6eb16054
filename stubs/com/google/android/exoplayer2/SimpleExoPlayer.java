// Stand-in for ExoPlayer 2, which no registry here serves: it plays nothing.
// It keeps the state that its caller sets, for a reader to check.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer {
    public ExtractorMediaSource mediaSource;
    public final List<Player.EventListener> listeners = new ArrayList<>();
    public int repeatMode;
    public boolean playWhenReady;
    public boolean released;

    public void prepare(ExtractorMediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void release() {
        released = true;
    }
}
